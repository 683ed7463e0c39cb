package com.torvodex.umtv.simplexmpp.protocol.bean.msgBean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * Body of a prompt line in a conversation (type 6), such as a recall notice.
 */
@XStreamAlias("prompt")
public class PromptMsg implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
