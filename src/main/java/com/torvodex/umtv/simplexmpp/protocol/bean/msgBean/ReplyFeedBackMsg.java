/*
 * Serializable bean that pairs a feedback text with its response. The XStream alias maps it to a
 * reply element, and both private fields are read and written only through their getters and
 * setters.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean.msgBean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("reply")
public class ReplyFeedBackMsg implements Serializable {
    private static final long serialVersionUID = -7730117760608603877L;

    private String feedBack;
    private String response;

    public ReplyFeedBackMsg() {
		super();
	}

	public String getFeedBack() {
        return feedBack;
    }

    public void setFeedBack(String feedBack) {
        this.feedBack = feedBack;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
