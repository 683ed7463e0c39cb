/*
 * Empty class with no fields or methods beyond those of Object.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean.msgBean;

public class EmailMsg {
}
