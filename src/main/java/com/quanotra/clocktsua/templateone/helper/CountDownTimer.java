package com.quanotra.clocktsua.templateone.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Countdown like android.os.CountDownTimer, ticking every interval on the main thread and calling
 * onFinish once when the time is up, that can also be paused: pause() keeps the time left and
 * resume() goes on from there, so time spent paused does not count. After the end both do nothing.
 */
public abstract class CountDownTimer {
	private final long mCountdownInterval;
	private long mMillisLeft;
	private long mStopTimeInFuture;
	private boolean mRunning = false;
	private boolean mFinished = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
			if (millisLeft <= 0) {
				mRunning = false;
				mFinished = true;
				onFinish();
			} else {
				onTick(millisLeft);
				// Waits no longer than the time left, so onFinish comes near the stop time; e.g.
				// 300 ms left with a 1000 ms interval waits 300 ms, not 1000.
				mHandler.postDelayed(this, Math.min(millisLeft, mCountdownInterval));
			}
		}
	};

	/**
	 * A zero or negative millisInFuture ends on the first tick, with no onTick call.
	 */
	public CountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisLeft = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	public CountDownTimer start() {
		resume();
		return this;
	}

	public void pause() {
		if (!mRunning) return;
		mHandler.removeCallbacks(mTick);
		// Keeps what remained when pausing; resume adds it to the new now, so paused time is never
		// counted.
		mMillisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
		mRunning = false;
	}

	public void resume() {
		// A second resume while running would start a second tick chain, and a finished timer
		// stays ended.
		if (mRunning || mFinished) return;
		mRunning = true;
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisLeft;
		mHandler.post(mTick);
	}
}
