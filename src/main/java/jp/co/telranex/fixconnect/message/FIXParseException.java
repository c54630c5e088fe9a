/*
 * FIXException that can carry a session reject reason, so a parse failure can report why the
 * message would be rejected.
 */
package jp.co.telranex.fixconnect.message;

import jp.co.telranex.fixconnect.FIXException;

public class FIXParseException extends FIXException {

	SessionRejectReason rejectReason;
	
	public FIXParseException(String message) {
		super(message);
	}

	public FIXParseException(String message, SessionRejectReason rejectReason) {
		super(message);
		this.rejectReason = rejectReason;
	}
	
	public FIXParseException(String message, Throwable cause, SessionRejectReason rejectReason) {
		super(message, cause);
		this.rejectReason = rejectReason;
	}
	
	public SessionRejectReason getRejectReason() {
		return rejectReason;
	}
	
	/**
	 * Appends the reject reason to the message text when one was given.
	 */
	public String getMessage() {
		String ret = super.getMessage();
		if (rejectReason != null) {
			ret += " RejectReason=" + rejectReason;
		}
		return ret;
	}
}
