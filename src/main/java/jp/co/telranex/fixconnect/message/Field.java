/*
 * Models one field of a FIX message: a Tag plus a current value that falls back to a default, with
 * flags for required and group-count fields and a link to its enclosing Component. LayoutBuilder
 * creates fields from configuration and Layout resolves them by name or id. serialize writes the
 * resolved value in wire form, and cloneField copies the layout-level settings for reuse in a new
 * message.
 */
package jp.co.telranex.fixconnect.message;

import java.io.OutputStream;
import java.io.Serializable;

import jp.co.telranex.fixconnect.FIXException;

/**
 * FIX message field.
 */
public class Field implements Serializable{
	private static final long serialVersionUID = 1L;
	Tag tag;
	int length;
	String value;
	String defaultValue;
	boolean required;
	Component component;
	boolean countField;
	

	protected Field() {}

	/**
	 * Copies only tag, length, defaultValue and required; value, component and countField stay
	 * unset, so the copy reports the default until setValue is called, and the Tag object is
	 * shared rather than copied.
	 */
	protected Field(Field org) {
		this.tag = org.tag;
		this.length = org.length;
		this.defaultValue = org.defaultValue;
		this.required = org.required;
	}
	public Field(Tag tag) {
		this.tag = tag;
	}
	
	public Field(int id, String name) {
		this.tag = new Tag(id, name);
	}
	
	public Field cloneField() {
		Field ret = new Field(this);
		return ret;
	}
	
	public String toString() {
		return toString(0);
	}

	/**
	 * Adds one tab per depth level; at depth 2 a MsgType field holding "D" prints as two tabs then
	 * "MsgType(35)=[D]", because Tag.toString gives name(id).
	 */
	public String toString(int depth) {
		String ret = "";
		for (int i = 0; i < depth; ++i) {
			ret = ret + "\t";
		}
		ret = ret + getTag() + "=[" + getValue() + "]";
		return ret;
	}
	
	/**
	 * Writes "id=value" followed by the SOH byte. For example, id 35 with value "D" writes
	 * "35=D" then SOH.
	 */
	protected void serialize(OutputStream out) throws FIXException {
		try {
			// getValue already falls back to the default, so a field is skipped only when it has
			// neither a value nor a default.
			if (getValue() == null) {
				return;
			}
			String text = getId() + "=" + getValue();
			// getBytes uses the platform default charset.
			out.write(text.getBytes());
			out.write(FIXMessage.SOH);
		} catch (Exception ex) {
			throw new FIXException("serialize error", ex);
		}
	}

	public String getName() {
		return tag.getName();
	}
	
	public int getId() {
		return tag.getId();
	}
	
	public Tag getTag() {
		return tag;
	}
	
	protected void setLength(int length) {
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * An explicit value, even an empty string, wins over the default; only null triggers the
	 * fallback.
	 */
	public String getValue() {
		if (value == null)
			return getDefaultValue();
		return value;
	}

	protected void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	protected void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isRequired() {
		return required;
	}
	
	protected void setComponent(Component component) {
		this.component = component;
	}

	public Component getComponent() {
		return component;
	}
	protected void setCountField(boolean countField) {
		this.countField = countField;
	}
	public boolean isCountField() {
		return countField;
	}
	
}
