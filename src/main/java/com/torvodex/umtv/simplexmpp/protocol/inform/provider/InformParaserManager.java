/*
 * Keeps one static, process-wide map from an action string to the InformParaser that decodes
 * replies for that action. Adding under an existing action replaces the earlier parser, and
 * removal drops the entry.
 */
package com.torvodex.umtv.simplexmpp.protocol.inform.provider;

import com.torvodex.umtv.simplexmpp.protocol.inform.paraser.InformParaser;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class InformParaserManager {
	static Logger logger = Logger.getLogger(InformParaserManager.class);
	private static Map<String, InformParaser> parasers = new HashMap<String, InformParaser>();
	
	public static void addParaser(String action, InformParaser paraser){
		parasers.put(action, paraser);
	}
	
	public static void removeParaser(String action){
		parasers.remove(action);
	}	
	
	public static InformParaser getParaser(String action){
		logger.info("moosnotice 查询是否有注册过的解析器  action == " + action);
	    // Returns null when nothing is registered for the action, and the caller then has no
	    // parser to use.
	    return parasers.get(action);
	}
	
}
