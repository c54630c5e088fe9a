package jp.co.telranex.fixconnect.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

import jp.co.telranex.fixconnect.logger.IMessageLogger;
import jp.co.telranex.fixconnect.logger.IMessageLogger.Direction;
import jp.co.telranex.fixconnect.message.FIXMessage;
import jp.co.telranex.util.common.DumpTool;

public class FIXSessionLogTest {

	static FIXMessage sent(FIXSession session, String msgType) throws Exception {
		FIXMessage msg = session.getParser().createMessage(msgType);
		session.prepareMessage(msg);
		msg.setBuffer(msg.getBytes());
		return msg;
	}

	@Test
	public void loggersFollowDirectionAndExclusion() throws Exception {
		File file = new File("target/logger-test.log");
		file.delete();
		// a FileLogger of SEND with dump, excluding Heartbeat, and a SimpleLogger of RECV
		FIXSession session = new FIXSession();
		session.init(AcceptorInitiatorTest.config("Logging"));
		FIXMessage logon = sent(session, "A");
		FIXMessage heartbeat = sent(session, "0");

		PrintStream out = System.out;
		ByteArrayOutputStream common = new ByteArrayOutputStream();
		System.setOut(new PrintStream(common, true));
		try {
			for (FIXMessage msg : new FIXMessage[] { logon, heartbeat }) {
				session.log(Direction.SEND, msg);
				session.log(Direction.RECV, msg);
			}
		} finally {
			System.setOut(out);
		}
		for (IMessageLogger logger : session.vecLogger) {
			logger.close();
		}

		String expected = new String(logon.getBuffer()) + "\n" + new DumpTool().dump(logon.getBuffer());
		assertEquals(expected, new String(Files.readAllBytes(file.toPath())));
		String log = common.toString();
		assertTrue(log.contains("] RECV\nLogon"));
		assertTrue(log.contains("] RECV\nHeartbeat"));
		assertFalse(log.contains("SEND"));
	}
}
