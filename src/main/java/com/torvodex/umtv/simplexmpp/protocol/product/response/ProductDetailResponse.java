/*
 * Holds the single product of a detail reply; product stays null until setProduct is called.
 */
package com.torvodex.umtv.simplexmpp.protocol.product.response;

import com.torvodex.umtv.simplexmpp.protocol.bean.ProductBean;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

/**
 * One product with its details (queryProductDetail).
 */
public class ProductDetailResponse extends BaseResponse {

    private ProductBean product;

    public ProductBean getProduct() {
        return product;
    }

    public void setProduct(ProductBean product) {
        this.product = product;
    }
}
