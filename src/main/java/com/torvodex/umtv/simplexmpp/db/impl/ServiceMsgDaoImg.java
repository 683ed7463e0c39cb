/*
 * Declares an empty public class with no fields or methods.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

public class ServiceMsgDaoImg {
}
