/*
 * Shows the driver's account: name, the bound bank card and Alipay account, and entries that open
 * the binding screens. onCreate inflates the layout, binds the views with Butter Knife and makes
 * the activity the click listener of five views; onClick then routes each click by view id.
 * onResume reads the shared static ServerUtil.serviceCenterInfo every time the screen comes to the
 * front. Because of that, a binding made on a child screen shows up as soon as the user returns
 * here.
 */
package com.evrelia.idriver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evrelia.idriver.R;
import com.evrelia.idriver.util.ServerUtil;

/**
 * 我的账户
 */
public class MyAccountActivity extends Activity implements View.OnClickListener {

    @Bind(R.id.driverName)
    protected TextView driverName;
    @Bind(R.id.accountAllMoney)
    protected TextView accountAllMoney;
    @Bind(R.id.tradeCount)
    protected TextView tradeCount;
    @Bind(R.id.tradeHistory)
    protected LinearLayout tradeHistory;
    @Bind(R.id.getMoney)
    protected LinearLayout getMoney;
    @Bind(R.id.bindBankCard)
    protected LinearLayout bindBankCard;
    @Bind(R.id.bindAli)
    protected LinearLayout bindAli;
    @Bind(R.id.btnPayBack)
    protected Button btnPayBack;
    @Bind(R.id.noticeBank)
    protected TextView noticeBank;
    @Bind(R.id.noticeAli)
    protected TextView noticeAli;
    @Bind(R.id.bankAccount)
    protected TextView bankAccount;
    @Bind(R.id.aliAccount)
    protected TextView aliAccount;
    @Bind(R.id.noticeBindBank)
    protected TextView noticeBindBank;
    @Bind(R.id.noticeBindAli)
    protected TextView noticeBindAli;


    /**
     * Raw pipe-separated strings copied from serviceCenterInfo in onResume. Only the display
     * fields taken from them are shown.
     */
    private String bankInfo;
    private String aliInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // Binding must follow setContentView, since the views are looked up in the layout just
        // inflated. The listener calls below need the fields that binding fills.
        ButterKnife.bind(this);
        btnPayBack.setOnClickListener(this);
        bindAli.setOnClickListener(this);
        bindBankCard.setOnClickListener(this);
        getMoney.setOnClickListener(this);
        tradeHistory.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPayBack:
                this.finish();
                // Swaps the default window animation for a fade, both here and when opening the
                // binding screens.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.getMoney:
                break;
            case R.id.bindAli:
                Intent bindAliIntent = new Intent(MyAccountActivity.this, BindAliActivity.class);
                startActivity(bindAliIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.bindBankCard:
                Intent bindCardIntent = new Intent(MyAccountActivity.this, BindBankCardActivity.class);
                startActivity(bindCardIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.tradeHistory:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no shared info, only the name is cleared. The account labels keep whatever text
        // they had before.
        if (ServerUtil.serviceCenterInfo != null) {
            driverName.setText(ServerUtil.serviceCenterInfo.getName());
            aliInfo = ServerUtil.serviceCenterInfo.getAliInfo();
            bankInfo = ServerUtil.serviceCenterInfo.getCustomerInfo();
            // TextUtils.isEmpty treats null and "" alike, so either one shows the unbound state
            // with its prompt.
            if (TextUtils.isEmpty(bankInfo)) {
                noticeBank.setVisibility(View.GONE);
                bankAccount.setText("尚未绑定银联卡");
                noticeBindBank.setText("绑定银联卡");
            } else {
                noticeBank.setVisibility(View.VISIBLE);
                // split takes a regex, so the pipe is escaped. The fourth field is displayed, e.g.
                // "a|b|c|d" shows "d", so a bound value needs at least four fields.
                String[] bankSplit = bankInfo.split("\\|");
                bankAccount.setText(bankSplit[3]);
                noticeBindBank.setText("重新绑定银联卡");
            }
            if (TextUtils.isEmpty(aliInfo)) {
                noticeAli.setVisibility(View.GONE);
                aliAccount.setText("尚未绑定支付宝账户");
                noticeBindAli.setText("绑定支付宝");
            } else {
                noticeAli.setVisibility(View.VISIBLE);
                // The second field is displayed, e.g. "x|y" shows "y", so a bound value needs at
                // least two fields.
                String[] aliSplit = aliInfo.split("\\|");
                aliAccount.setText(aliSplit[1]);
                noticeBindAli.setText("重新绑定支付宝");
            }

        } else {
            driverName.setText("");
        }
    }
}
