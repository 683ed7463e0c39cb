/*
 * Serializable record of one order: its identity, fees, pay status, timestamps kept as raw
 * strings, the product and quantity, the pay type and a timeout. Identity is the orderId alone,
 * since equals and hashCode both read only that field. A copy that differs in status, etag or fees
 * therefore still counts as the same order in sets and maps. No field is derived from another;
 * totalFee and generalFee are stored separately and nothing checks them against amount.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {

    /**
     * 订单唯一性ID
     */
    private String orderId;

    /**
     * 订单名称
     */
    private String orderName;

    /**
     * 商品描述
     */
    private String orderDetail;

    /**
     * 订单描述
     */
    private String orderContent;

    /**
     * 总金额
     */
    private float totalFee;

    /**
     * 0：未支付， 其他：待补充 订单状态
     */
    private int payStatus;

    /**
     * 订单应付总额
     */
    private float generalFee;

    /**
     * 创建时间，他是一个GMT格式的时间
     */
    private String createDate;

    /**
     * 此订单的状态，更新即更新
     */
    private String etag;


    /**
     * 订单内商品
     */
    private ProductBean product;

    /**
     * 商品数量
     */
    private int amount;

    /**
     * 支付方式ID
     */
    private String payTypeId;

    /**
     * 订单类型ID
     */
    private String orderType;

    /**
     * 支付时间
     */
    private String payDate;

    /**
     * 当前响应服务器时间
     */
    private String currentDate;

    /**
     * 订单超时时间
     */
    private int orderTimeout;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(String orderDetail) {
        this.orderDetail = orderDetail;
    }

    public String getOrderContent() {
        return orderContent;
    }

    public void setOrderContent(String orderContent) {
        this.orderContent = orderContent;
    }

    public float getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public float getGeneralFee() {
        return generalFee;
    }

    public void setGeneralFee(float generalFee) {
        this.generalFee = generalFee;
    }

    /**
     * Held as the server's string; nothing here parses or checks it, so comparing two dates needs
     * them parsed first.
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public ProductBean getProduct() {
        return product;
    }

    /**
     * The product is held by reference, so changing the passed object later also changes this
     * order's product.
     */
    public void setProduct(ProductBean product) {
        this.product = product;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public int getOrderTimeout() {
        return orderTimeout;
    }

    public void setOrderTimeout(int orderTimeout) {
        this.orderTimeout = orderTimeout;
    }

    /**
     * Equality rests on orderId only. For example, two beans with orderId "A1" but payStatus 0 and
     * 1 are equal.
     */
    @Override
    public boolean equals(Object v) {
        // Only the OrderBean branch assigns this; every other path returns directly.
        boolean retVal = false;

        if (v == this) {
            return true;
        }

        if (v instanceof OrderBean) {
            OrderBean ptr = (OrderBean) v;
            retVal = this.getOrderId().equals(ptr.getOrderId());
        } else {
            // OrderBean extends Object directly, so this is an identity check. The identity case
            // already returned above, so this gives false for null and for any other type.
            return super.equals(v);
        }

        return retVal;
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal orders hash alike; a null orderId hashes
        // to 0.
        return orderId == null ? 0 : orderId.hashCode();
    }
}
