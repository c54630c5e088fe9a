/*
 * Holds one FIX message as a layout of fields that LayoutBuilder builds for its message type, plus
 * the header and trailer values read or produced. Fields are read and written by name, by tag or
 * by group index through the layout. serialize encodes the body first into its own buffer so that
 * BodyLength can be computed. It then writes BeginString, BodyLength, the body and CheckSum, and
 * records bodyLength, checkSum and the total length for toString.
 */
package jp.co.telranex.fixconnect.message;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;

import jp.co.telranex.fixconnect.FIXException;

public class FIXMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Delimiter written after every tag=value pair.
	 */
	public final static byte SOH = 0x01;
	
	Layout layout = new Layout();
	byte[] buffer;
	int length;
	String msgType;
	String msgTypeName;
	String bodyLength;
	String checkSum;
	String description;

	protected FIXMessage() {
		
	}

	/**
	 * Builds the layout for msgType at once; any failure from the builder is wrapped in
	 * FIXException.
	 */
	public FIXMessage(String msgType) throws FIXException {
		this();
		
		try {
			LayoutBuilder builder = LayoutBuilder.getInstance();
			builder.createLayout(this, msgType);
		}
		catch (Exception ex) {
			throw new FIXException("create layout error.", ex);
		}
	}
	
	public Layout getLayout() {
		return layout;
	}

	public void setField(String name, String data) throws FieldNotFoundException {
		Field field = getLayout().findField(name);
		field.setValue(data);
	}

	public void setField(Tag tag, String data) throws FieldNotFoundException {
		Field field = getLayout().findField(tag);
		field.setValue(data);
	}

	public void setField(String component, int index, String name, String data) throws FieldNotFoundException {
		Field field = getLayout().findField(component, index, name);
		field.setValue(data);
	}

	public String getField(String name) throws FieldNotFoundException {
		Field field = getLayout().findField(name);
		return field.getValue();
	}
	
	public String getField(Tag tag) throws FieldNotFoundException {
		Field field = getLayout().findField(tag);
		return field.getValue();
	}
	
	public String getField(String component, int index, String name) throws FieldNotFoundException {
		Field field = getLayout().findField(component, index, name);
		return field.getValue();
	}

	public int getGroupCount(String name) throws FIXException {
		Field field = getLayout().findField(name);
		
		if ((field instanceof Component) == false) {
			throw new FIXException("field name=[" + name + "] not component.");
		}
		
		Component component = (Component)field;
		
		return component.getCount();
	}
	
	/**
	 * The count field's value is set before the groups grow, because serialize and toString take
	 * the number of repetitions from that value.
	 */
	public void setGroupCount(String name, int count) throws FIXException {
		Field field = getLayout().findField(name);
		
		if ((field instanceof Component) == false) {
			throw new FIXException("field name=[" + name + "] not component.");
		}
		
		Component component = (Component)field;
		
		component.getCountField().setValue(String.valueOf(count));
		component.setCount(count);
	}

	/**
	 * Returns the full encoded message; any failure during encoding is wrapped in FIXException.
	 */
	public byte[] getBytes() throws FIXException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			serialize(bos);
			byte[] ret = bos.toByteArray();
			return ret;
		}
		catch (Exception ex) {
			throw new FIXException("serialize error.", ex);
		}
	}
	
	public void serialize(ByteArrayOutputStream bos) throws Exception {

		Component root = getLayout().getRootComponent();

		// The body is encoded separately so its byte size is known before BodyLength is written.
		ByteArrayOutputStream bodyBos = new ByteArrayOutputStream();
		root.serialize(bodyBos);

		Field field = getLayout().findField(Tag.BeginString);
		String ver = field.getValue();

		String line = Tag.BeginString.getId() + "=" + ver;
		bos.write(line.getBytes());
		bos.write(SOH);

		// BodyLength counts only the body bytes, not the BeginString and BodyLength fields
		// themselves.
		bodyLength = String.valueOf(bodyBos.size());

		line = Tag.BodyLength.getId() + "=" + bodyLength;
		bos.write(line.getBytes());
		bos.write(SOH);

		bodyBos.writeTo(bos);

		// The checksum covers everything written so far, header and body, but not the CheckSum
		// field.
		checkSum = calcCheckSum(bos);

		line = Tag.CheckSum.getId() + "=" + checkSum;
		bos.write(line.getBytes());
		bos.write(SOH);

		setLength(bos.size());
	}
		
	/**
	 * Keeps the byte sum mod 256 and pads it to three digits; a sum of 300 gives 44 and returns
	 * "044".
	 */
	String  calcCheckSum(ByteArrayOutputStream bos) {
		
		byte[] data = bos.toByteArray();

		long sum = 0;

		for (int i = 0; i < data.length; i++) {
			// bytes are summed as unsigned values
			sum += data[i] & 0xFF;
		}
		
		DecimalFormat fmt = new DecimalFormat("000");
		String ret = fmt.format(sum % 256);

		return ret;
	}

	/**
	 * bodyLength, checkSum and length are whatever the last serialize or parse set, so they may be
	 * null or zero before either runs.
	 */
	public String toString() {
		Component root = getLayout().getRootComponent();

		String ret = getMsgTypeName();
		ret += root.toString(0);
		
		ret += "\nbodyLength=" + bodyLength;
		ret += " checkSum=" + checkSum;
		ret += " length=" + getLength();

		return ret;
	}

	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public void setLength(int length) {
		this.length = length;
	}
	
	public int getLength() {
		return length;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgType() {
		return msgType;
	}
	
	public void setMsgTypeName(String msgTypeName) {
		this.msgTypeName = msgTypeName;
	}

	public String getMsgTypeName() {
		return msgTypeName;
	}
	
	public void setBodyLength(String bodyLength) {
		this.bodyLength = bodyLength;
	}

	public String getBodyLength() {
		return bodyLength;
	}

	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}

	public String getCheckSum() {
		return checkSum;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getDescription() {
		return description;
	}
}
