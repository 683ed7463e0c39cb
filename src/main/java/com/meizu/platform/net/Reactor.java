/*
 * Runs one daemon worker thread around a NIO selector, which executes posted tasks, due timer
 * tasks and channel readiness events in a loop. Other threads hand work over through post and
 * postDelay, which queue it under a lock and wake the selector. The loop first drains the
 * immediate queue, then fires timers whose time has come, and uses the earliest remaining timer's
 * delay as the select timeout. Ready keys carry their Channel as attachment and are dispatched to
 * finish a connect or to the channel's callback. get returns one shared instance, and onDestroy
 * stops the loop, which then closes the selector.
 */
package com.meizu.platform.net;

import com.meizu.platform.base.Countable;
import com.meizu.platform.util.Logger;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Set;

public class Reactor extends Countable {
    protected Selector mSelector;
    private Thread mWorkerThread;

    /**
     * Tasks to run once on the worker thread, in posting order; guarded by its own monitor because
     * post may be called from any thread.
     */
    private ArrayList<Runnable> mTasks = new ArrayList<Runnable>();

    private class TimerTask {
        Runnable mTask;
        long mTriggerTimes;   //the time to run, unit: milliseconds

        public TimerTask(Runnable task, long triggerTimes) {
            mTask = task;
            mTriggerTimes = triggerTimes;
        }
    }

    private volatile boolean mRunning = false;
    /**
     * Delayed tasks kept sorted by trigger time, earliest first, so the loop only ever inspects
     * the head.
     */
    private LinkedList<TimerTask> mTimerTasks = new LinkedList<TimerTask>();

    private Reactor() {
        super("Reactor");
    }

    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls get one object,
     * and after onDestroy clears it the next call builds a new one.
     */
    public static synchronized Reactor get() {
        if (sInstance == null) {
            sInstance = new Reactor();
        }
        return sInstance;
    }

    /**
     * Only logs when called off the worker thread; the caller carries on regardless.
     */
    protected void checkThread() {
        if (Thread.currentThread().getId() != mWorkerThread.getId()) {
            Logger.e(mTag, "[checkThread] current thread is not reactor thread!!!");
        }
    }

    public long getThreadId() {
        return mWorkerThread.getId();
    }

    /**
     * mRunning is set only after the selector opens, so if open fails no thread starts and
     * running() stays false.
     */
    @Override
    protected void onInit() {
        try {
            mSelector = Selector.open();
            mRunning = true;
            mWorkerThread = new Thread(mCoreRunnable);
            mWorkerThread.setName(mTag);
            mWorkerThread.setDaemon(true);
            mWorkerThread.start();
        } catch (IOException e) {
            Logger.e(mTag, "[onInit] ex = " + e.getMessage());
        }
    }

    /**
     * Clears the flag and wakes a blocked select so the loop sees it promptly, exits and closes
     * the selector on its way out.
     */
    @Override
    public synchronized void onDestroy() {
        mRunning = false;
        sInstance = null;
        wakeup();
    }

    private void close() {
        if (mSelector != null && mSelector.isOpen()) {
            try {
                mSelector.close();
            } catch (IOException e) {
                Logger.e(mTag, "[close] ex = " + e.getMessage());
            }
        }
    }

    private void wakeup() {
        if (mSelector != null && mSelector.isOpen()) {
            try {
                mSelector.wakeup();
            } catch (Exception e) {
                Logger.e(mTag, "[wakeup] ex = " + e.getMessage());
            }
        }
    }

