package com.alverio.school.util;

/**
 * One piece of a chat text cut at its @mentions: plain text (type 0) or a mention (type 2), with
 * its place in the message.
 */
public class MsgSegment {
    private String content;
    private int type;
    private int sequence;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
