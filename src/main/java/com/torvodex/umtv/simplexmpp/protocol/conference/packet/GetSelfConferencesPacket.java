/*
 * Builds the querymucs request for every conference of the current user and defines the Item
 * record for one conference. Like the members query, it sets no IQ type and so keeps Smack's
 * default of get. The body is an optional etag followed by each Item's XML. That XML writes jid
 * and flag as attributes and the other set fields as child elements.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 获取自己所有的会议
 */
public class GetSelfConferencesPacket extends ConferenceIQ {

	/**群组类型：讨论组*/
	public static final String GROUP_TPYE_DISC = "0";
	/**群组类型：同部门*/
	public static final String GRUOP_TYPE_DEPT = "1";
	/**群组类型：自定义*/
	public static final String GRUOP_TYPE_SELF = "2";
	
    public static final String ACTION = "querymucs";
    
    private String etag;
    private List<Item> items = new ArrayList<Item>();

    public GetSelfConferencesPacket(String orgId, String to, String etag) {
        super(ACTION, orgId);
        this.setTo(to);
        this.etag = etag;
    }

    @Override
    public String getChildXml() {
        XmlStringBuilder xml = new XmlStringBuilder();
        if(etag != null){
            xml.element("etag", etag);
        }
        // Checked because setItems can store null.
        if(items != null) {
            for (Item item : items) {
                xml.append(item.toXML().toString());
            }
        }
        return xml.toString();
    }


    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    /**
     * One conference entry, serialized by toXML.
     */
    public static class Item {
    	
        private String jid;
        private String flag;

        private String subject;
        private String avatar;
        /**
         * type and numbers start at -1 and are omitted until set. notice starts at 1, so it is
         * written unless a caller sets it to -1.
         */
        private int type = -1;
        private int numbers = -1;
        private int notice = 1;
        private String orgId;

        /**
         * Opens item, adds the jid and flag attributes when they are non-null, and closes the
         * start tag. It then appends subject, avatar, type, numbers, notice and orgid in that
         * order. Strings go through element, which escapes them, while the ints are concatenated
         * as plain digits. A fresh Item with only jid r1 gives <item
         * jid='r1'><notice>1</notice></item>.
         */
        public XmlStringBuilder toXML(){
            XmlStringBuilder item = new XmlStringBuilder();
            item.halfOpenElement("item");
            if(jid != null){
                item.attribute("jid", jid);
            }
            if(flag != null){
                item.attribute("flag", flag);
            }
            item.rightAngleBracket();

            if(subject != null){
            	item.element("subject", subject);
            }
            
            if(avatar != null){
            	item.element("avatar", avatar);
            }
            if(type != -1){
            	item.append("<type>" + type + "</type>");
            }
            if(numbers != -1){
            	item.append("<numbers>" + numbers + "</numbers>");
            }
            if(notice != -1){
            	item.append("<notice>" + notice + "</notice>");
            }
            if(orgId != null){
            	item.element("orgid", orgId);
            }
            item.closeElement("item");
            return item;
        }

        /**
         * Fields start at the defaults above; set them before calling toXML.
         */
        public Item(){

        }

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getNumbers() {
			return numbers;
		}

		public void setNumbers(int numbers) {
			this.numbers = numbers;
		}

		public int getNotice() {
			return notice;
		}

		public void setNotice(int notice) {
			this.notice = notice;
		}

		public String getOrgId() {
			return orgId;
		}

		public void setOrgId(String orgId) {
			this.orgId = orgId;
		}

    }
}
