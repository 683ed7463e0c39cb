/*
 * Holds a process-wide static registry that maps an action string to the ContactRespParaser that
 * ContactProvider applies after parsing.
 */
package com.torvodex.umtv.simplexmpp.protocol.contact.provider;

import com.torvodex.umtv.simplexmpp.protocol.contact.paraser.ContactRespParaser;

import java.util.HashMap;
import java.util.Map;

public class ContactParaserManager {

    /**
     * A plain HashMap with no synchronization; registering an action again replaces its earlier
     * parser.
     */
    private static Map<String, ContactRespParaser> parasers = new HashMap<String, ContactRespParaser>();

    public static void addParaser(String action,ContactRespParaser paraser){
        parasers.put(action,paraser);
    }
    
    public static void removeParaser(String action){
        parasers.remove(action);
    }
    
    public static ContactRespParaser  getParaser(String action){
        return parasers.get(action);
    }
}
