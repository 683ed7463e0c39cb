/*
 * Holds no logic; a new instance has a null URL and checked false, so it shows as unchosen until
 * setChecked(true) is called.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

import java.io.Serializable;

/**
 * An avatar offered for choice, and whether it is chosen.
 */
public class HeadSelectBean implements Serializable {

    private String headUrl;

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
