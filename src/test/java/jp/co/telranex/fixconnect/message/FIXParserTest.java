/*
 * Tests of FIXParser. They cover framing a message out of a buffer with getMessageLength, parsing
 * header, body and a repeating group, and filling a plain component with parseField. They also
 * check the error each malformed input gives, and whether that error is a FIXParseException, which
 * carries a reject reason, or a plain FIXException.
 */
package jp.co.telranex.fixconnect.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import jp.co.telranex.fixconnect.FIXException;

public class FIXParserTest {

	FIXParser parser = new FIXParser();

	/**
	 * Test text writes '|' for the SOH delimiter.
	 */
	static byte[] bytes(String text) {
		return text.replace('|', '\001').getBytes();
	}

	@Test
	public void parsesHeaderBodyAndGroups() throws Exception {
		String text = "8=FIX.4.4|9=60|35=D|49=C|34=3|11=ord1|453=2|448=P0|452=1|448=P1|452=3|55=7203|10=123|";
		// The trailing "8=FIX" starts a second message, so the buffer holds more than the first
		// one.
		byte[] buf = bytes(text + "8=FIX");

		// -1 means no complete message: "10=12" has no closing SOH yet.
		assertEquals(-1, parser.getMessageLength(bytes("8=FIX.4.4|9=60|35=D|10=12")));
		// The length covers only the first message, through the SOH after its CheckSum.
		assertEquals(text.length(), parser.getMessageLength(buf));

		FIXMessage msg = parser.parse(buf);
		assertEquals("D", msg.getMsgType());
		assertEquals("NewOrderSingle", msg.getMsgTypeName());
		assertEquals("FIX.4.4", msg.getField("BeginString"));
		assertEquals("60", msg.getField("BodyLength"));
		assertEquals("C", msg.getField("SenderCompID"));
		assertEquals("ord1", msg.getField("ClOrdID"));
		assertEquals(2, msg.getGroupCount("NoPartyIDs"));
		assertEquals("P0", msg.getField("NoPartyIDs[0].PartyID"));
		assertEquals("1", msg.getField("NoPartyIDs[0].PartyRole"));
		assertEquals("P1", msg.getField("NoPartyIDs[1].PartyID"));
		assertEquals("3", msg.getField("NoPartyIDs[1].PartyRole"));
		// A known group field that was not received reads as null, whereas an unknown name throws.
		assertNull(msg.getField("NoPartyIDs[1].PartyIDSource"));
		assertEquals("7203", msg.getField("Symbol"));
		// getCheckSum gives the received value as text.
		assertEquals("123", msg.getCheckSum());
		assertEquals(text.length(), msg.getLength());
	}

	@Test
	public void fillsPlainComponent() throws Exception {
		FIXMessage msg = FIXMessageTest.layoutMessage();
		byte[] buf = bytes("55=7203");
		// parseField reads one tag=value field from buf between the given offsets; on the layout
		// message, tag 55 lands inside the Instrument component.
		parser.parseField(msg, buf, 0, buf.length);
		assertEquals("7203", msg.getField("Instrument.Symbol"));
	}

	/**
	 * The message is checked only by prefix; parseException says whether the error must be a
	 * FIXParseException.
	 */
	void assertParseError(String text, String message, boolean parseException) {
		try {
			parser.parse(bytes(text));
			fail(text);
		} catch (FIXException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().startsWith(message));
			assertEquals(text, parseException, ex instanceof FIXParseException);
		}
	}

	@Test
	public void parseErrors() throws Exception {
		try {
			// An empty field between two SOH bytes is rejected with reason OTHER.
			parser.parse(bytes("8=FIX.4.4|9=5|35=0||10=000|"));
			fail();
		} catch (FIXParseException ex) {
			assertEquals(SessionRejectReason.OTHER, ex.getRejectReason());
		}
		// the length still ends at the CheckSum; parse then reports the malformed field
		assertEquals(30, parser.getMessageLength(bytes("8=FIX.4.4|9=5|35=0|112|10=000|")));
		// 30 = 10 + 4 + 5 + 4 + 7 bytes; the field "112" has no '=' in it.
		assertParseError("8=FIX.4.4|9=5|35=0|112|10=000|", "'=' not found.", true);
		assertParseError("8=FIX.4.4|9=5|35=0|1x2=1|10=000|", "illegal tag id.[1x2]", true);
		assertParseError("8=FIX.4.4|9=5|35=0|999=1|10=000|", "unknown tag id.[999]", true);
		// Both a negative count and a non-numeric count are reported as "illegal count".
		assertParseError("8=FIX.4.4|9=5|35=D|453=-1|10=000|", "illegal count.[453=-1]", true);
		assertParseError("8=FIX.4.4|9=5|35=D|453=x|10=000|", "illegal count.[453=x]", true);
		// When BodyLength is missing, tag 49 directly after BeginString fails as a plain
		// FIXException, and so does an unknown MsgType below.
		assertParseError("8=FIX.4.4|49=C|35=0|10=000|", "illegal tag before MsgType. id=[49]", false);
		assertParseError("8=FIX.4.4|9=5|35=ZZ|10=000|", "MessageType[ZZ] not found.", false);
	}
}
