/*
 * Singleton module for product queries over XMPP. register installs one Smack IQ provider for the
 * ecommerce element and product namespace. It also fills ProductParaserManager with one response
 * parser per action string. unregister removes exactly the same provider and action keys, so the
 * two methods must change together whenever an action is added. The lifecycle overrides only call
 * through to ModuleAPI.
 */
package com.torvodex.umtv.simplexmpp.protocol.product;

import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.product.packet.ProductDetailPacket;
import com.torvodex.umtv.simplexmpp.protocol.product.packet.ProductIQ;
import com.torvodex.umtv.simplexmpp.protocol.product.packet.ProductListPacket;
import com.torvodex.umtv.simplexmpp.protocol.product.paraser.ProductDetailRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.product.paraser.ProductListRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.product.paraser.ViewProductRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.product.provider.ProductParaserManager;
import com.torvodex.umtv.simplexmpp.protocol.product.provider.ProductPrivider;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

public class ProductAPI extends ModuleAPI {

    private static ProductAPI instance;

    /**
     * Lazily creates the one instance; synchronized so that concurrent first calls share it.
     */
    public static synchronized ProductAPI getInstance() {
        if (instance == null) {
            instance = new ProductAPI();
        }
        return instance;
    }

    private ProductAPI() {
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void start(XMPPConnection mConnection) {
        super.start(mConnection);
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
        return ProductIQ.class;
    }

    @Override
    protected void register() {
        //注册解析器种类及对应解析class
        ProviderManager.addIQProvider(ProductIQ.ELEMENT, ProductIQ.NAME_SPACE, new ProductPrivider());
        ProductParaserManager.addParaser(ProductListPacket.ACTION, new ProductListRespParaser());
        ProductParaserManager.addParaser(ProductDetailPacket.ACTION, new ProductDetailRespParaser());
        // View replies are keyed by the literal viewProduct rather than a packet constant, so this
        // string and the one in unregister must match.
        ProductParaserManager.addParaser("viewProduct", new ViewProductRespParaser());
    }

    @Override
    protected void unregister() {
        //移除解析器种类及对应解析class
        ProviderManager.removeIQProvider(ProductIQ.ELEMENT, ProductIQ.NAME_SPACE);
        ProductParaserManager.removeParaser(ProductListPacket.ACTION);
        ProductParaserManager.removeParaser(ProductDetailPacket.ACTION);
        ProductParaserManager.removeParaser("viewProduct");
    }

    /**
     * Incoming product packets get no handling in this module.
     */
    @Override
    protected void handlerPacket(Stanza packet) {
    }

    @Override
    protected String getElement() {
        return ProductIQ.ELEMENT;
    }

    @Override
    protected String getNameSpace() {
        return ProductIQ.NAME_SPACE;
    }

}
