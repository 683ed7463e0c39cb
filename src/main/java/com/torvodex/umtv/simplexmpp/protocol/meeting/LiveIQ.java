/*
 * IQ type for the child element system in namespace live.star.
 */
package com.torvodex.umtv.simplexmpp.protocol.meeting;

public class LiveIQ extends SDKIQ {

    public static final String NAMESPACE = "live.star";
    public static final String ELEMENT = "system";

    public LiveIQ() {
        super(ELEMENT,NAMESPACE);
    }
}
