/*
 * Declares the step that turns a contact IQ collected by ContactProvider into the form handed to
 * upper layers.
 */
package com.torvodex.umtv.simplexmpp.protocol.contact.paraser;

import com.torvodex.umtv.simplexmpp.protocol.contact.packet.ContactIQ;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 通讯录IQ回调解析类
 * 每个回调都要解析成需要的格式回调给上层使用
 */

public abstract class ContactRespParaser {

    public abstract ContactIQ parase(ContactIQ contactIQ) throws XmlPullParserException, IOException;
}
