/*
 * Manual test client that loads the "Client" section of test.xml into an Initiator and registers
 * itself as both message receiver and transport event listener. Every received message, event and
 * exception is logged at debug level. main runs init, start and stop in that order, and start logs
 * the result of logon and then logs out at once.
 */
package jp.co.telranex.fixconnect.test;

import jp.co.telranex.fixconnect.FIXException;
import jp.co.telranex.fixconnect.message.FIXMessage;
import jp.co.telranex.fixconnect.message.IMessageReceiver;
import jp.co.telranex.fixconnect.message.MessageReceiveEvent;
import jp.co.telranex.fixconnect.transport.ITransportEventListener;
import jp.co.telranex.fixconnect.transport.Initiator;
import jp.co.telranex.fixconnect.transport.TransportEvent;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.log.CmnLogger;

public class TestClient implements IMessageReceiver,
		ITransportEventListener {
	static CmnLogger logger = CmnLogger.getInstance();

	Initiator initiator;

	/**
	 * init must run before start or stop, because it is the only place initiator is assigned;
	 * otherwise those calls hit a null field.
	 */
	public void init() throws Exception {
		DOMConfiguration config = new DOMConfiguration("test.xml");
		initiator = new Initiator();
		// test.xml is shared with TestServer, which reads its own "Server" section.
		initiator.init(config.getChild("Client"));
		initiator.addMessageReceiver(this);
		initiator.addEventListener(this);
	}

	@Override
	public void onMessage(MessageReceiveEvent ev) {
		FIXMessage msg = ev.getMessage();
		logger.debug(this, "message: " + msg);
	}

	@Override
	public void onEvent(TransportEvent ev) {
		logger.debug(this, "event:" + ev);
	}

	@Override
	public void onException(FIXException ex) {
		logger.debug(this, "exception:" + ex, ex);
	}

	public void start() throws Exception {
		initiator.start();
		// The logon result is only logged, and logout follows immediately with no wait for
		// incoming messages.
		logger.debug(this, "logon: " + initiator.logon());
		initiator.logout();
	}

	public void stop() throws Exception {
		initiator.stop();
	}

	/**
	 * Runs start(), then stop(). Exceptions are printed, not rethrown.
	 */
	public static void main(String[] args) {
		// An exception from any step skips the remaining ones, so stop is not reached if start
		// fails.
		try {
			TestClient obj = new TestClient();
			obj.init();

			obj.start();

			obj.stop();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
