/*
 * Wires the three views that MySelfNoticeFragment uses from its inflated layout into the
 * fragment's fields, and clears them again on unbind. The fragment's ButterKnife.bind call runs
 * bind, and unbind drops the references.
 */
package com.evrelia.idriver.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.evrelia.idriver.R;

public class MySelfNoticeFragment$$ViewBinder<T extends com.evrelia.idriver.fragment.MySelfNoticeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the id is missing, and castView checks
    // the view type, so a layout change shows up here and not as a later null.
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.noNotice, "field 'noNotice'");
    target.noNotice = (LinearLayout) finder.castView(view, R.id.noNotice, "field 'noNotice'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the fragment release its views, and any code that touches them
    // afterwards sees null.
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.noNotice = null;
  }
}
