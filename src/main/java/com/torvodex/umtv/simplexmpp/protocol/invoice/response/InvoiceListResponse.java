/*
 * Data holder for an invoice list reply, on top of BaseResponse. It carries the string fields
 * etag, maxId and oper, and three separate Invoice lists named new, modified and shown. Each field
 * has a plain getter and setter. Nothing is defaulted, so any field never set reads as null. The
 * lists are stored by reference, so later changes to a passed list show through the getter.
 */
package com.torvodex.umtv.simplexmpp.protocol.invoice.response;

import com.torvodex.umtv.simplexmpp.db.account.Invoice;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

import java.util.List;

public class InvoiceListResponse extends BaseResponse {
    private String etag;
    private String maxId;

    /**
     * Three separate lists rather than one; a consumer must check each of them for null before
     * iterating.
     */
    private List<Invoice> newInvoices;
    private List<Invoice> modifyInvoices;
    private List<Invoice> showInvoices;
    private String oper;

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public List<Invoice> getNewInvoices() {
        return newInvoices;
    }

    public void setNewInvoices(List<Invoice> newInvoices) {
        this.newInvoices = newInvoices;
    }

    public List<Invoice> getModifyInvoices() {
        return modifyInvoices;
    }

    public void setModifyInvoices(List<Invoice> modifyInvoices) {
        this.modifyInvoices = modifyInvoices;
    }

    public List<Invoice> getShowInvoices() {
        return showInvoices;
    }

    public void setShowInvoices(List<Invoice> showInvoices) {
        this.showInvoices = showInvoices;
    }

    public String getOper() {
        return oper;
    }

    public void setOper(String oper) {
        this.oper = oper;
    }
}
