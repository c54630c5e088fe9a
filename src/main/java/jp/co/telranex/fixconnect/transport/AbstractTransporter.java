package jp.co.telranex.fixconnect.transport;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import jp.co.telranex.fixconnect.FIXException;
import jp.co.telranex.fixconnect.message.IMessageReceiver;
import jp.co.telranex.fixconnect.message.MessageReceiveEvent;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * トランスポート抽象クラス。<br>
 * 電文受信・状態変更・トランスポートイベント処理のサポートクラスを委譲。<br>
 * サブクラスに共通となる上位レイヤーからの下位用のイベントリスナI/F実装を提供。<br>
 *
 */
public abstract class AbstractTransporter
	implements IMessageReceiver, IStateChangeListener, ITransportEventListener {

	/** logger */
	static final CmnLogger logger = CmnLogFactory.getLogger();

	/** Receiver Support */
	ReceiverSupport recvSupport = new ReceiverSupport();

	/** TransportEventListener Support */
	TransportSupport transportSupport = new TransportSupport();

	/** State Support */
	StateSupport stateSupport = new StateSupport();


	/** host */
	String host;
	/** port */
	int port;
	/** socket buffer size */
	int recvBufSize;
	/** socket timeout */
	int socketTimeout;
	/** SSL */
	boolean ssl;
	String protocol;

	/** KeyStore */
	String keyStore;
	String keyStorePassword;
	String keyStoreType;
	String keyStoreAlgorithm;

	/** TrustStore */
	String trustStore;
	String trustStorePassword;
	String trustStoreType;
	String trustStoreAlgorithm;


	/**
	 * 初期化を行う。<br>
	 *
	 * @param conf 設定
	 * @throws Exception
	 */
	public void init(IConfiguration conf) throws Exception {
		socketTimeout = 1000;
		recvBufSize = 10240;

		IConfiguration attr = conf.getAttributes();

		host = attr.get("host");

		String value;

		value = attr.get("port");
		port = Integer.valueOf(value);

		value = attr.get("recvBufSize", null);
		if (value != null && value.length() > 0) {
			recvBufSize = Integer.valueOf(value);
		}

		value = attr.get("socketTimeout", null);
		if (value != null && value.length() > 0) {
			socketTimeout = Integer.valueOf(value);
		}

		value = attr.get("protocol", null);
		if (value != null && value.length() > 0) {
			setProtocol(value);
		}

		value = attr.get("keyStore", null);
		if (value != null && value.length() > 0) {
			setSsl(true);
			setKeyStore(value);
		}
		value = attr.get("keyStorePassword", null);
		if (value != null) {
			setKeyStorePassword(value);
		}
		value = attr.get("keyStoreType", null);
		if (value != null && value.length() > 0) {
			setKeyStoreType(value);
		}
		value = attr.get("keyStoreAlgorithm", null);
		if (value != null && value.length() > 0) {
			setKeyStoreAlgorithm(value);
		}

		value = attr.get("trustStore", null);
		if (value != null && value.length() > 0) {
			setSsl(true);
			setTrustStore(value);
		}
		value = attr.get("trustStorePassword", null);
		if (value != null) {
			setTrustStorePassword(value);
		}
		value = attr.get("trustStoreType", null);
		if (value != null && value.length() > 0) {
			setTrustStoreType(value);
		}
		value = attr.get("trustStoreAlgorithm", null);
		if (value != null && value.length() > 0) {
			setTrustStoreAlgorithm(value);
		}
	}

	//
	// 電文受信用
	//
	/**
	 * 汎用メッセージリスナの登録。<br>
	 *
	 * @param rcv Message リスナ
	 */
	public void addMessageReceiver(IMessageReceiver rcv) {
		recvSupport.addMessageReceiver(rcv);
	}

	/**
	 * 汎用メッセージリスナの削除。<br>
	 *
	 * @param rcv Message リスナ
	 * @return true 成功/false　失敗
	 */
	public boolean removeMessageReceiver(IMessageReceiver rcv) {
		return recvSupport.removeMessageReceiver(rcv);
	}

	/**
	 * 指定MsgType用リスナの登録。<br>
	 *
	 * @param msgType MsgType
	 * @param rcv Message リスナ
	 */
	public void addMessageReceiver(String msgType, IMessageReceiver rcv) {
		recvSupport.addMessageReceiver(msgType, rcv);
	}

	/**
	 * 指定MsgType用リスナの削除。<br>
	 *
	 * @param msgType MsgType
	 * @param rcv Message リスナ
	 * @return true 成功/false　失敗
	 */
	public boolean removeMessageReceiver(String msgType, IMessageReceiver rcv) {
		return recvSupport.removeMessageReceiver(msgType, rcv);
	}

	/**
	 * メッセージ受信イベントの発行。<br>
	 *
	 * @param ev MessageReceiveEvent
	 */
	public void fireMessageReceived(MessageReceiveEvent ev) {
		recvSupport.fireMessageReceived(ev);
	}

	/**
	 * IMessageReceiver Interface Implementation.<br>
	 *
	 * @param ev MessageReceiveEvent
	 */
	@Override
	public void onMessage(MessageReceiveEvent ev) {
		fireMessageReceived(ev);
	}


	//
	// セッション状態変更用
	//
	/**
	 * 状態変更リスナの登録。<br>
	 *
	 * @param listener 状態変更リスナ
	 */
	public void addStateChangeListener(IStateChangeListener listener) {
		stateSupport.addStateChangeListener(listener);
	}

	/**
	 * 状態変更リスナの削除。<br>
	 *
	 * @param listener 状態変更リスナ
	 * @return true 成功/false　失敗
	 */
	public boolean removeStateChangeListener(IStateChangeListener listener) {
		return stateSupport.removeStateChangeListener(listener);
	}

	/**
	 * セッションの状態変更を通知。<br>
	 *
	 * @param session 対象セッション
	 * @param oldState 変更前状態
	 * @param newState 変更後状態
	 */
	public void fireStateChanged(FIXSession session, SessionState oldState, SessionState newState) {
		stateSupport.fireStateChanged(session, oldState, newState);
	}

	/**
	 * セッションの状態変更を通知。<br>
	 *
	 * @param ev StateChangeEvent
	 */
	public void fireStateChanged(StateChangeEvent ev) {
		stateSupport.fireStateChanged(ev);
	}

	/**
	 * IStateChangeListener Interface Implementation.<br>
	 *
	 * @param ev StateChangeEvent
	 */
	@Override
	public void stateChanged(StateChangeEvent ev) {
		fireStateChanged(ev);
	}


	//
	// トランスポートイベント変更用
	//
	/**
	 * トランスポートイベント処理リスナの登録。<br>
	 *
	 * @param listener ITransportEventListener
	 */
	public void addEventListener(ITransportEventListener listener) {
		transportSupport.addEventListener(listener);
	}

	/**
	 * トランスポートイベント処理リスナの削除。<br>
	 *
	 * @param listener ITransportEventListener
	 * @return true 成功/false　失敗
	 */
	public boolean removeEventListener(ITransportEventListener listener) {
		return transportSupport.removeEventListener(listener);
	}

	/**
	 * トランスポートイベントの発生を通知。<br>
	 *
	 * @param ev TransportEvent
	 */
	public void fireEventOccurred(TransportEvent ev) {
		transportSupport.fireEventOccurred(ev);
	}

	/**
	 * 例外発生を通知。<br>
	 *
	 * @param ex 例外情報（FIXException）
	 */
	public void fireExceptionOccurred(FIXException ex) {
		transportSupport.fireExceptionOccurred(ex);
	}

	/**
	 * ITransportEventListener Interface Implementation.<br>
	 *
	 * @param ev TransportEvent
	 */
	@Override
	public void onEvent(TransportEvent ev) {
		fireEventOccurred(ev);
	}

	/**
	 * ITransportEventListener Interface Implementation.<br>
	 *
	 * @param ex 例外情報（FIXException）
	 */
	@Override
	public void onException(FIXException ex) {
		fireExceptionOccurred(ex);
	}



	//
	// SSL用
	//
	/**
	 * SSL Context の作成。<br>
	 *
	 * @return SSLContext
	 * @throws IOException
	 * @throws GeneralSecurityException
	 * @throws Exception
	 */
	protected SSLContext createSSLContext()
			throws IOException, GeneralSecurityException, Exception {
		String msg = "create SSL Context ";

		KeyManagerFactory kmFactory = null;
		if (keyStore != null && keyStore.length() > 0) {
			String type = getStoreType(keyStoreType);
			KeyStore ks = KeyStore.getInstance(type);

			char[] keyPwd = null;
			if (keyStorePassword != null && keyStorePassword.length() > 0) {
				keyPwd = keyStorePassword.toCharArray();
			}
			ks.load(new FileInputStream(keyStore), keyPwd);

			String algorithm = getAlgorithm(keyStoreAlgorithm);
			if (algorithm == null) {
				algorithm = KeyManagerFactory.getDefaultAlgorithm();
			}

			kmFactory = KeyManagerFactory.getInstance(algorithm);
			kmFactory.init(ks, keyPwd);

			msg += "KeyStore=" + keyStore + "(" + type + "," + algorithm + ") ";
		}
		if (kmFactory == null) {
			throw new Exception("can't create KeyManagerFactory");
		}

		TrustManagerFactory tmFactory = null;
		if (trustStore != null && trustStore.length() > 0) {
			String type = getStoreType(trustStoreType);
			KeyStore ts = KeyStore.getInstance(type);

			char[] trustPwd = null;
			if (trustStorePassword != null && trustStorePassword.length() > 0) {
				trustPwd = trustStorePassword.toCharArray();
			}
			ts.load(new FileInputStream(trustStore), trustPwd);

			String algorithm = getAlgorithm(trustStoreAlgorithm);
			if (algorithm == null) {
				algorithm = TrustManagerFactory.getDefaultAlgorithm();
			}

			tmFactory = TrustManagerFactory.getInstance(algorithm);
			tmFactory.init(ts);

			msg += "TrustStore=" + trustStore + "(" + type + "," + algorithm + ") ";
		}
		if (tmFactory == null) {
			throw new Exception("can't create TrustManagerFactory");
		}

		String protocol = this.protocol;
		if (protocol == null || protocol.length() == 0) {
			// default
			protocol = "SSL";
		}
		msg += "protocol=" + protocol;
		logger.debug(this, msg);

		SSLContext ctx = SSLContext.getInstance(protocol);
		ctx.init(kmFactory.getKeyManagers(), tmFactory.getTrustManagers(), null);

		return ctx;
	}

	private String getStoreType(String type) {
		String ret;
		if (type != null && type.length() > 0) {
			ret = type;
		}
		else {
			// default
			ret = "jks";
		}
		return ret;
	}

	private String getAlgorithm(String type) {
		String ret = null;
		if (type != null && type.length() > 0) {
			ret = type;
		}
		return ret;
	}

	/**
	 * ホストの設定。<br>
	 *
	 * @param host ホスト
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * ホストの取得。<br>
	 *
	 * @return host ホスト
	 */
	public String getHost() {
		return host;
	}

	/**
	 * ポートの設定。<br>
	 *
	 * @param port ポート
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * ポートの取得。<br>
	 *
	 * @return port ポート
	 */
	public int getPort() {
		return port;
	}

	/**
	 * バッファサイズの設定。<br>
	 *
	 * @param size バッファサイズ
	 */
	public void setRecvBufSize(int size) {
		recvBufSize = size;
	}

	/**
	 * バッファサイズの取得。<br>
	 *
	 * @return size バッファサイズ
	 */
	public int getRecvBufSize() {
		return recvBufSize;
	}

	/**
	 * SocketTimeout実施時間の設定。<br>
	 *
	 * @param timeout SocketTimeout実施時間
	 */
	public void setSocketTimeout(int timeout) {
		socketTimeout = timeout;
	}

	/**
	 * SocketTimeout実施時間の取得。<br>
	 *
	 * @return SocketTimeout実施時間
	 */
	public int getSocketTimeout() {
		return socketTimeout;
	}

	/**
	 * SSLの設定。<br>
	 *
	 * @param ssl SSL
	 */
	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}

	/**
	 * SSLの状態。<br>
	 *
	 * @return ssl SsL
	 */
	public boolean isSsl() {
		return ssl;
	}

	/**
	 * protocol の設定。<br>
	 *
	 * @param value protocol
	 */
	public void setProtocol(String value) {
		protocol = value;
	}

	/**
	 * protocol の取得。<br>
	 *
	 * @return protocol
	 */
	public String getProtocol() {
		return protocol;
	}

	/**
	 * keyStore の設定。<br>
	 *
	 * @param value keyStore
	 */
	public void setKeyStore(String value) {
		keyStore = value;
	}

	/**
	 * keyStore の取得。<br>
	 *
	 * @return keyStore
	 */
	public String getKeyStore() {
		return keyStore;
	}

	/**
	 * KeyStorePassword の設定。<br>
	 *
	 * @param value KeyStorePassword
	 */
	public void setKeyStorePassword(String value) {
		keyStorePassword = value;
	}

	/**
	 * KeyStorePassword の取得。<br>
	 *
	 * @return KeyStorePassword
	 */
	public String getKeyStorePassword() {
		return keyStorePassword;
	}

	/**
	 * KeyStoreType の設定。<br>
	 *
	 * @param value KeyStoreType
	 */
	public void setKeyStoreType(String value) {
		keyStoreType = value;
	}

	/**
	 * KeyStoreType の取得。<br>
	 *
	 * @return KeyStoreType
	 */
	public String getKeyStoreType() {
		return keyStoreType;
	}

	/**
	 * KeyStoreAlgorithm の設定。<br>
	 *
	 * @param value KeyStoreAlgorithm
	 */
	public void setKeyStoreAlgorithm(String value) {
		keyStoreAlgorithm = value;
	}

	/**
	 * KeyStoreAlgorithm の取得。<br>
	 *
	 * @return KeyStoreAlgorithm
	 */
	public String getKeyStoreAlgorithm() {
		return keyStoreAlgorithm;
	}

	/**
	 * TrustStore の設定。<br>
	 *
	 * @param value TrustStore
	 */
	public void setTrustStore(String value) {
		trustStore = value;
	}

	/**
	 * TrustStore の取得。<br>
	 *
	 * @return TrustStore
	 */
	public String getTrustStore() {
		return trustStore;
	}

	/**
	 * TrustStorePassword の設定。<br>
	 *
	 * @param value TrustStorePassword
	 */
	public void setTrustStorePassword(String value) {
		trustStorePassword = value;
	}

	/**
	 * TrustStorePassword の取得。<br>
	 *
	 * @return TrustStorePassword
	 */
	public String getTrustStorePassword() {
		return trustStorePassword;
	}

	/**
	 * TrustStoreType の設定。<br>
	 *
	 * @param value TrustStoreType
	 */
	public void setTrustStoreType(String value) {
		trustStoreType = value;
	}

	/**
	 * TrustStoreType の取得。<br>
	 *
	 * @return TrustStoreType
	 */
	public String getTrustStoreType() {
		return trustStoreType;
	}

	/**
	 * TrustStoreAlgorithm の設定。<br>
	 *
	 * @param value TrustStoreAlgorithm
	 */
	public void setTrustStoreAlgorithm(String value) {
		trustStoreAlgorithm = value;
	}

	/**
	 * TrustStoreAlgorithm の取得。<br>
	 *
	 * @return TrustStoreAlgorithm
	 */
	public String getTrustStoreAlgorithm() {
		return trustStoreAlgorithm;
	}
}
