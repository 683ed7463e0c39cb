/*
 * Keeps one process-wide table that maps an action string to its response parser, so the order IQ
 * provider can find the parser by action.
 */
package com.torvodex.umtv.simplexmpp.protocol.order.provider;

import com.torvodex.umtv.simplexmpp.protocol.order.paraser.OrderRespParaser;

import java.util.HashMap;
import java.util.Map;

public class OrderParaserManager {

    private static Map<String, OrderRespParaser> parasers = new HashMap<>();

    public static void addParaser(String action, OrderRespParaser paraser) {
        // Registering a second parser under the same action replaces the first.
        parasers.put(action, paraser);
    }

    public static void removeParaser(String action) {
        parasers.remove(action);
    }

    public static OrderRespParaser getParaser(String action) {
        return parasers.get(action);
    }

}
