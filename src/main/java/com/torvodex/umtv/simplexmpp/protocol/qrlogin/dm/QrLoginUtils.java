/*
 * Two static string helpers, one for JIDs and one for log output.
 */
package com.torvodex.umtv.simplexmpp.protocol.qrlogin.dm;

/**
 * 扫码登录工具函数
 */
public class QrLoginUtils {

    /**
     * Returns the part before '@', so "u1@host/res" gives "u1"; an empty string yields an empty
     * result.
     */
    public static String GetProfileIdByJid(String jid) {
        if (jid.equals("")) {
            return "";
        }

        int at = 0;
        at = jid.indexOf('@');
        return jid.substring(0, at);
    }

    /**
     * Pairs arguments as key then value: getString("a", 1, "b", null) gives {a:1,b:null}. A
     * trailing unpaired argument is dropped.
     */
    public static String getString(Object... args) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        int t = args.length / 2;
        for (int j = 0; j < args.length / 2; j++) {
            if (args[2 * j] == null) {
                sb.append("null");
            } else {
                sb.append(args[2 * j].toString());
            }
            sb.append(":");
            if (args[2 * j + 1] == null) {
                sb.append("null");
            } else {
                sb.append(args[2 * j + 1].toString());
            }
            if (j != t - 1)
                sb.append(",");
        }
        sb.append("}");

        return sb.toString();
    }

}
