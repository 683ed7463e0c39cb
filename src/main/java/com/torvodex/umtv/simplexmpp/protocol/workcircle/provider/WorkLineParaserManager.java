/*
 * Keeps a process-wide registry of reply parsers, keyed by the value WorkLineProvider reads from
 * the oper attribute.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.provider;

import com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser.WorkLineRespParaser;

import java.util.HashMap;
import java.util.Map;

public class WorkLineParaserManager {
	private static Map<String, WorkLineRespParaser> parasers = new HashMap<String, WorkLineRespParaser>();

	public static void addParaser(String namespace, WorkLineRespParaser paraser) {
		// A second registration under the same key replaces the first one.
		parasers.put(namespace, paraser);
	}

	public static void removeParaser(String namespace) {
		parasers.remove(namespace);
	}

	public static WorkLineRespParaser getParaser(String namespace) {
		// Returns null when nothing is registered for the key, and the provider then keeps its
		// bare IQ.
		return parasers.get(namespace);
	}
}
