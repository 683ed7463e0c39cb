package com.alverio.school.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with periodic
 * notifications along the way.
 * 
 * @example
 * 
 *          <pre class="prettyprint">
 * new CountDownTimer2(30000, 1000) {
 *     public void onTick(long millisUntilFinished) {
 *         mTextField.setText(&quot;seconds remaining: &quot; + millisUntilFinished / 1000);
 *     }
 * 
 *     public void onFinish() {
 *         mTextField.setText(&quot;done!&quot;);
 *     }
 * }.start();
 * </pre>
 * 
 *          The calls to {@link #onTick(long)} are synchronized.
 */
public abstract class CountDownTimer2 {
	/**
	 * Millis from the call to start() until the countdown is done.
	 */
	private final long millisInFuture;

	/**
	 * The interval in millis that the user receives callbacks
	 */
	private final long countDownInterval;

	/**
	 * Deadline on elapsedRealtime, which keeps counting through deep sleep and ignores wall-clock
	 * changes.
	 */
	private long stopTimeMillis;

	private boolean cancelled = false;

	/**
	 * @param millisInFuture
	 *            The number of millis in the future from the call to
	 *            {@link #start()} until the countdown is done and
	 *            {@link #onFinish()} is called.
	 * @param countDownInterval
	 *            The interval along the way to receive
	 *            {@link #onTick(long)} callbacks.
	 */
	public CountDownTimer2(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	/**
	 * Cancel the countdown.
	 */
	public final void cancel() {
		// Removes pending ticks. The flag also stops a tick already running from scheduling the
		// next one.
		handler.removeMessages(1);
		this.cancelled = true;
	}

	/**
	 * Start the countdown.
	 */
	public synchronized final CountDownTimer2 start() {
		// A zero or negative duration calls onFinish at once, with no tick.
		if (millisInFuture <= 0) {
			onFinish();
			return this;
		}
		stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
		handler.sendMessage(handler.obtainMessage(1));
		// Cleared on each start, so a cancelled timer can be started again.
		cancelled = false;
		return this;
	}

	/**
	 * Callback fired on regular interval.
	 * 
	 * @param millisUntilFinished
	 *            The amount of time until finished.
	 */
	public abstract void onTick(long millisUntilFinished);

	/**
	 * Callback fired when the time is up.
	 */
	public abstract void onFinish();

	/**
	 * Bound to the Looper of the thread that builds the timer, which must have one. All callbacks
	 * run there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			synchronized (CountDownTimer2.this) {
				final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();

				if (millisLeft <= 0) {
					onFinish();
				} else if (millisLeft < countDownInterval) {
					// no tick, just delay until done
					sendMessageDelayed(obtainMessage(1), millisLeft);
				} else {
					// With interval 1000, an onTick of 300 ms gives a 700 ms wait. One of 2300 ms
					// gives -1300, which the loop lifts to 700, skipping the missed ticks.
					long lastTickStart = SystemClock.elapsedRealtime();
					onTick(millisLeft);

					// take into account user's onTick taking time to execute
					long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

					// special case: user's onTick took more than interval to
					// complete, skip to next interval
					while (delay < 0)
						delay += countDownInterval;

					if (!cancelled) {

						sendMessageDelayed(obtainMessage(1), delay);
					}
				}
			}
		}
	};

}
