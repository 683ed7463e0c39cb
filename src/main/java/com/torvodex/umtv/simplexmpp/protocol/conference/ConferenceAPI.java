/*
 * Registers the conference IQ protocol with Smack and keeps one shared module instance. register
 * adds a ConferenceProvider to Smack's ProviderManager for the x element in the conference.star
 * namespace. It then fills ConferenceParaserManager with one parser per action string, the same
 * strings the packets put in their action attribute. unregister removes the provider and those
 * keys again. The lifecycle overrides only pass through to ModuleAPI, and handlerPacket does
 * nothing, so this class supplies registration and the element, namespace and class it reports.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference;

import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceConfigPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceIQ;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceInvitePacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.CreateConferencePacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.DeleteConferencePacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.paraser.ConferenceConfigParaser;
import com.torvodex.umtv.simplexmpp.protocol.conference.paraser.ConferenceInviteParaser;
import com.torvodex.umtv.simplexmpp.protocol.conference.paraser.CreateConferenceParaser;
import com.torvodex.umtv.simplexmpp.protocol.conference.paraser.DeleteConferenceParaser;
import com.torvodex.umtv.simplexmpp.protocol.conference.paraser.GetConfMembsParaser;
import com.torvodex.umtv.simplexmpp.protocol.conference.paraser.GetSelfConfParaser;
import com.torvodex.umtv.simplexmpp.protocol.conference.paraser.ManageMemberParaser;
import com.torvodex.umtv.simplexmpp.protocol.conference.paraser.MembConfCfgParaser;
import com.torvodex.umtv.simplexmpp.protocol.conference.paraser.RemindAllConferenceParaser;
import com.torvodex.umtv.simplexmpp.protocol.conference.paraser.SetManagerParaser;
import com.torvodex.umtv.simplexmpp.protocol.conference.paraser.TransferownerParaser;
import com.torvodex.umtv.simplexmpp.protocol.conference.provider.ConferenceParaserManager;
import com.torvodex.umtv.simplexmpp.protocol.conference.provider.ConferenceProvider;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * 会议的api
 */
public class ConferenceAPI extends ModuleAPI {

    /**
     * Status strings for the status attribute; ConferenceInvitePacket writes whatever status it is
     * given there.
     */
    public static final String STATUS_INVITE = "invite";

    public static final String STATUS_ACCEPT = "accept";

    public static final String STATUS_REJECT = "reject";

    public static final String STATUS_ERROR = "error";

    // 单态模式
    private static ConferenceAPI instance = null;

    /**
     * Synchronized so that concurrent first calls still create only one instance; later calls
     * return the same object.
     */
    public static synchronized ConferenceAPI getInstance() {
        if (instance == null) {
            instance = new ConferenceAPI();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ConferenceAPI() {

    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void start(XMPPConnection connection) {
        super.start(connection);
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void destory() {
        super.destory();
    }

    /**
     * Hands the base class ConferenceIQ.class. getElement and getNameSpace below report the
     * element name and namespace of the same IQ type.
     */
    @Override
    protected Class getFilter() {
        return ConferenceIQ.class;
    }

    /**
     * Empty: packets passed to this module get no handling here.
     */
    @Override
    protected void handlerPacket(Stanza packet) {
    }

    /**
     * The IQ provider is keyed by the element x plus the namespace conference.star, so Smack
     * parses incoming IQs with that child element through ConferenceProvider. The string keys
     * querymems and querymucs match the ACTION constants of GetConferenceMembsPacket and
     * GetSelfConferencesPacket. Each key added here must be removed under the same string in
     * unregister.
     */
    @Override
    protected void register() {
        ProviderManager.addIQProvider(
                ConferenceIQ.ELEMENT_NAME, ConferenceIQ.ELEMENT_NAMESPACE, new ConferenceProvider());

        // 会议配置
        ConferenceParaserManager.addParaser(ConferenceConfigPacket.ACTION, new ConferenceConfigParaser());
        // 邀请加入会议
        ConferenceParaserManager.addParaser(ConferenceInvitePacket.ACTION, new ConferenceInviteParaser());
        // 创建会议
        ConferenceParaserManager.addParaser(CreateConferencePacket.ACTION, new CreateConferenceParaser());
        // 删除会议
        ConferenceParaserManager.addParaser(DeleteConferencePacket.ACTION, new DeleteConferenceParaser());
        // 拉取会议成员属性
        ConferenceParaserManager.addParaser("querymems", new GetConfMembsParaser());
        // 拉取自己的所有会议
        ConferenceParaserManager.addParaser("querymucs", new GetSelfConfParaser());
        // 添加成员，删除成员
        ConferenceParaserManager.addParaser("memmanage", new ManageMemberParaser());
        // 成员配置
        ConferenceParaserManager.addParaser("memconfig", new MembConfCfgParaser());
        // @所有成员
        ConferenceParaserManager.addParaser("atcount", new RemindAllConferenceParaser());
        // 设置群管理员
        ConferenceParaserManager.addParaser("setadmin", new SetManagerParaser());
        // 转让群主
        ConferenceParaserManager.addParaser("transferowner", new TransferownerParaser());
    }

    /**
     * Undoes register using the same element, namespace and action keys.
     */
    @Override
    protected void unregister() {

        ProviderManager.removeIQProvider(
                ConferenceIQ.ELEMENT_NAME, ConferenceIQ.ELEMENT_NAMESPACE);

        ConferenceParaserManager.removeParaser(ConferenceConfigPacket.ACTION);
        ConferenceParaserManager.removeParaser(ConferenceInvitePacket.ACTION);
        ConferenceParaserManager.removeParaser(CreateConferencePacket.ACTION);
        ConferenceParaserManager.removeParaser(DeleteConferencePacket.ACTION);
        ConferenceParaserManager.removeParaser("querymems");
        ConferenceParaserManager.removeParaser("querymucs");
        ConferenceParaserManager.removeParaser("config");
        ConferenceParaserManager.removeParaser("memmanage");
        ConferenceParaserManager.removeParaser("memconfig");
        ConferenceParaserManager.removeParaser("atcount");
        ConferenceParaserManager.removeParaser("setadmin");
        ConferenceParaserManager.removeParaser("transferowner");
    }

    @Override
    protected String getElement() {
        return ConferenceIQ.ELEMENT_NAME;
    }

    @Override
    protected String getNameSpace() {
        return ConferenceIQ.ELEMENT_NAMESPACE;
    }

}
