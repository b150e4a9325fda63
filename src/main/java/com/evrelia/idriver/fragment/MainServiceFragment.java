/*
 * Supplies fragment_main_service as the layout for a BaseFragment that needs no further setup.
 */
package com.evrelia.idriver.fragment;

import com.evrelia.idriver.R;
import com.evrelia.idriver.baseconfigure.BaseFragment;

public class MainServiceFragment extends BaseFragment {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_service;
    }

    @Override
    public void initParams() {

    }
}
