/*
 * Builds the set IQ that reports service configuration changes, carrying added, modified and
 * deleted GetServiceInfoPacket.ServiceItem entries. The builder merges the three lists into one.
 * It writes each entry as an item element with an optional oper attribute and one child element
 * per non-null text field.
 */
package com.torvodex.umtv.simplexmpp.protocol.config.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 通知服务配置变更
 */
public class NotifyServiceChangePacket extends ConfigPacket {
	/** 服务配置变更通知操作*/
	public static final String oper = "notifyServiceChange";
	
	/** 添加*/
	public static String ADD = "add";
	/** 更新*/
	public static String MODIFY = "modify";
	/** 删除*/
	public static String DELETE = "delete";
	public static String oper_type;
	
	//服务更新
	private List<GetServiceInfoPacket.ServiceItem> addServiceItems=new ArrayList<GetServiceInfoPacket.ServiceItem>();
	private List<GetServiceInfoPacket.ServiceItem> modifyServiceItems=new ArrayList<GetServiceInfoPacket.ServiceItem>();
	private List<GetServiceInfoPacket.ServiceItem> deleteServiceItems=new ArrayList<GetServiceInfoPacket.ServiceItem>();
	public NotifyServiceChangePacket(String id,String superAccount,String personalAccount){
		// An empty id (as the provider gives) keeps the generated one.
		if (id != null && id.length() > 0) setStanzaId(id);
		setTo(superAccount);
		setFrom(personalAccount);
		// The type is fixed to set, whatever the later use.
		setType(Type.set);
		setOper(oper);
	}
	
	
	
	public List<GetServiceInfoPacket.ServiceItem> getAddServiceItems() {
		return addServiceItems;
	}



	public void setAddServiceItems(
			List<GetServiceInfoPacket.ServiceItem> addServiceItems) {
		this.addServiceItems = addServiceItems;
	}



	public List<GetServiceInfoPacket.ServiceItem> getModifyServiceItems() {
		return modifyServiceItems;
	}



	public void setModifyServiceItems(
			List<GetServiceInfoPacket.ServiceItem> modifyServiceItems) {
		this.modifyServiceItems = modifyServiceItems;
	}



	public List<GetServiceInfoPacket.ServiceItem> getDeleteServiceItems() {
		return deleteServiceItems;
	}



	public void setDeleteServiceItems(
			List<GetServiceInfoPacket.ServiceItem> deleteServiceItems) {
		this.deleteServiceItems = deleteServiceItems;
	}



	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
			IQChildElementXmlStringBuilder xml) {
		
		// The merge order is add, then delete, then modify, so deletes come before modifies in the
		// output. Each list must be non-null, since addAll is given it directly.
		List<GetServiceInfoPacket.ServiceItem> items=new ArrayList<GetServiceInfoPacket.ServiceItem>();
		items.addAll(addServiceItems);
		items.addAll(deleteServiceItems);
		items.addAll(modifyServiceItems);
    	xml.attribute("oper", NotifyServiceChangePacket.oper);
    	xml.rightAngleBracket();
		// Items are built in a separate builder and appended after the start tag has been closed,
		// so they land inside the service element.
		XmlStringBuilder   body=new XmlStringBuilder();
		if (items != null && items.size() > 0) {
			for (int k = 0; k < items.size(); k++) {
				body.append("<item");
				// The oper attribute comes from each ServiceItem, not from this packet. A null
				// oper leaves the attribute out.
				if(items.get(k).getOper()!=null)body.attribute("oper", items.get(k).getOper());
				body.rightAngleBracket();
				// Example: an item with oper add, serviceID 7 and serviceName Foo, other fields
				// null, gives <item
				// oper='add'><serviceID>7</serviceID><serviceName>Foo</serviceName></item>.
				// sortIndex and update are never written.
				if(items.get(k).getServiceID()!=null)body.element("serviceID", items.get(k).getServiceID());
				if(items.get(k).getServiceName()!=null)body.element("serviceName", items.get(k).getServiceName());
				if(items.get(k).getForwardUrl()!=null)body.element("forwardUrl", items.get(k).getForwardUrl());
				if(items.get(k).getIconUrl()!=null)body.element("iconUrl", items.get(k).getIconUrl());
				if(items.get(k).getRemark()!=null)body.element("remark", items.get(k).getRemark());
				body.closeElement("item");
			}
		}
		xml.append(body);
		
		return xml;
	}


}
