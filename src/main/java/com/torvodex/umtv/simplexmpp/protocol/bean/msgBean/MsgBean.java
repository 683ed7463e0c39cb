/*
 * Contract requiring implementers to return their content as an XML string.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean.msgBean;

public interface MsgBean {

    String getXml();
}
