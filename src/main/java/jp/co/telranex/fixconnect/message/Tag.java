/*
 * Identifies a FIX field by numeric id and name, with shared constants for standard header and
 * trailer tags. toString prints name(id), for example MsgType(35). Position and required are
 * stored here for callers that set them.
 */
package jp.co.telranex.fixconnect.message;

import java.io.Serializable;

/**
 * FIXタグ。
 */
public class Tag implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final Tag BeginString = new Tag(8, "BeginString");
	public static final Tag BodyLength = new Tag(9, "BodyLength");
	public static final Tag MsgType = new Tag(35, "MsgType");
	public static final Tag MsgSeqNum = new Tag(34, "MsgSeqNum");
	public static final Tag SendingTime = new Tag(52, "SendingTime");
	public static final Tag CheckSum = new Tag(10, "CheckSum");
	
	int id;
	String name;
	Position position;
	boolean required;

	/**
	 * Where a tag stands in a message.
	 */
	public enum Position {
		HEADER, BODY, TRAILER
	}

	/**
	 * Leaves id at 0 and name null until the setters are called.
	 */
	public Tag() {
	}

	public Tag(int id, String name) {
		this.id = id;
		this.name = name;
	}	
	
	public String toString() {
		String ret = name + "(" + id + ")";
		return ret;
	}
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}
}
