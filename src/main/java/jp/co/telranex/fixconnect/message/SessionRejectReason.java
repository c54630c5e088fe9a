package jp.co.telranex.fixconnect.message;

/**
 * session reject reason.
 */
public enum SessionRejectReason {
	/** 0 = Invalid tag number */
	INVALID_TAG_NUMBER(0),
	/** 1 = Required tag missing */
	REQUIRED_TAGMISSING(1),
	/** 2 = Tag not defined for this message type */
	TAG_NOT_DEFINED(2),
	/** 3 = Undefined Tag */
	UNDEFINED_TAG(3),
	/** 4 = Tag specified without a value */
	TAG_WITHOUT_VALUE(4),
	/** 5 = Value is incorrect (out of range) for this tag */
	VALUE_IS_INCORRECT(5),
	/** 6 = Incorrect data format for value */
	INCORRECT_DATA_FORMAT(6),
	/** 7 = Decryption problem */
	DECRYPTION_PROBLEM(7),
	/** 8 = Signature problem */
	SIGNATURE_PROBLEM(8),
	/** 9 = CompID problem */
	COMPID_PROBLEM(9),
	/** 10 = SendingTime accuracy problem */
	SENDINGTIME_ACCURACY(10),
	/** 11 = Invalid MsgType */
	INVALID_MSGTYPE(11),
	/** 12 = XML Validation error */
	XML_VALIDATION_ERROR(12),
	/** 13 = Tag appears more than once */
	TAG_MORE_THAN_ONCE(13),
	/** 14 = Tag specified out of required order */
	TAG_OUT_OF_ORDER(14),
	/** 15 = Repeating group fields out of order */
	GROUP_OUT_OF_ORDER(15),
	/** 16 = Incorrect NumInGroup count for repeating group */
	INCORRECT_NUMINGROUP(16),
	/** 17 = Non "Data" value includes field delimiter (<SOH> character) */
	NON_DATA_VALUE(17),
	/** 99 = Other */
	OTHER(99);
	
	/**
	 * Holds the numeric SessionRejectReason value, 0 to 17, or 99 for Other.
	 */
	int code;
	SessionRejectReason(int code) {
		this.code = code;
	}
	
	/**
	 * Enum constants are shared across the JVM. Calling setCode changes the code for every user of
	 * that constant.
	 */
	public void setCode(int code) {
		this.code = code;
	}
	public int getCode() {
		return code;
	}
}
