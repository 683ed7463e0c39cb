/*
 * Defines the sec IQ in namespace sec.star, which asks for and carries the helper's profile. On
 * serialization the child element gets an action attribute, getconfig by default, followed by an
 * item element from Item.toXml when an item is set. Item holds the profile as fields. It writes
 * them as a header row of field names and a value row of the same fields joined by commas, in the
 * same order.
 */
package com.torvodex.umtv.simplexmpp.protocol.helpermsg.packet;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 获取手机小秘书信息
 */
public class HelperInfoPacket extends IQ implements ExtensionElement{

	public static final String ELEMENT = "sec";
	public static final String NAME_SPACE = "sec.star";
	
	/**
	 * The class has no setter for action, so every packet serializes action='getconfig'.
	 */
	private String action = "getconfig"; 
	private Item item = new Item(); 

	public HelperInfoPacket() {
		super(ELEMENT, NAME_SPACE);
	}
	
	/**
	 * This constructor leaves item as the new empty Item, so the request still writes an item
	 * element.
	 */
	public HelperInfoPacket(String to, IQ.Type iqType) {
		super(ELEMENT, NAME_SPACE);
        setType(iqType);
        setTo(to);
    }

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
			IQChildElementXmlStringBuilder xml) {
		
		// An empty or null action leaves the attribute out.
		if (!TextUtils.isEmpty(action)) {
            xml.attribute("action", action);
        }
		
		// This closes the opening tag after its attributes, so child content must be appended only
		// after this call.
		xml.rightAngleBracket();
		
		if (item != null) {
			xml.append(item.toXml());
		}
		
		return xml;
	}

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public String getNamespace() {
		return NAME_SPACE;
	}
	
	/**
	 * Profile fields, read by HelperInfoAPI from a reply and written by toXml when the packet is
	 * serialized.
	 */
	public static class Item{
		
		/**
		 * head
		 */
		private String avator;
		
		/**
		 * 姓名
		 */
		private String name;
		
		/**
		 * 性别
		 */
		private int sex;
		
		/**
		 * 生日
		 */
		private String birthday;
		
		/**
		 * 家乡
		 */
		private String hometown;
		
		/**
		 * 地址
		 */
		private String address;
		
		/**
		 * 区域信息
		 */
		private String area;
		
		/**
		 * 学校
		 */
		private String school;

		public String getHometown() {
			return hometown;
		}

		public void setHometown(String hometown) {
			this.hometown = hometown;
		}

		public String getAvator() {
			return avator;
		}

		public void setAvator(String avator) {
			this.avator = avator;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getSchool() {
			return school;
		}

		public void setSchool(String school) {
			this.school = school;
		}

		/**
		 * Null strings become empty fields, and sex is always written as a number. For name Ann,
		 * sex 2 and all other fields null, the value row is ",Ann,2,,,,,".
		 */
		public String toXml() {
			XmlStringBuilder xml = new  XmlStringBuilder();
			
			// The header names and the value row must list fields in the same order, so adding a
			// field means changing both.
			xml.append("<item type = '1'>")
			.append("<h>avator,name,sex,birthday,hometown,address,area,school</h>")
			.append("<r>")
			.append(
					(avator == null ? "":avator) + ","
					+ (name == null ? "":name) + ","
					+ sex + ","
					+ (birthday == null ? "":birthday) + ","
					+ (hometown == null ? "":hometown) + ","
					+ (address == null ? "":address) + ","
					+ (area == null ? "":area) + ","
					+ (school == null ? "":school)
			)
			.append("</r>")
			.append("</item>")
			;
			
			return xml.toString();
		}
		
		
	}
}
