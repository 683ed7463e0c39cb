/*
 * Smack IQ provider that builds an InformIQ and delegates body parsing to the parser
 * InformParaserManager holds for the element's action attribute.
 */
package com.torvodex.umtv.simplexmpp.protocol.inform.provider;

import com.torvodex.umtv.simplexmpp.protocol.inform.packet.InformIQ;
import com.torvodex.umtv.simplexmpp.protocol.inform.paraser.InformParaser;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InformProvider extends IQProvider<InformIQ> {

	@Override
	public InformIQ parse(XmlPullParser parser, int initialDepth)
			throws XmlPullParserException, IOException, SmackException {
		InformIQ iq = new InformIQ();
		// The attribute is read with an empty namespace; when it is absent, action is null.
		String action = parser.getAttributeValue("", "action");
		iq.setAction(action);
		InformParaser paraser = InformParaserManager.getParaser(action);

		// When a parser is found, its result is returned and the InformIQ built above is
		// discarded; otherwise the bare InformIQ, holding only its action, is returned and nothing
		// more is read here.
		return (paraser != null) ? paraser.paraseData(parser) : iq;
	}
}
