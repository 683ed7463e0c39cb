/*
 * Keeps one static, process-wide map from an action string to the InvoiceRespParaser that handles
 * it. Callers add, replace, remove and look up entries by action. Adding the same action again
 * overwrites the earlier parser.
 */
package com.torvodex.umtv.simplexmpp.protocol.invoice.provider;

import com.torvodex.umtv.simplexmpp.protocol.invoice.paraser.InvoiceRespParaser;

import java.util.HashMap;
import java.util.Map;

public class InvoiceParaserManager {
    private static Map<String, InvoiceRespParaser> parasers = new HashMap<>();

    public static void addParaser(String action,InvoiceRespParaser paraser){
        parasers.put(action,paraser);
    }

    public static void removeParaser(String action){
        parasers.remove(action);
    }

    /**
     * Returns null when no parser is registered for the action, and InvoicePrivider relies on that
     * null to fall back to a bare IQ.
     */
    public static InvoiceRespParaser getParaser(String action){
        InvoiceRespParaser paraser = null;
        paraser = parasers.get(action);
        return  paraser;
    }
}
