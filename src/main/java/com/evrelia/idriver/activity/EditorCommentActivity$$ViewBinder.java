/*
 * Connects EditorCommentActivity's two buttons and its reply text field to the layout by resource
 * id. bind fails with an error naming the field if a view is missing or has another type; unbind
 * clears all three references.
 */
package com.evrelia.idriver.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.evrelia.idriver.R;

public class EditorCommentActivity$$ViewBinder<T extends com.evrelia.idriver.activity.EditorCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.cancelEditor, "field 'cancelEditor'");
    target.cancelEditor = (Button) finder.castView(view, R.id.cancelEditor, "field 'cancelEditor'");
    view = (View) finder.findRequiredView(source, R.id.sendReply, "field 'sendReply'");
    target.sendReply = (Button) finder.castView(view, R.id.sendReply, "field 'sendReply'");
    view = (View) finder.findRequiredView(source, R.id.editorReply, "field 'editorReply'");
    target.editorReply = (EditText) finder.castView(view, R.id.editorReply, "field 'editorReply'");
  }

  @Override
  public void unbind(T target) {
    target.cancelEditor = null;
    target.sendReply = null;
    target.editorReply = null;
  }
}
