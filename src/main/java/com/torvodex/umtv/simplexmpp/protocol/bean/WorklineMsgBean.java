/*
 * Carries one CircleMessage with three PersonInfo references, all supplied through the
 * four-argument constructor and each replaceable through its setter.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

import com.torvodex.umtv.simplexmpp.db.account.CircleMessage;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;

import java.io.Serializable;

/*
 * 拆线消息的bean。
 * 包括了from的PersonInfo和To的PersonInfo和作品集的PersonInfo,再加上消息本身的bean type{@link CircleMessage}。
 */
public class WorklineMsgBean implements Serializable {

    private PersonInfo fromPersonInfo;
    private PersonInfo toPersonInfo;
    /**
     * Kept separate from the from and to persons; nothing here requires it to match either of
     * them.
     */
    private PersonInfo workPersonInfo;
    private CircleMessage circleMessage;

    public PersonInfo getFromPersonInfo() {
        return fromPersonInfo;
    }

    /**
     * The only constructor, so every instance starts from explicit values; none is checked for
     * null, and the references are stored directly, so later changes to those objects show through
     * this bean.
     */
    public WorklineMsgBean(PersonInfo fromPersonInfo, PersonInfo toPersonInfo, PersonInfo workPersonInfo,
                           CircleMessage circleMessage) {
        this.fromPersonInfo = fromPersonInfo;
        this.toPersonInfo = toPersonInfo;
        this.workPersonInfo = workPersonInfo;
        this.circleMessage = circleMessage;
    }

    public void setFromPersonInfo(PersonInfo fromPersonInfo) {
        this.fromPersonInfo = fromPersonInfo;
    }

    public PersonInfo getToPersonInfo() {
        return toPersonInfo;
    }

    public void setToPersonInfo(PersonInfo toPersonInfo) {
        this.toPersonInfo = toPersonInfo;
    }

    public PersonInfo getWorkPersonInfo() {
        return workPersonInfo;
    }

    public void setWorkPersonInfo(PersonInfo workPersonInfo) {
        this.workPersonInfo = workPersonInfo;
    }

    public CircleMessage getCircleMessage() {
        return circleMessage;
    }

    public void setCircleMessage(CircleMessage circleMessage) {
        this.circleMessage = circleMessage;
    }

}
