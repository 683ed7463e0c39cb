/*
 * Smack IQ provider that reads the oper attribute of the reply element and hands the rest of
 * parsing to the parser registered under that value.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.provider;

import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineIQ;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser.WorkLineRespParaser;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WorkLineProvider extends IQProvider<WorkLineIQ> {
	
	@Override
	public WorkLineIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
		WorkLineIQ iq = new WorkLineIQ("");
		// Read before delegating, because the delegate advances the parser past this start tag.
		String operValue = parser.getAttributeValue("", "oper");
		iq.setOper(operValue);
		WorkLineRespParaser paraser = WorkLineParaserManager.getParaser(operValue);
		if(paraser != null){
			// The delegate's packet replaces the default one, so the oper set above remains only
			// on the fallback IQ.
			iq = paraser.parase(parser);
		}
		return iq;
	}
}
