/*
 * Shows a payment success or failure screen, chosen by the host activity's isSuccess() flag, and
 * counts down 30 seconds before handing control back to the host. initView reads the flag and
 * amount from the host, shows one of the two panels, sets the title and starts the countdown. The
 * Handler then posts itself one empty message per second, updating whichever countdown label
 * matches the flag. When the count passes zero it calls autoJump instead of posting again. On the
 * failure screen, the cancel button calls the host and stops the pending message.
 */
package com.evrelia.idriver.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelia.idriver.OrderToPayActivity;
import com.evrelia.idriver.R;

/**
 * 支付结果提示界面
 */
public class PayResultNoticeFragment extends Fragment implements View.OnClickListener{

    /**
     * Inflated only on the first onCreateView and reused afterwards, while initView runs again on
     * every call and restarts the count at 30.
     */
    private View contenView = null;

    private LinearLayout paySuccessView;
    private LinearLayout payFailView;

    private TextView paySuccessTime;
    private TextView payFailTime;
    private Button payCancel;
    private TextView title,textMoney;
    private String payMoney; //返回的支付金额信息

    /**
     * Seconds left on screen: 30 is shown at start, 29 after the first message, and 0 after
     * thirty. The next message takes it to -1 and triggers autoJump, about 31 seconds after start.
     */
    private int count = 30;

    /**
     * Picks both the label the Handler updates and the branch autoJump takes, so it must be set
     * before the first message fires.
     */
    private boolean isShowSuccess = false; //是否显示支付成功ui

    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            count--;
            if(count < 0) {
                autoJump(); //当倒计时为完成时，开始自动切换页面
            } else {
                if(isShowSuccess) {
                    paySuccessTime.setText(count+"");
                } else {
                    payFailTime.setText(count+"");
                }
                // Only the what=0 message is used, so removeMessages(0) in onClick and
                // onDestroyView is enough to stop the countdown.
                timeHandler.sendEmptyMessageDelayed(0,1000); //否则开启下一秒的计时
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == contenView) {
            contenView = inflater.inflate(R.layout.fragment_payresult_notice, container, false);
        }

        initView();

        return contenView;
    }

    @Override
    public void onDestroyView() {
        timeHandler.removeMessages(0); // the next onCreateView starts the countdown again
        super.onDestroyView();
    }

    private void initView() {
        paySuccessView = (LinearLayout)contenView.findViewById(R.id.showPaySuccessView);
        payFailView = (LinearLayout)contenView.findViewById(R.id.showPayFailView);

        paySuccessTime = (TextView)contenView.findViewById(R.id.textNoticeTime);
        payFailTime = (TextView)contenView.findViewById(R.id.textFailNoticeTime);
        payCancel = (Button)contenView.findViewById(R.id.btnCancelPay);
        title = (TextView)contenView.findViewById(R.id.textPayResult);
        textMoney = (TextView)contenView.findViewById(R.id.textMoney);

        // The host must be an OrderToPayActivity; initView casts getActivity() to it without
        // checking.
        isShowSuccess = ((OrderToPayActivity)getActivity()).isSuccess(); //判断显示哪些控件

        payMoney = ((OrderToPayActivity)getActivity()).getSuccessPayMoney();

        if(isShowSuccess) {
            showPaySuccess();
            title.setText("支付成功");
            if(payMoney != null) {
                // The amount is read as a string of hundredths: "1250" becomes 12.5 and is shown
                // as "12.5元". A non-numeric string makes Float.parseFloat throw
                // NumberFormatException.
                float money = Float.parseFloat(payMoney)/100;
                textMoney.setText(money+"元");
            }
            count = 30;
            paySuccessTime.setText(count+"");
            timeHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            showPayFail();
            // The click listener is attached only in the failure branch, so onClick is never
            // reached from the success screen.
            payCancel.setOnClickListener(this);
            title.setText("支付失败");
            count = 30;
            payFailTime.setText(count+"");
            timeHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void showPaySuccess() {
        paySuccessView .setVisibility(View.VISIBLE); //显示支付成功显示的控件，影藏支付失败显示的控件
        payFailView .setVisibility(View.GONE);
    }

    private void showPayFail() {
        payFailView .setVisibility(View.VISIBLE); //显示支付失败显示的控件，影藏支付成功显示的控件
        paySuccessView .setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancelPay:
                ((OrderToPayActivity)getActivity()).finishActivity(11);
                timeHandler.removeMessages(0);
                break;
            default:
                break;
        }
    }

    /**
     * Runs once, when the count goes below zero. The Handler does not post another message after
     * this call, so the countdown ends here.
     */
    private void autoJump() {
        if(isShowSuccess) { //返回主页操作，关闭当前2维扫描activity
            ((OrderToPayActivity)getActivity()).finishActivity(12);

        } else {
            ((OrderToPayActivity)getActivity()).show2DDecodesAgain(); //重新开始扫描
        }
    }
}
