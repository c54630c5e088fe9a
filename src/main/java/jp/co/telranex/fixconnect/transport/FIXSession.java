/*
 * Runs one FIX session over a FIXSocket. init builds the parser, message store and message loggers
 * reflectively from configuration. start then registers the session as the socket's message
 * receiver and transport listener, and starts the receiver thread and heartbeat checker. Incoming
 * messages reach onMessage, which logs them, stores their sequence number, answers resend
 * requests, raises rejects as exception events and forwards the rest to the session's own
 * receivers. Outgoing messages pass through send, which stamps header fields and the next sequence
 * number from the store, then writes, saves and logs them. Session state lives in refState and is
 * reported to state listeners.
 */
package jp.co.telranex.fixconnect.transport;

import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.telranex.fixconnect.FIXException;
import jp.co.telranex.fixconnect.logger.IMessageLogger;
import jp.co.telranex.fixconnect.message.FIXMessage;
import jp.co.telranex.fixconnect.message.IMessageParser;
import jp.co.telranex.fixconnect.message.IMessageReceiver;
import jp.co.telranex.fixconnect.message.MessageReceiveEvent;
import jp.co.telranex.fixconnect.message.SessionRejectReason;
import jp.co.telranex.fixconnect.store.IMessageStore;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class FIXSession implements IMessageReceiver,
		ITransportEventListener {

	final static CmnLogger logger = CmnLogFactory.getLogger();

	/**
	 * Holds the last sent and last received sequence numbers, plus the sent messages that resend
	 * reloads by number.
	 */
	IMessageStore store;

	/**
	 * Message loggers; log writes each message to those whose direction is BOTH or matches the
	 * message's direction.
	 */
	Vector<IMessageLogger> vecLogger = new Vector<IMessageLogger>();

	TransportSupport transportSupport = new TransportSupport();
	StateSupport stateSupport = new StateSupport();
	ReceiverSupport recvSupport = new ReceiverSupport();

	/**
	 * Current session state, starting at IDLE. onEvent moves it to CONNECTED on connect and back
	 * to IDLE on close, and send checks it for LOGONED.
	 */
	AtomicReference<SessionState> refState = new AtomicReference<SessionState>(SessionState.IDLE);

	/**
	 * Created and registered as a receiver in initSession, so start and close need init or
	 * initSession to have run first.
	 */
	HeartBeatChecker hbChecker;

	String sessionId;

	/** ソケット */
	FIXSocket socket;

	IMessageParser parser;

	int timeout = 5000;
	/** デバッグ */
	boolean debug;

	String version;


	/** 伝送プロトコル */
	String transportProtocol;

	long heartbeat;
	long heartbeatTimeout;

	String senderCompID;
	String targetCompID;

	/**
	 * コンストラクタ
	 */
	public FIXSession() {
		// Uses this object's hash code as text for a default id until setSessionId replaces it.
		this.sessionId = String.valueOf(this.hashCode());
	}

	public FIXSession(Socket sock) {
		this();
		// Wraps an already accepted or connected socket; start expects it to be in that state.
		this.socket = new FIXSocket(sock);
	}

	/**
	 * コンフィグレーションから初期化します。
	 *
	 * @param config
	 * @throws Exception
	 */
	public void init(IConfiguration config) throws Exception {

		// Only a debug attribute of exactly "true" turns debug on; any other value leaves it off.
		String value = config.getAttributes().get("debug");
		if (value.equals("true")) {
			setDebug(true);
		}

		// Parts are built in this order: parser, store, loggers, then the Session child, which
		// creates the heartbeat checker last.
		IConfiguration c = config.getChild("Parser");
		this.parser = createParser(c);

		c = config.getChild("Store");
		this.store = createStore(c);

		List<IConfiguration> list = config.listChild("Logger");

		for (IConfiguration lc : list) {
			IMessageLogger logger = createLogger(lc);
			this.vecLogger.add(logger);
		}

		c = config.getChild("Session");
		initSession(c);
	}

	void initSession(IConfiguration config) throws Exception {
		// Defaults of 30 and 10 apply when the heartbeat or heartbeatTimeout attribute is absent
		// or empty. A non-numeric value throws NumberFormatException out of init.
		this.heartbeat = 30;
		this.heartbeatTimeout = 10;

		IConfiguration attr = config.getAttributes();

		this.version = attr.get("version");

		// transport may be null; prepareMessage then falls back to version for BeginString.
		this.transportProtocol = attr.get("transport", null);

		String value = attr.get("heartbeat");
		if (value != null && value.length() > 0) {
			heartbeat = Long.valueOf(value);
		}
		value = attr.get("heartbeatTimeout", null);
		if (value != null && value.length() > 0) {
			this.heartbeatTimeout = Long.valueOf(value);
		}

		this.senderCompID = attr.get("SenderCompID");
		this.targetCompID = attr.get("TargetCompID");

		// The heartbeat checker is added as an ordinary session receiver. It therefore sees every
		// message fireMessageReceived passes on, which excludes resend requests because onMessage
		// returns before forwarding them.
		this.hbChecker = new HeartBeatChecker(this);
		addMessageReceiver(hbChecker);
	}

	IMessageParser createParser(IConfiguration config) throws Exception {
		IMessageParser parser = null;

		try {
			// Loads the class named by the class attribute, which needs a public no-argument
			// constructor. Any failure, including one from init, is rethrown as a FIXException
			// with the cause attached; createStore and createLogger follow the same pattern.
			Class cls = Class.forName(config.getAttributes().get("class"));
			parser = (IMessageParser)cls.newInstance();
			parser.init(config);
		}
		catch (Exception ex) {
			throw new FIXException("parser create error", ex);
		}

		return parser;
	}

	IMessageStore createStore(IConfiguration config) throws Exception {
		IMessageStore store = null;

		try {
			Class cls = Class.forName(config.getAttributes().get("class"));
			store = (IMessageStore)cls.newInstance();
			store.init(config);
		}
		catch (Exception ex) {
			throw new FIXException("store create error", ex);
		}

		return store;
	}


	/**
	 * Called once per Logger child, in configuration order.
	 */
	IMessageLogger createLogger(IConfiguration config) throws Exception {
		IMessageLogger logger = null;

		try {
			Class cls = Class.forName(config.getAttributes().get("class"));
			logger = (IMessageLogger)cls.newInstance();
			logger.init(config);
		}
		catch (Exception ex) {
			throw new FIXException("logger create error", ex);
		}

		return logger;
	}


	void setState(SessionState expected, SessionState next) {
		// Changes state only if the current state still equals expected, so two threads racing on
		// the same transition cannot both report it. Listeners hear of the change only when it
		// succeeds.
		if (! refState.compareAndSet(expected, next)) return;
		this.fireStateChanged(expected, next);
	}

	void setState(SessionState next) {
		// Listeners are told before the set because fireStateChanged(next) reads getState() as the
		// old state; swapping the two lines would report next as both old and new.
		fireStateChanged(next);
		refState.set(next);
	}

	public SessionState getState() {
		return refState.get();
	}

	/**
	 * セッションを開始します。
	 * (accept or connectは終了しているものとします。)
	 *
	 * @throws FIXException
	 */
	public void start() throws FIXException {
		// Precondition: the socket is connected and init has run. The session registers on the
		// socket before socket.start because start fires CONNECT as its last step, and onEvent
		// must receive it to move the state to CONNECTED.
		socket.setParser(parser);
		socket.addMessageReceiver(this);
		socket.addEventListener(this);

		// ソケットのスレッドを開始します。
		socket.start();

		// HeartBeatCheckerを開始します。
		this.hbChecker.addEventListener(this);
		this.hbChecker.start();
	}


	/**
	 * セッションを終了します。
	 *
	 * @throws FIXException
	 */
	public void close() throws FIXException {
		//ハートビートチェックを止めてから
		this.hbChecker.stop();
		//Socketスレッドの終了を待ちます。
		socket.close();
		//storeを閉じます。
		try {
			// Store and logger failures are only logged, so one failing close does not keep the
			// rest from closing.
			this.store.close();
		}
		catch (Exception ex) {
			logger.error(this, "store close error", ex);
		}
		//loggerを閉じます。
		for (IMessageLogger mlog : this.vecLogger) {
			try {
				mlog.close();
			}
			catch (Exception ex) {
				logger.error(this, "logger close error", ex);
			}
		}

		// イベントを削除してGC対象とします。
		socket.removeMessageReceiver(this);
		socket.removeEventListener(this);
		this.hbChecker.removeEventListener(this);
	}


	/**
	 * open/close/error/warning等の
	 * ソケットイベントを通知します。
	 *
	 * @param ev TransportEvent
	 */
	@Override
	public void onEvent(TransportEvent ev) {
		// Transport events reach the session's own listeners before the state changes, so during
		// CONNECT they still see the old state.
		fireEventOccurred(ev);

		switch (ev.getType()) {
		case CONNECT:
			setState(SessionState.CONNECTED);
			break;
		case CLOSE:
			// On CLOSE the heartbeat checker stops and the socket is closed if needed before the
			// state returns to IDLE.
			socketClosed(ev.getSocket());
			setState(SessionState.IDLE);
			break;
			default:
		}
	}


	/**
	 * エラー通知
	 */
	@Override
	public void onException(FIXException ex) {
		fireExceptionOccurred(ex);
	}

	/**
	 * ソケットがクローズされたとき、
	 * 後処理を行います。
	 *
	 * @param socket FIXSocket
	 */
	void socketClosed(FIXSocket socket) {
		logger.info(this, "socket closed. session id=" + getSessionId() +
				" socket=[" + socket + "]");
		this.hbChecker.stop();
		// The receiver thread marks the socket closed before it fires CLOSE, so this check skips
		// FIXSocket.close on that thread. That close joins the receiver thread and would wait on
		// itself if run from it.
		if (!socket.isClosed()) {
			try {
				socket.close();
			}
			catch (Exception ex) {
				logger.error(this, "socket close error", ex);
			}
		}
	}


	/**
	 * TransportEventのリスナーを登録します。
	 *
	 * @param l ITransportEventListener
	 */
	public void addEventListener(ITransportEventListener l) {
		transportSupport.addEventListener(l);
	}


	/**
	 * TransportEventのリスナーを削除します。
	 *
	 * @param l ITransportEventListener
	 * @return boolean
	 */
	public boolean removeEventListener(ITransportEventListener l) {
		return transportSupport.removeEventListener(l);
	}


	/**
	 * TransportEventを通知します。
	 *
	 * @param ev TransportEvent
	 */
	public void fireEventOccurred(TransportEvent ev) {
		transportSupport.fireEventOccurred(this, ev);
	}


	/**
	 * 例外を通知します。
	 *
	 * @param ex FIXException
	 */
	public void fireExceptionOccurred(FIXException ex) {
		transportSupport.fireExceptionOccurred(ex);
	}

	/**
	 * ステートの変化を通知するリスナーを追加します。
	 */
	public void addStateChangeListener(IStateChangeListener l) {
		stateSupport.addStateChangeListener(l);
	}

	/**
	 * ステートの変化を通知するリスナーを削除します。
	 */
	public boolean removeStateChangeListener(IStateChangeListener l) {
		return stateSupport.removeStateChangeListener(l);
	}

	/**
	 * 自発ステート変更イベントを通知します。
	 */
	public void fireStateChanged(SessionState newState) {
		stateSupport.fireStateChanged(this, getState(), newState);
	}

	/**
	 * ステートの変化イベントを通知します。
	 */
	public void fireStateChanged(SessionState oldState, SessionState newState) {
		stateSupport.fireStateChanged(this, oldState, newState);
	}

	/**
	 * ステートの変化イベントを通知します。
	 */
	public void fireStateChanged(StateChangeEvent ev) {
		stateSupport.fireStateChanged(ev);
	}


	/**
	 * メッセージ受信を通知するリスナーを登録します。
	 *
	 * @param l IMessageReceiver
	 */
	public void addMessageReceiver(IMessageReceiver l) {
		recvSupport.addMessageReceiver(l);
	}


	/**
	 * メッセージ受信を通知するリスナーを削除します。
	 *
	 * @param l IMessageReceiver
	 * @return boolean
	 */
	public boolean removeMessageReceiver(IMessageReceiver l) {
		return recvSupport.removeMessageReceiver(l);
	}


	/**
	 * メッセージ受信を通知するリスナーを登録します。
	 *
	 * @param msgType String
	 * @param l IMessageReceiver
	 */
	public void addMessageReceiver(String msgType, IMessageReceiver l) {
		recvSupport.addMessageReceiver(msgType, l);
	}


	/**
	 * メッセージ受信を通知するリスナーを削除します。
	 *
	 * @param msgType String
	 * @param l IMessageReceiver
	 * @return boolean
	 */
	public boolean removeMessageReceiver(String msgType, IMessageReceiver l) {
		return recvSupport.removeMessageReceiver(msgType, l);
	}


	/**
	 * 登録リスナーに対してメッセージ受信を通知します。
	 *
	 * @param ev MessageReceiveEvent
	 */
	public void fireMessageReceived(MessageReceiveEvent ev) {
		recvSupport.fireMessageReceived(this, ev);
	}


	/**
	 * メッセージ受信を通知します。
	 *
	 * @param ev MessageReceiveEvent
	 */
	@Override
	public void onMessage(MessageReceiveEvent ev) {
		// Tags the event with this session so receivers can reach the session from the event.
		ev.setSession(this);

		FIXMessage msg = ev.getMessage();
		String msgType = msg.getMsgType();

		try {

			// メッセージログを記録します。
			log(IMessageLogger.Direction.RECV, msg);

			// The received sequence number is stored before any dispatch. A missing or non-numeric
			// MsgSeqNum throws here, and the catch below logs it without notifying receivers.
			String seq = msg.getField("MsgSeqNum");
			this.store.setRecvSeqNum(Integer.valueOf(seq));

			// Resend requests (MsgType 2) are answered here and not forwarded. Session Rejects (3)
			// and business message rejects (j) raise exception events and are then forwarded like
			// any other message.
			if (msgType.equals("2")) {
				resend(msg);
				return;
			}
			else if (msgType.equals("3")) {
				rejected(msg);
			}
			else if (msgType.equals("j")) {
				businessRejected(msg);
			}

			fireMessageReceived(ev);

		}
		catch (Exception ex) {
			// Errors are logged and not rethrown, so one bad message does not propagate to the
			// socket that delivered it.
			logger.error(this, "error", ex);
		}
	}


	/**
	 * 指定されたメッセージを再送します。
	 *
	 * @param req FIXMessage
	 * @throws FIXException
	 */
	synchronized void resend(FIXMessage req) throws FIXException {
		// Shares the session monitor with send, so no new message can take a sequence number while
		// a range is being resent. A missing or non-numeric BeginSeqNo or EndSeqNo becomes a
		// FIXException, which onMessage logs.
		int begin = 0;
		int end = 0;

		try {
			begin = Integer.valueOf(req.getField("BeginSeqNo"));
			end = Integer.valueOf(req.getField("EndSeqNo"));
		}
		catch (Exception ex) {
			throw new FIXException("illegal sequence no");
		}

		logger.debug(this, "resend " + begin + "-" + end);

		// 送信済みのシーケンス番号の範囲に制限します。
		int lastSent = this.store.getSendSeqNum();
		// Clamps the requested range to what was sent. Example: BeginSeqNo 0 and EndSeqNo 0 with 7
		// sent gives 1..7. BeginSeqNo 9 with 7 sent gives begin 9 > end 7, so nothing is resent.
		if (begin < 1) {
			begin = 1;
		}
		// EndSeqNo 0 means up to the last one sent.
		if (end == 0 || end > lastSent) {
			end = lastSent;
		}

		if (begin > end) {
			return;
		}

		boolean result = true;

		// Messages are reloaded from the store and written straight to the socket as loaded. They
		// bypass send, so the send sequence, heartbeat time and message logs stay unchanged.
		for (int i=begin; i<=end; ++i) {
			FIXMessage msg = null;

			try {
				msg = this.store.load(this, i);
			}
			catch (Exception ex) {
				logger.error(this, "message load error " + i, ex);
			}

			// The first message the store cannot return stops the loop; messages before it have
			// already gone out.
			if (msg == null) {
				result = false;
				break;
			}

			logger.debug(this, "resend " + i);
			this.socket.send(msg);
		}

		// When any message was missing, a Sequence Reset is sent for the whole requested range.
		if (!result) {
			resetSequence(begin, end);
		}
	}

	void sendDummy(FIXMessage req, int seq) throws FIXException {
		FIXMessage msg = this.getParser().createMessage("0");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	    Date now = new Date();
	    msg.setField("SendingTime", sdf.format(now));

	    //シーケンス番号
	    msg.setField("MsgSeqNum", String.valueOf(seq));

	    //BeginString
	    msg.setField("BeginString", version);

	    msg.setField("SenderCompID", this.senderCompID);
	    msg.setField("TargetCompID", this.targetCompID);
	}

	/**
	 * Sequence Reset-Reset (GapFill=N)を送信します。
	 * @param begin 飛ばすシーケンス番号の始まり
	 * @param end 飛ばすシーケンス番号の終わり
	 * @throws FIXException
	 */
	void resetSequence(int begin, int end) throws FIXException {
		logger.debug(this, "resetSequence " + begin + "-" + end);

		// Builds a Sequence Reset (MsgType 4) whose NewSeqNo is end + 1, so the peer expects the
		// number right after the skipped range.
		FIXMessage msg = this.getParser().createMessage("4");
		msg.setField("NewSeqNo", String.valueOf(end + 1));
		// send stores the reset's own number as last sent; restoring lastSent afterwards hands
		// that number to the next real message. Example: with lastSent 10, the reset goes out as
		// 11, the store goes back to 10, and the next send uses 11 again.
		int lastSent = this.store.getSendSeqNum();
		send(msg);
		// The peer ignores the MsgSeqNum of a reset, so it takes no number.
		this.store.setSendSeqNum(lastSent);
	}


	/**
	 * セッションレベルの Rejectを受け取った場合、
	 * Exceptionイベントを送信します。
	 *
	 * @param msg Reject
	 */
	void rejected(FIXMessage msg) throws FIXException {
		// RefSeqNum, reason and Text are passed as read, so any of them may be null when the peer
		// omitted the field.
		String seq = msg.getField("RefSeqNum");
		String reason = msg.getField("SessionRejectReason");
		String text = msg.getField("Text");

		logger.error(this, "rejected. RefSeqNum=" + seq);

		RejectedException ex = new RejectedException(seq, reason, text);
		fireExceptionOccurred(ex);
	}


	/**
	 * アプリケーションレベルの Rejectを受け取った場合、
	 * Exceptionイベントを送信します。
	 *
	 * @param msg Reject
	 */
	void businessRejected(FIXMessage msg) throws FIXException {
		// Same as rejected, but reads BusinessRejectReason and raises the same RejectedException
		// type.
		String seq = msg.getField("RefSeqNum");
		String reason = msg.getField("BusinessRejectReason");
		String text = msg.getField("Text");

		logger.error(this, "rejected. RefSeqNum=" + seq);

		RejectedException ex = new RejectedException(seq, reason, text);
		fireExceptionOccurred(ex);
	}


	/**
	 * メッセージ送信の時に、
	 * ヘッダーデータを設定します。
	 *
	 * @param msg FIXMessage
	 */
	void prepareMessage(FIXMessage msg) throws FIXException {
		// SendingTime is UTC at whole-second precision in yyyyMMdd-HH:mm:ss form, and a new
		// formatter is made on each call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	    Date now = new Date();
	    msg.setField("SendingTime", sdf.format(now));

	    //シーケンス番号
	    int seq = this.store.getSendSeqNum() + 1;
	    // The number is only proposed here, as the store's last sent value plus one. send writes
	    // it back to the store after the socket write succeeds, so a failed write leaves the
	    // number free for reuse.
	    msg.setField("MsgSeqNum", String.valueOf(seq));

	    //BeginString
	    // 伝送セッションの接続時に指定されたものを優先します。
	    if (msg.getField("BeginString") == null) {
	    	if (this.transportProtocol != null) {
	    		msg.setField("BeginString", this.transportProtocol);
	    	}
	    	else {
		    	msg.setField("BeginString", this.version);
	    	}
	    }

	    // Sender and target IDs are always overwritten with the session's values.
	    msg.setField("SenderCompID", this.senderCompID);
	    msg.setField("TargetCompID", this.targetCompID);
	}


	/**
	 * メッセージを送信します。
	 *
	 * @param msg FIXMessage
	 * @throws FIXException
	 */
	public synchronized void send(FIXMessage msg) throws FIXException {
		// Before LOGONED only a Logon (MsgType A) may go out. Anything else throws
		// IllegalStateException, which is unchecked and not a FIXException.
		if ((getState() != SessionState.LOGONED) &&
				(! msg.getMsgType().equals("A"))) {
			throw new IllegalStateException("not LOGONED.");
		}

		// Synchronized, so numbering, writing and storing one message finish before another
		// message is numbered.
		prepareMessage(msg);

		// メッセージ送信
		this.socket.send(msg);

		// シーケンス管理
		int seq = Integer.valueOf(msg.getField("MsgSeqNum"));
		// A failed save is only logged. The message still counts as sent, but resend may later
		// find it missing and fall back to a Sequence Reset.
		this.store.setSendSeqNum(seq);
		try {
			this.store.save(this, msg);
		}
		catch (Exception ex) {
			logger.error(this, "store error", ex);
		}

		// 最終送信時点の記録
		this.hbChecker.resetLastSent();

		// メッセージログを記録します。
		log(IMessageLogger.Direction.SEND, msg);
	}

	public void log(IMessageLogger.Direction dir, FIXMessage msg)
		throws FIXException {

		for (IMessageLogger logger : this.vecLogger) {

			// A logger's exception stops the loop and reaches the caller, so later loggers miss
			// that message.
			if ((logger.getDirection() == IMessageLogger.Direction.BOTH) ||
				(logger.getDirection() == dir)) {

				logger.log(dir, msg);
			}
		}
	}


	/**
	 * メッセージの拒否を通知します。
	 *
	 * @param req FIXMessage
	 * @throws FIXException
	 */
	public void reject(FIXMessage req, SessionRejectReason reason) throws FIXException {
		// Answers a request with a session Reject (MsgType 3) pointing at its MsgSeqNum and
		// MsgType. It goes through send, so the session must be LOGONED.
		FIXMessage msg = this.getParser().createMessage("3");

		msg.setField("RefSeqNum", req.getField("MsgSeqNum"));
		msg.setField("RefMsgType", req.getField("MsgType"));
		msg.setField("SessionRejectReason", String.valueOf(reason.getCode()));
		send(msg);
	}


	public void setLogger(List<IMessageLogger> loggers) {
		// Replaces the loggers; close later closes the new ones, not the ones removed here.
		this.vecLogger.clear();
		this.vecLogger.addAll(loggers);
	}


	@Override
	public String toString() {
		String ret = "FIXSession id=" + getSessionId();

		ret += " heartbeat=" + getHeartBeat() +
				" heartbeatTimeout=" + getHeartBeatTimeout();

		ret += " socket=[" + getSocket() + "]";
		return ret;
	}



	public void setSessionId(String value) {
		this.sessionId = value;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSocket(FIXSocket value) {
		this.socket = value;
	}

	public FIXSocket getSocket() {
		return socket;
	}

	public void setParser(IMessageParser value) {
		this.parser = value;
	}

	public IMessageParser getParser() {
		return parser;
	}

	public void setTimeout(int value) {
		this.timeout = value;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setDebug(boolean value) {
		this.debug = value;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setVersion(String value) {
		this.version = value;
	}

	public String getVersion() {
		return version;
	}


	public void setTransportProtocol(String value) {
		this.transportProtocol = value;
	}

	public String getTransportProtocol() {
		return transportProtocol;
	}


	public void setHeartBeat(long value) {
		this.heartbeat = value;
	}

	public long getHeartBeat() {
		return heartbeat;
	}

	public void setHeartBeatTimeout(long value) {
		this.heartbeatTimeout = value;
	}

	public long getHeartBeatTimeout() {
		return heartbeatTimeout;
	}

	public void setSenderCompID(String value) {
		this.senderCompID = value;
	}

	public String getSenderCompID() {
		return this.senderCompID;
	}

	public void setTargetCompID(String value) {
		this.targetCompID = value;
	}

	public String getTargetCompID() {
		return this.targetCompID;
	}

}
