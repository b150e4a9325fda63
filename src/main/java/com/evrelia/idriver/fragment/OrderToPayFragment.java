/*
 * Shows the payment screen for one order, either the driver's last taxi trip fetched from the
 * server or an order supplied by the hosting OrderToPayActivity, as chosen by that activity's
 * isOrderFromTaxi flag. onCreateView inflates and binds the layout once, initData wires the
 * clicks, and initView shows one panel, installs its price editor and pull-to-refresh, and starts
 * an AsyncTask that loads the amount. A pay-option click checks the shown amount and order id in
 * conformPay, keeps them with the chosen PayType in fields, and opens a confirmation dialog. Its
 * confirm button then passes those fields to the activity for a QR code or a one-key pay page.
 * Cash uses its own dialog and updateCashPay. The three dialogs are built on first use, reused
 * afterwards, and send their button clicks back to onClick.
 */
package com.evrelia.idriver.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.evrelia.idriver.OrderToPayActivity;
import com.evrelia.idriver.R;
import com.evrelia.idriver.dto.DriverLastOrderInfo;
import com.evrelia.idriver.util.ServerUtil;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 完成付款界面
 */

public class OrderToPayFragment extends Fragment implements View.OnClickListener {

    @Bind(R.id.txtOnAddress)
    protected TextView onAddress;
    @Bind(R.id.txtOnTime)
    protected TextView onTime;
    @Bind(R.id.txtOutAddress)
    protected TextView outAddress;
    @Bind(R.id.txtOutTime)
    protected TextView outTime;
    @Bind(R.id.txtTotalPrice)
    protected TextView totalPrice;
    @Bind(R.id.txtOrderID)
    protected TextView orderID;
    @Bind(R.id.txtOwerOnAddress)
    protected TextView owerOnAddress;
    @Bind(R.id.txtOrderTime)
    protected TextView owerOrderTime;
    @Bind(R.id.txtOwerOutAddress)
    protected TextView owerOutAddress;
    @Bind(R.id.txtClient)
    protected TextView client;
    /**
     * Holds the manual-order amount as formatted text. conformPay later reads this text back as
     * the amount to pay, so what is shown here is what gets charged.
     */
    @Bind(R.id.txtOwerTotalPrice)
    protected TextView owertotalPrice;
    @Bind(R.id.txtOwerOrderID)
    protected TextView owerOrderID;
    @Bind(R.id.aliOneKeyPay)
    protected LinearLayout aliOneKeyPay;
    @Bind(R.id.bankOneKeyPay)
    protected LinearLayout bankOneKeyPay;
    @Bind(R.id.aliQRCodePay)
    protected LinearLayout aliQRCodePay;
    @Bind(R.id.bankQRCodePay)
    protected LinearLayout bankQRCodePay;
    @Bind(R.id.aliOneKeyPayEntry)
    protected LinearLayout aliOneKeyPayEntry;
    @Bind(R.id.bankOneKeyPayEntry)
    protected LinearLayout bankOneKeyPayEntry;
    @Bind(R.id.loadingData)
    protected SwipeRefreshLayout loadingData;
    @Bind(R.id.loadingOwerData)
    protected SwipeRefreshLayout loadingOwerData;
    @Bind(R.id.editPrice)
    protected EditText editPrice;
    @Bind(R.id.editOwerPrice)
    protected EditText owerEditPrice;
    @Bind(R.id.showOrderFromOwer)
    protected LinearLayout orderFromOwer;
    @Bind(R.id.showOrderFromTaix)
    protected LinearLayout orderFromTaix;
    /**
     * Tapping this container swaps it for editPrice (see showEditTexiPrice); textOwerPrice does
     * the same for owerEditPrice.
     */
    @Bind(R.id.textPrice)
    protected LinearLayout textPrice;
    @Bind(R.id.textOwerPrice)
    protected LinearLayout textOwerPrice;
    @Bind(R.id.cashPay)
    protected LinearLayout cashPay;
    @Bind(R.id.payHistory)
    protected Button payHistory;
    @Bind(R.id.btnPayBack)
    protected Button btnBack;
    /**
     * Caches the inflated root so a later onCreateView reuses the same hierarchy and does not bind
     * it a second time.
     */
    private View view = null;
    private boolean isEdit = false;//标志，判读是否可以进行打车价格输入
    private boolean isOwerEdit = false;//标志，判断是否可以进行手动订单价格输入
    /**
     * Copied from the activity in initData; it selects the panel in initView and decides which
     * TextViews conformPay and conformEditPay read.
     */
    private boolean isOrderFromTaxi = false;
    private Dialog noticeDialog;
    private View noticeDialogView = null;
    private Button btnTrueCancel;
    private Button conformDialogCancelBtn;
    private Button conformDialogConfBtn;
    private TextView conformDialogTitle;
    private Dialog conformDialog;
    private Dialog conformPayDialog;
    private TextView txtNotice;
    private LayoutInflater inflater;
    private View conformDialogView;
    private View conformPayDialogView;
    private TextView payTime;
    private TextView payMoney;
    private TextView payOrderID;
    private TextView payStyle;
    private TextView receiveAccount;
    private Button conformPay;
    private Button cancelPay;
    /**
     * Order data from the activity, read by index: 0 order id, 1 time, 2 boarding address, 3
     * destination, 4 client, and 5 the remark used in conformPay.
     */
    private List<String> owerOrderInfo;
    /**
     * Set by a pay-option click before a dialog opens; showConformPayDialog switches on it and the
     * confirm branch of onClick picks QR or one-key from it.
     */
    private PayType type = null;
    private String bindAliInfo;
    private String bindBankInfo;
    /**
     * inputPay, id and remark are captured by conformPay and handed to the activity only when the
     * confirm button is pressed, so they must not change in between.
     */
    private String inputPay;
    private String id;
    private String remark;

