/*
 * IQ type for the child element meeting in namespace meeting.star.
 */
package com.torvodex.umtv.simplexmpp.protocol.meeting;

public class MeetingIQ extends SDKIQ {

    public static final String NAMESPACE = "meeting.star";
    public static final String ELEMENT = "meeting";

    public MeetingIQ() {
        super(ELEMENT,NAMESPACE);
    }
}
