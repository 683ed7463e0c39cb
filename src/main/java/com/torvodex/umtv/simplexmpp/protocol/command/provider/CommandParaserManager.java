/*
 * Process-wide registry that maps an action string to a CommandParaser, held in one static HashMap
 * shared by every caller.
 */
package com.torvodex.umtv.simplexmpp.protocol.command.provider;

import com.torvodex.umtv.simplexmpp.protocol.command.paraser.CommandParaser;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc:  命令解析管理
 */
public class CommandParaserManager {
    private static Map<String, CommandParaser> parasers;

    static {
        parasers = new HashMap<>();
    }

    /**
     * Adding an action already present replaces its parser.
     */
    public static void addParaser(String action, CommandParaser commandParaser) {
        parasers.put(action, commandParaser);
    }

    public static void removeParaser(String action) {
        parasers.remove(action);
    }

    /**
     * Returns null for an action never added or since removed.
     */
    public static CommandParaser getParaser(String action) {
        return parasers.get(action);
    }
}
