/*
 * Closes the scan screen after 5 minutes without activity; each onActivity call restarts the
 * countdown and shutdown cancels it.
 */
package com.evvenor.app.ui.decode.decoding;

import android.app.Activity;
import android.os.Handler;

/**
 * 扫码页面5分钟无操作后关闭
 */
public final class InactivityTimer {

	/**
	 * 5 * 60 * 1000 = 300000 ms.
	 */
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	/**
	 * Bound to the looper of the thread that builds the timer, so it must be built on a looper
	 * thread such as the main thread.
	 */
	private final Handler handler = new Handler();
	private final Runnable finishTask = new Runnable() {
		@Override
		public void run() {
			activity.finish();
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	public void onActivity() {
		// Removing first keeps at most one pending finish, so the countdown restarts instead of
		// stacking.
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finishTask);
	}
}
