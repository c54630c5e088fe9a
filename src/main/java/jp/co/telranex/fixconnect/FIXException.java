/*
 * Checked exception used across the FIX connection code; its four constructors pass the message
 * and cause straight to Exception.
 */
package jp.co.telranex.fixconnect;

public class FIXException extends Exception {

	public FIXException() {
		super();
	}

	public FIXException(String message) {
		super(message);
	}

	public FIXException(String message, Throwable cause) {
		super(message, cause);
	}

	public FIXException(Throwable cause) {
		super(cause);
	}
}
