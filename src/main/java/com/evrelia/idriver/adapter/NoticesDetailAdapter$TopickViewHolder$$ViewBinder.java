/*
 * Butter Knife binder for the notice row's holder. It stores the type icon, poster name, time,
 * title, reply section and content views in the holder's fields, and clears them on unbind.
 */
package com.evrelia.idriver.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrelia.idriver.R;

// Generated code from Butter Knife. Do not modify!
public class NoticesDetailAdapter$TopickViewHolder$$ViewBinder<T extends NoticesDetailAdapter.TopickViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookup and cast run in pairs. The cast type comes from each field, so the reply section binds
   * as a LinearLayout and the icon as an ImageView.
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
    view = finder.findRequiredView(source, R.id.reply, "field 'reply'");
    target.reply = finder.castView(view, R.id.reply, "field 'reply'");
    view = finder.findRequiredView(source, R.id.noticeContent, "field 'noticeContent'");
    target.noticeContent = finder.castView(view, R.id.noticeContent, "field 'noticeContent'");
  }

  /**
   * Releases the six views that bind assigned.
   */
  @Override public void unbind(T target) {
    target.typeImage = null;
    target.personName = null;
    target.noticeTime = null;
    target.noticeTitle = null;
    target.reply = null;
    target.noticeContent = null;
  }
}
