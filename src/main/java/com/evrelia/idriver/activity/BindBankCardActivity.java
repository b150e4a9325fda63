/*
 * Screen where a driver enters an ID card number, name, phone and bank card number, checks them,
 * confirms them in a dialog and sends a bind request to the server. onCreate binds the views and
 * calls initData, which pre-fills the fields from ServerUtil.serviceCenterInfo, attaches the
 * dash-formatting watcher to the card field and inflates the confirmation dialog's view. The bind
 * button runs bindBankCard, which validates the inputs and stores them in the m* fields. The
 * dialog's confirm button then runs sendtBindCardRequst with those stored values. A single onClick
 * serves the screen's two buttons and the dialog's two buttons.
 */
package com.evrelia.idriver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evrelia.idriver.R;
import com.evrelia.idriver.ui.MyEditText;
import com.evrelia.idriver.util.IDCard;
import com.evrelia.idriver.util.ServerUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindBankCardActivity extends Activity implements View.OnClickListener {
    @Bind(R.id.personCard)
    protected MyEditText personCard;
    @Bind(R.id.personName)
    protected MyEditText personName;
    @Bind(R.id.phoneNumber)
    protected MyEditText phoneNumber;
    @Bind(R.id.bankCardNumber)
    protected MyEditText bankCardNumber;
    @Bind(R.id.btnBack)
    protected Button btnBack;
    @Bind(R.id.btnBindCard)
    protected Button btnBindCard;
    private LayoutInflater inflater;
    private TextView dialogIdCard, dialogName, dialogPhone, dialogCardNumber;
    private Button conformBind, cancelBind;
    private View dialogView;
    /**
     * mInputCardNumber keeps the card number as typed, dashes included, for display in the dialog.
     * mCreditCardNumber is the same number with the dashes removed; it is the value that is
     * validated and sent.
     */
    private String mIdCard, mName, mPhone, mInputCardNumber, mCreditCardNumber, mUserID, mCityCode;
    private Dialog dialog;
    /**
     * Set just before the watcher calls setText on the card field. The afterTextChanged that this
     * setText triggers then only records the new length and clears the flag instead of
     * reformatting again.
     */
    private boolean dashesInserted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bankard);
        ButterKnife.bind(this);
        btnBack.setOnClickListener(this);
        btnBindCard.setOnClickListener(this);
        inflater = LayoutInflater.from(this);
        initData();
    }

    private void initData() {
        // Customer info is stored as name|ID card|phone|card number, the same order written after
        // a successful bind. Index 0 therefore goes to the name field and index 1 to the ID card
        // field, and the string must hold at least four parts.
        if (ServerUtil.serviceCenterInfo != null) {
            mUserID = ServerUtil.serviceCenterInfo.getUserID();
            mCityCode = ServerUtil.serviceCenterInfo.getCityCode();
            if (!TextUtils.isEmpty(ServerUtil.serviceCenterInfo.getCustomerInfo())) {
                String[] card = ServerUtil.serviceCenterInfo.getCustomerInfo().split("\\|");
                personCard.setText(card[1]);
                personName.setText(card[0]);
                phoneNumber.setText(card[2]);
                bankCardNumber.setText(card[3]);
            }
        }
        // The watcher is attached after the fields are pre-filled, so the saved number is shown as
        // stored rather than reformatted.
        monitorBnakCardNumber();
        // The dialog view is inflated only once. Its confirm and cancel buttons report to this
        // activity's onClick.
        if (dialogView == null) {
            dialogView = inflater.inflate(R.layout.dialog_conform_bindcard, null);
            dialogIdCard = (TextView) dialogView.findViewById(R.id.content1);
            dialogName = (TextView) dialogView.findViewById(R.id.content2);
            dialogPhone = (TextView) dialogView.findViewById(R.id.content3);
            dialogCardNumber = (TextView) dialogView.findViewById(R.id.content4);
            conformBind = (Button) dialogView.findViewById(R.id.conformBind);
            cancelBind = (Button) dialogView.findViewById(R.id.cancelBind);
            conformBind.setOnClickListener(this);
            cancelBind.setOnClickListener(this);
        }
    }

    /**
     * 手机号码验证
     */
    private boolean checkPhoneNumber(String phone) {
        // Matches exactly eleven digits: 1, then one of 3, 4, 5, 7 or 8, then nine more.
        // 13812345678 passes; 12812345678 and any ten-digit number fail.
        String telRegex = "[1][34578]\\d{9}";// 验证手机号
        Pattern pattern = Pattern.compile(telRegex);
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * 银行卡号码验证
     */
    private boolean checkbankCardNumber(String cardNumber) {
        // Accepts only 16 to 19 digits, so dashes must be stripped first, as bindBankCard does.
        String regex = "\\d{16,19}";// 验证银行卡号
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(cardNumber);
        return matcher.matches();
    }

    /**
     * 为银行卡号自动添加 "-"
     */
    private void monitorBnakCardNumber() {
        bankCardNumber.addTextChangedListener(new TextWatcher() {
            // lastlen is the dash-free length after the last edit (at first, of the saved number
            // filled in by initData). Comparing it with the new length tells typing from deleting.
            private int lastlen = bankCardNumber.getText().toString().replaceAll("-", "").length();
            private String lastString = "";
            private int myend = 0;
            private StringBuilder sb = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (dashesInserted) {  //如果是插入的"-"，不再走下面的逻辑，不然会死循环
                    lastlen = bankCardNumber.getText().toString().replaceAll("-", "").length();
                    dashesInserted = false;
                } else {
                    sb = new StringBuilder();
                    myend = bankCardNumber.getSelectionEnd();
                    String strtrim = bankCardNumber.getText().toString().replaceAll("-", "");
                    sb.append(strtrim);
                    int len = strtrim.length();
                    int j = 0;
                    // A dash-free length that grew or stayed equal counts as typing; a shorter one
                    // counts as deleting.
                    if (len >= lastlen) { //输入状态
                        System.out.println("添加");
                        lastString = bankCardNumber.getText().toString();
                        lastlen = len;
                        // Inserts a dash after digits 4, 8, 12 and 16, and j shifts each later
                        // insert past the dashes already added. Because i stops at len - 2, no
                        // dash ever trails the last digit: 8 digits give 1234-5678 and 9 give
                        // 1234-5678-9.
                        for (int i = 0; i < len - 1; i++) {
                            if (i == 3 || i == 7 || i == 11 || i == 15) {
                                j++;
                                sb.insert(i + j, "-");
                                dashesInserted = true;
                            }
                        }
                        if (dashesInserted) {
                            bankCardNumber.setText(sb.toString());
                            // myend was read from the text before the rewrite. Typing a fifth
                            // digit turns 12345 (cursor at 5) into 1234-5. Character 4 is now the
                            // dash, so the cursor moves to 6, after the digit just typed.
                            if (sb.charAt(myend - 1) == '-') {      //光标前是"-"时后移一位
                                bankCardNumber.setSelection(myend + 1);
                            } else {
                                bankCardNumber.setSelection(myend);
                            }
                        }
                    } else {//删除状态
                        System.out.println("删除");
                        lastString = bankCardNumber.getText().toString();
                        lastlen = len;
                        // With four digits left the loop adds no dash, so the flag is set by hand
                        // to force a rewrite. Deleting the 5 from 1234-5 leaves 1234-, which is
                        // rewritten as 1234 with the cursor at 4.
                        if (len == 4) {
                            dashesInserted = true;
                            myend = 4;
                        } else {
                            for (int i = 0; i < len - 1; i++) {
                                if (i == 3 || i == 7 || i == 11 || i == 15) {
                                    j++;
                                    sb.insert(i + j, "-");
                                    dashesInserted = true;
                                }
                            }
                        }
                        if (dashesInserted) {
                            bankCardNumber.setText(sb.toString());
                            // lastString still holds the text as it was before the rewrite.
                            // Deleting the 9 from 1234-5678-9 leaves 1234-5678- with the cursor at
                            // 10. The rewritten text 1234-5678 has only 9 characters, and
                            // character 9 of the old text is a dash, so the cursor steps back to
                            // 9.
                            if (myend > 0 && lastString.charAt(myend - 1) == '-') {   //前一个字符是"-"
                                bankCardNumber.setSelection(myend - 1);
                            } else {
                                bankCardNumber.setSelection(myend);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 发送绑定银行卡请求
     */
    private void sendtBindCardRequst() {
        // doInBackground makes the request off the UI thread, and onPostExecute handles the answer
        // on the UI thread. The request uses the m* fields stored by the last fully validated
        // bindBankCard.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return ServerUtil.bindBankCard(mUserID, mCityCode, mCreditCardNumber, mIdCard, mName, mPhone);
            }

            @Override
            protected void onPostExecute(String result) {
                if (result == null || "-999".equals(result)) {
                    Toast.makeText(BindBankCardActivity.this, "网络异常！请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    if (result.equals("1")) {
                        Toast.makeText(BindBankCardActivity.this, "绑定银行卡成功！", Toast.LENGTH_SHORT).show();
                        if (ServerUtil.serviceCenterInfo != null) {
                            // Written in the name|ID card|phone|card order that initData splits,
                            // so reopening the screen shows the card just bound, without dashes.
                            ServerUtil.serviceCenterInfo.setCustomerInfo(mName + "|" + mIdCard + "|" + mPhone + "|" + mCreditCardNumber);
                        }
                        BindBankCardActivity.this.finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        Toast.makeText(BindBankCardActivity.this, "绑定银行卡失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    /**
     * 绑定银行卡
     */
    private void bindBankCard() {
        // The checks run in this order and stop at the first failure, which is reported with a
        // toast. The confirmation dialog opens only when every check passes.
        mIdCard = personCard.getText().toString().trim();
        mName = personName.getText().toString().trim();
        mPhone = phoneNumber.getText().toString().trim();
        mInputCardNumber = bankCardNumber.getText().toString().trim();
        if (TextUtils.isEmpty(mIdCard)) {
            Toast.makeText(this, "身份证号码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            IDCard idCard = new IDCard();
            if (!idCard.verify(mIdCard)) {
                Toast.makeText(this, idCard.getCodeError() + " 请检查！", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(mName)) {
                Toast.makeText(this, "姓名不能为空！", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mPhone)) {
                Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
            } else if (!checkPhoneNumber(mPhone)) {
                Toast.makeText(this, "手机号码格式有误，请检查！", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mInputCardNumber)) {
                Toast.makeText(this, "银行卡号不能为空！", Toast.LENGTH_SHORT).show();
            } else {
                // Dashes added by the watcher are removed before the length check, so
                // 1234-5678-9012-3456 counts as 16 digits.
                mCreditCardNumber = mInputCardNumber.replaceAll("-", "");
                if (!checkbankCardNumber(mCreditCardNumber)) {
                    Toast.makeText(this, "银行卡号格式有误，请检查！", Toast.LENGTH_SHORT).show();
                } else {
                    fillDialogContent();
                    // The dialog is built once, with a transparent window background, and cannot
                    // be cancelled by the back key or an outside touch, so only its two buttons
                    // close it. Later calls only refresh its text and show it again.
                    if (dialog == null) {
                        dialog = new Dialog(this);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        dialog.setCancelable(false);
                        dialog.show();
                        dialog.setContentView(dialogView);
                    } else {
                        dialog.show();
                    }
                }
            }
        }
    }

    private void fillDialogContent() {
        dialogIdCard.setText(mIdCard);
        dialogName.setText(mName);
        dialogPhone.setText(mPhone);
        dialogCardNumber.setText(mInputCardNumber);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                this.finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btnBindCard:
                bindBankCard();
                break;
            // The request is started and the dialog closes at once; the answer arrives later in
            // onPostExecute.
            case R.id.conformBind:
                sendtBindCardRequst();
                dialog.dismiss();
                break;
            case R.id.cancelBind:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
