/*
 * Builds the outgoing push-token request: an IQ of type set whose child element x in namespace
 * token.star carries an operation type and one nested field describing the token. The constructor
 * fills the inner Field and the addressing, getIQChildElementBuilder serializes the child, and
 * Field.toXml emits the field element. Example: falg true, type_sellphone "android", value "abc"
 * and oprType submit give x with type submit containing a field with type multi-single and var
 * deviceToken, then desc android and value abc. With falg false, var becomes cancelDeviceToken.
 */
package com.torvodex.umtv.simplexmpp.protocol.push.packet;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class PushTokenPacket extends IQ implements ExtensionElement {
    public static final String SUBMIT_TYPE = "submit";
    public static final String ELEMENT = "x";
    public static final String NAME_SPACE = "token.star";
    public static String DEVICETOKEN = "deviceToken";
    public static String CANCELDEVICETOKEN = "cancelDeviceToken";
    private String oper_type;
    Field field = new Field();

    public PushTokenPacket(boolean falg, String type_sellphone, String value, String oprType, String to, String from) {
        super(ELEMENT, NAME_SPACE);
        field.setType_sellphone(type_sellphone);
        field.setValue(value);
        field.setFalg(falg);
        setOperType(oprType);
        setTo(to);
        setFrom(from);
        // The IQ type is fixed to set here, independent of the oprType string, which becomes the
        // child element's own type attribute.
        setType(Type.set);
    }

    public Field getFiled() {
        return field;
    }

    public void setFiled(Field filed) {
        this.field = filed;
    }

    public String getOperType() {
        return oper_type;
    }

    public void setOperType(String type) {
        this.oper_type = type;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Only a non-empty operation type causes the type attribute and the field to be written;
        // otherwise the builder is returned with nothing added.
        if (!TextUtils.isEmpty(this.oper_type)) {
            xml.attribute("type", this.oper_type);
            xml.rightAngleBracket();
            if (field != null) {
                xml.append(field.toXml());
            }
        }
        return xml;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAME_SPACE;
    }

    class Field {
        /**
         * type defaults to multi-single; var starts non-null so the var attribute gets written,
         * though var's own text is never used as its value.
         */
        String type = "multi-single", var = "";
        boolean falg;
        String type_sellphone;
        String value;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getVar() {
            return var;
        }

        public void setVar(String var) {
            this.var = var;
        }

        public String getType_sellphone() {
            return type_sellphone;
        }

        public void setType_sellphone(String type_sellphone) {
            this.type_sellphone = type_sellphone;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isFalg() {
            return falg;
        }

        public void setFalg(boolean falg) {
            this.falg = falg;
        }

        public String toXml() {
            XmlStringBuilder builder = new XmlStringBuilder();
            builder.append("<field");
            if (type != null)
                builder.attribute("type", type);
            // falg alone picks the attribute value: true writes deviceToken to register, false
            // writes cancelDeviceToken to cancel.
            if (var != null)
                if (falg)
                    builder.attribute("var", DEVICETOKEN);
                else
                    builder.attribute("var", CANCELDEVICETOKEN);
            builder.rightAngleBracket();
            // desc and value are each left out when null; builder.element escapes their text.
            if (type_sellphone != null)
                builder.element("desc", type_sellphone);
            if (value != null)
                builder.element("value", value);
            builder.closeElement("field");
            return builder.toString();
        }
    }
}
