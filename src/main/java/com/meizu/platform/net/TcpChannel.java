/*
 * Implements a TCP channel over a non-blocking SocketChannel driven by the Reactor. connect runs
 * on the reactor thread, opens a fresh socket and either becomes CONNECTED at once or goes
 * CONNECTING with OP_CONNECT registered, leaving the reactor to finish the handshake. A delayed
 * task turns a connect still pending after mConnTimeout into TIMEOUT. read and write act only in
 * CONNECTED and post a DISCONNECTED change to the reactor thread on a negative result or an
 * exception.
 */
package com.meizu.platform.net;

import com.meizu.platform.util.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

public class TcpChannel extends Channel {
    private SocketChannel mSocketChannel;

    public TcpChannel(Reactor reactor, Callback callback) {
        super("TcpChannel", reactor, callback);
    }

    @Override
    protected AbstractSelectableChannel getChannel() {
        return mSocketChannel;
    }

    /**
     * Work is posted because setState expects the reactor thread. A new attempt starts only from
     * OPEN or CLOSED; in CONNECTING, TIMEOUT, CONNECTED or DISCONNECTED the call does nothing.
     */
    @Override
    public void connect(final Hop hop) {
        mReactor.post(new Runnable() {
            @Override
            public void run() {
                Logger.i(mTag, "[connect] " + hop);
                if (mState != State.OPEN && mState != State.CLOSED) {
                    //if the channel has already connect just return
                    return;
                }
                try {
                    mRemoteAddress = new Hop(hop.mHost, hop.mPort);
                    final SocketChannel channel = mSocketChannel = SocketChannel.open();
                    mSocketChannel.configureBlocking(false);
                    // A non-blocking connect returns true only when it completes immediately;
                    // otherwise the reactor reports completion through OP_CONNECT and doConnect.
                    if (mSocketChannel.connect(new InetSocketAddress(hop.mHost, hop.mPort))) {
                        setState(State.CONNECTED);
                    } else {
                        setState(State.CONNECTING);
                        interestOpts(SelectionKey.OP_CONNECT);
                        // The timer is not cancelled; it checks the state and the channel when it
                        // fires, so a connect that already succeeded, failed or was replaced by a
                        // newer attempt is left alone.
                        mReactor.postDelay(new Runnable() {
                            @Override
                            public void run() {
                                //if it is still in connecting state, then set it to timeout
                                if (getState() == State.CONNECTING && mSocketChannel == channel) {
                                    Logger.i(mTag, "[connect] timeout in " + mConnTimeout + " milliseconds");
                                    setState(State.TIMEOUT);
                                }
                            }
                        }, mConnTimeout);
                    }
                } catch (Exception e) {
                    // Failures such as an unresolved host or a socket that cannot open end here as
                    // DISCONNECTED.
                    Logger.trace(mTag, e);
                    setState(State.DISCONNECTED);
                }
            }
        });
    }

    /**
     * Called from setState on entering CONNECTED. mRemoteIp records the numeric address the socket
     * actually reached, while mRemoteAddress keeps the host as it was passed to connect.
     */
    @Override
    protected void setAddress() {
        Socket socket = mSocketChannel.socket();
        if (socket != null) {
            InetAddress addr = socket.getLocalAddress();
            if (addr != null) {
                mLocalAddress = new Hop(addr.getHostAddress(), socket.getLocalPort());
            }
            addr = socket.getInetAddress();
            if (addr != null) {
                mRemoteIp = new Hop(addr.getHostAddress(), socket.getPort());
            }
        }
    }

    /**
     * mState is read once. Outside CONNECTED, or on an exception, -1 is returned and DISCONNECTED
     * is posted; a return of 0, as for a full send buffer or an empty bb, is only logged and keeps
     * the state.
     */
    @Override
    public int write(ByteBuffer bb) {
        State state = mState;
        int ret = -1;
        if (state == State.CONNECTED) {
            try {
                ret = mSocketChannel.write(bb);
                if (ret <= 0) {
                    Logger.w(mTag, "[write] size = " + ret + " peer has already closed");
                }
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
     * Returns the bytes read, 0 when nothing is available, or -1 at end of stream, outside
     * CONNECTED or on error; only -1 posts DISCONNECTED, which is posted because setState must run
     * on the reactor thread.
     */
    @Override
    public int read(ByteBuffer bb) {
        State state = mState;
        int ret = -1;
        if (state == State.CONNECTED) {
            try {
                ret = mSocketChannel.read(bb);
                if (ret <= 0) { // assume peer has already closed
                    Logger.w(mTag, "[read] size = " + ret + " peer has already closed");
                }
            } catch (IOException e) {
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
