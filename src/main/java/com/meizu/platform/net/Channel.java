package com.meizu.platform.net;

import com.meizu.platform.util.Logger;

import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.spi.AbstractSelectableChannel;

/**
 * Base for a non-blocking channel driven by a Reactor. State changes and close are meant to run on
 * the reactor thread, which owns the selector.
 */
public abstract class Channel {
    protected String mTag = "Channel";
    protected State mState;
    protected Reactor mReactor;
    protected long mConnTimeout = 30000;    //the default time out
    protected Callback mCallback;
    protected Hop mLocalAddress;
    protected Hop mRemoteAddress;
    protected Hop mRemoteIp;

    public interface Callback {
        void onStateChanged(Channel channel);

        void onReadable(Channel channel);

        void onWritable(Channel channel);
    }

    public enum State {
        OPEN,
        CONNECTING,
        TIMEOUT,
        CONNECTED,
        DISCONNECTED,  //peer has already closed, we can not write any data
        CLOSED,        //locally close this channel, then we cannot do any operation on this channel
    }

    protected Channel(String tag, Reactor reactor, Callback callback) {
        mTag = tag;
        mReactor = reactor;
        mCallback = callback;
        mState = State.OPEN;
    }

    public abstract void connect(Hop hop);

    protected abstract AbstractSelectableChannel getChannel();

    protected abstract void setAddress();

    public Hop getLocalAddress() {
        return mLocalAddress;
    }

    public Hop getRemoteAddress() {
        return mRemoteAddress;
    }

    /**
     * Zero or negative values are ignored and the previous timeout (30000 ms by default) is kept.
     */
    public void setConnTimeout(long millisecond) {
        if (millisecond > 0) {
            mConnTimeout = millisecond;
        }
    }

    /**
     * Expected on the reactor thread; checkThread only logs a mismatch. Setting the current state
     * again is logged as an error and fires no callback. Addresses are filled before the callback,
     * so onStateChanged already sees them on CONNECTED.
     */
    protected void setState(State newState) {
        mReactor.checkThread();
        Logger.i(mTag, "current state " + mState + " set state " + newState);
        if (newState.ordinal() != mState.ordinal()) {
            mState = newState;
            if (mState == State.CONNECTED) {
                setAddress();
            }
            if (mCallback != null) {
                mCallback.onStateChanged(this);
            }
        } else {
            Logger.e(mTag, "[setState] state error " + mState + " -> " + newState);
        }
    }

    public State getState() {
        return mState;
    }

    public abstract int write(ByteBuffer bb);

    public abstract int read(ByteBuffer bb);

    /**
     * Registering again with the same selector replaces the interest set, and ops 0 silences
     * events but keeps the key. The wakeup comes first: register waits while another thread
     * blocks in select, so a blocked select must return for it to go through. Returns false if
     * the channel is closed or the reactor has stopped.
     */
    public boolean interestOpts(int ops) {
        if (!getChannel().isOpen() || !mReactor.running()) {
            return false;
        }
        try {
            mReactor.mSelector.wakeup();
            getChannel().register(mReactor.mSelector, ops, this);
            return true;
        } catch (ClosedChannelException e) {
            Logger.e(mTag, "[interestOpts] ex = " + e.getMessage());
            return false;
        }
    }

    /**
     * Runs later on the reactor thread, and repeated calls do nothing once CLOSED. mState is
     * assigned directly, so onStateChanged is not called for CLOSED. The key is cancelled before
     * the socket closes.
     */
    public void close() {
        mReactor.post(new Runnable() {
            @Override
            public void run() {
                Logger.i(mTag, "[close] " + Channel.this);
                if (mState != State.CLOSED) {
                    mState = State.CLOSED;
                    mRemoteIp = mRemoteAddress = mLocalAddress = null;
                    SelectionKey key = getChannel().keyFor(mReactor.mSelector);
                    if (key != null) {
                        key.cancel();
                    }
                    try {
                        getChannel().close();
                    } catch (Exception e) {
                        Logger.e(mTag, "[close] ex = " + e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public String toString() {
        return "{" + mTag + ", " + mState + ", " + mLocalAddress + " -> " + mRemoteAddress + "[" + mRemoteIp + "]" + "}";
    }
}
