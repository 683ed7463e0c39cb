/*
 * Builds an account-config request of any IQ type chosen by the caller and addresses it to
 * ServiceDomain.getServiceRecord(). Its child XML is one empty item element per Item, carrying
 * only the type, value and islocal attributes that are non-empty. The desp, code, text and status
 * fields are never written to the request.
 */
package com.torvodex.umtv.simplexmpp.protocol.record.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.ServiceDomain;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 获取设置话单选项状态及其他号码
 */
public class AccountConfigPacket extends RecordIQ {

    public static final String action = "account-config";
    /**
     * May be null; getChildXml then writes no child elements.
     */
    private List<Item> items;

    public AccountConfigPacket(IQ.Type type, List<Item> items) {
        super(action);
        this.items = items;
        setType(type);
        setTo(ServiceDomain.getServiceRecord());
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * Returns a fresh Item that is not added to items; the caller must put it in a list and pass
     * that list to setItems or the constructor.
     */
    public Item getItem() {
        return new Item();
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    @Override
    public String getChildXml() {
        // Items are appended in list order, each as its own closed element, for example <item
        // type="a" value="b"></item>.
        StringBuffer sb = new StringBuffer();
        if (items != null) {
            for (Item item : items) {
                sb.append(item.toXML().toString());
            }
        }
        return sb.toString();
    }

    /**
     * 其他号码
     *
     */
    public static class Item {
        String type;
        /*
         * 号码
		 */
        String value;
        String desp;
        /*
         * 状态状态为1 -- 显示 状态状态为0 -- 不显示
		 */
        int status = 0;
        String islocal;
        String code;
        String text;

        public Item() {

        }

        public String getIslocal() {
            return islocal;
        }

        public void setIslocal(String islocal) {
            this.islocal = islocal;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getDesp() {
            return desp;
        }

        public void setDesp(String desp) {
            this.desp = desp;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * An attribute whose value is null or "" is left out rather than written empty, so an Item
         * with no type, value or islocal set gives a bare <item></item>.
         */
        public XmlStringBuilder toXML() {
            XmlStringBuilder sb = new XmlStringBuilder();
            sb.halfOpenElement("item");
            if (!TextUtils.isEmpty(type))
                sb.attribute("type", type);
            if (!TextUtils.isEmpty(value))
                sb.attribute("value", value);
            if (!TextUtils.isEmpty(islocal))
                sb.attribute("islocal", islocal);
            sb.rightAngleBracket();
            sb.closeElement("item");
            return sb;
        }
    }
}
