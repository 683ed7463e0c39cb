/*
 * Models the notification that an ad space's configuration changed. Only the oper attribute is
 * serialized. The ad space id, the interval time and the add, delete and modify lists of
 * GetADPacket.PicList.ADItem are carried on the object and not written into the XML.
 */
package com.torvodex.umtv.simplexmpp.protocol.config.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知广告变更
 */
public class NotifyAdChangePacket extends ConfigPacket {

	/** 广告位配置变更通知操作*/
	public static final String oper = "notifyAdChange";
	/** 添加*/
	public static String ADD = "add";
	/** 更新*/
	public static String MODIFY = "modify";
	/** 删除*/
	public static String DELETE = "delete";

	/**广告位的唯一ID*/
	private int adSpaceId;
	/**广告图片切换间隔时间*/
	private int intervalTime;
	
	/**
	 * Each list starts empty so callers can append without a null check. The setters keep the
	 * passed list itself.
	 */
	private List<GetADPacket.PicList.ADItem> addItems=new ArrayList<>();
	private List<GetADPacket.PicList.ADItem> deleteItems=new ArrayList<>();
	private List<GetADPacket.PicList.ADItem> modifyItems=new ArrayList<>();
	
	
	
	/**
	 * Sets oper and addressing but not the type, so the IQ keeps Smack's default type of get.
	 */
	public NotifyAdChangePacket(String superAccount,String personalAccount){
		setOper(oper);
		setTo(superAccount);
		setFrom(personalAccount);
	}
	
	
	
	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
			IQChildElementXmlStringBuilder xml) {
    	// The output is just the service start tag with oper='notifyAdChange' and no children,
    	// whatever the lists contain.
    	xml.attribute("oper", NotifyAdChangePacket.oper);
        xml.rightAngleBracket();
		return xml;
	}



	public int getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}

	public int getAdSpaceId() {
		return adSpaceId;
	}

	public void setAdSpaceId(int adSpaceId) {
		this.adSpaceId = adSpaceId;
	}




	public List<GetADPacket.PicList.ADItem> getModifyItems() {
		return modifyItems;
	}




	public void setModifyItems(List<GetADPacket.PicList.ADItem> modifyItems) {
		this.modifyItems = modifyItems;
	}




	public List<GetADPacket.PicList.ADItem> getDeleteItems() {
		return deleteItems;
	}




	public void setDeleteItems(List<GetADPacket.PicList.ADItem> deleteItems) {
		this.deleteItems = deleteItems;
	}




	public List<GetADPacket.PicList.ADItem> getAddItems() {
		return addItems;
	}




	public void setAddItems(List<GetADPacket.PicList.ADItem> addItems) {
		this.addItems = addItems;
	}




	

}
