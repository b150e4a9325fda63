/*
 * Binds the six views that OneKeyPayStateFragment displays, a countdown and five text fields, from
 * its inflated layout into the fragment's fields, and nulls them on unbind. The fragment calls
 * ButterKnife.bind only when it first inflates its layout, so bind runs once per cached view.
 */
package com.evrelia.idriver.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrelia.idriver.R;
import com.evrelia.idriver.ui.CountdownView;

public class OneKeyPayStateFragment$$ViewBinder<T extends com.evrelia.idriver.fragment.OneKeyPayStateFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup throws with the quoted field name if the id is missing from the layout,
    // and castView reports a type mismatch. countDownTime must therefore be a CountdownView, and
    // the other five must be TextViews.
    view = finder.findRequiredView(source, R.id.countDownTime, "field 'countDownTime'");
    target.countDownTime = (CountdownView) finder.castView(view, R.id.countDownTime, "field 'countDownTime'");
    view = finder.findRequiredView(source, R.id.driverName, "field 'driverName'");
    target.driverName = (TextView) finder.castView(view, R.id.driverName, "field 'driverName'");
    view = finder.findRequiredView(source, R.id.money, "field 'money'");
    target.money = (TextView) finder.castView(view, R.id.money, "field 'money'");
    view = finder.findRequiredView(source, R.id.tradeAccount, "field 'tradeAccount'");
    target.tradeAccount = (TextView) finder.castView(view, R.id.tradeAccount, "field 'tradeAccount'");
    view = finder.findRequiredView(source, R.id.tradeNotice, "field 'tradeNotice'");
    target.tradeNotice = (TextView) finder.castView(view, R.id.tradeNotice, "field 'tradeNotice'");
    view = finder.findRequiredView(source, R.id.payState, "field 'payState'");
    target.payState = (TextView) finder.castView(view, R.id.payState, "field 'payState'");
  }

  @Override
  public void unbind(T target) {
    // Clearing all six references lets the fragment's views be released, so the fragment must not
    // use them after unbind.
    target.countDownTime = null;
    target.driverName = null;
    target.money = null;
    target.tradeAccount = null;
    target.tradeNotice = null;
    target.payState = null;
  }
}
