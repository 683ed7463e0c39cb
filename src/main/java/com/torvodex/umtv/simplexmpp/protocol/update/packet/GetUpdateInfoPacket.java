/*
 * Builds the update-check request, and the same class carries the server's reply once
 * GetUpdateInfoParaser fills it. Its child XML holds a terminal type letter, an optional version
 * and the manual flag, sent under the getUpgradeInfo operation through the base class
 * serialization. The nested UpdateItem holds the details of an offered package.
 */
package com.torvodex.umtv.simplexmpp.protocol.update.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.XmppModuleManager;
import com.torvodex.umtv.simplexmpp.utils.Utils;

import java.io.Serializable;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * <iq from='user@im.example/tv-1'
 *      to='admin@im.example'
 *      type='get'
 *      id='1-132877' xmlns='jabber:client'>
 * <upgrade xmlns='upgrade.star'
 *      oper='getUpgradeInfo'>
 * <type>T</type>
 * <version>1.0.0</version>
 * <manual>true</manual>
 * </upgrade>
 * </iq>
 */
public class GetUpdateInfoPacket extends BaseUpdatePacket {
	
	public static final String OPER = "getUpgradeInfo";
	
	/**
	 * This field is static, so every instance shares one value, and each constructor and each
	 * getChildXml call overwrites it.
	 */
	private static String TYPE;
	private String version;
	private boolean isManual = false;
	private UpdateItem item;
	
	public GetUpdateInfoPacket(){
		super();
		TYPE = Utils.getTypeTerminal();
	}
	
	public GetUpdateInfoPacket(String version, boolean isManul, String user, String to){
		super();
		TYPE = Utils.getTypeTerminal();
		this.version = version;
		this.isManual = isManul;
		// Sets the request's recipient and marks it as a get IQ.
		this.setTo(to);
		this.setType(IQ.Type.get);
	}
	
	public UpdateItem getItem() {
		return item;
	}

	public void setItem(UpdateItem item) {
		this.item = item;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isManual() {
		return isManual;
	}

	public void setManual(boolean isManual) {
		this.isManual = isManual;
	}

	@Override
	public String getChildXml() {
		// Picks the type letter from the configured resource, ignoring case: tv gives T, android
		// gives A, and any other value falls back to T. Because this always runs before TYPE is
		// used, the value from Utils set in the constructor never reaches the XML.
		if ("tv".equalsIgnoreCase(XmppModuleManager.getInstance()
				.getXmppModuleConfig().getResource())) {
			TYPE = "T";
		} else if ("android".equalsIgnoreCase(XmppModuleManager.getInstance()
				.getXmppModuleConfig().getResource())) {
			TYPE = "A";
		} else {
			TYPE = "T";
		}
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.append("<type>" + TYPE + "</type>");
        // TextUtils.isEmpty drops the version element when version is null or empty. For example,
        // resource Android, version 1.0.0 and manual true give
        // <type>A</type><version>1.0.0</version><manual>true</manual>. With an empty version the
        // result is <type>A</type><manual>true</manual>.
        if (!TextUtils.isEmpty(version)) {
            xml.append("<version>" + version + "</version>");
        }
        xml.append("<manual>" + isManual + "</manual>");
        return xml.toString();
    }

    @Override
    public String getChildOperation() {
    	return OPER;
    }
	
    @Override
    public String getElementName() {
        return ELEMENT;
    }

    /**
     * Serializable holder for one offered upgrade; GetUpdateInfoParaser fills it field by field
     * from the reply's child elements.
     */
    public static class UpdateItem implements Serializable {

        private static final long serialVersionUID = -7998894903493827281L;
        private String configId;
        private String targetVer;
        private String url;
        private String fileName;
        private int upgradeMode;
        private String desc;
        private int needClean;
		private String verifyCode;
        
        public String getConfigId() {
            return configId;
        }

        public void setConfigId(String configId) {
            this.configId = configId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public int getUpgradeMode() {
            return upgradeMode;
        }

        public void setUpgradeMode(int upgradeMode) {
            this.upgradeMode = upgradeMode;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
        
		public String getTargetVer() {
			return targetVer;
		}

		public void setTargetVer(String targetVer) {
			this.targetVer = targetVer;
		}

		public int getNeedClean() {
			return needClean;
		}

		public void setNeedClean(int needClean) {
			this.needClean = needClean;
		}

		public String getVerifyCode() {
			return verifyCode;
		}

		public void setVerifyCode(String verifyCode) {
			this.verifyCode = verifyCode;
		}

		public String toXml() {
			String xml = "";
			
			return xml;
        }

        @Override
        public String toString() {
        	// Lists the config id, target version, url, file name, upgrade mode and description;
        	// needClean and verifyCode are not included.
        	return "config-id=" + configId + ")(targetVer == "
					+ targetVer + ")(url == " + url + ")(fileName == "
					+ fileName + ")(upgrade-mode==" + upgradeMode
					+ ")(desc = " + desc;
        }

    }

	
}