    private Runnable mCoreRunnable = new Runnable() {

        // On success the interest set is cleared to 0 before the state change, so OP_CONNECT stops
        // firing and the callback can choose new interests; a false return leaves the key waiting
        // for another pass, and an exception marks the channel DISCONNECTED.
        private void doConnect(Channel channel) {
            try {
                if (((SocketChannel) channel.getChannel()).finishConnect()) {
                    channel.interestOpts(0);
                    channel.setState(Channel.State.CONNECTED);
                }
            } catch (Exception e) {
                Logger.e(mTag, "[doConnect] ex = " + e.getMessage());
                channel.setState(Channel.State.DISCONNECTED);
            }
        }

        private void doReadable(Channel channel) {
            if (channel.mCallback != null) {
                channel.mCallback.onReadable(channel);
            }
        }

        private void doWritable(Channel channel) {
            if (channel.mCallback != null) {
                channel.mCallback.onWritable(channel);
            }
        }

        @Override
        public void run() {
            while (mRunning) {
                // Tasks are removed one at a time under the lock but run outside it, so a running
                // task can post more work, which is picked up in this same drain.
                while (!mTasks.isEmpty()) {
                    Runnable run = null;
                    synchronized (mTasks) {
                        if (!mTasks.isEmpty()) {
                            run = mTasks.remove(0);
                        }
                    }
                    if (run != null) {
                        run.run();
                    }
                }

                // A timeout of 0 makes select block until woken. Example: if the head timer is due
                // at now+500 the loop breaks with 500; if every due timer fired and the list
                // emptied, the last value, zero or negative, remains and is clamped to 0 below,
                // since select rejects negative timeouts.
                long selectTimeout = 0;
                while (!mTimerTasks.isEmpty()) {    // for check out the timer list
                    TimerTask pushed = mTimerTasks.peekFirst();
                    selectTimeout = pushed.mTriggerTimes - System.currentTimeMillis();
                    if (selectTimeout > 0) {        // the time has not come to trigger
                        break;
                    } else {
                        synchronized (mTimerTasks) {
                            mTimerTasks.pop();
                        }
                        pushed.mTask.run();
                    }
                }

                try {
                    if (mSelector.select(selectTimeout >= 0 ? selectTimeout : 0) > 0) {
                        Set<SelectionKey> selectedKeys = mSelector.selectedKeys();
                        if (selectedKeys != null) {
                            for (SelectionKey key : selectedKeys) {
                                if (!key.isValid()) {
                                    continue;
                                }
                                Channel channel = (Channel) key.attachment();

                                // One event is handled per key each pass, connect before read
                                // before write, so a key ready to read and write gets its write
                                // handled on a later pass.
                                if (key.isConnectable()) {
                                    doConnect(channel);
                                } else if (key.isReadable()) {
                                    doReadable(channel);
                                } else if (key.isWritable()) {
                                    doWritable(channel);
                                }
                            }
                            // The selector never removes keys from this set itself, so without
                            // clearing, handled keys would be dispatched again next time.
                            selectedKeys.clear();
                        }
                    }
                } catch (Exception e) {
                    Logger.trace(mTag, e);
                    Logger.i(mTag, "[run] reactor occur exception, restart it if running");
                    // Closing the selector cancels every key registered with it, so after a reopen
                    // the channels get no events until they register again through interestOpts.
                    close();
                    if (mRunning) {   //restart the reactor
                        try {
                            mSelector = Selector.open();
                        } catch (Exception ex) {
                            Logger.trace(mTag, e);
                            Logger.i(mTag, "[run] reactor restart failed");
                        }
                    }
                }
            }
            close();
        }
    };

    public void post(Runnable run) {
        synchronized (mTasks) {
            mTasks.add(run);
        }
        wakeup();
    }

    /**
     * Delays of zero or less behave like post. Otherwise the task goes before the first entry with
     * a strictly later trigger time, so equal times keep posting order; with triggers [100, 200,
     * 200], a new 200 goes last and a new 150 goes at index 1.
     */
    public void postDelay(Runnable run, long delayMillis) {
        if (delayMillis <= 0) {
            post(run);
        } else {
            TimerTask newTask = new TimerTask(run, System.currentTimeMillis() + delayMillis);
            synchronized (mTimerTasks) {   //insert the new task according to its trigger time
                if (mTimerTasks.isEmpty()) {
                    mTimerTasks.add(newTask);
                } else {
                    int sz = mTimerTasks.size();
                    TimerTask tmp;
                    boolean inserted = false;

                    for (int i = 1; i <= sz; i++) {
                        tmp = mTimerTasks.get(i - 1);
                        if (newTask.mTriggerTimes < tmp.mTriggerTimes) {
                            mTimerTasks.add(i - 1, newTask);
                            inserted = true;
                            break;
                        }
                    }
                    if (!inserted) {
                        mTimerTasks.addLast(newTask);
                    }
                }
            }

            wakeup();
        }
    }

    public boolean running() {
        return mRunning;
    }

    private static Reactor sInstance = null;
}
