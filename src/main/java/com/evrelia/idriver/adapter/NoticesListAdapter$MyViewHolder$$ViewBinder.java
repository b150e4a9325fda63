/*
 * Binds the six view fields of NoticesListAdapter.MyViewHolder to the views with matching ids, and
 * clears them again. ButterKnife calls bind when the holder runs ButterKnife.bind, and calls
 * unbind when the holder is released.
 */
package com.evrelia.idriver.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrelia.idriver.R;

public class NoticesListAdapter$MyViewHolder$$ViewBinder<T extends NoticesListAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up with findRequiredView, so a layout missing any of the six ids fails here,
   * naming the field. castView then converts the found view to the type the field declares.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.typeImage, "field 'typeImage'");
    target.typeImage = finder.castView(view, R.id.typeImage, "field 'typeImage'");
    view = finder.findRequiredView(source, R.id.personName, "field 'personName'");
    target.personName = finder.castView(view, R.id.personName, "field 'personName'");
    view = finder.findRequiredView(source, R.id.noticeTime, "field 'noticeTime'");
    target.noticeTime = finder.castView(view, R.id.noticeTime, "field 'noticeTime'");
    view = finder.findRequiredView(source, R.id.noticeTitle, "field 'noticeTitle'");
    target.noticeTitle = finder.castView(view, R.id.noticeTitle, "field 'noticeTitle'");
    view = finder.findRequiredView(source, R.id.commentCount, "field 'commentCount'");
    target.commentCount = finder.castView(view, R.id.commentCount, "field 'commentCount'");
    view = finder.findRequiredView(source, R.id.isTop, "field 'isTop'");
    target.isTop = finder.castView(view, R.id.isTop, "field 'isTop'");
  }

  /**
   * Sets every field back to null so the holder no longer keeps references to the views.
   */
  @Override public void unbind(T target) {
    target.typeImage = null;
    target.personName = null;
    target.noticeTime = null;
    target.noticeTitle = null;
    target.commentCount = null;
    target.isTop = null;
  }
}
