/*
 * Checked exception that adds no state of its own; each constructor passes its arguments straight
 * to the matching Exception constructor.
 */
package com.torvodex.umtv.simplexmpp.exception;

public class SerializeException extends Exception {
	private static final long serialVersionUID = 3266081774837346961L;

	public SerializeException() {
		super();
	}

	public SerializeException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SerializeException(String detailMessage) {
		super(detailMessage);
	}

	public SerializeException(Throwable throwable) {
		super(throwable);
	}

}
