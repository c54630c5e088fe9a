/*
 * Checks FIXSession's message loggers as set up by "Logging". A file logger takes SEND and writes
 * each message's bytes followed by a hex dump, but excludes Heartbeat. A standard-output logger
 * takes RECV. The tests also check that two threads logging at once leave every file entry whole.
 */
package jp.co.telranex.fixconnect.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

import jp.co.telranex.fixconnect.logger.IMessageLogger;
import jp.co.telranex.fixconnect.logger.IMessageLogger.Direction;
import jp.co.telranex.fixconnect.message.FIXMessage;
import jp.co.telranex.util.common.DumpTool;

public class FIXSessionLogTest {

	/**
	 * A relative path, resolved against the working directory.
	 */
	static final File file = new File("target/logger-test.log");

	/**
	 * A session of the "Logging" settings: a FileLogger of SEND with dump, excluding Heartbeat,
	 * and a SimpleLogger of RECV.
	 */
	static FIXSession loggingSession() throws Exception {
		// Deleted before each session so the file read back holds only this test's output.
		file.delete();
		FIXSession session = new FIXSession();
		session.init(AcceptorInitiatorTest.config("Logging"));
		return session;
	}

	/**
	 * Builds a message as the session would send it: created by the session's parser, header
	 * filled by prepareMessage, then its serialized bytes stored as the buffer the loggers write.
	 */
	static FIXMessage sent(FIXSession session, String msgType) throws Exception {
		FIXMessage msg = session.getParser().createMessage(msgType);
		session.prepareMessage(msg);
		msg.setBuffer(msg.getBytes());
		return msg;
	}

	@Test
	public void loggersFollowDirectionAndExclusion() throws Exception {
		FIXSession session = loggingSession();
		FIXMessage logon = sent(session, "A");
		FIXMessage heartbeat = sent(session, "0");

		PrintStream out = System.out;
		ByteArrayOutputStream common = new ByteArrayOutputStream();
		// The RECV logger writes to System.out, which is captured here and restored in finally.
		System.setOut(new PrintStream(common, true));
		try {
			for (FIXMessage msg : new FIXMessage[] { logon, heartbeat }) {
				// Each message is logged in both directions: the file should get only the SEND
				// Logon, and standard output only the two RECV entries.
				session.log(Direction.SEND, msg);
				session.log(Direction.RECV, msg);
			}
		} finally {
			System.setOut(out);
		}
		// Loggers are closed before the file is read back.
		for (IMessageLogger logger : session.vecLogger) {
			logger.close();
		}

		// A file entry is the raw message, a newline, then its hex dump.
		String expected = new String(logon.getBuffer()) + "\n" + new DumpTool().dump(logon.getBuffer());
		assertEquals(expected, new String(Files.readAllBytes(file.toPath())));
		String log = common.toString();
		assertTrue(log.contains("] RECV\nLogon"));
		assertTrue(log.contains("] RECV\nHeartbeat"));
		assertFalse(log.contains("SEND"));
	}

	@Test
	public void fileLoggerKeepsEachMessageWithItsDumpAcrossThreads() throws Exception {
		FIXSession session = loggingSession();
		// two threads, as the caller's and the receive thread, log 300 distinct messages each
		List<List<FIXMessage>> lists = new ArrayList<>();
		List<FIXMessage> all = new ArrayList<>();
		for (int t = 0; t < 2; t++) {
			List<FIXMessage> msgs = new ArrayList<>();
			for (int i = 0; i < 300; i++) {
				FIXMessage msg = sent(session, "A");
				// Seq numbers 1..300 and 1001..1300 make every entry distinct; the buffer is set
				// again so the logged bytes carry the new number.
				msg.setField("MsgSeqNum", String.valueOf(t * 1000 + i + 1));
				msg.setBuffer(msg.getBytes());
				msgs.add(msg);
			}
			lists.add(msgs);
			all.addAll(msgs);
		}
		ExecutorService pool = Executors.newFixedThreadPool(2);
		// Both tasks wait on the latch so they start logging at the same time.
		CountDownLatch start = new CountDownLatch(2);
		List<Future<Object>> results = new ArrayList<>();
		for (List<FIXMessage> msgs : lists) {
			results.add(pool.submit(() -> {
				start.countDown();
				start.await();
				for (FIXMessage msg : msgs) {
					session.log(Direction.SEND, msg);
				}
				return null;
			}));
		}
		for (Future<Object> result : results) {
			// get rethrows any failure raised while logging.
			result.get();
		}
		pool.shutdown();
		for (IMessageLogger logger : session.vecLogger) {
			logger.close();
		}

		String log = new String(Files.readAllBytes(file.toPath()));
		int length = 0;
		for (FIXMessage msg : all) {
			String entry = new String(msg.getBuffer()) + "\n" + new DumpTool().dump(msg.getBuffer());
			assertTrue(log.contains(entry));
			length += entry.length();
		}
		// Every entry is present, and the lengths sum exactly to the file's length, so no entry
		// was split or mixed with another.
		assertEquals(length, log.length());
	}
}
