/*
 * Serializable bean for a service configuration entry: a key, service id and name, forwarding and
 * icon URLs, a remark, an int sort index and a Boolean flag. Each field is reached through a
 * getter and setter with no checks.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

/**
 * greenDAO entity of table "SERVICE_CONFIG"; ServiceConfigDao says each column.
 */
public class ServiceConfig implements Serializable {

    /**
     * Set by hand so serialization compatibility does not depend on a version computed from the
     * class layout.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String serviceID;
    private String serviceName;
    private String forwardUrl;
    private String iconUrl;
    private String remark;
    /**
     * A primitive int, so it reads 0 until it is set.
     */
    private int sortIndex;
    /**
     * Boxed Boolean, so it has three states: true, false and null; the no-argument constructor
     * leaves it null.
     */
    private Boolean update;

    public ServiceConfig() {
    }

    public ServiceConfig(Long id, String serviceID, String serviceName, String forwardUrl, String iconUrl, String remark, int sortIndex, Boolean update) {
        this.id = id;
        this.serviceID = serviceID;
        this.serviceName = serviceName;
        this.forwardUrl = forwardUrl;
        this.iconUrl = iconUrl;
        this.remark = remark;
        this.sortIndex = sortIndex;
        this.update = update;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * May return null; assigning the result straight to a boolean unboxes it and throws
     * NullPointerException in that case.
     */
    public Boolean getUpdate() {
        return update;
    }

    public void setUpdate(Boolean update) {
        this.update = update;
    }
}
