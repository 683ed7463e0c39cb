/*
 * Builds the content-update notification from a list of items, each written as an item element
 * with its jid. The read flag picks the IQ type: get when true, set when false. The builder adds
 * an update attribute only for set packets.
 */
package com.torvodex.umtv.simplexmpp.protocol.config.packet;

import java.io.Serializable;
import java.util.List;

/**
 * 通知目录更新
 */
public class NotifyContentUpdatedPacket extends ConfigPacket {

	/** 通知更新*/
	public static final String oper = "notifyContentUpdate";
	

	private boolean read;
	public NotifyContentUpdatedPacket(List<Item> items, String superAccount,
			String psrsonAccount, boolean read) {
		setTo(superAccount);
		setFrom(psrsonAccount);
		// read picks the IQ type here. The builder later checks the type, not read, to decide
		// whether to write the update attribute.
		if (read) {
			setType(Type.get);
		} else {
			setType(Type.set);
		}
		this.items = items;
		setOper(oper);
		this.read=read;
		
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}
	/**
	 * Null by default. A null or empty list writes no item elements.
	 */
	List<Item> items = null;

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
			IQChildElementXmlStringBuilder xml) {

		xml.attribute("oper", NotifyContentUpdatedPacket.oper);
		xml.rightAngleBracket();
		if (items != null && items.size() > 0) {
			for (Item item : items) {
				xml.append("<item ");
				xml.attribute("jid", item.getJid());
				if (getType().equals(Type.set)) {
					// Under the constructor's pairing, set means read is false, so this writes
					// update='false'. For example, jid a gives <item jid='a'
					// update='false'></item>. The Item's own update flag is written only if the
					// type was switched to set on a packet built with read true.
					if(!read){
						xml.attribute("update", String.valueOf(read));
					}else{
						xml.attribute("update", String.valueOf(item.isUpdate()));
					}
					
				}
				xml.rightAngleBracket();
				xml.closeElement("item");
			}
		}
		return xml;
	}

	public static class Item  implements Serializable  {
		private String jid;
		private boolean update;

		public String getJid() {
			return jid;
		}

		public void setJid(String jid) {
			this.jid = jid;
		}

		public boolean isUpdate() {
			return update;
		}

		public void setUpdate(boolean update) {
			this.update = update;
		}

	}

}
