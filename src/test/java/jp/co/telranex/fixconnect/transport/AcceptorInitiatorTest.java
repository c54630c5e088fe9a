package jp.co.telranex.fixconnect.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.IConfiguration;

public class AcceptorInitiatorTest {

	Acceptor acceptor;
	Thread acceptThread;
	Initiator initiator;

	static IConfiguration config(String name) throws Exception {
		return DOMConfiguration.findResource("transport-test.xml").getChild(name);
	}

	void startAcceptor(String name) throws Exception {
		acceptor = new Acceptor();
		acceptor.init(config(name));
		acceptThread = new Thread(() -> {
			try {
				acceptor.start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		});
		acceptThread.start();
		for (int i = 0; i < 100 && !acceptor.isBound(); i++) {
			Thread.sleep(50);
		}
		assertTrue(acceptor.isBound());
	}

	Initiator connect() throws Exception {
		initiator = new Initiator();
		initiator.init(config("Client"));
		initiator.start();
		assertEquals(SessionState.CONNECTED, initiator.getSession().getState());
		return initiator;
	}

	@After
	public void tearDown() throws Exception {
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
		startAcceptor("Server");
		connect();

		assertTrue(initiator.logon());
		assertEquals(SessionState.LOGONED, initiator.getSession().getState());

		initiator.logout();
		assertEquals(SessionState.CONNECTED, initiator.getSession().getState());
	}
}
