/*
 * With XStream annotation processing on, the class maps to a callRecord element whose single
 * content child carries the text.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean.msgBean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * Body of a call record message (type 13).
 */
@XStreamAlias("callRecord")
public class CallRecordMsg implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
