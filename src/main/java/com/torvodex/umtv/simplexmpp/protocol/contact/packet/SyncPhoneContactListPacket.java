/*
 * Builds the contact IQ that uploads local phone contacts to the contact service, with the action
 * given by the caller, such as ACTION_SYN or ACTION_ALERT. The constructor wraps each PhoneContact
 * in a nested Item holding its flag and its relations, and getChildXml concatenates each Item's
 * toXml between the packet attributes and the lastAnchor element. Each Item becomes an <item> with
 * flag and luid attributes and one <params ptype="pub"> child per filled field, its value in
 * CDATA. The two response fields are only stored and returned through their accessors.
 */
package com.torvodex.umtv.simplexmpp.protocol.contact.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContactRelation;
import com.torvodex.umtv.simplexmpp.protocol.contact.response.SynFriendBeanResponse;
import com.torvodex.umtv.simplexmpp.protocol.contact.response.SynPhoneContactResponse;
import com.torvodex.umtv.simplexmpp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 描述: 手机通讯录本地同步的到服务器IQ包
 */

public class SyncPhoneContactListPacket extends ContactIQ {

    public static final String ACTION_SYN = "syn";
    public static final String ACTION_ALERT = "synAlert";

    /**
     * A separate list of the nested Item type that hides ContactIQ.items; getChildXml here reads
     * this one, while the inherited getItems and setItems act on the other list.
     */
    public List<Item> items = new ArrayList<>();

    private static final String PARAMETER = "luid,name,mobile,flag";

    public SynFriendBeanResponse synFriendBeanResponse;
    public SynPhoneContactResponse synPhoneContactResponse;

    public SyncPhoneContactListPacket(IQ.Type type, String dataid, String action, String syntype, String lastAnchor, List<PhoneContact> phoneContacts, String version) {
        super(action, dataid, syntype, lastAnchor, version);
        this.action = action;
        setType(type);
        setTo(ServiceDomain.getServiceContact());
        this.dataid = dataid;
        this.synType = syntype;
        this.version = version;
        // A null contact list leaves items empty, so the child holds only the lastAnchor element.
        if (phoneContacts != null) {
            for (PhoneContact phoneContact : phoneContacts) {
                // One Item per contact, in list order; a null entry in the list throws here.
                Item item = new Item(phoneContact.getFlag(), phoneContact);
                items.add(item);
            }
        }
    }

    @Override
    public String getChildXml() {
        XmlStringBuilder xml = new XmlStringBuilder();
        if (items != null && items.size() > 0) {
            for (Item item : items) {
                String s = item.toXml();
                if (!TextUtils.isEmpty(s)) {
                    xml.append(s);
                }
            }
        }
        return xml.toString();
    }

    public SynPhoneContactResponse getSynPhoneContactResponse() {
        return synPhoneContactResponse;
    }

    public void setSynPhoneContactResponse(SynPhoneContactResponse synPhoneContactResponse) {
        this.synPhoneContactResponse = synPhoneContactResponse;
    }

    public SynFriendBeanResponse getSynFriendBeanResponse() {
        return synFriendBeanResponse;
    }

    public void setSynFriendBeanResponse(SynFriendBeanResponse synFriendBeanResponse) {
        this.synFriendBeanResponse = synFriendBeanResponse;
    }

    /**
     * One contact ready for serialization: its flag, the contact itself and the relation list read
     * from it, whose entries supply the mobile numbers.
     */
    public static class Item {

        int flag;

        PhoneContact phoneContact;

        List<PhoneContactRelation> phoneContactRelations;

        public Item() {

        }

