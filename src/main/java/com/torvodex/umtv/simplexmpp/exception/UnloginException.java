/*
 * Checked exception whose getMessage and toString both return a fixed no-login text.
 */
package com.torvodex.umtv.simplexmpp.exception;

public class UnloginException extends Exception{
	String exceptionMessage ="has no valid login account ";
	
	@Override
	public String getMessage() {
		return exceptionMessage;
	}
	@Override
	public String toString() {
		return exceptionMessage;
	}

}
