package jp.co.telranex.fixconnect.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

import jp.co.telranex.fixconnect.FIXException;
import jp.co.telranex.fixconnect.message.validator.ValidatorFactory;
import jp.co.telranex.util.config.DOMConfiguration;

public class FIXMessageTest {

	@Test
	public void buildsNewOrderSingleWithGroups() throws Exception {
		FIXMessage msg = new FIXMessage("D");
		msg.setField("BeginString", "FIX.4.4");
		// A Tag constant and a field name address the same field, as the read at the end of this
		// block shows.
		msg.setField(Tag.MsgSeqNum, "7");
		msg.setField("Symbol", "7203");
		msg.setField("ClOrdID", "ord1");
		// The group count is set to 2 before its entries 0 and 1 are written.
		msg.setGroupCount("NoPartyIDs", 2);
		msg.setField("NoPartyIDs[0].PartyID", "P0");
		// The (group, index, name) form reaches the same field as the path
		// "NoPartyIDs[1].PartyID", which the assertions below read back.
		msg.setField("NoPartyIDs", 1, "PartyID", "P1");
		msg.setField("NoPartyIDs[1].PartyRole", "3");

		assertEquals(2, msg.getGroupCount("NoPartyIDs"));
		assertEquals("P1", msg.getField("NoPartyIDs[1].PartyID"));
		assertEquals("P0", msg.getField("NoPartyIDs", 0, "PartyID"));
		assertEquals("7", msg.getField(Tag.MsgSeqNum));

		byte[] bytes = msg.getBytes();
		// Fields come out in layout order rather than in the order they were set: Symbol was set
		// before ClOrdID and the group but is written after them. Fields never set, such as entry
		// 0's PartyRole, are left out.
		String body = "35=D|34=7|11=ord1|453=2|448=P0|448=P1|452=3|55=7203|";
		// BodyLength counts the bytes after its own field up to the CheckSum. Each '|' here stands
		// for one SOH byte, so body.length() is that count.
		String head = "8=FIX.4.4|9=" + body.length() + "|" + body;
		// The checksum is the sum of every byte before "10=", taken from the real bytes so that
		// SOH counts as 1, then mod 256 in three digits; a sum of 1234 gives 1234 % 256 = 210,
		// written "210".
		int sum = 0;
		for (int i = 0; i < head.length(); i++) {
			sum += bytes[i];
		}
		String expected = head + "10=" + String.format("%03d", sum % 256) + "|";
		assertEquals(expected, new String(bytes).replace('\001', '|'));
		// getLength matches the full serialized length, CheckSum field included.
		assertEquals(bytes.length, msg.getLength());
	}

	/**
	 * A message of the "Layout" settings: a plain component and a group holding a group.
	 */
	static FIXMessage layoutMessage() throws Exception {
		FIXMessage msg = new FIXMessage();
		// The empty message's layout is filled from the "Layout" element of fixconnect-test.xml.
		LayoutBuilder.getInstance().createLayout(msg.getLayout(),
				DOMConfiguration.findResource("fixconnect-test.xml").getChild("Layout"));
		return msg;
	}

	@Test
	public void nestedGroupsKeepTheirOwnCounts() throws Exception {
		FIXMessage msg = layoutMessage();
		msg.setGroupCount("NoSides", 1);
		msg.setGroupCount("NoSides[0].NoPartyIDs", 2);
		// Growing the outer group after entry 0's inner count was set must leave that count at 2,
		// while entry 1 gets a count of its own.
		msg.setGroupCount("NoSides", 2);
		msg.setGroupCount("NoSides[1].NoPartyIDs", 1);

		Layout layout = msg.getLayout();
		// A count field holds its value as text.
		assertEquals("2", ((Component) layout.findField("NoSides[0].NoPartyIDs")).getCountField().getValue());
		assertEquals("1", ((Component) layout.findField("NoSides[1].NoPartyIDs")).getCountField().getValue());
	}

	@Test
	public void typesWithoutValidatorPass() throws Exception {
		// The anonymous subclass overrides nothing, and a Heartbeat ("0") must validate without
		// throwing.
		new ValidatorFactory() {}.validate(new FIXMessage("0"));
	}

	@Test
	public void lookupErrors() throws Exception {
		FIXMessage msg = new FIXMessage("D");
		try {
			// Symbol is a plain field, not a group: the error is a FIXException but not a
			// FieldNotFoundException.
			msg.getGroupCount("Symbol");
			fail();
		} catch (FIXException ex) {
			assertFalse(ex instanceof FieldNotFoundException);
		}
		try {
			msg.getField("NoSuchField");
			fail();
		} catch (FieldNotFoundException ex) {
			assertEquals("field[NoSuchField] not found.", ex.getMessage());
		}
		try {
			msg.setField("NoPartyIDs[0].NoSuchField", "x");
			fail();
		} catch (FieldNotFoundException ex) {
			// Inside a group path, the text names both the unknown field and the component it was
			// looked up in.
			assertEquals("field[NoSuchField] not found. in component=[NoPartyIDs]", ex.getMessage());
		}
		try {
			// An unknown MsgType fails while the constructor builds the layout.
			new FIXMessage("ZZ");
			fail();
		} catch (FIXException ex) {
			assertEquals("create layout error.", ex.getMessage());
		}
	}
}
