/*
 * Turns an incoming "do" IQ into an AuthLoginPacket only when its action attribute is
 * "barcode-login", and returns null otherwise. Only the start tag's attribute is read. The packet
 * returned is the no-argument, result-type form.
 */
package com.torvodex.umtv.simplexmpp.protocol.http.provider;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.http.packet.AuthLoginPacket;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AuthLoginProvider extends IQProvider<AuthLoginPacket> {
    @Override
    public AuthLoginPacket parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        String action = parser.getAttributeValue("", "action");
        // TextUtils.equals accepts null, so a missing action attribute (null) fails the check and
        // the method returns null.
        if (TextUtils.equals(action, AuthLoginPacket.ACTION)){
            return new AuthLoginPacket();
        }
        return null;
    }
}
