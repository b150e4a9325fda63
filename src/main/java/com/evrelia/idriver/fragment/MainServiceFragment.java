package com.evrelia.idriver.fragment;

import com.evrelia.idriver.baseconfigure.BaseFragment;

public class MainServiceFragment extends BaseFragment {
    @Override
    public int getLayoutId() {
        // This returns 0 instead of a layout resource, and initParams does no setup.
        return 0;
    }

    @Override
    public void initParams() {

    }
}
