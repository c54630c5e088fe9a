/*
 * Listens on the configured host and port, over TLS when the inherited SSL settings ask for it,
 * and turns each accepted socket into a FIXSession whose messages and transport events come back
 * to this object and are relayed to its own listeners. start blocks in the accept loop until the
 * server socket closes, so stop has to come from another thread. stop sets the stopped flag first
 * so that start returns quietly instead of raising an error. Each session gets a LogonManager that
 * answers Logon (A) and Logout (5) and moves the session state.
 */
package jp.co.telranex.fixconnect.transport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.Vector;

import javax.net.ServerSocketFactory;
import javax.net.ssl.SSLContext;

import jp.co.telranex.fixconnect.FIXException;
import jp.co.telranex.fixconnect.message.FIXMessage;
import jp.co.telranex.fixconnect.message.IMessageReceiver;
import jp.co.telranex.fixconnect.message.MessageReceiveEvent;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * 受付用の FIXトランスポートクラス。<br>
 *
 * <pre>
 * 使用例
 * String configFile = "test/TestConf/acceptor1.conf";
 * Acceptor acc = new Acceptor();
 * DOMConfiguration conf = new DOMConfiguration(configFile);
 * acc.init(conf);
 * // 送信用の状態変更リスナの登録
 * acc.addStateChangeListener(...);
 * // 受信用リスナの登録
 * acc.addMessageReceiver(...);
 * // accept
 * acc.start();
 * </pre>
 *
 */
