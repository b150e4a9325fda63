/*
 * Switches the operating panel between a signed-in state and an operating state, and opens the
 * order list. initParams sets the start state: overOperating and noticeInfo hidden, signIn shown.
 * A click on startOperating shows overOperating, hides signIn and passes true for radioBtn1 to
 * activityBridge.changeViewState, while a click on overOperating does the reverse with false.
 * startOperating itself is never hidden here.
 */
package com.evrelia.idriver.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.evrelia.idriver.OrderListActivity;
import com.evrelia.idriver.R;
import com.evrelia.idriver.baseconfigure.BaseFragment;

public class MainOperatingFragment extends BaseFragment {

    @Bind(R.id.signIn)
    protected LinearLayout signIn;
    @Bind(R.id.noticeInfo)
    protected RelativeLayout noticeInfo;
    @Bind(R.id.startOperating)
    protected Button startOperating;
    @Bind(R.id.overOperating)
    protected Button overOperating;

    /**
     * All three ids share this handler, and the switch on the view id picks the branch. Ids not
     * listed fall to the default case and do nothing.
     */
    @OnClick({R.id.btnOrder, R.id.overOperating, R.id.startOperating})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.startOperating:
                overOperating.setVisibility(View.VISIBLE);
                signIn.setVisibility(View.GONE);
                activityBridge.changeViewState(R.id.radioBtn1, true);
                break;
            case R.id.overOperating:
                signIn.setVisibility(View.VISIBLE);
                overOperating.setVisibility(View.GONE);
                activityBridge.changeViewState(R.id.radioBtn1, false);
                break;
            case R.id.btnOrder:
                // Opens OrderListActivity with a fade transition. No state in this fragment
                // changes.
                startActivity(new Intent(getActivity(), OrderListActivity.class));
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_operating;
    }

    @Override
    public void initParams() {
        initView();
    }

    private void initView() {

        overOperating.setVisibility(View.GONE);
        signIn.setVisibility(View.VISIBLE);
        // noticeInfo is hidden here, and nothing else in this class shows it again.
        noticeInfo.setVisibility(View.GONE);

    }
}
