/*
 * Exception thrown by Layout when a field or component name cannot be resolved; each constructor
 * passes its message and cause straight to FIXException.
 */
package jp.co.telranex.fixconnect.message;

import jp.co.telranex.fixconnect.FIXException;

/**
 * FIXフィールドが存在しない場合のException。
 */
public class FieldNotFoundException extends FIXException {
	
	/** コンストラクタ */
	public FieldNotFoundException() {
		super();
	}

	/** コンストラクタ */
	public FieldNotFoundException(String msg) {
		super(msg);
	}

	/** コンストラクタ */
	public FieldNotFoundException(String msg, Exception ex) {
		super(msg, ex);
	}
	
}
