package com.evrelia.idriver.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * A vertical list that does not scroll itself, for use inside a ScrollView: setAdapter adds one
 * child per row, and the click listener goes to every row.
 */
public class ScrollListView extends LinearLayout {
	private View.OnClickListener onClickListener = null;

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(Adapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, this);
			if (onClickListener != null) {
				row.setOnClickListener(onClickListener);
			}
			addView(row);
		}
	}

	public void setOnclickLinstener(View.OnClickListener listener) {
		onClickListener = listener;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(listener);
		}
	}
}
