/*
 * Manual test server that loads the "Server" section of test.xml into an Acceptor and registers
 * itself for messages, transport events and exceptions. Each of these is logged at debug level.
 * Unlike the client, main calls only init and start and never stops the acceptor.
 */
package jp.co.telranex.fixconnect.test;

import jp.co.telranex.fixconnect.FIXException;
import jp.co.telranex.fixconnect.message.FIXMessage;
import jp.co.telranex.fixconnect.message.IMessageReceiver;
import jp.co.telranex.fixconnect.message.MessageReceiveEvent;
import jp.co.telranex.fixconnect.transport.Acceptor;
import jp.co.telranex.fixconnect.transport.ITransportEventListener;
import jp.co.telranex.fixconnect.transport.TransportEvent;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.log.CmnLogger;

public class TestServer implements IMessageReceiver,
		ITransportEventListener {
	static CmnLogger logger = CmnLogger.getInstance();

	Acceptor acc;

	/**
	 * init must precede start, because acc stays null until it is assigned here.
	 */
	public void init() throws Exception {
		DOMConfiguration config = new DOMConfiguration("test.xml");
		acc = new Acceptor();
		acc.init(config.getChild("Server"));
		acc.addMessageReceiver(this);
		acc.addEventListener(this);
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
		acc.start();
	}

	public static void main(String[] args) {
		try {
			TestServer obj = new TestServer();
			// If init throws, start is skipped and the exception is printed, not rethrown.
			obj.init();
			obj.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
