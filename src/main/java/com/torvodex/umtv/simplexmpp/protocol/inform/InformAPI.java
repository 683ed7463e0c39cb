/*
 * Singleton module for "inform" IQs in the "inform.star" namespace, with InformIQ as its packet
 * class. register installs InformProvider for that element and adds four parasers to
 * InformParaserManager under the keys consume, notify, produce and syn. unregister removes those
 * four keys. The lifecycle methods only call ModuleAPI's versions, and handlerPacket is empty.
 */
package com.torvodex.umtv.simplexmpp.protocol.inform;

import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.inform.packet.InformIQ;
import com.torvodex.umtv.simplexmpp.protocol.inform.paraser.ConsumeInformParaser;
import com.torvodex.umtv.simplexmpp.protocol.inform.paraser.NotifyInformParaser;
import com.torvodex.umtv.simplexmpp.protocol.inform.paraser.ProduceInformParaser;
import com.torvodex.umtv.simplexmpp.protocol.inform.paraser.SynInformParaser;
import com.torvodex.umtv.simplexmpp.protocol.inform.provider.InformParaserManager;
import com.torvodex.umtv.simplexmpp.protocol.inform.provider.InformProvider;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

public class InformAPI extends ModuleAPI {
    private static InformAPI instance;
    Logger logger = Logger.getLogger(InformAPI.class);

    private InformAPI() {

    }

    /**
     * Synchronized lazy creation, so concurrent first calls all get the same instance.
     */
    public synchronized static InformAPI getInstance() {
        if (null == instance)
            instance = new InformAPI();
        return instance;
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

    @Override
    protected Class getFilter() {
        return InformIQ.class;
    }

    @Override
    protected void register() {
        logger.info("moosnotice  InformAPI   register () ");
        // These element and namespace strings repeat the values returned by getElement and
        // getNameSpace; change them together.
        ProviderManager.addIQProvider("inform", "inform.star", new InformProvider());
        // Each key given here must match a removeParaser call in unregister, or that paraser stays
        // registered after the module stops.
        InformParaserManager.addParaser("consume", new ConsumeInformParaser());
        InformParaserManager.addParaser("notify", new NotifyInformParaser());
        InformParaserManager.addParaser("produce", new ProduceInformParaser());
        InformParaserManager.addParaser("syn", new SynInformParaser());
    }

    @Override
    protected void unregister() {
        // These four removals mirror register's four additions; a new paraser needs an entry in
        // both methods.
        InformParaserManager.removeParaser("consume");
        InformParaserManager.removeParaser("notify");
        InformParaserManager.removeParaser("produce");
        InformParaserManager.removeParaser("syn");
    }

    @Override
    protected void handlerPacket(Stanza packet) {

    }

    @Override
    protected String getElement() {
        // Must match the element name given to addIQProvider in register.
        return "inform";
    }

    @Override
    protected String getNameSpace() {
        // Must match the namespace given to addIQProvider in register.
        return "inform.star";
    }
}
