/*
 * Binds the activity's four view fields by finding each required view in the source and casting it
 * to the field's type, and sets the same fields back to null on unbind. The activity's onCreate
 * calls ButterKnife.bind after setContentView, so the views exist by the time these lookups run.
 */
package com.evrelia.idriver;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public class NoticeDetailsActivity$$ViewBinder<T extends com.evrelia.idriver.NoticeDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is absent from the
    // inflated layout, instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.deleteTotic, "field 'deleteTotic'");
    target.deleteTotic = finder.castView(view, R.id.deleteTotic, "field 'deleteTotic'");
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btnBack, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.editReply, "field 'editReply'");
    target.editReply = finder.castView(view, R.id.editReply, "field 'editReply'");
  }

  /**
   * Clearing every bound field drops the activity's references to its views once they are no
   * longer needed.
   */
  @Override public void unbind(T target) {
    target.deleteTotic = null;
    target.btnBack = null;
    target.recyclerView = null;
    target.editReply = null;
  }
}
