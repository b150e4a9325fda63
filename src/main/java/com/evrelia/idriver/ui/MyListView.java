/*
 * Implements pull-to-refresh on a ListView with a header built in code and hidden by a negative
 * top padding equal to its measured height. onTouchEvent records where a drag starts while the
 * first row is showing and maps finger travel to header padding at one third of the distance.
 * setState alone changes the header text, spinner and padding. Releasing past the header's full
 * height enters the refreshing state and calls the listener, and only onRefreshComplete leaves
 * that state.
 */
package com.evrelia.idriver.ui;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh list. Its one header (not selectable) shows the pull state; pulling it fully into
 * view and releasing calls OnRefreshListener.onRefresh once, onRefreshComplete hides it again.
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与头部露出距离之比
	private static final int RATIO = 3;

	private LinearLayout headView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	/**
	 * Measured once in init; both the hidden padding and the release threshold come from it.
	 */
	private int headContentHeight;
	private int startY;
	/**
	 * True while a drag that began with the list at its top is being tracked; cleared on up or
	 * cancel.
	 */
	private boolean isRecored = false;
	private int state = DONE;
	private OnRefreshListener refreshListener = null;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.HORIZONTAL);
		headView.setGravity(Gravity.CENTER);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		headView.addView(progressBar);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		tipsTextview = new TextView(context);
		tipsTextview.setText("下拉刷新");
		texts.addView(tipsTextview);
		lastUpdatedTextView = new TextView(context);
		lastUpdatedTextView.setText("最近更新：" + now());
		texts.addView(lastUpdatedTextView);
		headView.addView(texts);

		// Measured unconstrained before any layout, so its natural height is known in time to hide
		// it.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);

		// Added with no data and not selectable, so it sits at position 0 and ignores clicks.
		addHeaderView(headView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		lastUpdatedTextView.setText("最近更新：" + now());
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) ev.getY();
			// Catches drags that started while scrolled down and reached the top mid-move; startY
			// becomes the point where the top was reached, so the header grows from hidden.
			if (!isRecored && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = tempY;
			}
			if (isRecored && state != REFRESHING) {
				// Example: with a 60 px header, 150 px of travel gives pull 50, padding -10 and
				// PULL_TO_REFRESH; 180 px or more gives RELEASE_TO_REFRESH with the header fully
				// shown.
				int pull = (tempY - startY) / RATIO;
				if (pull > 0) {
					setState(pull >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headView.setPadding(0, pull - headContentHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel never triggers a refresh, and with no listener the header just hides.
			if (state == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP
					&& refreshListener != null) {
				setState(REFRESHING);
				refreshListener.onRefresh();
			} else if (state != REFRESHING) {
				setState(DONE);
			}
			isRecored = false;
			break;
		default:
			break;
		}
		// The list still gets every event, so normal scrolling goes on alongside the header
		// handling.
		return super.onTouchEvent(ev);
	}

	private void setState(int newState) {
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
			tipsTextview.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			tipsTextview.setText("松开刷新");
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText("正在刷新...");
			break;
		default:
			// DONE, and any unlisted value, hides both header and spinner.
			headView.setPadding(0, -headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
