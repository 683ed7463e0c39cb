/*
 * A static registry that maps an action string to the ConferenceParaser for it. ConferenceProvider
 * looks a parser up here by the action attribute of an incoming IQ.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.provider;

import com.torvodex.umtv.simplexmpp.protocol.conference.paraser.ConferenceParaser;

import java.util.HashMap;
import java.util.Map;

public class ConferenceParaserManager {

	private static Map<String, ConferenceParaser> parasers = new HashMap<String, ConferenceParaser>();
	
	/**
	 * Adding under an action that is already present replaces the earlier parser.
	 */
	public static void addParaser(String action, ConferenceParaser parser){
		parasers.put(action, parser);
	}
	
	public static void removeParaser(String action){
		if(null != action){
			parasers.remove(action);
		}
	}
	
	public static ConferenceParaser getParaser(String action){
		return parasers.get(action);
	}
}
