/*
 * Plain holder pairing an int image value with a share text string, with no validation and no
 * Serializable marker.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

public class ShareUmBean {

    private int shareImage;

	private String shareText;
	
	public int getShareImage() {
        return shareImage;
    }
	
	public String getShareText() {
	    return shareText;
	}

	public void setShareImage(int shareImage) {
        this.shareImage = shareImage;
    }
	
	public void setShareText(String shareText) {
	    this.shareText = shareText;
	}
}
