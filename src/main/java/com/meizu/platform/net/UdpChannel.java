/*
 * Implements a UDP channel over a non-blocking DatagramChannel connected to one peer, so read and
 * write exchange datagrams only with that address. A datagram connect involves no handshake, so
 * connect goes straight from OPEN to CONNECTED on the reactor thread, without registering
 * OP_CONNECT or scheduling a timeout. read and write follow the TCP pattern: they act only in
 * CONNECTED, and a negative result or an exception posts DISCONNECTED to the reactor thread.
 */
package com.meizu.platform.net;

import com.meizu.platform.util.Logger;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

public class UdpChannel extends Channel {
    private DatagramChannel mDatagramChannel;

    public UdpChannel(Reactor reactor, Callback callback) {
        super("UdpChannel", reactor, callback);
    }

    @Override
    protected AbstractSelectableChannel getChannel() {
        return mDatagramChannel;
    }

    /**
     * Only OPEN starts a connect; unlike TcpChannel, a CLOSED channel ignores further connect
     * calls, and so does one already CONNECTED or DISCONNECTED.
     */
    @Override
    public void connect(final Hop hop) {
        mReactor.post(new Runnable() {
            @Override
            public void run() {
                Logger.i(mTag, "[connect] " + hop);
                if (mState == State.OPEN) {
                    try {
                        mRemoteAddress = new Hop(hop.mHost, hop.mPort);
                        mDatagramChannel = DatagramChannel.open();
                        mDatagramChannel.configureBlocking(false);
                        mDatagramChannel.connect(new InetSocketAddress(hop.mHost, hop.mPort));
                        setState(State.CONNECTED);
                    } catch (Exception e) {
                        Logger.trace(mTag, e);
                        setState(State.DISCONNECTED);
                    }
                }
            }
        });
    }

    /**
     * Each address is filled only while it is null; close resets both to null, and a closed
     * channel never reconnects.
     */
    @Override
    protected void setAddress() {
        DatagramSocket socket = mDatagramChannel.socket();
        if (mLocalAddress == null) {
            InetAddress addr = socket.getLocalAddress();
            if (addr != null) {
                mLocalAddress = new Hop(addr.getHostAddress(), socket.getLocalPort());
            }
        }
        if (mRemoteIp == null) {
            InetAddress addr = socket.getInetAddress();
            if (addr != null) {
                mRemoteIp = new Hop(addr.getHostAddress(), socket.getPort());
            }
        }
    }

    /**
     * A return of 0, as when bb has nothing remaining, passes through without a warning or a state
     * change; only -1, from a non-CONNECTED state or an exception, posts DISCONNECTED.
     */
    @Override
    public int write(ByteBuffer bb) {
        State state = mState;
        int ret = -1;
        if (state == State.CONNECTED) {
            try {
                ret = mDatagramChannel.write(bb);
            } catch (Exception e) {
                Logger.e(mTag, "[write] ex = " + e.getMessage());
            }
        }
        if (ret < 0) {
            mReactor.post(new Runnable() {
                @Override
                public void run() {
                    setState(State.DISCONNECTED);
                }
            });
        }
        return ret;
    }

    /**
     * Returns -1 when not CONNECTED or when the read throws, and both cases post DISCONNECTED; a
     * return of 0 leaves the state as it is.
     */
    @Override
    public int read(ByteBuffer bb) {
        State state = mState;
        int ret = -1;
        if (state == State.CONNECTED) {
            try {
                ret = mDatagramChannel.read(bb);
                if (ret < 0) {
                    Logger.w(mTag, "[read] size = " + ret + " peer has already closed");
                }
            } catch (Exception e) {
                Logger.e(mTag, "[read] ex = " + e.getMessage());
            }
        }
        if (ret < 0) {
            mReactor.post(new Runnable() {
                @Override
                public void run() {
                    setState(State.DISCONNECTED);
                }
            });
        }
        return ret;
    }
}
