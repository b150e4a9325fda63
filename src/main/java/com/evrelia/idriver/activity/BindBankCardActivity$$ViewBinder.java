/*
 * Wires BindBankCardActivity's six annotated view fields to the inflated layout and releases them
 * again. bind looks up each view by its resource id in source and casts it to the field's type.
 * ButterKnife reports a missing view or a wrong type with an error naming the field, so a layout
 * that drops or retypes one of these ids fails as soon as bind runs.
 */
package com.evrelia.idriver.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.evrelia.idriver.R;
import com.evrelia.idriver.ui.MyEditText;

public class BindBankCardActivity$$ViewBinder<T extends com.evrelia.idriver.activity.BindBankCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.personCard, "field 'personCard'");
    target.personCard = (MyEditText) finder.castView(view, R.id.personCard, "field 'personCard'");
    view = (View) finder.findRequiredView(source, R.id.personName, "field 'personName'");
    target.personName = (MyEditText) finder.castView(view, R.id.personName, "field 'personName'");
    view = (View) finder.findRequiredView(source, R.id.phoneNumber, "field 'phoneNumber'");
    target.phoneNumber = (MyEditText) finder.castView(view, R.id.phoneNumber, "field 'phoneNumber'");
    view = (View) finder.findRequiredView(source, R.id.bankCardNumber, "field 'bankCardNumber'");
    target.bankCardNumber = (MyEditText) finder.castView(view, R.id.bankCardNumber, "field 'bankCardNumber'");
    view = (View) finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = (Button) finder.castView(view, R.id.btnBack, "field 'btnBack'");
    view = (View) finder.findRequiredView(source, R.id.btnBindCard, "field 'btnBindCard'");
    target.btnBindCard = (Button) finder.castView(view, R.id.btnBindCard, "field 'btnBindCard'");
  }

  @Override
  public void unbind(T target) {
    // unbind drops every reference set in bind so the views can be collected. The fields stay null
    // until bind runs again.
    target.personCard = null;
    target.personName = null;
    target.phoneNumber = null;
    target.bankCardNumber = null;
    target.btnBack = null;
    target.btnBindCard = null;
  }
}
