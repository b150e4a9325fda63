/*
 * Lets the user link an Ali account by entering a name and account. The Bind button validates the
 * trimmed fields and opens a reusable confirm dialog; confirming starts an AsyncTask that sends
 * the user id and city code, read from ServerUtil.serviceCenterInfo in onCreate, along with the
 * entered values to ServerUtil.bindAliAccount. The JSON reply is parsed with Gson, and on success
 * the name and account are stored back into serviceCenterInfo before the screen closes. A single
 * onClick serves both the screen's buttons and the dialog's buttons.
 */
package com.evrelia.idriver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.evrelia.idriver.R;
import com.evrelia.idriver.dto.BindAliInfo;
import com.evrelia.idriver.ui.MyEditText;
import com.evrelia.idriver.util.ServerUtil;

public class BindAliActivity extends Activity implements View.OnClickListener {

    @Bind(R.id.personName)
    protected MyEditText personName;
    @Bind(R.id.aliAccount)
    protected MyEditText aliAccount;
    @Bind(R.id.btnBack)
    protected Button btnBack;
    @Bind(R.id.btnBindCard)
    protected Button btnBindCard;
    private LayoutInflater inflater;
    /**
     * Copied once in onCreate; left null if serviceCenterInfo is null, in which case
     * String.valueOf sends the text "null".
     */
    private String mUserID;
    private String mCityCode;
    /**
     * Set by bindAliAccount and read later by the request and by the success path.
     */
    private String mName;
    private String mAliAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_ali);
        ButterKnife.bind(this);
        btnBack.setOnClickListener(this);
        btnBindCard.setOnClickListener(this);
        inflater = LayoutInflater.from(this);
        if (ServerUtil.serviceCenterInfo != null) {
            mUserID = ServerUtil.serviceCenterInfo.getUserID();
            mCityCode = ServerUtil.serviceCenterInfo.getCityCode();
        }
    }

    private void sendtBindAliRequst() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return ServerUtil.bindAliAccount(String.valueOf(mUserID), String.valueOf(mCityCode), mName, mAliAccount);
            }

            @Override
            protected void onPostExecute(String result) {
                // A null reply or "-999" is reported as a network error; any other string is
                // parsed as JSON.
                if (result != null && !"-999".equals(result)) {
                    Gson goson = new Gson();
                    BindAliInfo info = goson.fromJson(result, BindAliInfo.class);
                    // Only a result field equal to "1" counts as success; a missing field or any
                    // other value shows the failure toast.
                    if (info != null && info.getBindAliResult() != null && info.getBindAliResult().equals("1")) {
                        if (ServerUtil.serviceCenterInfo != null) {
                            // Stored as name and account joined by a pipe, e.g. name "A" and
                            // account "B" give "A|B".
                            ServerUtil.serviceCenterInfo.setAliInfo(mName + "|" + mAliAccount);
                        }
                        Toast.makeText(BindAliActivity.this, "绑定支付宝账户成功！", Toast.LENGTH_SHORT).show();
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        Toast.makeText(BindAliActivity.this, "绑定支付宝账户失败！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(BindAliActivity.this, "网络异常！请检查网络！", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }


    private void bindAliAccount() {
        // Values are trimmed, so input made only of spaces counts as empty.
        mName = personName.getText().toString().trim();
        mAliAccount = aliAccount.getText().toString().trim();
        if (TextUtils.isEmpty(mName)) {
            Toast.makeText(BindAliActivity.this, "姓名不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mAliAccount)) {
            // This message says the phone number cannot be empty.
            Toast.makeText(BindAliActivity.this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            showConformDialog(mName, mAliAccount);
        }
    }

    private Dialog conformDialog;
    private TextView dialogName;
    private TextView dialogAccount;
    private Button conformBind;
    private Button cancelBind;
    private View conformDialogView;

    private void showConformDialog(String name, String aliAccount) {
        // The dialog and its views are built only on the first call; later calls reshow it, and
        // the text fields are refilled every time.
        if (conformDialog == null) {
            conformDialogView = inflater.inflate(R.layout.dialog_conform_bindali, null);
            dialogName = (TextView) conformDialogView.findViewById(R.id.dialogName);
            dialogAccount = (TextView) conformDialogView.findViewById(R.id.dialogAccount);
            conformBind = (Button) conformDialogView.findViewById(R.id.conformBind);
            cancelBind = (Button) conformDialogView.findViewById(R.id.cancelBind);
            conformBind.setOnClickListener(this);
            cancelBind.setOnClickListener(this);
            conformDialog = new Dialog(this);
            // A colour value of 0 makes the window background fully transparent.
            conformDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Not cancelable, so only the confirm and cancel buttons close it.
            conformDialog.setCancelable(false);
            conformDialog.show();
            conformDialog.setContentView(conformDialogView);
        } else {
            conformDialog.show();
        }
        dialogName.setText(name);
        dialogAccount.setText(aliAccount);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id because this activity listens to both its own buttons and the
        // dialog's buttons.
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btnBindCard:
                bindAliAccount();
                break;
            case R.id.conformBind:
                // The request starts and the dialog closes at once; the outcome arrives later as a
                // toast.
                sendtBindAliRequst();
                // conformDialog is non-null here, because the confirm button exists only after the
                // dialog has been built.
                conformDialog.dismiss();
                break;
            case R.id.cancelBind:
                conformDialog.dismiss();
                break;
        }
    }
}
