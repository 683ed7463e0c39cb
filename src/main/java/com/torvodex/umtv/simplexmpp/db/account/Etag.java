/*
 * Holds one key/value row with a nullable Long id; key and value are plain Strings set through the
 * constructor or setters, and nothing here checks that keys are unique.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

/**
 * greenDAO entity of table "ETAG"; EtagDao says each column.
 */
public class Etag implements Serializable {

    /**
     * Fixed at 1 so the serialized version stays stable.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String key;
    private String value;

    public Etag() {
    }

    public Etag(Long id, String key, String value) {
        this.id = id;
        this.key = key;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
