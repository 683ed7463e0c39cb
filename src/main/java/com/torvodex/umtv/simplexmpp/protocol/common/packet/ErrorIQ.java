/*
 * Builds an IQ of type error around a required XMPPError, with child element name error and no
 * namespace.
 */
package com.torvodex.umtv.simplexmpp.protocol.common.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.SimpleIQ;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.Objects;

public class ErrorIQ extends SimpleIQ {

    public static final String ELEMENT = "error";

    public ErrorIQ(XMPPError error) {
        super("error", null);
        // Fails with NullPointerException before the type or error is set.
        Objects.requireNonNull(error, "XMPPError must not be null");
        setType(IQ.Type.error);
        setError(error);
    }

}
