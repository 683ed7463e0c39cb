/*
 * Parses one error element through ErrorProvider on a Robolectric-supplied pull parser, checks
 * that the code and desp attributes reach the packet's getters, and checks that toXML writes text
 * that parses back to the same XML.
 */
package com.torvodex.umtv.simplexmpp.protocol.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Xml;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.ErrorPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.provider.ErrorProvider;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/** The server's result codes reach the app through ErrorProvider. */
@RunWith(RobolectricTestRunner.class)
public class ErrorProviderTest {

    private static ErrorPacket parse(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces processed, xmlns='error.star' is read as the element's namespace rather
        // than as an ordinary attribute.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        // One next() moves from the document start onto the root start tag, so the depth handed
        // over is that element's, which is 1.
        parser.next();
        return new ErrorProvider().parse(parser, parser.getDepth());
    }

    @Test
    public void readsCodeAndDescriptionAndWritesThemBack() throws Exception {
        ErrorPacket error = parse("<error xmlns='error.star' code='0070709' desp='needs approval'/>");
        assertEquals("0070709", error.getCode());
        assertEquals("needs approval", error.getDesp());
        // Round trip: the written XML, parsed again and written again, must match the first output
        // exactly.
        assertEquals(error.toXML().toString(), parse(error.toXML().toString()).toXML().toString());
    }

    @Test
    public void missingAttributeIsLeftOut() throws Exception {
        ErrorPacket error = parse("<error xmlns='error.star' code='0140110'/>");
        assertNull(error.getDesp());
        // The exact string shows that an absent desp is left out rather than written empty.
        assertEquals("<error xmlns='error.star' code='0140110'/>", error.toXML().toString());
    }
}
