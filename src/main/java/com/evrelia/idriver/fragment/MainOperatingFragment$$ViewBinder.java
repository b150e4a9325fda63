/*
 * Connects MainOperatingFragment to its views. It assigns four fields and sends clicks on
 * startOperating, overOperating and btnOrder to target.onClick. Each listener is a
 * DebouncingOnClickListener, which in ButterKnife drops a click that arrives before the previous
 * one has finished being handled. unbind nulls the four fields.
 */
package com.evrelia.idriver.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evrelia.idriver.R;

public class MainOperatingFragment$$ViewBinder<T extends MainOperatingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signIn, "field 'signIn'");
    target.signIn = finder.castView(view, R.id.signIn, "field 'signIn'");
    view = finder.findRequiredView(source, R.id.noticeInfo, "field 'noticeInfo'");
    target.noticeInfo = finder.castView(view, R.id.noticeInfo, "field 'noticeInfo'");
    // The message names both the field and the method, because this view supplies both and must be
    // present.
    view = finder.findRequiredView(source, R.id.startOperating, "field 'startOperating' and method 'onClick'");
    target.startOperating = finder.castView(view, R.id.startOperating, "field 'startOperating'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.overOperating, "field 'overOperating' and method 'onClick'");
    target.overOperating = finder.castView(view, R.id.overOperating, "field 'overOperating'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // btnOrder is looked up only to attach the click handler. No field stores it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btnOrder, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the four fields are cleared here. The listeners stay on the views.
    target.signIn = null;
    target.noticeInfo = null;
    target.startOperating = null;
    target.overOperating = null;
  }
}
