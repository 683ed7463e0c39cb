/*
 * Serializable bean that holds a voice recording message's file URL and duration, mapped by
 * XStream to a voiceRecord element.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean.msgBean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;

@XStreamAlias("voiceRecord")
public class VoiceMsg implements Serializable {
    private static final long serialVersionUID = -8775124114940687189L;
    private String voiceFileUrl;
    /**
     * Written as an attribute of voiceRecord rather than as a child element; it is 0 when unset.
     */
    @XStreamAsAttribute
    private int duration;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getVoiceFileUrl() {
        return voiceFileUrl;
    }

    public void setVoiceFileUrl(String voiceFileUrl) {
        this.voiceFileUrl = voiceFileUrl;
    }

}
