/*
 * Holds one page of products, together with the start index and page size of that page.
 */
package com.torvodex.umtv.simplexmpp.protocol.product.response;

import com.torvodex.umtv.simplexmpp.protocol.bean.ProductBean;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of products (queryProductByArea).
 */
public class ProductListResponse extends BaseResponse {

    /**
     * startIndex and pageSize are 0 until they are set.
     */
    private int startIndex;
    private int pageSize;
    /**
     * Starts as an empty list, so getProducts is non-null until setProducts replaces it.
     */
    private List<ProductBean> products = new ArrayList<ProductBean>();

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<ProductBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductBean> products) {
        this.products = products;
    }
}