    public OrderToPayFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and binds; later calls keep the old views but still run
        // initData and initView so listeners and data are set again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_ordertopay, container, false);
            ButterKnife.bind(this, view);
        }
        // initData must run first, because it sets isOrderFromTaxi, which initView reads.
        initData();
        initView();
        return view;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        if (isOrderFromTaxi)
            showOrderFromTaxi();
        else
            showOrderFromMySelf();
    }

    /**
     * 从网络获取打车订单信息，显示在指定界面，并绑定支付界面的监听事件
     */
    private void showOrderFromTaxi() {
        // In taxi mode both one-key entries are hidden; the manual-order mode leaves them as the
        // layout defines them.
        aliOneKeyPayEntry.setVisibility(View.GONE);
        bankOneKeyPayEntry.setVisibility(View.GONE);
        // On the keyboard's Done action, the editor closes back to the text view, and a non-empty
        // entry is formatted into totalPrice, for example "30" gives "30.00". An empty entry keeps
        // the previous total and only shows a toast. Returning false leaves the action to the
        // default handling.
        editPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    isEdit = false;
                    showTexiPrice();
                    String temp = editPrice.getText().toString().trim();
                    if (TextUtils.isEmpty(temp)) {
                        Toast.makeText(getActivity(), "金额不能为空！请重新输入金额！", Toast.LENGTH_SHORT).show();
                    } else {
                        totalPrice.setText(formatMoney(temp));
                    }
                }
                return false;
            }
        });
        // Shows the taxi panel in text mode before any data arrives, so the fetch result fills
        // visible views.
        showTexi();
        showTexiPrice();
        loadingData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadingData.setRefreshing(true);
                getTaxiData();
            }
        });
        loadingData.setSize(SwipeRefreshLayout.LARGE);
        loadingData.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Posted so the spinner is turned on after the current layout pass, rather than on a view
        // that has not been measured yet.
        loadingData.post(new Runnable() {
            @Override
            public void run() {
                loadingData.setRefreshing(true);
            }
        });
        // First load; later loads come only from a pull-to-refresh gesture.
        getTaxiData();
    }

    /**
     * 从主页面获取信息，包括订单ID，安车时间，目的地等信息，显示在指定界面并绑定事件
     */
    private void showOrderFromMySelf() {
        owerEditPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    isOwerEdit = false;
                    showOwerPrice();
                    String temp = owerEditPrice.getText().toString().trim();
                    if (TextUtils.isEmpty(temp)) {
                        Toast.makeText(getActivity(), "金额不能为空！请重新输入金额！", Toast.LENGTH_SHORT).show();
                    } else {
                        owertotalPrice.setText(formatMoney(temp));
                    }
                }
                return false;
            }
        });
        // The cast requires the host to be OrderToPayActivity. id starts as the activity's order
        // id so a cash payment can use it without going through conformPay.
        owerOrderInfo = ((OrderToPayActivity) getActivity()).getOrderInfo();
        if (owerOrderInfo != null)
            id = owerOrderInfo.get(0);
        showOwer();
        showOwerPrice();
        loadingOwerData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadingOwerData.setRefreshing(true);
                getOwerData();
            }
        });
        loadingOwerData.setSize(SwipeRefreshLayout.LARGE);
        loadingOwerData.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        loadingOwerData.post(new Runnable() {
            @Override
            public void run() {
                loadingOwerData.setRefreshing(true);
            }
        });
        // Loads the amount for the manual order; the other text fields come from owerOrderInfo
        // inside the callback.
        getOwerData();
    }

    /**
     * 金额格式化方法
     *
     * @param money 带格式化的金额
     * @return 返回格式化好的金额，空（无法格式化）
     */
    private String formatMoney(String money) {
        // Empty, null or unparsable input (such as ".") returns null, which clears a TextView.
        // Output always has two decimals: "8" gives "8.00", "12.5" gives "12.50".
        if (TextUtils.isEmpty(money)) {
            return null;
        } else {
            try {
                // parseFloat also accepts a sign and an exponent, so "-5" gives "-5.00" and "1e2"
                // gives "100.00". The pattern has no grouping, so "12345" gives "12345.00".
                float temp = Float.parseFloat(money);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                return decimalFormat.format(temp);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    /**
     * 获取用户手动添加的订单信息，包括金额等
     */
    private void getOwerData() {
        // With no service-center info loaded, no request is made and the spinner is left as it is.
        if (ServerUtil.serviceCenterInfo != null) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // Runs off the main thread; the taxi fetch makes the same call with the same
                    // suid.
                    return ServerUtil.getDriverLastBuss(ServerUtil.serviceCenterInfo.getSuid());
                }

                @Override
                protected void onPostExecute(String s) {
                    // onPostExecute can run after the fragment has left its activity; returning
                    // here avoids touching a detached fragment.
                    if (getActivity() == null) return;
                    // The text fields come from the activity's list whatever the server returns;
                    // only the amount depends on the response.
                    owerOrderID.setText(owerOrderInfo.get(0));
                    owerOrderTime.setText(owerOrderInfo.get(1));
                    owerOnAddress.setText(owerOrderInfo.get(2));
                    owerOutAddress.setText(owerOrderInfo.get(3));
                    client.setText(owerOrderInfo.get(4));
                    // An empty body or the string "-999" counts as a failed request and shows the
                    // network toast.
                    if (!TextUtils.isEmpty(s) && !"-999".equals(s)) {
                        Gson goson = new Gson();
                        DriverLastOrderInfo info = goson.fromJson(s, DriverLastOrderInfo.class);
                        DriverLastOrderInfo.DriverLastBussInfo orderInfo = info.getDriverLastBussResult();
                        showOwerPrice();
                        // Uses the server's price for the record; with no record the amount is
                        // cleared, so conformPay will then refuse to pay.
                        if (orderInfo != null)
                            owertotalPrice.setText(formatMoney(orderInfo.getPrice()));
                        else
                            owertotalPrice.setText(null);
                        loadingOwerData.setRefreshing(false);
                    } else {
                        loadingOwerData.setRefreshing(false);
                        Toast.makeText(getActivity(), "获取金额失败,请检查网络！", Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();

        }
    }

    /**
     * 获取服务器上该账户的打车订单信息，包括订单ID等
     */

    private void getTaxiData() {
        if (ServerUtil.serviceCenterInfo != null) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // Pads the request to at least 500 ms, so the spinner stays visible that long.
                    // A call taking 120 ms sleeps another 380 ms; one taking 700 ms gives a
                    // negative offset and no sleep.
                    long startTime = System.currentTimeMillis();
                    String result = ServerUtil.getDriverLastBuss(ServerUtil.serviceCenterInfo.getSuid());
                    long offsetTime = 500 - (System.currentTimeMillis() - startTime);
                    if (offsetTime > 0) {
                        try {
                            Thread.sleep(offsetTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String s) {
                    if (getActivity() == null) return;
                    if (!TextUtils.isEmpty(s) && !"-999".equals(s)) {
                        Gson goson = new Gson();
                        DriverLastOrderInfo info = goson.fromJson(s, DriverLastOrderInfo.class);
                        // A parsed response with no record is a valid empty answer: it gives the
                        // "no order" toast but still stops the spinner at 448.
                        if (info != null && info.getDriverLastBussResult() != null) {
                            DriverLastOrderInfo.DriverLastBussInfo orderInfo = info.getDriverLastBussResult();
                            showTexiPrice();
                            onAddress.setText(orderInfo.getOnAdd());
                            onTime.setText(orderInfo.getOnTime());
                            outAddress.setText(orderInfo.getOffAdd());
                            outTime.setText(orderInfo.getOffTime());
                            // The trip's price goes through formatMoney, so a server value of
                            // "18.5" shows as "18.50".
                            totalPrice.setText(formatMoney(orderInfo.getPrice()));
                            orderID.setText(orderInfo.getOrderId());
                        } else {
                            Toast.makeText(getActivity(), "暂无订单!", Toast.LENGTH_SHORT).show();
                        }
                        loadingData.setRefreshing(false);
                    } else {
                        loadingData.setRefreshing(false);
                        Toast.makeText(getActivity(), "获取订单失败,请检查网络！", Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }
    }

    /**
     * 初始化数据并绑定点击事件
     */
    private void initData() {
        // Both edit flags are cleared on each view creation, so a half-typed price from an earlier
        // view is not committed by conformEditPay.
        isEdit = false;
        isOwerEdit = false;
        // Kept for inflating the dialog layouts; it is taken from the activity, not from the
        // inflater passed to onCreateView.
        inflater = LayoutInflater.from(getActivity());
        isOrderFromTaxi = ((OrderToPayActivity) getActivity()).isOrderFromTaxi();
        // The fragment is the one click listener; onClick tells the sources apart by view id,
        // including the dialog buttons registered later.
        payHistory.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        textPrice.setOnClickListener(this);
        textOwerPrice.setOnClickListener(this);
        aliOneKeyPay.setOnClickListener(this);
        aliQRCodePay.setOnClickListener(this);
        bankOneKeyPay.setOnClickListener(this);
        bankQRCodePay.setOnClickListener(this);
        cashPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPayBack:
                getActivity().finish();
                break;
            // btnCoform exists only in the cash confirmation dialog, so confirming there always
            // records a cash payment.
            case R.id.btnCoform:
                conformDialog.dismiss();
                updateCashPay();
                break;
            case R.id.btnCancel:
                conformDialog.dismiss();
                break;
            // Only the four non-cash types reach this dialog; CashPay never opens it, so neither
            // branch handles it.
            case R.id.conformPay:
                conformPayDialog.dismiss();
                if (type == PayType.AliQRCodePay || type == PayType.BankQRCodePay) {
                    show2DBarcodes(type);
                } else if (type == PayType.AliOneKeyPay || type == PayType.BankOneKeyPay) {
                    showOneKayPayPager(type, inputPay, id, remark);
                }
                break;
            case R.id.cancelPay:
                conformPayDialog.dismiss();
                break;
            case R.id.btnTrueCancel:
                noticeDialog.dismiss();
                break;
            case R.id.payHistory:
                showPayHistory();
                break;
            case R.id.textPrice:
                showEditTexiPrice();
                break;
            case R.id.textOwerPrice:
                showEditOwerPrice();
                break;
            case R.id.aliOneKeyPay:
                // One-key Alipay needs bound Alipay info, and one-key bank pay needs bound
                // customer info; without it only a notice is shown and type stays unchanged.
                if (ServerUtil.serviceCenterInfo == null || TextUtils.isEmpty(ServerUtil.serviceCenterInfo.getAliInfo())) {
                    showNoticeDialog("你尚未绑定支付宝账号！");
                } else {
                    type = PayType.AliOneKeyPay;
                    conformPay();
                }
                break;
            case R.id.bankOneKeyPay:
                if (ServerUtil.serviceCenterInfo == null || TextUtils.isEmpty(ServerUtil.serviceCenterInfo.getCustomerInfo())) {
                    showNoticeDialog("你尚未绑定银联账号！");
                } else {
                    type = PayType.BankOneKeyPay;
                    conformPay();
                }
                break;
            case R.id.cashPay:
                type = PayType.CashPay;
                // Cash skips conformPay, so no amount is checked. In taxi mode id comes from the
                // displayed trip; in manual mode it keeps the value set earlier.
                if (isOrderFromTaxi) id = orderID.getText().toString().trim();
                showConformDialog("确认完成现金支付");
                break;
            case R.id.aliQRCodePay:
                // QR payment depends on flags kept by the activity, not on the bound account info.
                if (((OrderToPayActivity) getActivity()).getAliPayEnable()) {
                    type = PayType.AliQRCodePay;
                    conformPay();
                } else {
                    showNoticeDialog("你尚未开启支付宝支付功能！");
                }
                break;
            case R.id.bankQRCodePay:
                if (((OrderToPayActivity) getActivity()).getBankPayEnable()) {
                    type = PayType.BankQRCodePay;
                    conformPay();
                } else {
                    showNoticeDialog("你尚未开启银联卡支付功能！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 现金支付订单完成后更新服务器订单记录
     */

    private void updateCashPay() {
        // Reports a cash payment for the current id. That is the activity's order id from
        // showOrderFromMySelf, or the trip id read on the cash click. The activity is finished after
        // the toast whether or not the update succeeded.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return ServerUtil.updateCashPay(ServerUtil.serviceCenterInfo.getUserID(), id);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                // Returns before finish() when the fragment is already detached, because
                // getActivity() would then be null.
                if (getActivity() == null) return;
                if (aBoolean)
                    Toast.makeText(getActivity(), "更新交易记录成功！", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getActivity(), "更新交易记录失败！", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }.execute();
    }

    /**
     * 各种支付类型中显示支付确认信息的公共方法
     */

    private void conformPay() {
        // Commits a price still open in the editor first. A driver who typed "25" without pressing
        // Done is charged "25.00".
        conformEditPay();
        if (isOrderFromTaxi) {
            // Amount and id are read back from the TextViews, so the payment uses exactly what the
            // screen shows.
            inputPay = totalPrice.getText().toString().trim();
            id = orderID.getText().toString().trim();
            // The taxi remark joins the boarding time and address with a full-width comma and the
            // word for boarding.
            remark = onTime.getText() + "，" + onAddress.getText() + "上车";
            if (TextUtils.isEmpty(id)) {
                Toast.makeText(getActivity(), "获取订单有误，请重新获取！", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(inputPay)) {
                Toast.makeText(getActivity(), "输入金额有误，请重新输入！", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            inputPay = owertotalPrice.getText().toString().trim();
            id = owerOrderID.getText().toString().trim();
            remark = owerOrderInfo.get(5);
            if (TextUtils.isEmpty(id)) {
                Toast.makeText(getActivity(), "获取订单有误，请重新获取！", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(inputPay) || Float.parseFloat(inputPay) <= 0) {
                Toast.makeText(getActivity(), "输入金额有误，请重新输入！", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Reached only with a non-empty id and amount; type must already be set by the caller in
        // onClick.
        showConformPayDialog(inputPay, id);
    }

    /**
     * 一键支付交互部分，根据输入的订单信息以及支付类型，交由Activity显示一键支付页面
     *
     * @param type    支付类型，支付宝、银联
     * @param moeny   支付的金额
     * @param orderID 订单ID
     * @param remark  支付界面的订单描述
     */

    private void showOneKayPayPager(PayType type, String moeny, String orderID, String remark) {
        ((OrderToPayActivity) getActivity()).showOneKeyPayStatePager(type, moeny, orderID, remark);
    }

    /**
     * 显示提示信息框
     *
     * @param noticeContent 需要显示的字符串
     */

    private void showNoticeDialog(String noticeContent) {
        // The dialog is built on the first call only and reused later; just the message text
        // changes between calls.
        if (noticeDialog == null) {
            noticeDialogView = inflater.inflate(R.layout.dialog_notice, null, false);
            btnTrueCancel = (Button) noticeDialogView.findViewById(R.id.btnTrueCancel);
            txtNotice = (TextView) noticeDialogView.findViewById(R.id.txtNotice);
            btnTrueCancel.setOnClickListener(this);
            noticeDialog = new Dialog(getActivity(), R.style.my_dialog_style);
            noticeDialog.setCancelable(false);
            noticeDialog.show();
            noticeDialog.setContentView(noticeDialogView);
        } else {
            noticeDialog.show();
        }
        txtNotice.setText(noticeContent);
    }

    /**
     * 显示确认窗口，具体显示字符串可以自己定义
     */

    private void showConformDialog(String noticeContent) {
        // Built once like the notice dialog; its title is replaced on each call, and both buttons
        // report to onClick.
        if (conformDialog == null) {
            conformDialogView = inflater.inflate(R.layout.dialog_conform_cancel, null, false);
            conformDialogCancelBtn = (Button) conformDialogView.findViewById(R.id.btnCancel);
            conformDialogConfBtn = (Button) conformDialogView.findViewById(R.id.btnCoform);
            conformDialogTitle = (TextView) conformDialogView.findViewById(R.id.conformDialogTitle);
            conformDialogCancelBtn.setOnClickListener(this);
            conformDialogConfBtn.setOnClickListener(this);
            conformDialog = new Dialog(getActivity(), R.style.my_dialog_style);
            conformDialog.setCancelable(false);
            conformDialog.show();
            conformDialog.setContentView(conformDialogView);
        } else {
            conformDialog.show();
        }
        conformDialogTitle.setText(noticeContent);
    }

    /**
     * 添加支付历史记录的fragment
     */

    private void showPayHistory() {
        // Replaces the activity's middle_content container and adds the change to the back stack,
        // so Back returns to this screen.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.middle_content, new PayHistoryFragment()).addToBackStack("history").commit();
    }

    /**
     * 显示二维码
     *
     * @param type 支付类型，支付宝、银联
     */

    private void show2DBarcodes(PayType type) {
        ((OrderToPayActivity) getActivity()).create2DBarcodes(inputPay, id, remark, type);
    }

    /**
     * 显示打车订单的确认金额（从服务器获取）
     */

    private void showTexiPrice() {
        textPrice.setVisibility(View.VISIBLE);
        editPrice.setVisibility(View.GONE);
    }

    /**
     * 显示打车订单的手动输入金额
     */

    private void showEditTexiPrice() {
        // Clears the editor and sets isEdit, so conformEditPay commits only what is typed after
        // this tap.
        isEdit = true;
        textPrice.setVisibility(View.GONE);
        editPrice.setVisibility(View.VISIBLE);
        editPrice.requestFocus();
        editPrice.setText(null);
    }

    /**
     * 输入金额校验
     *
     * @param price 金额
     * @return 检验正确结果
     */

    private boolean checkPrice(String price) {
        // Matches a whole number from 1 to 999999 with no leading zero: "100" passes, while "0",
        // "012" and "12.5" fail.
        String regex = "[1-9][0-9]{0,5}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(price);
        return matcher.matches();
    }

    /**
     * 确认输入金额，并更新到指定区
     */

    private void conformEditPay() {

        if (isOrderFromTaxi) {
            // Commits only while editing and only when the editor has text; otherwise the shown
            // total stays unchanged.
            if (isEdit && !TextUtils.isEmpty(editPrice.getText())) {
                totalPrice.setText(formatMoney(editPrice.getText().toString().trim()));
            }
        } else {
            if (isOwerEdit && !TextUtils.isEmpty(owerEditPrice.getText())) {
                owertotalPrice.setText(formatMoney(owerEditPrice.getText().toString().trim()));
            }
        }
    }

    /**
     * 显示自己手动输入的订单信息面板
     */

    private void showOwer() {
        orderFromOwer.setVisibility(View.VISIBLE);//显示正在进行的订单信息
        orderFromTaix.setVisibility(View.GONE);
    }

    /**
     * 显示打车订单信息面板
     */

    private void showTexi() {
        orderFromOwer.setVisibility(View.GONE);
        orderFromTaix.setVisibility(View.VISIBLE);//显示上一笔完成的订单信息
    }

    /**
     * 显示手动订单的金额
     */

    private void showOwerPrice() {
        textOwerPrice.setVisibility(View.VISIBLE);
        owerEditPrice.setVisibility(View.GONE);
    }

    /**
     * 显示手动订单的输入区
     */

    private void showEditOwerPrice() {
        isOwerEdit = true;
        textOwerPrice.setVisibility(View.GONE);
        owerEditPrice.setVisibility(View.VISIBLE);
        owerEditPrice.requestFocus();
        owerEditPrice.setText(null);
    }

    /**
     * 显示支付确认信息窗口
     *
     * @param moeny 窗口显示的金额
     * @param order 窗口显示的订单ID
     */
    private void showConformPayDialog(String moeny, String order) {
        // Built once and then reused; the fields below are filled again on every call.
        if (conformPayDialog == null) {
            conformPayDialogView = inflater.inflate(R.layout.dialog_conform_pay, null);
            payTime = (TextView) conformPayDialogView.findViewById(R.id.payTime);
            payMoney = (TextView) conformPayDialogView.findViewById(R.id.payMoney);
            payOrderID = (TextView) conformPayDialogView.findViewById(R.id.payOrderID);
            payStyle = (TextView) conformPayDialogView.findViewById(R.id.payStyle);
            receiveAccount = (TextView) conformPayDialogView.findViewById(R.id.receiveAccount);
            conformPay = (Button) conformPayDialogView.findViewById(R.id.conformPay);
            cancelPay = (Button) conformPayDialogView.findViewById(R.id.cancelPay);
            conformPay.setOnClickListener(this);
            cancelPay.setOnClickListener(this);
            conformPayDialog = new Dialog(getActivity(), R.style.my_dialog_style);
            conformPayDialog.show();
            conformPayDialog.setCancelable(false);
            conformPayDialog.setContentView(conformPayDialogView);
        } else
            conformPayDialog.show();
        GregorianCalendar d = new GregorianCalendar();
        int today = d.get(Calendar.DATE);
        // Calendar.MONTH counts from zero, hence the +1: on 5 March it reads 2, giving "3月5日".
        int month = d.get(Calendar.MONTH) + 1;
        payTime.setText(month + "月" + today + "日");
        payMoney.setText(moeny + " 元");
        payOrderID.setText(order);
        // The receiving account shown depends on type. Bound Alipay info is split on "|" and its
        // second field is shown, bank info shows its fourth field, and the QR types show the
        // account from serviceCenterInfo.
        switch (type) {
            case AliOneKeyPay:
                payStyle.setText("支付宝代扣");
                bindAliInfo = ServerUtil.serviceCenterInfo.getAliInfo();
                if (!TextUtils.isEmpty(bindAliInfo)) {
                    String[] infos = bindAliInfo.split("\\|");
                    receiveAccount.setText(infos[1]);
                }
                break;
            case AliQRCodePay:
                payStyle.setText("支付宝扫码支付");
                receiveAccount.setText(ServerUtil.serviceCenterInfo.getAlipay());
                break;
            case BankOneKeyPay:
                payStyle.setText("银联代扣");
                bindBankInfo = ServerUtil.serviceCenterInfo.getCustomerInfo();
                if (!TextUtils.isEmpty(bindBankInfo)) {
                    String[] infos = bindBankInfo.split("\\|");
                    receiveAccount.setText(infos[3]);
                }
                break;
            case BankQRCodePay:
                payStyle.setText("银联扫码支付");
                receiveAccount.setText(ServerUtil.serviceCenterInfo.getMerId());
                break;
        }
    }

    /**
     * Values that onClick sets in the type field; CashPay has no case in showConformPayDialog,
     * since cash never opens that dialog.
     */
    public enum PayType {
        CashPay, BankQRCodePay, AliQRCodePay, BankOneKeyPay, AliOneKeyPay
    }
}
