/*
 * Static registry mapping an action name to its PayRespParaser, filled by PayAPI.register and read
 * by PayProvider. A later add for the same action replaces the earlier parser. A lookup with no
 * entry returns null.
 */
package com.torvodex.umtv.simplexmpp.protocol.pay.provider;

import com.torvodex.umtv.simplexmpp.protocol.pay.paraser.PayRespParaser;

import java.util.HashMap;
import java.util.Map;

public class PayParaserManager {

    private static Map<String, PayRespParaser> parasers = new HashMap<>();

    public static void addParaser(String elem, PayRespParaser paraser) {
        parasers.put(elem, paraser);
    }

    public static void removeParaser(String elem) {
        parasers.remove(elem);
    }

    public static PayRespParaser getParaser(String elem) {
        return parasers.get(elem);
    }
}
