/*
 * Butter Knife binder that fills the four @Bind fields of EditorNoticeActivity from its inflated
 * views and wires three click views to its goBack, sendNotice and chooseNoticeType methods. bind
 * must run after the layout is set, and unbind clears only the four fields.
 */
package com.evrelia.idriver;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

// Generated code from Butter Knife. Do not modify!
public class EditorNoticeActivity$$ViewBinder<T extends com.evrelia.idriver.EditorNoticeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the source,
    // and castView does the same when the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.noticeType, "field 'noticeTypeView'");
    target.noticeTypeView = finder.castView(view, R.id.noticeType, "field 'noticeTypeView'");
    view = finder.findRequiredView(source, R.id.chooseFlag, "field 'chooseFlag'");
    target.chooseFlag = finder.castView(view, R.id.chooseFlag, "field 'chooseFlag'");
    view = finder.findRequiredView(source, R.id.noticeTitle, "field 'noticeTitle'");
    target.noticeTitle = finder.castView(view, R.id.noticeTitle, "field 'noticeTitle'");
    view = finder.findRequiredView(source, R.id.noticeContent, "field 'noticeContent'");
    target.noticeContent = finder.castView(view, R.id.noticeContent, "field 'noticeContent'");
    view = finder.findRequiredView(source, R.id.btnBack, "method 'goBack'");
    // Debouncing listeners ignore a second click arriving right after the first, so quick double
    // taps reach the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goBack();
      }
    });
    view = finder.findRequiredView(source, R.id.sendNotice, "method 'sendNotice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.sendNotice();
      }
    });
    view = finder.findRequiredView(source, R.id.chooseNoticeType, "method 'chooseNoticeType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.chooseNoticeType();
      }
    });
  }

  /**
   * The click listeners set in bind are left on their views; only the field references are
   * dropped.
   */
  @Override public void unbind(T target) {
    target.noticeTypeView = null;
    target.chooseFlag = null;
    target.noticeTitle = null;
    target.noticeContent = null;
  }
}
