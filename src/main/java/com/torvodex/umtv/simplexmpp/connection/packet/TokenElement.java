/*
 * Base type that lets each token packet act as both a Smack extension element and a plain stream
 * element.
 */
package com.torvodex.umtv.simplexmpp.connection.packet;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.PlainStreamElement;

public abstract class TokenElement implements ExtensionElement, PlainStreamElement {
    public TokenElement() {
        super();
    }
}
