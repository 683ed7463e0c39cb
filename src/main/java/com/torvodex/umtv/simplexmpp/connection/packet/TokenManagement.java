/*
 * Groups the token stanza types exchanged over the XMPP connection as static nested classes that
 * share one empty-check helper. Four of them (TokenAuth, TokenResult, TokenRespone, TokenGet)
 * build their markup in toXML with Smack's XmlStringBuilder, and most of these write a child only
 * when its field is set. TokenAuth adds an MD5 signature computed over its fields in a fixed
 * order. TokenRespone RSA-encodes its whole payload with a supplied public key. TokenAuthResult
 * and TokenChallenge only name their element; their toXML returns null, and TokenChallenge holds a
 * key, type and params through setters.
 */
package com.torvodex.umtv.simplexmpp.connection.packet;

import com.torvodex.umtv.simplexmpp.connection.RsaUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jivesoftware.smack.util.MD5;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class TokenManagement {
    /**
     * True for null or zero-length strings; the serializers use it to skip unset fields, so a
     * field holding an empty string is treated the same as null.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Names the t-auth-result element only; namespace and toXML both return null, so it produces
     * no markup.
     */
    public static class TokenAuthResult extends TokenElement {
        public static final String ELEMENT = "t-auth-result";

        @Override
        public String getElementName() {
            return ELEMENT;
        }

        @Override
        public String getNamespace() {
            return null;
        }

        @Override
        public CharSequence toXML() {
            return null;
        }
    }

    /**
     * Authentication element whose fields are filled through setters before toXML runs; the
     * signature covers every field, including token, which is never written as its own child.
     */
    public static class TokenAuth extends TokenElement {
        public static final String ELEMENT = "t-auth";
        private String sequenceId;
        private String deviceToken;
        private String jid;
        private String version;
        private String channelId;
        private String token;

        public String getSequenceId() {
            return sequenceId;
        }

        public void setSequenceId(String sequenceId) {
            this.sequenceId = sequenceId;
        }

        public String getDeviceToken() {
            return deviceToken;
        }

        public void setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
        }

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        @Override
        public CharSequence toXML() {
            XmlStringBuilder xml = new XmlStringBuilder();
            xml.openElement(ELEMENT);
            // Fixed order of the signed string. It differs from the order the children are written
            // (sequence-id, device-token, jid, version-info), so reordering either list changes
            // the sign value.
            String[] authNodeName = {"device-token", "jid", "sequence-id", "version-info", "token"};
            // Records the text of each field actually written, keyed by node name, so the
            // signature can be rebuilt in the fixed order above.
            Map<String, String> authMap = new HashMap<String, String>();
            if (!isNullOrEmpty(sequenceId)) {
                xml.openElement("sequence-id");
                xml.append(sequenceId);
                xml.closeElement("sequence-id");
                authMap.put("sequence-id", sequenceId);
            }

            if (!isNullOrEmpty(deviceToken)) {
                xml.openElement("device-token");
                xml.append(deviceToken);
                xml.closeElement("device-token");
                authMap.put("device-token", deviceToken);
            }

            if (!isNullOrEmpty(jid)) {
                xml.openElement("jid");
                xml.append(jid);
                xml.closeElement("jid");
                authMap.put("jid", jid);
            }

            // token is put into the map but not emitted, so it travels only inside the MD5 digest.
            if (!isNullOrEmpty(token)) {
                authMap.put("token", token);
            }
            // version-info needs both parts; if either is missing, nothing is written and the key
            // stays absent from authMap.
            if (!isNullOrEmpty(version) && !isNullOrEmpty(channelId)) {
                xml.openElement("version-info");
                // The nested tags are built as a plain string and appended inside version-info,
                // and that same string, tags included, is what gets signed.
                String versionInfos = "<version>" + version + "</version>"
                        + "<channel-id>" + channelId + "</channel-id>";
                xml.append(versionInfos);
                xml.closeElement("version-info");
                authMap.put("version-info", versionInfos);
            }

            StringBuilder authString = new StringBuilder();
            // An absent key yields null from the map, which StringBuilder appends as the text
            // "null"; for example, with no token set the signed text ends in <token>null</token>.
            for (int i = 0; i < authNodeName.length; i++) {
                authString.append("<").append(authNodeName[i]).append(">");

                authString.append(authMap.get(authNodeName[i]));
                authString.append("</").append(authNodeName[i]).append(">");
            }
            xml.openElement("sign");
            // The hex MD5 of the concatenated string becomes the sign child, written last before
            // the closing tag.
            xml.append(MD5.hex(authString.toString()));

            xml.closeElement("sign");
            xml.closeElement(ELEMENT);
            return xml;
        }

        @Override
        public String getElementName() {
            return null;
        }

        @Override
        public String getNamespace() {
            return null;
        }
    }

    /**
     * Token result element whose type goes into an attribute and whose other fields become child
     * elements.
     */
    public static class TokenResult extends TokenElement {

        public static final String ELEMENT = "token-result";
        private String type;
        private String tType;
        private String token;
        private String sequenceId;
        private String jid;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String gettType() {
            return tType;
        }

        public void settType(String tType) {
            this.tType = tType;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getSequenceId() {
            return sequenceId;
        }

        public void setSequenceId(String sequenceId) {
            this.sequenceId = sequenceId;
        }

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        @Override
        public CharSequence toXML() {
            XmlStringBuilder xml = new XmlStringBuilder();
            // A half-open tag lets the optional type attribute be added before rightAngleBracket
            // closes it. Each child below is written only when its field is non-empty, so with
            // nothing set the output is just <token-result></token-result>.
            xml.halfOpenElement(ELEMENT);
            if (!isNullOrEmpty(type)) {
                xml.attribute("type", type);
            }
            xml.rightAngleBracket();
            if (!isNullOrEmpty(tType)) {
                xml.openElement("t-type");
                xml.append(tType);
                xml.closeElement("t-type");
            }
            if (!isNullOrEmpty(token)) {
                xml.openElement("token");
                xml.append(token);
                xml.closeElement("token");
            }
            if (!isNullOrEmpty(sequenceId)) {
                xml.openElement("sequence-id");
                xml.append(sequenceId);
                xml.closeElement("sequence-id");
            }
            if (!isNullOrEmpty(jid)) {
                xml.openElement("jid");
                xml.append(jid);
                xml.closeElement("jid");
            }

            xml.closeElement(ELEMENT);
            return xml;
        }

        @Override
        public String getElementName() {
            return ELEMENT;
        }

        @Override
        public String getNamespace() {
            return null;
        }

    }

    /**
     * Response element whose body is a single RSA-encoded blob; the plaintext is built from type
     * and params, then passed with publicKey to RsaUtil.RSAEncode.
     */
    public static class TokenRespone extends TokenElement {
        public static final String ELEMENT = "token-response";
        private String type;
        private Map<String, String> params;
        private String publicKey;

        public TokenRespone(String type, Map<String, String> params, String publicKey) {
            this.type = type;
            this.params = params;
            this.publicKey = publicKey;
        }

        @Override
        public CharSequence toXML() {
            XmlStringBuilder xml = new XmlStringBuilder();
            xml.openElement(ELEMENT);
            StringBuilder builder = new StringBuilder();
            // type is appended without a check, so a null type becomes the text null inside
            // t-type.
            builder.append("<t-type>").append(type).append("</t-type>");
            builder.append("<params>");
            // Each entry becomes <key>value</key> in the map's iteration order, and a null or
            // empty map leaves just <params></params>. For example, type T with {a=1} gives
            // <t-type>T</t-type><params><a>1</a></params>.
            if (params != null && params.size() > 0) {
                Iterator<String> keys = params.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    builder.append("<" + key + ">").append(params.get(key)).append("</" + key + ">");
                }
            }
            builder.append("</params>");
            // If encoding throws, the trace is printed and the element is still closed, giving an
            // empty token-response.
            try {
                xml.append(RsaUtil.RSAEncode(publicKey, builder.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            xml.closeElement(ELEMENT);
            return xml;
        }

        @Override
        public String getElementName() {
            return ELEMENT;
        }

        @Override
        public String getNamespace() {
            return null;
        }

    }

    /**
     * Holds the public key, type and params of a challenge through setters; its toXML returns null
     * and it declares no namespace.
     */
    public static class TokenChallenge extends TokenElement {
        public static final String ELEMENT = "token-challenge";
        private String pkey;
        private String type;
        private String params;

        public String getPkey() {
            return pkey;
        }

        public void setPkey(String pkey) {
            this.pkey = pkey;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }

        @Override
        public String getElementName() {
            return ELEMENT;
        }

        @Override
        public String getNamespace() {
            return null;
        }

        @Override
        public CharSequence toXML() {
            return null;
        }

    }

    /**
     * Requests a token by sending the client public key in c-pkey followed by the token type in
     * t-type; both values are appended as given, with no empty check.
     */
    public static class TokenGet extends TokenElement {

        public static final String ELEMENT = "token-get";
        private String type;
        private String publicKey;

        public TokenGet(String type, String publicKey) {
            this.type = type;
            this.publicKey = publicKey;
        }

        @Override
        public XmlStringBuilder toXML() {
            XmlStringBuilder xml = new XmlStringBuilder();
            xml.openElement(ELEMENT);
            xml.openElement("c-pkey");
            xml.append(publicKey);
            xml.closeElement("c-pkey");
            xml.openElement("t-type");
            xml.append(type);
            xml.closeElement("t-type");
            xml.closeElement(ELEMENT);
            return xml;
        }

        @Override
        public String getElementName() {
            return ELEMENT;
        }

        @Override
        public String getNamespace() {
            return null;
        }

    }

}
