/*
 * Base provider that turns the element being parsed back into an XML string, for IQ types that
 * keep their content as raw text. It starts at the element's opening tag, consumes events up to
 * the matching end tag, and returns a fragment meant to follow the half-open child element that
 * SDKIQ writes.
 */
package com.torvodex.umtv.simplexmpp.protocol.meeting;

import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SDKIQProvider<T extends IQ> extends IQProvider<T>{

    /**
     * Precondition: the parser sits on the element's start tag, and initialDepth is that element's
     * depth. For an element with attribute id='7' and child <a>x</a>, the result is roughly "
     * id='7'><a>x</a>", with no outer tag names.
     */
    protected String parseXml(int initialDepth,XmlPullParser parser) throws XmlPullParserException, IOException, SmackException{
        XmlStringBuilder sb = new XmlStringBuilder();
        // The outer element's attributes come first and then its '>', so the string opens inside
        // the tag SDKIQ has begun.
        int att = parser.getAttributeCount();
        if(att > 0){
            for(int i=0;i<att;i++){
                sb.attribute(parser.getAttributeName(i),parser.getAttributeValue(i));
            }
        }
        sb.rightAngleBracket();
        boolean done = false;
        while(!done){
            int eventType = parser.next();
            switch (eventType){
                // Nested start tags are rebuilt from their local name and attributes. Prefixes are
                // not written.
                case XmlPullParser.START_TAG:
                    sb.halfOpenElement(parser.getName());
                    int tag_att = parser.getAttributeCount();
                    if(tag_att > 0){
                        for(int i = 0;i < tag_att;i++){
                            sb.attribute(parser.getAttributeName(i),parser.getAttributeValue(i));
                        }
                    }
                    sb.rightAngleBracket();
                    break;
                case XmlPullParser.END_TAG:
                    // Only the outer element's end tag is at initialDepth. It stops the loop and
                    // is not written, because the IQ serializer closes that element itself. Deeper
                    // end tags are copied.
                    if(parser.getDepth() == initialDepth){
                        done = true;
                    }else{
                        sb.closeElement(parser.getName());
                    }
                    break;
                case XmlPullParser.TEXT:
                    // Text is escaped before appending, so characters such as '<' or '&' in the
                    // content cannot break the rebuilt XML.
                    sb.append(StringUtils.escapeForXML(DataParseUtil.parseString(parser.getText())));
                    // Event types other than start tag, end tag and text are skipped without
                    // output.
                    break;
            }
        }
        return sb.toString();
    }

}
