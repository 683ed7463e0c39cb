package com.torvodex.umtv.simplexmpp.utils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

/**
 * Message bodies to and from XML with XStream, by the aliases the bean classes declare.
 */
public class XmlBeanUtil {

    private static XStream xStream(Class beanClass) {
        XStream xStream = new XStream(new DomDriver("UTF-8"));
        xStream.ignoreUnknownElements();
        xStream.allowTypesByWildcard(new String[]{beanClass.getPackage().getName() + ".**"});
        xStream.processAnnotations(beanClass);
        return xStream;
    }

    public static String bean2Xml(Class beanClass, Object bean) {
        return xStream(beanClass).toXML(bean);
    }

    public static Object xml2Bean(Class beanClass, String xml) {
        return xStream(beanClass).fromXML(xml);
    }
}
