/*
 * Carries one invoice record: title, type, amount, issuer, status, dates, organisation, creator
 * and delivery details such as tracking number, recipient, phone and address. The 27-argument
 * constructor fills every field except orderBeans in declaration order, and the order list is
 * attached afterwards through its own setter. Amounts and dates are kept as text, and status as a
 * plain int, with no parsing, validation or cross-field rule anywhere in the class.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;
import java.util.List;

/**
 * greenDAO entity of table "INVOICE"; InvoiceDao says each column.
 */
public class Invoice implements Serializable {

    /**
     * Fixed at 1; changing it makes Java reject any instance serialized under the old value with
     * an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed so it can be null for a record with no row id yet, unlike the int status below, which
     * reads 0 when unset.
     */
    private Long id;
    private String invoiceId;
    private String type;
    private String invoiceTitle;
    private String invoiceTypeId;
    private String invoiceTypeName;
    /**
     * The amount is a string, so any sum or comparison has to parse it first, and nothing here
     * checks that it holds a number.
     */
    private String invoiceMoney;
    private String issueUser;
    private String issueUserName;
    private String comment;
    /**
     * Primitive, so a bean built by the no-arg constructor reports status 0, not null.
     */
    private int status;
    /**
     * The create, issue and send dates are free-form strings, so ordering them as times needs
     * parsing by the caller.
     */
    private String createDate;
    private String issueDate;
    private String sendDate;
    private String etag;
    private String orgId;
    private String orgName;
    private String creator;
    private String creatorFullJid;
    private String creatorName;
    private String logCompany;
    private String trackingNo;
    private String recipients;
    private String phone;
    private String address;
    private String area;
    private String content;
    /** The orders the invoice covers; not stored. */
    private List<OrderItems> orderBeans;

    /**
     * Leaves every reference field null and status 0, for beans filled one field at a time through
     * the setters.
     */
    public Invoice() {
    }

    /**
     * Arguments follow field order from id through content, and most are adjacent Strings.
     * Swapping two of them still compiles but silently stores the values in the wrong fields, so
     * keep this sequence. orderBeans is not a parameter and stays null after this call.
     */
    public Invoice(Long id, String invoiceId, String type, String invoiceTitle, String invoiceTypeId, String invoiceTypeName, String invoiceMoney, String issueUser, String issueUserName, String comment, int status, String createDate, String issueDate, String sendDate, String etag, String orgId, String orgName, String creator, String creatorFullJid, String creatorName, String logCompany, String trackingNo, String recipients, String phone, String address, String area, String content) {
        this.id = id;
        this.invoiceId = invoiceId;
        this.type = type;
        this.invoiceTitle = invoiceTitle;
        this.invoiceTypeId = invoiceTypeId;
        this.invoiceTypeName = invoiceTypeName;
        this.invoiceMoney = invoiceMoney;
        this.issueUser = issueUser;
        this.issueUserName = issueUserName;
        this.comment = comment;
        this.status = status;
        this.createDate = createDate;
        this.issueDate = issueDate;
        this.sendDate = sendDate;
        this.etag = etag;
        this.orgId = orgId;
        this.orgName = orgName;
        this.creator = creator;
        this.creatorFullJid = creatorFullJid;
        this.creatorName = creatorName;
        this.logCompany = logCompany;
        this.trackingNo = trackingNo;
        this.recipients = recipients;
        this.phone = phone;
        this.address = address;
        this.area = area;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getInvoiceTypeId() {
        return invoiceTypeId;
    }

    public void setInvoiceTypeId(String invoiceTypeId) {
        this.invoiceTypeId = invoiceTypeId;
    }

    public String getInvoiceTypeName() {
        return invoiceTypeName;
    }

    public void setInvoiceTypeName(String invoiceTypeName) {
        this.invoiceTypeName = invoiceTypeName;
    }

    public String getInvoiceMoney() {
        return invoiceMoney;
    }

    public void setInvoiceMoney(String invoiceMoney) {
        this.invoiceMoney = invoiceMoney;
    }

    public String getIssueUser() {
        return issueUser;
    }

    public void setIssueUser(String issueUser) {
        this.issueUser = issueUser;
    }

    public String getIssueUserName() {
        return issueUserName;
    }

    public void setIssueUserName(String issueUserName) {
        this.issueUserName = issueUserName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorFullJid() {
        return creatorFullJid;
    }

    public void setCreatorFullJid(String creatorFullJid) {
        this.creatorFullJid = creatorFullJid;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getLogCompany() {
        return logCompany;
    }

    public void setLogCompany(String logCompany) {
        this.logCompany = logCompany;
    }

    public String getTrackingNo() {
        return trackingNo;
    }

    public void setTrackingNo(String trackingNo) {
        this.trackingNo = trackingNo;
    }

    public String getRecipients() {
        return recipients;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the list reference itself, which is null until the setter below has run, so check
     * for null before iterating.
     */
    public List<OrderItems> getOrderBeans() {
        return orderBeans;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes the caller makes to
     * that list show through getOrderBeans.
     */
    public void setOrderBeens(List<OrderItems> orderBeans) {
        this.orderBeans = orderBeans;
    }
}