public class Acceptor
	extends AbstractTransporter {

	static final CmnLogger logger = CmnLogFactory.getLogger();


	IConfiguration config;
	ServerSocket svrSock;
	/**
	 * Sessions accepted so far; nothing in this class removes entries, and stop walks the list to
	 * close each one from a thread other than the accept loop.
	 */
	Vector<FIXSession> vecSession = new Vector<FIXSession>();

	/**
	 * Pending-connection queue length handed to the server socket; 5 unless the "backlog"
	 * attribute is set.
	 */
	int backlog = 5;

	/**
	 * Accessed only through the synchronized accessors, so a value set by stop is visible to the
	 * accept thread.
	 */
	boolean stopped;


	/**
	 * 初期化を行う。<br>
	 *
	 * @param conf 設定
	 * @throws Exception
	 */
	public void init(IConfiguration conf) throws Exception {
		super.init(conf);

		// Kept so every accepted session is initialised with this same configuration.
		this.config = conf;

		String value = conf.getAttributes().get("backlog", null);
		if (value != null && value.length() > 0) {
			backlog = Integer.valueOf(value);
		}

		// Clears the flag so a stop from an earlier run does not silence errors after re-init.
		setStopped(false);
	}

	/**
	 * accept開始。<br>
	 * 本メソッドはリスニングソケットの待ち受けを始める。<br>
	 *
	 * @throws FIXException
	 */
	public void start()
			throws FIXException {
		try {
			InetAddress addr;
			// With no host attribute the socket binds to the local host address, not to all
			// interfaces.
			if (getHost() != null) {
				addr = InetAddress.getByName(host);
			}
			else {
				addr = InetAddress.getLocalHost();
			}

			logger.info(this, "bind host=[" + host + "] port=[" + port + "]");

			if (isSsl()) {
				svrSock = createSSLServerSocket(port, backlog, addr);
			}
			else {
				svrSock = new ServerSocket(port, backlog, addr);
			}

			// Blocks for the life of the acceptor; start leaves only through an exception.
			accept();
		}
		catch (Exception ex) {
			// Closing svrSock in stop makes accept throw; the flag tells that apart from a real
			// failure. Any other error, including a later accept failure, is reported as a bind
			// error.
			if (isStopped()) {
				return;
			}
			logger.error(this, "bind error", ex);
			throw new FIXException("bind error", ex);
		}
	}

	/**
	 * SSLServerSocketの生成。<br>
	 *
	 * @param port port
	 * @param backlog バックログ
	 * @param addr InetAddress
	 * @return ServerSocket
	 * @throws IOException
	 * @throws GeneralSecurityException
	 * @throws Exception
	 */
	protected ServerSocket createSSLServerSocket(
			int port, int backlog, InetAddress addr)
			throws IOException, GeneralSecurityException, Exception {

		logger.debug(this, "create SSLServerSocket");
		SSLContext ctx = createSSLContext();
		ServerSocketFactory factory = ctx.getServerSocketFactory();

		ServerSocket ret = factory.createServerSocket(port, backlog, addr);

		return ret;
	}

	/**
	 * リスニングソケットがbindされているかどうかを返す。<br>
	 *
	 * @return true 正常/false　異常
	 */
	public boolean isBound() {
		// Null until start has created the socket.
		if (svrSock == null) {
			return false;
		}
		return svrSock.isBound();
	}

	/**
	 * accept処理。<br>
	 * クライアントからの接続を受け付ける。<br>
	 *
	 * @throws FIXException
	 */
	protected void accept()
			throws FIXException {
		try {
			while (true) {
				// Blocks until a client connects or svrSock is closed.
				Socket sock = svrSock.accept();
				try {
					FIXSession session = new FIXSession(sock);
					session.init(config);

					// Registering this acceptor routes the session's messages and events through
					// the inherited relays to the acceptor's listeners.
					session.addMessageReceiver(this);
					session.addEventListener(this);

					// Added before the remaining setup, so stop can still close it if a later step
					// throws.
					vecSession.add(session);

					FIXSocket fsock = session.getSocket();
					fsock.setRecvBufSize(getRecvBufSize());
					fsock.setSocketTimeout(getSocketTimeout());

					// Listeners see ACCEPT first, then the change to CONNECTED.
					TransportEvent ev = new TransportEvent(session, TransportEvent.Type.ACCEPT);
					fireEventOccurred(ev);

					SessionState old = session.getState();
					session.setState(SessionState.CONNECTED);
					fireStateChanged(session, old, SessionState.CONNECTED);

					// Logon(A)/Logout(5) の応答処理
					LogonManager logMan = new LogonManager(session);
					// Handlers are in place before session.start, the last setup step.
					session.addMessageReceiver("A", logMan);
					session.addMessageReceiver("5", logMan);

					logger.info(this, "start session. id=" + session.getSessionId()
						+ " from=" + session.getSocket().getRemoteAddress());

					session.start();
				}
				catch (Exception ex) {
					// one client's failure does not stop accepting the others
					logger.error(this, "session start error", ex);
				}
			}
		}
		catch (Exception ex) {
			// Reached when accept itself fails, which includes svrSock being closed by stop.
			throw new FIXException("accept error", ex);
		}
	}


	/**
	 * IMessageReceiver Interface Implementation.<br>
	 *
	 * logon/logout処理。<br>
	 *
	 */
	public class LogonManager
		implements IMessageReceiver {

		/**
		 * The one session this manager answers for; replies go out on it.
		 */
		FIXSession session;

		public LogonManager(FIXSession session) {
			this.session = session;
		}

		/**
		 * IMessageReceiver Interface Implementation.<br>
		 *
		 * logon/logout受信時の応答処理を行う。<br>
		 *
		 * @param ev MessageReceiveEvent
		 */
		@Override
		public void onMessage(MessageReceiveEvent ev) {
			FIXMessage req = ev.getMessage();
			try {
				// Only A and 5 are handled; any other type reaching this receiver is ignored.
				if (req.getMsgType().equals("A")) {
					logon(req);
				}
				else if (req.getMsgType().equals("5")) {
					logout(req);
				}
			}
			catch (Exception ex) {
				logger.error(this, "response send error", ex);
			}
		}


		/** logon */
		public void logon(FIXMessage req)
				throws FIXException {
			FIXMessage res = session.getParser().createMessage("A");
			// The reply echoes the peer's EncryptMethod and HeartBtInt, so the acceptor takes the
			// heartbeat interval the initiator asked for.
			res.setField("EncryptMethod", req.getField("EncryptMethod"));
			res.setField("HeartBtInt", req.getField("HeartBtInt"));

			session.send(res);
			// The state changes only after send returns; if send throws, the session keeps its
			// previous state.
			session.setState(SessionState.LOGONED);
			logger.info(this, "logoned." + session);
		}

		/** logout */
		public void logout(FIXMessage req)
				throws FIXException {
			FIXMessage res = session.getParser().createMessage("5");
			session.send(res);
			// Logout puts the session back to CONNECTED; the socket stays open.
			session.setState(SessionState.CONNECTED);
			logger.info(this, "logouted." + session);
		}
	}


	/**
	 * 停止。<br>
	 *
	 */
	public void stop() {
		// Set before closing so the accept thread, woken by the close, sees it and returns
		// quietly.
		setStopped(true);
		try {
			svrSock.close();
		}
		catch (Exception ex) {
			logger.error(this, "server socket close error.", ex);
		}
		// Each close is tried on its own, so one failing session does not keep the rest open.
		for (int i = 0; i < vecSession.size(); i++) {
			FIXSession session = vecSession.get(i);
			logger.info(this, "close session." + session);
			try {
				session.close();
			}
			catch (Exception ex) {
				logger.error(this, "socket close error.", ex);
			}
			logger.info(this, "session closed." + session);
		}
	}


	/**
	 * backlog の設定。<br>
	 *
	 * @param backlog backlog
	 */
	public void setBacklog(int backlog) {
		this.backlog = backlog;
	}

	/**
	 * backlog の取得。<br>
	 *
	 * @return backlog info
	 */
	public int getBacklog() {
		return backlog;
	}

	/**
	 * 停止.<br>
	 *
	 * @param value stopped info
	 */
	public synchronized void setStopped(boolean value) {
		stopped = value;
	}

	/**
	 * 停止状態.<br>
	 *
	 * @return 停止状態
	 */
	public synchronized boolean isStopped() {
		return stopped;
	}
}
