package jp.co.telranex.fixconnect.message;

import jp.co.telranex.fixconnect.FIXException;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class FIXParser implements IMessageParser {

	final static CmnLogger logger = CmnLogFactory.getLogger();

	static class TagBuf {
		int id;
		String value;
	}
	
	public FIXParser() {
		
	}

	@Override
	public void init(IConfiguration config) throws Exception {
	}
	
	public FIXMessage createMessage(String msgType) throws FIXException {
		
		FIXMessage msg = new FIXMessage();
		
		try {
			LayoutBuilder builder = LayoutBuilder.getInstance();
			builder.createLayout(msg, msgType);
			return msg;
		}
		catch (Exception ex) {
			throw new FIXException("create layout error.", ex);
		}
	}
	
	public boolean validate(FIXMessage msg) {
		return true;
	}
	
	@Override
	public int getMessageLength(byte[] buf) {
		// Stays -1 when no CheckSum field is found, which means the buffer does not yet hold a
		// whole message.
		int ret = -1;
		
		int fldStart = 0;
		
		for (int pos = 0; pos < buf.length; pos++) {
			if (buf[pos] == FIXMessage.SOH) {

				TagBuf tagBuf = null;
				try {
					tagBuf = parseField(buf, fldStart, pos - fldStart);
				} catch (FIXException ex) {
					// Malformed fields are skipped rather than ending the scan.
					fldStart = pos + 1;
					continue;
				}

				if (tagBuf.id == Tag.CheckSum.getId()) {
					// The length includes the CheckSum field's own SOH; if that SOH is at index
					// 99, the result is 100.
					ret = pos + 1;
					break;
				}
				
				fldStart = pos + 1;
			}
		}
		return ret;
	}

	@Override
	public FIXMessage parse(byte[] buf) throws FIXException {
		return parse(buf, 0, buf.length);
	}
	
	@Override
	public FIXMessage parse(byte[] buf, int start, int length) throws FIXException {
		
		String beginString = null;
		String bodyLength = null;
		String msgType = null;
		
		boolean init = false;
		
		LayoutBuilder builder = LayoutBuilder.getInstance();
		
		FIXMessage ret = new FIXMessage();

		int fldStart = start;
		
		for (int pos = start; pos < start + length; pos++) {
			if (buf[pos] == FIXMessage.SOH) {

				// An SOH right at the field start means an empty field, such as two SOH bytes in a
				// row.
				if (pos <= fldStart) {
					throw new FIXParseException("Null Field found.", SessionRejectReason.OTHER);
				}
				
				// Until MsgType is seen there is no layout, so only BeginString and BodyLength may
				// come before it; any other tag aborts the parse.
				if (init == false) {
					
					TagBuf tagBuf = parseField(buf, fldStart, pos - fldStart);

					if (tagBuf.id == Tag.BeginString.getId()) {
						beginString = tagBuf.value;
					}
					else if (tagBuf.id == Tag.BodyLength.getId()) {
						bodyLength = tagBuf.value;
						ret.setBodyLength(bodyLength);
					}
					else if (tagBuf.id == Tag.MsgType.getId()) {
						msgType = tagBuf.value;
						// The layout exists only from this point, so the saved BeginString and
						// BodyLength values are copied into it.
						builder.createLayout(ret, msgType);
						ret.setField(Tag.BeginString.getName(), beginString);
						ret.setField(Tag.BodyLength.getName(), bodyLength);
						init = true;
					}
					else {
						throw new FIXException("illegal tag before MsgType. id=[" + tagBuf.id + "]");
					}
					fldStart = pos + 1;
				}
				else {

					Field field = parseField(ret, buf, fldStart, pos - fldStart);
					
					if (field.getId() == Tag.CheckSum.getId()) {
						// Length counts the bytes from start through the CheckSum SOH; bytes after
						// that are left unread.
						ret.setLength(pos - start + 1);
						ret.setCheckSum(field.getValue());
						break;
					}
					fldStart = pos + 1;
				}
	 		}
		}
		return ret;
	 }
	
	/**
	 * Splits at the first '=' so the value may itself contain '='; "58=a=b" gives id 58 and value
	 * "a=b". The bytes are decoded with the platform default charset.
	 */
	TagBuf parseField(byte[] buf, int start, int length) throws FIXException {
		String field = new String(buf, start, length);

		int eqIdx = field.indexOf("=");
		if (eqIdx < 0) {
			throw new FIXParseException("'=' not found.", SessionRejectReason.OTHER);
		}
				
		String tagStr =field.substring(0, eqIdx);
		
		String value =field.substring(eqIdx + 1);

		int id = -1;
		try {
			id = Integer.valueOf(tagStr);
		}
		catch (Exception ex) {
			throw new FIXParseException("illegal id.[" + tagStr + "]");
		}
		
		TagBuf ret = new TagBuf();
		ret.id = id;
		ret.value = value;
		
		return ret;
	}

	Field parseField(FIXMessage msg, byte[] buf, int start, int length) throws FIXException {

		String field = new String(buf, start, length);

		int eqIdx = field.indexOf("=");
		if (eqIdx < 0) {
			throw new FIXParseException("'=' not found.", SessionRejectReason.OTHER);
		}
				
		String tagStr =field.substring(0, eqIdx);
		
		String value =field.substring(eqIdx + 1);

		int id = -1;
		try {
			id = Integer.valueOf(tagStr);
		}
		catch (Exception ex) {
			throw new FIXParseException("illegal tag id.[" + tagStr + "]");
		}
		
		// Tag ids unknown to this message type's layout are rejected.
		Field ret = msg.getLayout().findFieldById(id);
		if (ret == null) {
			throw new FIXParseException("unknown tag id.[" + tagStr + "]");
		}
		
		Component component = ret.getComponent();
		
		if (component == null || !component.isRepeat()) {
			// A field outside any repeating group takes the value directly.
			ret.setValue(value);
		}
		else if (ret.isCountField()) {
			ret.setValue(value);
			try {
				int count = Integer.valueOf(value);
				// each group takes at least one field, so the count cannot exceed the bytes left in the buffer
				if (count < 0 || count > buf.length - start) {
					throw new FIXParseException("illegal count.[" + tagStr + "=" + value + "]");
				}
				component.setCount(count);
			}
			catch (Exception ex) {
				throw new FIXParseException("illegal count.[" + tagStr + "=" + value + "]");
			}
		}
		else if (component.isRepeat())	{
			// For a member of a repeating group, the value goes into the first repetition whose
			// copy of the field is still empty, so repeated occurrences fill the groups in order;
			// if every copy already holds a value, the field found by id is returned unchanged.
			String name = ret.getName();
			for (int i = 0; i < component.getCount(); i++) {
				Field f = component.findField(name, i);
			
				if (f.getValue() == null) {
					f.setValue(value);
					ret = f;
					break;
				}
			}
		}
		return ret;
	}
}
