/*
 * End-to-end tests of an Acceptor and an Initiator over a local socket, both set up from
 * fixconnect-test.xml. The Acceptor's blocking start runs on its own thread, while the test thread
 * drives the Initiator. Per-MsgType receivers feed queues that each test polls with 5 s timeouts,
 * and errors reported to the acceptor's listener collect in one queue. Together they cover logon
 * and logout, SSL, heartbeats and test requests, resend answers, a failed session setup, rejects,
 * and stopping. tearDown stops both sides after each test.
 */
package jp.co.telranex.fixconnect.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLSocket;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.co.telranex.fixconnect.FIXException;
import jp.co.telranex.fixconnect.message.FIXMessage;
import jp.co.telranex.fixconnect.message.SessionRejectReason;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.IConfiguration;

public class AcceptorInitiatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	Acceptor acceptor;
	Thread acceptThread;
	/**
	 * Written by the accept thread and read by the test thread.
	 */
	volatile Exception acceptError;
	Initiator initiator;

	/**
	 * Only the acceptor registers exceptionListener, so this queue holds the server side's errors.
	 */
	BlockingQueue<FIXException> exceptions = new LinkedBlockingQueue<>();

	ITransportEventListener exceptionListener = new ITransportEventListener() {
		@Override
		public void onEvent(TransportEvent ev) {
		}

		@Override
		public void onException(FIXException ex) {
			exceptions.add(ex);
		}
	};

	static IConfiguration config(String name) throws Exception {
		return DOMConfiguration.findResource("fixconnect-test.xml").getChild(name);
	}

	/**
	 * Polls up to 100 times at 50 ms, about 5 s, then returns a final check so the caller can
	 * assert on it.
	 */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}

	/**
	 * A receiver catches only messages that arrive after it is added, so each test calls this
	 * before the traffic it waits for.
	 */
	static BlockingQueue<FIXMessage> received(AbstractTransporter transporter, String msgType) {
		BlockingQueue<FIXMessage> queue = new LinkedBlockingQueue<>();
		transporter.addMessageReceiver(msgType, ev -> queue.add(ev.getMessage()));
		return queue;
	}

	/**
	 * The same file serves as key store and trust store, so each side trusts the other's
	 * self-signed key; "changeit" matches the keytool passwords below.
	 */
	static void useKeyStore(AbstractTransporter transporter, String keyStore) {
		transporter.setKeyStore(keyStore);
		transporter.setKeyStorePassword("changeit");
		transporter.setTrustStore(keyStore);
		transporter.setTrustStorePassword("changeit");
		transporter.setSsl(true);
	}

	void startAcceptor(String name, String keyStore) throws Exception {
		acceptor = new Acceptor();
		acceptor.init(config(name));
		if (keyStore != null) {
			useKeyStore(acceptor, keyStore);
		}
		acceptor.addEventListener(exceptionListener);
		// start blocks until stop, so it runs here; any exception it throws is kept for the test
		// to inspect.
		acceptThread = new Thread(() -> {
			try {
				acceptor.start();
			} catch (Exception ex) {
				acceptError = ex;
			}
		});
		acceptThread.start();
		// Connecting before the server socket is bound could fail.
		assertTrue(waitFor(acceptor::isBound));
	}

	void connect(String keyStore) throws Exception {
		initiator = new Initiator();
		initiator.init(config("Client"));
		if (keyStore != null) {
			useKeyStore(initiator, keyStore);
		}
		// After start the session is CONNECTED but not yet logged on.
		initiator.start();
		assertEquals(SessionState.CONNECTED, initiator.getSession().getState());
	}

	@After
	public void tearDown() throws Exception {
		// The client is stopped before the server, and the join is bounded so a stuck accept
		// thread cannot hang the run.
		if (initiator != null) {
			initiator.stop();
		}
		if (acceptor != null) {
			acceptor.stop();
			acceptThread.join(5000);
		}
	}

	@Test
	public void logonAndLogout() throws Exception {
		startAcceptor("Server", null);
		connect(null);
		try {
			// Sending before logon throws IllegalStateException.
			initiator.send(new FIXMessage("0"));
			fail();
		} catch (IllegalStateException ex) {
		}

		assertTrue(initiator.logon());
		assertEquals(SessionState.LOGONED, initiator.getSession().getState());
		try {
			// A second logon while LOGONED also throws IllegalStateException.
			initiator.logon();
			fail();
		} catch (IllegalStateException ex) {
		}

		initiator.logout();
		// Logout drops back to CONNECTED; the socket stays open.
		assertEquals(SessionState.CONNECTED, initiator.getSession().getState());
	}

	@Test
	public void logonOverSsl() throws Exception {
		String keyStore = new File(tmp.getRoot(), "test.jks").getPath();
		// The JDK's keytool makes a one-day RSA key pair for CN=localhost in a fresh JKS file
		// inside the temporary folder.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
				"-genkeypair", "-alias", "test", "-keyalg", "RSA", "-dname", "CN=localhost",
				"-validity", "1", "-storetype", "JKS", "-keystore", keyStore,
				"-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
		assertTrue(keytool.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, keytool.exitValue());

		startAcceptor("Server", keyStore);
		connect(keyStore);
		// sock is the session socket's package-visible field; it shows TLS was really used.
		assertTrue(initiator.getSession().getSocket().sock instanceof SSLSocket);
		assertTrue(initiator.logon());
		initiator.logout();
		assertEquals(SessionState.CONNECTED, initiator.getSession().getState());
	}

	@Test
	public void heartbeatTestRequestAndTimeout() throws Exception {
		// the server's heartbeat is 1 s and its timeout 1 s; the client's is 30 s, so it stays silent
		startAcceptor("HeartBeatServer", null);
		// Registered before the client connects, so the server captures the client's Heartbeat
		// answer.
		BlockingQueue<FIXMessage> answers = received(acceptor, "0");
		connect(null);
		BlockingQueue<FIXMessage> heartbeats = received(initiator, "0");
		BlockingQueue<FIXMessage> testRequests = received(initiator, "1");
		assertTrue(initiator.logon());

		// In order: the client gets a server Heartbeat; the server, hearing nothing from the
		// silent client, reports a HeartBeatTimeoutException; then the server sends a TestRequest.
		assertNotNull(heartbeats.poll(5, TimeUnit.SECONDS));
		assertTrue(exceptions.poll(5, TimeUnit.SECONDS) instanceof HeartBeatTimeoutException);
		assertNotNull(testRequests.poll(5, TimeUnit.SECONDS));
		// the client's HeartBeatChecker answers the TestRequest
		assertNotNull(answers.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void resendAndTestRequestAnswered() throws Exception {
		startAcceptor("Server", null);
		connect(null);
		BlockingQueue<FIXMessage> resets = received(initiator, "4");
		BlockingQueue<FIXMessage> heartbeats = received(initiator, "0");
		assertTrue(initiator.logon());

		// ResendRequest ("2") for sequence numbers 0 through 99.
		FIXMessage req = new FIXMessage("2");
		req.setField("BeginSeqNo", "0");
		req.setField("EndSeqNo", "99");
		initiator.send(req);
		// the server has sent only its Logon, and MemoryStore gives nothing back
		assertEquals("2", resets.poll(5, TimeUnit.SECONDS).getField("NewSeqNo"));
		// EndSeqNo 0 asks for all sent; the first reset took no number
		req = new FIXMessage("2");
		req.setField("BeginSeqNo", "1");
		req.setField("EndSeqNo", "0");
		initiator.send(req);
		// Both resets report NewSeqNo 2.
		assertEquals("2", resets.poll(5, TimeUnit.SECONDS).getField("NewSeqNo"));

		// A TestRequest ("1") must be answered with a Heartbeat that echoes its TestReqID.
		req = new FIXMessage("1");
		req.setField("TestReqID", "T1");
		initiator.send(req);
		FIXMessage heartbeat = heartbeats.poll(5, TimeUnit.SECONDS);
		assertEquals("T1", heartbeat.getField("TestReqID"));
		// The server's Logon was 1 and neither SequenceReset used up a number, so the Heartbeat is
		// 2.
		assertEquals("2", heartbeat.getField("MsgSeqNum"));
	}

	@Test
	public void oneFailedSessionDoesNotStopAccepting() throws Exception {
		startAcceptor("Server", null);
		// getAndSet makes only the first ACCEPT event fail.
		AtomicBoolean failed = new AtomicBoolean();
		acceptor.addEventListener(new ITransportEventListener() {
			@Override
			public void onEvent(TransportEvent ev) {
				// the first accepted client's setup fails
				if (ev.getType() == TransportEvent.Type.ACCEPT && !failed.getAndSet(true)) {
					throw new RuntimeException("listener failure");
				}
			}

			@Override
			public void onException(FIXException ex) {
			}
		});
		// This first client's session setup fails on the server. A second client must then still
		// log on, which proves the accept loop survived. It is stopped in finally because tearDown
		// knows only initiator.
		Initiator first = new Initiator();
		first.init(config("Client"));
		first.start();
		try {
			assertTrue(waitFor(failed::get));
			connect(null);
			assertTrue(initiator.logon());
		} finally {
			first.stop();
		}
	}

	@Test
	public void rejectsReachListenersAndReceivers() throws Exception {
		startAcceptor("Server", null);
		// Receivers for Reject ("3") and BusinessMessageReject ("j") on the server side.
		BlockingQueue<FIXMessage> rejects = received(acceptor, "3");
		BlockingQueue<FIXMessage> businessRejects = received(acceptor, "j");
		connect(null);
		BlockingQueue<FIXMessage> logons = received(initiator, "A");
		assertTrue(initiator.logon());

		// The client rejects the server's Logon, seq 1, with VALUE_IS_INCORRECT, whose code is 5.
		initiator.getSession().reject(logons.poll(5, TimeUnit.SECONDS), SessionRejectReason.VALUE_IS_INCORRECT);
		FIXMessage reject = rejects.poll(5, TimeUnit.SECONDS);
		assertEquals("1", reject.getField("RefSeqNum"));
		assertEquals("A", reject.getField("RefMsgType"));
		assertEquals("5", reject.getField("SessionRejectReason"));
		FIXException ex = exceptions.poll(5, TimeUnit.SECONDS);
		assertTrue(ex instanceof RejectedException);
		// The text reads reason:Text seq=RefSeqNum; this Reject carries no Text, so the result is
		// "5:null seq=1".
		assertEquals("5:null seq=1", ex.getMessage());

		FIXMessage businessReject = new FIXMessage("j");
		businessReject.setField("RefSeqNum", "9");
		businessReject.setField("BusinessRejectReason", "3");
		businessReject.setField("Text", "no");
		initiator.send(businessReject);
		assertNotNull(businessRejects.poll(5, TimeUnit.SECONDS));
		ex = exceptions.poll(5, TimeUnit.SECONDS);
		assertTrue(ex instanceof RejectedException);
		// The same format with Text "no" and RefSeqNum 9 gives "3:no seq=9".
		assertEquals("3:no seq=9", ex.getMessage());
	}

	@Test
	public void stopClosesListenerAndSessions() throws Exception {
		startAcceptor("Server", null);
		connect(null);
		assertTrue(initiator.logon());

		// Stopping from the test thread must end the blocked start without an error, close the
		// server socket and close the open session.
		acceptor.stop();
		acceptThread.join(5000);
		assertFalse(acceptThread.isAlive());
		assertNull(acceptError);
		assertTrue(acceptor.svrSock.isClosed());
		// the peer sees its session closed
		assertTrue(waitFor(() -> initiator.getSession().getState() == SessionState.IDLE));
	}
}
