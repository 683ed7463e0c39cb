package com.torvodex.umtv.simplexmpp.protocol.product.provider;

import com.torvodex.umtv.simplexmpp.protocol.product.paraser.ProductRespParaser;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry from a product IQ's action attribute to the parser of its reply.
 */
public class ProductParaserManager {

    private static Map<String, ProductRespParaser> parasers = new HashMap<>();

    public static void addParaser(String action, ProductRespParaser paraser) {
        parasers.put(action, paraser);
    }

    public static void removeParaser(String action) {
        parasers.remove(action);
    }

    public static ProductRespParaser getParaser(String action) {
        return parasers.get(action);
    }
}