        public Item(int flag, PhoneContact phoneContact) {
            this.flag = flag;
            this.phoneContact = phoneContact;
            // Relations are read once here; setPhoneContact does not change this field.
            phoneContactRelations = phoneContact.getPhoneContactRelations();
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public PhoneContact getPhoneContact() {
            return phoneContact;
        }

        public void setPhoneContact(PhoneContact phoneContact) {
            this.phoneContact = phoneContact;
        }

        public String toXml() {
            XmlStringBuilder xml = new XmlStringBuilder();
                xml.halfOpenElement("item");
                xml.attribute("flag", flag);
                // luid comes from the contact id, so toXml needs a non-null phoneContact, which
                // the no-argument constructor does not set.
                xml.attribute("luid", phoneContact.getContactId());
                xml.rightAngleBracket();
                if (phoneContact != null) {
                    String name = phoneContact.getName();
                    // 没有名字时用第一个手机号代替
                    if (TextUtils.isEmpty(name)) {
                        // Falls back to getMobile of the first relation, while the mobile params
                        // below use getShowMobile; with an empty name and relations [A, B], name
                        // becomes A's getMobile value, and with no relations the name params is
                        // skipped.
                        if (phoneContactRelations != null && phoneContactRelations.size() > 0) {
                            name = phoneContactRelations.get(0).getMobile();
                        }
                    }
                    if (!TextUtils.isEmpty(name)) {
                        // Each filled field becomes a <params ptype="pub"> whose name attribute
                        // says which field it is and whose text is the value run through
                        // Utils.xmlEscape and wrapped in CDATA by setCData.
                        xml.halfOpenElement("params");
                        xml.attribute("ptype", "pub");
                        xml.attribute("name", "name");
                        xml.rightAngleBracket();
                        xml.append(setCData(Utils.xmlEscape(name)));
                        xml.closeElement("params");
                    }
                    if (!TextUtils.isEmpty(phoneContact.getCompany())) {
                        xml.halfOpenElement("params");
                        xml.attribute("ptype", "pub");
                        xml.attribute("name", "company");
                        xml.rightAngleBracket();
                        xml.append(setCData(Utils.xmlEscape(phoneContact.getCompany())));
                        xml.closeElement("params");
                    }
                    if (!TextUtils.isEmpty(phoneContact.getJob())) {
                        xml.halfOpenElement("params");
                        xml.attribute("ptype", "pub");
                        xml.attribute("name", "role");
                        xml.rightAngleBracket();
                        xml.append(setCData(Utils.xmlEscape(phoneContact.getJob())));
                        xml.closeElement("params");
                    }
                    // The avatar value goes into CDATA without passing through Utils.xmlEscape,
                    // unlike name, company and job.
                    if (!TextUtils.isEmpty(phoneContact.getAvator())) {
                        xml.halfOpenElement("params");
                        xml.attribute("ptype", "pub");
                        xml.attribute("name", "avatar");
                        xml.rightAngleBracket();
                        xml.append(setCData(phoneContact.getAvator()));
                        xml.closeElement("params");
                    }
                    // One mobile params per relation, in list order, using the form returned by
                    // getShowMobile.
                    if (phoneContactRelations != null && phoneContactRelations.size() > 0) {
                        for (PhoneContactRelation p : phoneContactRelations) {
                            xml.halfOpenElement("params");
                            xml.attribute("ptype", "pub");
                            xml.attribute("name", "mobile");
                            xml.rightAngleBracket();
                            xml.append(setCData(p.getShowMobile()));
                            xml.closeElement("params");
                        }

                    }
                    if (!TextUtils.isEmpty(phoneContact.getEmails())) {
                        String[] emails = phoneContact.getEmails().split("@/");
                        for (int i = 0; i < emails.length; i++) {
                            xml.halfOpenElement("params");
                            xml.attribute("ptype", "pub");
                            xml.attribute("name", "email");
                            xml.rightAngleBracket();
                            xml.append(setCData(Utils.xmlEscape(emails[i])));
                            xml.closeElement("params");
                        }
                    }
                    if (!TextUtils.isEmpty(phoneContact.getAddress())) {
                        // Addresses use the same "@/" joining, giving one address params per
                        // piece.
                        String[] addresses = phoneContact.getAddress().split("@/");
                        for (int i = 0; i < addresses.length; i++) {
                            xml.halfOpenElement("params");
                            xml.attribute("ptype", "pub");
                            xml.attribute("name", "address");
                            xml.rightAngleBracket();
                            xml.append(setCData(Utils.xmlEscape(addresses[i])));
                            xml.closeElement("params");
                        }
                    }
                }
                // Written even when no params were added, giving an <item> with only its
                // attributes.
                xml.closeElement("item");
            return xml.toString();
        }

    }

    /**
     * Wraps the text in CDATA markers; a null argument becomes the literal text "null" through
     * string concatenation.
     */
    private static String setCData(String str) {
        return "<![CDATA[" + str + "]]>";
    }
}
