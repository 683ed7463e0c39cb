/*
 * Serializable bean with the details of a video meeting message, mapped by XStream to a vedioMeet
 * element. Each field is a plain value set and read through its accessor, and none is checked or
 * derived. toString prints all nine fields as one text line.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean.msgBean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("vedioMeet")
public class VedioMeetMsg implements Serializable {
	private static final long serialVersionUID = 2071945460159664540L;
    private String meetingId;
    private String hostName;
    private String resource;
    private String subjcet;
    

	private String role;
    private String otherName;

    private String operatorJid;
    private String avatar;
    /**
     * As a primitive it defaults to 0 when never set, while every other field stays null.
     */
    private int sum;
    
    
    
	public VedioMeetMsg() {
		super();
	}
	
	public String getSubjcet() {
		return subjcet;
	}


	public void setSubjcet(String subjcet) {
		this.subjcet = subjcet;
	}


	public String getOperatorJid() {
		return operatorJid;
	}

	public String getHostName() {
		return hostName;
	}


	public void setHostName(String hostName) {
		this.hostName = hostName;
	}


	public void setOperatorJid(String operatorJid) {
		this.operatorJid = operatorJid;
	}

	

	
	public String getMeetingId() {
		return meetingId;
	}


	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}

	public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
    
    public void setSum(int sum) {
    	this.sum = sum;
    }
    public int getSum() {
    	return sum;
    }
    
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    
    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

	public String getOtherName() {
		return otherName;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}
    
	@Override
	public String toString() {
		
		String result = "";
		
		// Builds "name == value" pairs joined by ")(", with no bracket before the first pair or
		// after the last; a null field prints as "null". For example, subjcet "A" and sum 3 with
		// the rest unset give "subjcet == A)(meetingId == null)...(sum ==3)(avatar == null". There
		// is no space after "sum ==".
		result = "subjcet == " + subjcet 
				   + ")(meetingId == " + meetingId
				   + ")(hostName == " + hostName
				   + ")(operatorJid == " + operatorJid
				   + ")(role == " + role
				   + ")(otherName == " + otherName
				   + ")(resource == " + resource
				   + ")(sum ==" + sum 
				   + ")(avatar == " + avatar;
   
		return result;
	}
}
