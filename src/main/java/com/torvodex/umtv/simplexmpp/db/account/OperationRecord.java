/*
 * Logs one operation: a uid with its uid type, an operation type and the time it happened, plus a
 * nullable row id. The two type fields are boxed Integers and the time is a Date, so any of them
 * can be null.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;
import java.util.Date;

/**
 * greenDAO entity of table "OPERATION_RECORD"; OperationRecordDao says each column.
 */
public class OperationRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String uid;
    /**
     * Unboxing a null here into an int, as in a switch or an arithmetic comparison, throws
     * NullPointerException, so test for null first.
     */
    private Integer uidType;
    private Integer operationType;
    /**
     * The Date is stored and returned by reference, so mutating it from outside changes the
     * record.
     */
    private Date operationTime;

    public OperationRecord() {
    }

    public OperationRecord(Long id, String uid, Integer uidType, Integer operationType, Date operationTime) {
        this.id = id;
        this.uid = uid;
        this.uidType = uidType;
        this.operationType = operationType;
        this.operationTime = operationTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Integer getUidType() {
        return uidType;
    }

    public void setUidType(Integer uidType) {
        this.uidType = uidType;
    }

    public Integer getOperationType() {
        return operationType;
    }

    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    public Date getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(Date operationTime) {
        this.operationTime = operationTime;
    }
}
