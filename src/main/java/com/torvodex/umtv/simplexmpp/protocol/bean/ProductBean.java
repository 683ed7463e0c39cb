/*
 * Plain serializable holder that only stores and returns values; it computes no price, checks no
 * stock and compares no dates, so any such rules live with its callers.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A product of the shop (product.star): name, category, prices, promotion, stock and texts.
 */
public class ProductBean implements Serializable {

    private String id;
    private String name;
    private String category;
    /**
     * Prices are binary floats, so amounts such as 0.1 are not held exactly and a sum of several
     * prices can be off by a small fraction.
     */
    private float costPrice;
    private float sellingPrice;
    /**
     * The class never ties promotionFlag, promotionPrice and the promotion dates together; which
     * price applies is decided outside it.
     */
    private int promotionFlag;
    private float promotionPrice;
    /**
     * The Date setters keep the reference they get, so a caller who later changes that Date object
     * also changes this product's value.
     */
    private Date promotionBeginDate;
    private Date promotionEndDate;
    private Date currentDate;
    /**
     * Unset int and float fields read as 0, which can't be told apart from a real zero limit,
     * stock or price.
     */
    private int accountLimit;
    private int stockQuantity;
    /**
     * contentAbstract and content are independent; nothing here derives one from the other.
     */
    private String contentAbstract;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public float getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(float costPrice) {
        this.costPrice = costPrice;
    }

    public float getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(float sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public int getPromotionFlag() {
        return promotionFlag;
    }

    public void setPromotionFlag(int promotionFlag) {
        this.promotionFlag = promotionFlag;
    }

    public float getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(float promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public Date getPromotionBeginDate() {
        return promotionBeginDate;
    }

    public void setPromotionBeginDate(Date promotionBeginDate) {
        this.promotionBeginDate = promotionBeginDate;
    }

    public Date getPromotionEndDate() {
        return promotionEndDate;
    }

    public void setPromotionEndDate(Date promotionEndDate) {
        this.promotionEndDate = promotionEndDate;
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
    }

    public int getAccountLimit() {
        return accountLimit;
    }

    public void setAccountLimit(int accountLimit) {
        this.accountLimit = accountLimit;
    }

    public int getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity(int stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public String getContentAbstract() {
        return contentAbstract;
    }

    public void setContentAbstract(String contentAbstract) {
        this.contentAbstract = contentAbstract;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
