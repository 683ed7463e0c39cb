/*
 * Builds the get request that asks for an ad space's details and also holds the reply. The
 * constructor fills an Item with the given etag and the fixed location. The child-element builder
 * turns that Item into a single item element. The reply's PicList is carried separately and is not
 * serialized.
 */
package com.torvodex.umtv.simplexmpp.protocol.config.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台广告位信息查询
 */
public class GetADPacket extends ConfigPacket {

	/** 获取广告信息 */
	public static final String oper = "getAdSpaceDetail";
	
	private Item item;
	private PicList picList;
	
	/**
	 * Addresses the IQ from the personal account to the super account as type get. A null etag
	 * leaves the etag attribute out of the request.
	 */
	public GetADPacket(String superAccount,String psrsonAccount, String etag){
		setOper(oper);
		setTo(superAccount);
		setFrom(psrsonAccount);
		setType(Type.get);
		item = new Item();
		item.setEtag(etag);
		item.setLocation(Item.LOCATION);
	}
	
	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
			IQChildElementXmlStringBuilder xml) {
		
		// Writes the class constant rather than the oper field, so the attribute stays
		// getAdSpaceDetail even if setOper is called later. For example, etag abc yields
		// oper='getAdSpaceDetail' and then <item location='001' etag='abc'></item>.
		xml.attribute("oper", GetADPacket.oper);
        xml.rightAngleBracket();
        // After setItem(null), no item element is written and only the bare service element
        // remains.
        if(item != null){
        	xml.append("<item ");
        	if(item.getLocation() != null){
        		xml.attribute("location", item.getLocation());
        	}
        	if(item.getEtag() != null){
        		xml.attribute("etag", item.getEtag());
        	}
        	xml.rightAngleBracket();
        	xml.closeElement("item");
        }
        
		return xml;
	}
	
	
	public Item getItem() {
		return item;
	}


	public void setItem(Item item) {
		this.item = item;
	}


	public PicList getPicList() {
		return picList;
	}


	public void setPicList(PicList picList) {
		this.picList = picList;
	}



	/**
	 * Request parameters for the item element. The builder leaves out any field that is null.
	 */
	public static class Item {
		public static final String LOCATION = "001";
		private String location;
		private String etag;

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public String getEtag() {
			return etag;
		}

		public void setEtag(String etag) {
			this.etag = etag;
		}

	}
	
	/**广告响应数据结构*/
	public static class PicList {
		private String location;
		private int intervalTime;
		private String etag;
		/**
		 * Starts empty so callers can add ads without a null check. The setter keeps the passed
		 * list itself.
		 */
		private List<ADItem> adItems=new ArrayList<>();
		
		public List<ADItem> getAdItems() {
			return adItems;
		}
		public void setAdItems(List<ADItem> items) {
			this.adItems = items;
		}
		public String getLocation() {
			return location;
		}
		public void setLocation(String location) {
			this.location = location;
		}
		public int getIntervalTime() {
			return intervalTime;
		}
		public void setIntervalTime(int intervalTime) {
			this.intervalTime = intervalTime;
		}
		public String getEtag() {
			return etag;
		}

		public void setEtag(String etag) {
			this.etag = etag;
		}

		public static class ADItem {
			private String oper;
			private int adPicId;
			private String adUrl;
			private String forwardUrl;
			private int sortIndex;
			
			public String getOper() {
				return oper;
			}
			public void setOper(String oper) {
				this.oper = oper;
			}
			public int getAdPicId() {
				return adPicId;
			}
			public void setAdPicId(int adPicId) {
				this.adPicId = adPicId;
			}
			public String getAdUrl() {
				return adUrl;
			}
			public void setAdUrl(String adUrl) {
				this.adUrl = adUrl;
			}
			public String getForwardUrl() {
				return forwardUrl;
			}
			public void setForwardUrl(String forwardUrl) {
				this.forwardUrl = forwardUrl;
			}
			public int getSortIndex() {
				return sortIndex;
			}
			public void setSortIndex(int sortIndex) {
				this.sortIndex = sortIndex;
			}
		}
	}

}
