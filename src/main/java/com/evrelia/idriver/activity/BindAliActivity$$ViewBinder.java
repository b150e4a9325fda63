/*
 * Copies four views, found by id in the given source, into BindAliActivity's annotated fields, and
 * clears those fields again in unbind.
 */
package com.evrelia.idriver.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.evrelia.idriver.R;
import com.evrelia.idriver.ui.MyEditText;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class BindAliActivity$$ViewBinder<T extends BindAliActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs through ButterKnife.bind(this) in onCreate; findRequiredView fails at once if an id is
   * absent from the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.personName, "field 'personName'");
    target.personName = finder.castView(view, R.id.personName, "field 'personName'");
    view = finder.findRequiredView(source, R.id.aliAccount, "field 'aliAccount'");
    target.aliAccount = finder.castView(view, R.id.aliAccount, "field 'aliAccount'");
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btnBack, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.btnBindCard, "field 'btnBindCard'");
    target.btnBindCard = finder.castView(view, R.id.btnBindCard, "field 'btnBindCard'");
  }

  /**
   * Nulls each field that bind set, releasing the view references.
   */
  @Override public void unbind(T target) {
    target.personName = null;
    target.aliAccount = null;
    target.btnBack = null;
    target.btnBindCard = null;
  }
}
