/*
 * Binds MainActivity's radio group and its first radio button, whose id is radioBtn1 while the
 * field is named radioButton1. The other tab buttons are not bound; they are reached only through
 * their ids in checked-change events. unbind clears both fields.
 */
package com.evrelia.idriver.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.evrelia.idriver.R;

public class MainActivity$$ViewBinder<T extends com.evrelia.idriver.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = (RadioGroup) finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
    view = (View) finder.findRequiredView(source, R.id.radioBtn1, "field 'radioButton1'");
    target.radioButton1 = (RadioButton) finder.castView(view, R.id.radioBtn1, "field 'radioButton1'");
  }

  @Override
  public void unbind(T target) {
    target.radioGroup = null;
    target.radioButton1 = null;
  }
}
