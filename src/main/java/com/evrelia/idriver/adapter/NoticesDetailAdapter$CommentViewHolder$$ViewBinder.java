/*
 * Butter Knife binder for a reply row's holder that looks up the poster, time, content and floor
 * views by id and stores them in the holder's fields. unbind clears those same fields.
 */
package com.evrelia.idriver.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrelia.idriver.R;

// Generated code from Butter Knife. Do not modify!
public class NoticesDetailAdapter$CommentViewHolder$$ViewBinder<T extends NoticesDetailAdapter.CommentViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is required: a row layout missing one of them throws here instead of leaving a null
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.commentPerson, "field 'commentPerson'");
    target.commentPerson = finder.castView(view, R.id.commentPerson, "field 'commentPerson'");
    view = finder.findRequiredView(source, R.id.commentTime, "field 'commentTime'");
    target.commentTime = finder.castView(view, R.id.commentTime, "field 'commentTime'");
    view = finder.findRequiredView(source, R.id.commentContent, "field 'commentContent'");
    target.commentContent = finder.castView(view, R.id.commentContent, "field 'commentContent'");
    view = finder.findRequiredView(source, R.id.positionView, "field 'positionView'");
    target.positionView = finder.castView(view, R.id.positionView, "field 'positionView'");
  }

  /**
   * Nulls the four fields assigned in bind.
   */
  @Override public void unbind(T target) {
    target.commentPerson = null;
    target.commentTime = null;
    target.commentContent = null;
    target.positionView = null;
  }
}
