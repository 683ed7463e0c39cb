/*
 * One table row: a comma-joined value string matched to the table header, plus an optional owner
 * attribute.
 */
package com.torvodex.umtv.simplexmpp.protocol.common.packet;

public class Row {
    
    private String rValue;
    private String owner;
    
    public String getrValue() {
        return rValue;
    }

    public void setrValue(String rValue) {
        this.rValue = rValue;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

        
}
