/*
 * Shows a one-key payment in progress: a repeating ten-second countdown, the driver's name, the
 * amount, and the receiving account, with labels chosen by pay type. The view is inflated and
 * bound once, and onViewCreated fills it from the host OrderToPayActivity and the static
 * serviceCenterInfo.
 */
package com.evrelia.idriver.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evrelia.idriver.OrderToPayActivity;
import com.evrelia.idriver.R;
import com.evrelia.idriver.ui.CountdownView;
import com.evrelia.idriver.util.ServerUtil;

public class OneKeyPayStateFragment extends Fragment implements CountdownView.OnCountdownEndListener{

    private View contentView = null;
    @Bind(R.id.countDownTime)
    protected CountdownView countDownTime;
    @Bind(R.id.driverName)
    protected TextView driverName;
    @Bind(R.id.money)
    protected TextView money;
    @Bind(R.id.tradeAccount)
    protected TextView tradeAccount;
    @Bind(R.id.tradeNotice)
    protected TextView tradeNotice;
    @Bind(R.id.payState)
    protected TextView payState;
    private long time;
    private OrderToPayFragment.PayType type;
    /**
     * Pipe-separated account strings copied from serviceCenterInfo. They stay null when
     * serviceCenterInfo is null.
     */
    private String bindBankInfo, bindAliInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(contentView == null){
            contentView = inflater.inflate(R.layout.fragment_pay_state, container, false);
            ButterKnife.bind(this, contentView);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        countDownTime.setOnCountdownEndListener(this);
        // Ten seconds in milliseconds. onEnd restarts with the same value, so the countdown
        // repeats for as long as this fragment receives its end callbacks.
        time = 10 * 1000;
        countDownTime.start(time);
        // Requires the host activity to be an OrderToPayActivity, which supplies both the pay type
        // and the amount text.
        type = ((OrderToPayActivity)getActivity()).getPayType();
        money.setText(((OrderToPayActivity)getActivity()).getOneKeyPaymoney());
        if(ServerUtil.serviceCenterInfo != null) {
            driverName.setText(ServerUtil.serviceCenterInfo.getName());
            bindBankInfo = ServerUtil.serviceCenterInfo.getCustomerInfo();
            bindAliInfo = ServerUtil.serviceCenterInfo.getAliInfo();
        }
        if(type == OrderToPayFragment.PayType.BankOneKeyPay){
            // The bank string must have at least four '|'-separated fields, and field 3 is shown;
            // for example, "a|b|c|d" shows d. The Alipay branch shows field 1 and so needs two
            // fields. Any other type leaves the three labels as the layout set them.
            tradeAccount.setText("收款账户：" + bindBankInfo.split("\\|")[3]);
            tradeNotice.setText("银联数据处理中...");
            payState.setText("银联代扣金额（元）");
        }else if(type == OrderToPayFragment.PayType.AliOneKeyPay){
            tradeAccount.setText("收款账户：" + bindAliInfo.split("\\|")[1]);
            tradeNotice.setText("支付宝数据处理中...");
            payState.setText("支付宝代扣金额（元）");
        }
    }

    @Override
    public void onEnd(CountdownView cv) {
        countDownTime.start(time);
    }
}
