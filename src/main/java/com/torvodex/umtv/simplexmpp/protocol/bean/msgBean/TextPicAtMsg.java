package com.torvodex.umtv.simplexmpp.protocol.bean.msgBean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Body of a text message (type 1): its sections in order, each text (type 0) or a picture
 * (type 1) whose content is the picture's address; a service account's message also names it.
 */
@XStreamAlias("textPicAt")
public class TextPicAtMsg implements Serializable {

    /**
     * The service account's name, on messages of a service account.
     */
    private String serviceName;

    @XStreamImplicit(itemFieldName = "section")
    private List<Section> sections = new ArrayList<Section>();

    public String getServiceName() {
        return serviceName;
    }

    public List<Section> getSections() {
        if (sections == null) {
            sections = new ArrayList<Section>();
        }
        return sections;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    public void addSection(Section section) {
        getSections().add(section);
    }

    @XStreamAlias("section")
    public static class Section implements Serializable {
        @XStreamAsAttribute
        private int type;
        private String content;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
