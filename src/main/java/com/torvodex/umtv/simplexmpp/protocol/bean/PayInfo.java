/*
 * Holds payment parameters for an order and moves them in and out of XML in two ways. toXml builds
 * an XStream serializer on each call and reads the @XStreamAlias names, so the root is payinfo and
 * each field gets its alias as element name. It then marshals compactly and rewrites double quotes
 * as single quotes. parsePostData works on the postData field alone: it unescapes angle brackets
 * and reads the flat children of an <xml> element into a key/value map. Neither method changes the
 * fields.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

import android.text.TextUtils;
import android.util.Xml;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.io.xml.CompactWriter;
import com.torvodex.umtv.simplexmpp.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

@XStreamAlias(value = "payinfo")
public class PayInfo {
    /**
     * 订单ID
     */
    @XStreamAlias(value = "orderid")
    private String orderId;

    /**
     * 1.支付宝 2.银联 3.微信
     */
    @XStreamAlias(value = "paytypeid")
    private String payTypeId;

    /**
     * 付费方式ID（对应payTypeId 的付费方式ID值： 支付宝 手机网页支付（不存在代扣版） 2 手机客户端支付（不存在代扣版） 3 银联
     * Wap支付 4 无卡支付 ecommerce 5 微信支付 6）
     */
    @XStreamAlias(value = "paymethodid")
    private String payMethodId;

    /**
     * 前台付款结束后，跳转返回的地址（属于第二类异步通知）
     */
    @XStreamAlias(value = "returnUrl")
    private String returnUrl;

    /**
     * 第三方支付平台预支付返回的请求ID或订单ID自定义 纯支付宝 预支付返回的Alipay账户（可根据其构造字符串去拉起支付）
     */
    @XStreamAlias(value = "prepareid")
    private String prepareId;

    /**
     * 当发现payPrepareID为base64格式时，再由postData 传递用于后续使用
     */
    @XStreamAlias(value = "postdata")
    private String postData;


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

    public String getPayMethodId() {
        return payMethodId;
    }

    public void setPayMethodId(String payMethodId) {
        this.payMethodId = payMethodId;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getPrepareId() {
        return prepareId;
    }

    public void setPrepareId(String prepareId) {
        this.prepareId = prepareId;
    }

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }


    public String toXml() {
        String xml;
        // A fresh XStream per call stops the omitField settings, which depend on this instance's
        // values, from carrying over to later calls.
        XStream xstream = new XStream();
        xstream.autodetectAnnotations(true);
        if (Utils.isNull(orderId)) {
            xstream.omitField(PayInfo.class, "orderid");
        }
        if (Utils.isNull(payTypeId)) {
            xstream.omitField(PayInfo.class, "paytypeid");
        }
        if (Utils.isNull(payMethodId)) {
            xstream.omitField(PayInfo.class, "paymethodid");
        }
        if (Utils.isNull(returnUrl)) {
            xstream.omitField(PayInfo.class, "returnUrl");
        }
        if (Utils.isNull(prepareId)) {
            xstream.omitField(PayInfo.class, "prepareid");
        }
        if (Utils.isNull(postData)) {
            xstream.omitField(PayInfo.class, "postdata");
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // CompactWriter writes elements without indentation or line breaks. The OutputStreamWriter
        // and the later toString both use the platform default charset.
        xstream.marshal(this, new CompactWriter(new OutputStreamWriter(byteArrayOutputStream)));
        xml = byteArrayOutputStream.toString();
        // Every double quote in the output becomes a single quote, e.g. a="1" turns into a='1'.
        xml = xml.replaceAll("\"", "'");
        return xml;
    }

    public Map<String,String> parsePostData(){
        // Returns null, not an empty map, when postData is null or empty.
        if (TextUtils.isEmpty(postData)){
            return null;
        }

        // The map is created only when the <xml> start tag is read, so input without that root
        // ends in null.
        Map<String,String> map = null;

        // Only &lt; and &gt; are unescaped here. For example,
        // "&lt;xml&gt;&lt;a&gt;1&lt;/a&gt;&lt;/xml&gt;" yields {a=1}.
        String xml = postData.replaceAll("&lt;","<").replaceAll("&gt;",">");
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            // getBytes uses the platform default charset, which is UTF-8 on Android and so matches
            // the encoding declared to the parser.
            xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            boolean done = false;
            // Runs until the closing </xml> tag; every other start tag is read as a map entry.
            while (!done){
                int eventType = xmlPullParser.next();
                if (eventType == XmlPullParser.START_TAG){
                    if (TextUtils.equals(xmlPullParser.getName(),"xml")){
                        map = new HashMap<>();
                    }else{
                        String key = xmlPullParser.getName();
                        // nextText returns the element's text and leaves the parser on that
                        // element's END_TAG. It throws if the element holds child tags, so only
                        // flat children parse.
                        String value = xmlPullParser.nextText();
                        // A repeated key keeps its last value, e.g. <xml><a>1</a><a>2</a></xml>
                        // yields {a=2}.
                        map.put(key,value);
                    }

                }
                // Reads the current event rather than eventType, because nextText has already
                // moved the parser to a child's end tag, and that tag must not stop the loop.
                if (xmlPullParser.getEventType() == XmlPullParser.END_TAG && TextUtils.equals(xmlPullParser.getName(),"xml")){
                    done = true;
                }
            }
        } catch (Exception e) {
            // Any parse error is printed and swallowed. The method then returns whatever map
            // exists at that point, which may be partial or null.
            e.printStackTrace();
        }


        return map;
    }

}
