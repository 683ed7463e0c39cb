/*
 * Checked exception whose message starts as a fixed no-login text; setMessage replaces what both
 * getMessage and toString return.
 */
package com.torvodex.umtv.simplexmpp.exception;

public class AccountException extends Exception{

	String exceptionMessage ="has no valid login account ";
	
	@Override
	public String getMessage() {
		return exceptionMessage;
	}
	
	public void setMessage(String message) {
		this.exceptionMessage = message ;
	}
	@Override
	public String toString() {
		return exceptionMessage;
	}

}
