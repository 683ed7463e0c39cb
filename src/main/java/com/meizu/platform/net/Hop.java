/*
 * Hop pairs a host string with a port as a network endpoint. Equality needs the same class, equal
 * ports and hosts matched through Utility.equals, and toString renders host:port.
 */
package com.meizu.platform.net;

import com.meizu.platform.util.Utility;

public class Hop {
    public String mHost;
    public int mPort;

    public Hop(String host, int port) {
        mHost = host;
        mPort = port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Hop hop = (Hop) o;

        return mPort == hop.mPort && Utility.equals(mHost, hop.mHost, false);
    }

    @Override
    public String toString() {
        return mHost + ":" + mPort;
    }
}
