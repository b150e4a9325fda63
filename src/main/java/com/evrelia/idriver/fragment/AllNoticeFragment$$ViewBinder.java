/*
 * Wires AllNoticeFragment's three annotated fields to views inside a given source. bind looks up
 * each id, which must be present, and casts it to the field's type. unbind sets the same three
 * fields back to null.
 */
package com.evrelia.idriver.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.evrelia.idriver.R;

public class AllNoticeFragment$$ViewBinder<T extends AllNoticeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // ButterKnife's findRequiredView throws if the id is missing. The quoted text only names
        // the field in that error.
        view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.noNotice, "field 'noNotice'");
        target.noNotice = finder.castView(view, R.id.noNotice, "field 'noNotice'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops references to the old view tree.
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.noNotice = null;
    }
}
