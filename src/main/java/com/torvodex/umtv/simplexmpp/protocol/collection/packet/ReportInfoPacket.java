/*
 * A set-type collection IQ whose payload reports the terminal type, app version and channel id.
 * Utils.getTypeTerminal supplies the terminal type and the constructor supplies the other two
 * values. getChildXml renders them as child elements, and the base class appends those.
 */
package com.torvodex.umtv.simplexmpp.protocol.collection.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.utils.Utils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ReportInfoPacket extends CollectionPacket {
    /**
     * Fixed when the packet is created; no setter changes it.
     */
    private String terminalType= Utils.getTypeTerminal();
    private String appVersion;
    private String channelId;

    public ReportInfoPacket(String appVersion,String channelId, String from, String to) {
        super();
        setType(IQ.Type.set);
        this.appVersion=appVersion;
        this.channelId=channelId;
        setFrom(from);
        setTo(to);

    }

    public String getTerminalType() {
        return terminalType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }


    @Override
    public String getChildXml() {
        final XmlStringBuilder buf = new XmlStringBuilder();
        // Each child element is written only when its value is non-empty, so with a null channelId
        // the output holds only terminal-type and app-version.
        if(!TextUtils.isEmpty(terminalType))   buf.append("<terminal-type>" + terminalType + "</terminal-type>");
        if(!TextUtils.isEmpty(appVersion)) buf.append("<app-version>" + appVersion + "</app-version>");
        if(!TextUtils.isEmpty(channelId)) buf.append("<channelId>" + channelId + "</channelId>");
        return buf.toString();
    }
}
