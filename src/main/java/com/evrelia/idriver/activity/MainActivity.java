/*
 * Main screen whose four-button radio group switches the fragment shown in fragmentLayout.
 * getLayoutView supplies the layout, and initParms installs the tab listener and selects the first
 * tab. changeViewState swaps the first button's background according to a state flag.
 * fragmentManager is inherited from BaseActivity, and radioGroup must already be bound when
 * initParms runs.
 */
package com.evrelia.idriver.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.evrelia.idriver.R;
import com.evrelia.idriver.baseconfigure.BaseActivity;
import com.evrelia.idriver.fragment.MainBookingFragment;
import com.evrelia.idriver.fragment.MainOperatingFragment;
import com.evrelia.idriver.fragment.MainServiceFragment;
import com.evrelia.idriver.fragment.MainSettingFragment;

/**
 * Main Activity
 */
public class MainActivity extends BaseActivity {
    @Bind(R.id.radioGroup)
    protected RadioGroup radioGroup;
    @Bind(R.id.radioBtn1)
    protected RadioButton radioButton1;

    @Override
    public int getLayoutView() {
        return R.layout.activity_main;
    }

    @Override
    public void initParms() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab reuses the fragment already registered under its tag, or creates it
                // with that tag so later selections find it again. replace removes whatever
                // fragment the container held before. Any other id, such as -1, matches no case
                // and changes nothing.
                switch (checkedId) {
                    case R.id.radioBtn1:
                        if (fragmentManager.findFragmentByTag("Operating") != null) {
                            fragmentManager.beginTransaction().replace(R.id.fragmentLayout, fragmentManager.findFragmentByTag("Operating")).commit();
                        } else {
                            fragmentManager.beginTransaction().replace(R.id.fragmentLayout, new MainOperatingFragment(), "Operating").commit();
                        }
                        break;
                    case R.id.radioBtn2:
                        if (fragmentManager.findFragmentByTag("Booking") != null) {
                            fragmentManager.beginTransaction().replace(R.id.fragmentLayout, fragmentManager.findFragmentByTag("Booking")).commit();
                        } else {
                            fragmentManager.beginTransaction().replace(R.id.fragmentLayout, new MainBookingFragment(), "Booking").commit();
                        }
                        break;
                    case R.id.radioBtn3:
                        if (fragmentManager.findFragmentByTag("Service") != null) {
                            fragmentManager.beginTransaction().replace(R.id.fragmentLayout, fragmentManager.findFragmentByTag("Service")).commit();
                        } else {
                            fragmentManager.beginTransaction().replace(R.id.fragmentLayout, new MainServiceFragment(), "Service").commit();
                        }
                        break;
                    case R.id.radioBtn4:
                        if (fragmentManager.findFragmentByTag("Setting") != null) {
                            fragmentManager.beginTransaction().replace(R.id.fragmentLayout, fragmentManager.findFragmentByTag("Setting")).commit();
                        } else {
                            fragmentManager.beginTransaction().replace(R.id.fragmentLayout, new MainSettingFragment(), "Setting").commit();
                        }
                        break;
                }
            }
        });
        // RadioGroup ignores check for an id that is already checked. Clearing first, which
        // reports -1, makes sure the listener fires for radioBtn1 and shows the Operating fragment
        // even if the layout starts with that button checked.
        radioGroup.clearCheck();
        radioGroup.check(R.id.radioBtn1);
    }

    @Override
    public void changeViewState(int viewId, boolean state) {
        // Only radioBtn1 is handled; any other id leaves the views unchanged. true selects the
        // operating background and false the non-operating one.
        switch (viewId) {
            case R.id.radioBtn1:
                if (state) {
                    radioButton1.setBackgroundResource(R.drawable.radio_main_operating);
                } else {
                    radioButton1.setBackgroundResource(R.drawable.radio_main_non_operating);
                }
                break;
        }
    }
}
