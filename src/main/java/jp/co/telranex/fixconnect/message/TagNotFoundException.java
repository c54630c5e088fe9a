package jp.co.telranex.fixconnect.message;

import jp.co.telranex.fixconnect.FIXException;

/**
 * Thrown when a tag is not in the dictionary.
 */
public class TagNotFoundException extends FIXException {

	/** Constructor */
	public TagNotFoundException(String msg) {
		super(msg);
	}

	/** Constructor */
	public TagNotFoundException(String msg, Exception ex) {
		super(msg, ex);
	}

}
