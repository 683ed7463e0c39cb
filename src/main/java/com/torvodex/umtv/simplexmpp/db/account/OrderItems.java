/*
 * Holds one order row with a Long key and string fields for order id, invoice id, name, fee and
 * date. OrderItemsDao builds it through the six-argument constructor or the setters, and reads it
 * back through the getters.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

public class OrderItems implements Serializable {
    private Long id;
    private String orderid;// 订单id
    private String invoiceId;// 发票id
    private String ordername;
    private String generalfee;
    private String cdate;

    /**
     * The parameter order must match the order in which OrderItemsDao.readEntity passes columns:
     * id, orderid, invoiceId, ordername, generalfee, cdate.
     */
    public OrderItems(Long id, String orderid, String invoiceId, String ordername, String generalfee, String cdate) {
        this.id = id;
        this.orderid = orderid;
        this.invoiceId = invoiceId;
        this.ordername = ordername;
        this.generalfee = generalfee;
        this.cdate = cdate;
    }

    /**
     * Needed for callers that fill the object through setters.
     */
    public OrderItems() {

    }

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 2141825035649705879L;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getOrdername() {
        return ordername;
    }

    public void setOrdername(String ordername) {
        this.ordername = ordername;
    }

    public String getGeneralfee() {
        return generalfee;
    }

    public void setGeneralfee(String generalfee) {
        this.generalfee = generalfee;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }
}
