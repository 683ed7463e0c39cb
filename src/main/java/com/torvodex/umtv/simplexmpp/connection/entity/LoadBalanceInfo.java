package com.torvodex.umtv.simplexmpp.connection.entity;

/**
 * The load-balance servers of the XMPP module config ({@code <loadIp port="…">ip</loadIp>}).
 */
public class LoadBalanceInfo {

    public static class ServerInfo {
        private final String ip;
        private final int port;

        public ServerInfo(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        public String getIp() {
            return ip;
        }

        public int getPort() {
            return port;
        }
    }
}
