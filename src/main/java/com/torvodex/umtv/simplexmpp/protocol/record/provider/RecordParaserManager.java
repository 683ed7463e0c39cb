/*
 * Holds a static, process-wide map from action strings to response parsers. RecordProvider looks
 * parsers up here, so a parser must be added before its response arrives. Adding the same action
 * again replaces the earlier parser.
 */
package com.torvodex.umtv.simplexmpp.protocol.record.provider;

import com.torvodex.umtv.simplexmpp.protocol.record.paraser.RecordRespParaser;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录响应解析管理器
 *
 */
public class RecordParaserManager {
    private static Map<String,RecordRespParaser> parasers=new HashMap<String,RecordRespParaser>();

    public static void addParaser(String action,RecordRespParaser paraser){
        parasers.put(action, paraser);
    }

    public static void removeParaser(String action){
        parasers.remove(action);
    }

    public static RecordRespParaser getParaser(String action){
        return parasers.get(action);
    }
}
