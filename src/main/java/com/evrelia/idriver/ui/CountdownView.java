/*
 * Displays a whole-second countdown measured against SystemClock.elapsedRealtime. start() fixes an
 * end time, and update() redraws itself and reposts itself on the main-thread handler until the
 * time runs out. It then notifies the listener once and stops posting.
 */
package com.evrelia.idriver.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the seconds left of a countdown and calls OnCountdownEndListener.onEnd once it reaches 0.
 * start() again restarts it.
 */
public class CountdownView extends TextView {

	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnCountdownEndListener onCountdownEndListener = null;
	private long endTime = 0;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			update();
		}
	};

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCountdownEndListener(OnCountdownEndListener listener) {
		onCountdownEndListener = listener;
	}

	/**
	 * Drops any pending tick first, so a restart never leaves two tick chains running.
	 */
	public void start(long millis) {
		handler.removeCallbacks(tick);
		endTime = SystemClock.elapsedRealtime() + millis;
		update();
	}

	private void update() {
		long left = endTime - SystemClock.elapsedRealtime();
		if (left <= 0) {
			setText("0");
			if (onCountdownEndListener != null) {
				onCountdownEndListener.onEnd(this);
			}
			return;
		}
		// Rounds up: with 2500 ms left it shows 3, and the tick 500 ms later lands at 2000 ms and
		// shows 2.
		setText(String.valueOf((left + 999) / 1000));
		long next = left % 1000;
		handler.postDelayed(tick, next == 0 ? 1000 : next);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(tick);
		super.onDetachedFromWindow();
	}
}
