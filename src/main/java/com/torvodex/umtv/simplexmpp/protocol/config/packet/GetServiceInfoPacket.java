/*
 * Builds the get request for service configuration and carries the reply in its item lists. An
 * empty or null service id selects the fetch-all operation; a non-empty one selects fetch-by-id.
 * The constructor reads the etag stored locally for the chosen operation from EtagDaoImp, and the
 * builder sends it as an attribute. The full list and the add, modify and delete lists are not
 * serialized; they only hold reply data set through the setters.
 */
package com.torvodex.umtv.simplexmpp.protocol.config.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.XmppModuleManager;
import com.torvodex.umtv.simplexmpp.db.account.Etag;
import com.torvodex.umtv.simplexmpp.db.impl.EtagDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 
 * 查询服务配置信息
 */
public class GetServiceInfoPacket extends ConfigPacket{

	/** 获取所有的服务信息 */
	public static final String oper1 = "getAllServiceConfig";
	/** 指定获取服务信息 */
	public static final String oper2 = "getServiceConfigByID";
	
	/** 全量更新*/
	public static String FULLSCALE = "fullScale";
	/** 部分更新*/
	public static String PARTSCALE = "partScale";
	
	/** 添加*/
	public static String ADD = "add";
	/** 更新*/
	public static String MODIFY = "modify";
	/** 删除*/
	public static String DELETE = "delete";
		
	private String serviceId;
	
	/**
	 * Reply data only: the builder writes none of these lists, and each starts empty.
	 */
	private List<ServiceItem> items=new ArrayList<GetServiceInfoPacket.ServiceItem>();
	//服务配置增量更新
	private List<ServiceItem> addServiceItems=new ArrayList<GetServiceInfoPacket.ServiceItem>();
	private List<ServiceItem> modifyServiceItems=new ArrayList<GetServiceInfoPacket.ServiceItem>();
	private List<ServiceItem> deleteServiceItems=new ArrayList<GetServiceInfoPacket.ServiceItem>();
	
	
	/**
	 * A plain holder that the child-element builder does not read.
	 */
	private String synType;
	private String etag;
	
	
	
	/**
	 * 构造函数
	 * @param serviceId 服务ID不填则表示获取所有服务的配置信息，否则就是获取这个服务的配置信息。
	 * @param superAccount 接收方账号
	 * @param personalAccount 发送方账号
	 */
	public GetServiceInfoPacket(String serviceId,String superAccount,String personalAccount){
		setTo(superAccount);
		setFrom(personalAccount);
		setType(Type.get);
		this.serviceId = serviceId;
		// TextUtils.isEmpty treats null and "" alike, so either selects getAllServiceConfig. For
		// example, serviceId s1 selects getServiceConfigByID.
		if(TextUtils.isEmpty(serviceId)){
			setOper(this.oper1);
		} else {
			setOper(this.oper2);
		}

		EtagDaoImp dao = null;
		try {
			// If no account is logged in or the account lookup fails, the exception is only
			// printed and dao stays null. The lookups below then yield no tag, which leaves the
			// etag empty.
			dao = EtagDaoImp.getInstance(XmppModuleManager.getContext());
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
		Etag tag =null;
		// Each operation keeps its own stored etag, so the key follows the operation just set.
		if (TextUtils.equals(getOper(), this.oper1)) {
			tag = dao == null ? null : dao.getEtag(dao.GETALLSERVICECONFIG);
		} else {
			tag = dao == null ? null : dao.getEtag(dao.GETSERVICECONFIGBYID);
		}
		
		// The etag is empty when there is no dao or no stored tag; otherwise the stored value is
		// taken as is.
		etag = "";
		if (tag != null) {
			etag = tag.getValue();
		}
	}
	
	
	
	
	
	
	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
			IQChildElementXmlStringBuilder xml) {
		// Reads the serviceId field, which the constructor or setServiceId assigns.
		// When the field is set, a serviceID child follows the etag.
		if(TextUtils.isEmpty(serviceId)){
			// The choice is remade here from the current serviceId. Calling setServiceId after
			// construction therefore changes the operation sent, while the etag stays the one read
			// for the constructor's operation.
			xml.attribute("oper", oper1);
			xml.attribute("etag", etag);
			xml.rightAngleBracket();
		} else {
			xml.attribute("oper", oper2);
			xml.attribute("etag", etag);
			xml.rightAngleBracket();
			// Example: serviceId s1 with stored etag e9 gives oper='getServiceConfigByID'
			// etag='e9'> followed by <serviceID>s1</serviceID>.
			xml.element("serviceID", serviceId);
		}
		return xml;
	}

	public String getSynType() {
		return synType;
	}





	public void setSynType(String synType) {
		this.synType = synType;
	}





	public String getServiceId() {
		return serviceId;
	}


	/**
	 * Changes neither oper nor etag; only the builder's choice of operation follows this value.
	 */
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}






	public List<ServiceItem> getItems() {
		return items;
	}


	public void setItems(List<ServiceItem> items) {
		this.items = items;
	}
	
	public List<ServiceItem> getAddServiceItems() {
		return addServiceItems;
	}


	public void setAddServiceItems(List<ServiceItem> addServiceItems) {
		this.addServiceItems = addServiceItems;
	}


	public List<ServiceItem> getModifyServiceItems() {
		return modifyServiceItems;
	}


	public void setModifyServiceItems(List<ServiceItem> modifyServiceItems) {
		this.modifyServiceItems = modifyServiceItems;
	}


	public List<ServiceItem> getDeleteServiceItems() {
		return deleteServiceItems;
	}


	public void setDeleteServiceItems(List<ServiceItem> deleteServiceItems) {
		this.deleteServiceItems = deleteServiceItems;
	}


	/**服务*/
	public static class ServiceItem implements Serializable{
		/** serialVersionUID */
		private static final long serialVersionUID = 12123;
        /**
         * NotifyServiceChangePacket writes this as the item's oper attribute.
         */
        private String oper;
		private String serviceID;
		private String serviceName;
		private String forwardUrl;
		private String iconUrl;
		private String remark;
		private int sortIndex;
		/**
		 * Starts false. NotifyServiceChangePacket writes neither this flag nor sortIndex.
		 */
		private boolean update=false;
		
		
		public boolean isUpdate() {
			return update;
		}
		public void setUpdate(boolean update) {
			this.update = update;
		}
		public String getServiceID() {
			return serviceID;
		}
		public void setServiceID(String serviceID) {
			this.serviceID = serviceID;
		}
		public String getServiceName() {
			return serviceName;
		}
		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}
		public String getForwardUrl() {
			return forwardUrl;
		}
		public void setForwardUrl(String forwardUrl) {
			this.forwardUrl = forwardUrl;
		}
		public String getIconUrl() {
			return iconUrl;
		}
		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}
		public String getRemark() {
			return remark;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public String getOper() {
			return oper;
		}
		public void setOper(String oper) {
			this.oper = oper;
		}
		public int getSortIndex() {
			return sortIndex;
		}
		public void setSortIndex(int sortIndex) {
			this.sortIndex = sortIndex;
		}
		/**
		 * Exposes the fixed serialization id 12123 declared for ServiceItem.
		 */
		public static long getSerialVersionUID() {
			return serialVersionUID;
		}
	}
}
