/*
 * With XStream annotation processing on, the class maps to a feedback element whose single content
 * child carries the text.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean.msgBean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * Body of a feedback message (type 16).
 */
@XStreamAlias("feedback")
public class FeedBackMsg implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
