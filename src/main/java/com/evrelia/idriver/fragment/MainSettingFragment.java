/*
 * Supplies fragment_main_setting as the layout for a BaseFragment that needs no further setup.
 */
package com.evrelia.idriver.fragment;

import com.evrelia.idriver.R;
import com.evrelia.idriver.baseconfigure.BaseFragment;

public class MainSettingFragment extends BaseFragment {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_setting;
    }

    @Override
    public void initParams() {

    }
}
