/*
 * Serializes a list of JIDs into consecutive XML-escaped jid elements, with no enclosing element.
 */
package com.torvodex.umtv.simplexmpp.protocol.msg;

import android.text.TextUtils;

import org.jivesoftware.smack.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息报文用户信息
 */

public class MessageBoyUsers {
	
	private List<String> jids = new ArrayList<String>();

	public List<String> getJids() {
		return jids;
	}

	public void setJids(List<String> jids) {
		this.jids = jids;
	}
	
	public String toXML() {
		StringBuffer body = new StringBuffer();
		// A null list or empty entries add nothing, so the result may be an empty string.
		if (jids != null) {
			for (int i=0; i<jids.size(); i++) {
				if(!TextUtils.isEmpty(jids.get(i)))
					body.append("<jid>" + StringUtils.escapeForXML(jids.get(i)) + "</jid>");
			}
		}
		return body.toString();
	}
}
