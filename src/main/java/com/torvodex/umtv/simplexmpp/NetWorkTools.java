/*
 * Reads Android's ConnectivityManager to classify the current connection, to tell whether any
 * network is connected, and to find the device's IPv4 address. getSelfNetworkType,
 * isSelfNetworkTypeGPRS and getNetMode make the same test: the active network must be connected
 * and have the type name "WIFI" or "MOBILE". They differ only in the form of the result: an int
 * code, a boolean or a label. getIPAddress takes the address from the network interfaces on mobile
 * or Ethernet, and from WifiManager on Wi-Fi, whose int form intIP2StringIP turns into dotted
 * text. The only shared state is the log4j logger.
 */
package com.torvodex.umtv.simplexmpp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.log4j.Logger;

public class NetWorkTools {
    private static Logger logger = Logger.getLogger(NetWorkTools.class);

    /**
     * getSelfNetworkType returns these codes, but for other connected types it returns the raw
     * ConnectivityManager type constant instead.
     */
    public static final int NO_NETWORK = 0x00;
    public static final int WIFI_NETWORK = 0x01;
    public static final int MOBILE_NETWORK = 0x04;

    /**
     * 判断网络类型
     */
    public static final int getSelfNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network, which leads to the NO_NETWORK branch.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // This holds the mobile network info. It is only logged when nothing is
        // connected.
        NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Stays -1 until an active network exists; here it is used only in log messages.
        int networkType = -1;
        if (activeNetInfo != null) {
            networkType = activeNetInfo.getSubtype();
        }
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            // The type name is compared case-insensitively, so "wifi" and "WIFI" both match.
            if ("WIFI".equalsIgnoreCase(activeNetInfo.getTypeName())) {
                logger.info("wifi connected");
                return WIFI_NETWORK;
            } else if ("MOBILE".equalsIgnoreCase(activeNetInfo.getTypeName())) {
                logger.info("mobile int = " + networkType);
                return MOBILE_NETWORK;
            }
            // Reached for a connected network that is neither Wi-Fi nor mobile, such as Ethernet;
            // the caller gets that network's ConnectivityManager type value.
            return activeNetInfo.getType();
        } else {
            if (mobileNetInfo != null) {
                logger.info(mobileNetInfo.getTypeName());
            }
            return NO_NETWORK;
        }
    }

    /**
     * Checks every known network, not only the active one, and returns true at the first CONNECTED
     * one; a missing service or a null or empty array gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo[] netinfos = cm.getAllNetworkInfo();
            if (netinfos != null) {
                for (NetworkInfo netInfo :
                        netinfos) {
                    if(netInfo.getState() == NetworkInfo.State.CONNECTED) return true;
                }
            }
        }
        return false;
    }

    /**
     * Every connected mobile network gives true, because both switch branches return true and the
     * subtype only picks the log line; Wi-Fi, other types and no connection give false.
     */
    public static final boolean isSelfNetworkTypeGPRS(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        int networkType = -1;
        if (activeNetInfo != null) {
            networkType = activeNetInfo.getSubtype();
        }
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            if ("WIFI".equalsIgnoreCase(activeNetInfo.getTypeName())) {
                logger.info("wifi connected");
                return false;
            } else if ("MOBILE".equalsIgnoreCase(activeNetInfo.getTypeName())) {
                logger.info("mobile int = " + networkType);
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_UMTS: // 联通3G
                    case TelephonyManager.NETWORK_TYPE_HSDPA: // 3.5G
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信3G
                    case TelephonyManager.NETWORK_TYPE_HSUPA: // 3.75G
                    case TelephonyManager.NETWORK_TYPE_HSPA: // 3.5G
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // 电信3G
                        logger.info("3g connected");
                        return true;
                    default:
                        logger.info("gprs connected");
                        return true;
                }
            }
        }
        {
            // Reached when nothing is connected or the active network is neither Wi-Fi nor mobile,
            // for example Ethernet.
            if (mobileNetInfo != null) {
                logger.info(mobileNetInfo.getTypeName());
            }
            return false;
        }
    }

    /**
     * Gives "wifi"; "3g" for the six listed subtypes; "2g" for any other mobile subtype; and ""
     * otherwise. NETWORK_TYPE_LTE is not listed, so an LTE connection returns "2g".
     */
    public static final String getNetMode(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        int networkType = -1;
        if (activeNetInfo != null) {
            networkType = activeNetInfo.getSubtype();
        }
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            if ("WIFI".equalsIgnoreCase(activeNetInfo.getTypeName())) {
                logger.info("wifi connected");
                return "wifi";
            } else if ("MOBILE".equalsIgnoreCase(activeNetInfo.getTypeName())) {
                logger.info("mobile int = " + networkType);
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_UMTS: // 联通3G
                    case TelephonyManager.NETWORK_TYPE_HSDPA: // 3.5G
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信3G
                    case TelephonyManager.NETWORK_TYPE_HSUPA: // 3.75G
                    case TelephonyManager.NETWORK_TYPE_HSPA: // 3.5G
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // 电信3G
                        logger.info("3g connected");
                        return "3g";
                    default:
                        logger.info("gprs connected");
                        return "2g";
                }
            }
        }
        {
            if (mobileNetInfo != null) {
                logger.info(mobileNetInfo.getTypeName());
            }
            return "";
        }
    }

    /**
     * 获取本机IP地址，并以字符串形式返回
     */
    public static String getIPAddress(Context cntext) {
        NetworkInfo info = ((ConnectivityManager) cntext
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Returns null when there is no connected active network or its type is not mobile,
        // Ethernet or Wi-Fi.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE
                    || info.getType() == ConnectivityManager.TYPE_ETHERNET) { // 当前使用2G/3G/4G网络 以及 以太网
                try {
                    // Walks all interfaces and returns the first non-loopback IPv4 address it
                    // finds, not necessarily one on the active network; if none is found or a
                    // SocketException occurs, the method falls through to return null.
                    for (Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf
                                .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()
                                    && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException ex) {
                    ex.printStackTrace();
                }

            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) { // 当前使用无线网络
                WifiManager wifiManager = (WifiManager) cntext
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // intIP2StringIP treats the lowest byte of this int as the first octet.
                String ipAddress = intIP2StringIP(wifiInfo.getIpAddress());
                return ipAddress;
            }
        }
        return null;
    }

    /**
     * 将得到的int类型的IP转换为String类型
     */
    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
                + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
    }
}
