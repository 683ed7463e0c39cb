/*
 * Keeps a process-wide registry mapping a method string to a ConferenceParaser. Every access is
 * synchronized on the class, so threads can share it.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.provider;

import com.torvodex.umtv.simplexmpp.protocol.conference.paraser.ConferenceParaser;

import java.util.HashMap;
import java.util.Map;

public class OrgParaserManager {

	private static Map<String, ConferenceParaser> parasers=new HashMap<String, ConferenceParaser>();
	
	public static synchronized void addParaser(String method,ConferenceParaser paraser){
		parasers.put(method, paraser);
	}

	public static synchronized void removeParaser(String method){
		// A null method is ignored.
		if(method!=null){
			parasers.remove(method);
		}
	}
	
	public static synchronized ConferenceParaser getParaser(String method){
		// Returns null when nothing is registered for the method.
		return parasers.get(method);
	}
}
