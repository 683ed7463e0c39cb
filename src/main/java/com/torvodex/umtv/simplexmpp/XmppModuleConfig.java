/*
 * XMPP connection settings (port, ip, domain, resource, channel and version labels, load-balance
 * servers), filled from an XML pull parser or through the nested Builder, both starting from the
 * same defaults. paraseXmlConfig reads events from the parser's current position until the
 * moduleConfig end tag. It overwrites a field for each known child tag and adds one ServerInfo for
 * each loadIp tag. Builder collects values and copies them into a new instance in build().
 */
package com.torvodex.umtv.simplexmpp;

import android.text.TextUtils;

import com.torvodex.common.basecommon.ModuleConfig;
import com.torvodex.umtv.simplexmpp.connection.entity.LoadBalanceInfo;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmppModuleConfig implements ModuleConfig {

    private int port = 50000;
    private String ip = "";
    private String domain= "y";
    private String resource = "tv";
    private String channelId = "default";
    private String appVersion = "default";

    /**
     * Only ever appended to, so parsing twice into the same instance keeps the earlier servers
     * along with the new ones.
     */
    private List<LoadBalanceInfo.ServerInfo> loadBalanceServers = new ArrayList<>();

    @Override
    public ModuleConfig paraseXmlConfig(XmlPullParser mParser) throws XmlPullParserException, IOException {
        // Starts from the parser's current event, so the caller must place the parser inside or at
        // the start of the moduleConfig element; unknown tags are skipped.
        int eventType = mParser.getEventType();
        while(true){
            // Read before the switch: for text events the name is null, so no tag comparison
            // matches and the event is skipped.
            String nodeName = mParser.getName();
            switch (eventType){
                case XmlPullParser.START_TAG:
                    if(TextUtils.equals(nodeName, "port")){
                        // nextText() leaves the parser on this child's end tag; that tag's name is
                        // not moduleConfig, so the loop goes on.
                        port = DataParseUtil.parseInt(mParser.nextText());
                    }else if(TextUtils.equals(nodeName, "ip")){
                        ip = DataParseUtil.parseString(mParser.nextText());
                    }else if(TextUtils.equals(nodeName, "domain")){
                        domain = DataParseUtil.parseString(mParser.nextText());
                    }else if(TextUtils.equals(nodeName, "resource")){
                        resource = DataParseUtil.parseString(mParser.nextText());
                    }else if(TextUtils.equals(nodeName, "channelId")){
                        channelId = DataParseUtil.parseString(mParser.nextText());
                    }else if(TextUtils.equals(nodeName, "appVersion")){
                        appVersion = DataParseUtil.parseString(mParser.nextText());
                    }else if(TextUtils.equals(nodeName, "loadIp")){
                        // The attribute is read before nextText() because attributes are available
                        // only while the parser sits on the start tag. Example: port="5222" gives
                        // p = 5222.
                        int p = DataParseUtil.parseInt(mParser.getAttributeValue("", "port"));
                        // This local shadows the field, so a loadIp entry never changes this.ip.
                        String ip = DataParseUtil.parseString(mParser.nextText());
                        LoadBalanceInfo.ServerInfo info = new LoadBalanceInfo.ServerInfo(ip, p);
                        loadBalanceServers.add(info);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The only return: end tags of child elements just fall through to the next
                    // event.
                    if(TextUtils.equals(nodeName, "moduleConfig")){
                        return this;
                    }
                    break;
                default:
                    break;
            }
            eventType = mParser.next();
        }
    }

    public int getPort() {
        return port;
    }

    public String getIp() {
        return ip;
    }

    public String getDomain() {
        return domain;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Returns the internal list itself, so changes a caller makes to it change this config.
     */
    public List<LoadBalanceInfo.ServerInfo> getLoadBalanceServers() {
        return loadBalanceServers;
    }

    public static Builder builder(){
        return new Builder();
    }

    /**
     * No setters exist for channelId or appVersion, so a built config keeps "default" for both.
     * Setters return void and cannot be chained.
     */
    public static class Builder{
        private int port = 50000;
        private String ip = "";
        private String domain= "y";
        private String resource = "tv";
        private String channelId = "default";
        private String appVersion = "default";
        private List<LoadBalanceInfo.ServerInfo> loadBalanceServers = new ArrayList<>();

        public void setPort(int port) {
            this.port = port;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public void setResource(String resource) {
            this.resource = resource;
        }

        /**
         * Stored by reference until build() copies its entries; null leaves the built config's
         * list empty.
         */
        public void setLoadBalanceServers(List<LoadBalanceInfo.ServerInfo> loadBalanceServers) {
            this.loadBalanceServers = loadBalanceServers;
        }

        /**
         * Each call makes a new instance with its own list, so one Builder can produce several
         * independent configs.
         */
        public XmppModuleConfig build(){
            XmppModuleConfig config = new XmppModuleConfig();
            config.ip = ip;
            config.port = port;
            config.domain = domain;
            config.resource = resource;
            config.appVersion = appVersion;
            config.channelId = channelId;

            if(loadBalanceServers != null){
                config.loadBalanceServers.addAll(loadBalanceServers);
            }
            return config;
        }
    }
}
