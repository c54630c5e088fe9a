package jp.co.telranex.fixconnect.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telranex.fixconnect.FIXException;
import jp.co.telranex.fixconnect.message.FIXMessage;
import jp.co.telranex.fixconnect.message.IMessageParser;
import jp.co.telranex.fixconnect.message.IMessageReceiver;
import jp.co.telranex.fixconnect.message.MessageReceiveEvent;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class FIXSocket {

	final static CmnLogger logger = CmnLogFactory.getLogger();

	/** ソケット*/
	Socket sock;

	OutputStream sout;

	InputStream sin;

	/** メッセージ受信スレッド*/
	Thread thr;

	/** 受信バッファ*/
	byte[] recvBuf;

	/** 受信メッセージバッファ*/
	ByteArrayOutputStream bos = new ByteArrayOutputStream();

	/** パーサー*/
	IMessageParser parser;

	/**
	 * Transport listeners get CONNECT from start, CLOSE from the receiver thread, and parse and
	 * receive errors as exceptions.
	 */
	TransportSupport transportSupport = new TransportSupport();
	ReceiverSupport recvSupport = new ReceiverSupport();


	/**
	 * コンストラクタ
	 */
	public FIXSocket(Socket sock) {
		this.sock = sock;
		// closed starts true and is cleared here, so a socket counts as open from construction
		// until close or the receiver thread sets the flag again.
		setClosed(false);
	}

	/**
	 * ソケットリスン用のスレッドを開始します。
	 * accept or connect 実施済みのソケットに対して
	 * メッセージ受信用のスレッドを開始します。
	 *
	 * @throws FIXException
	 */
	public void start() throws FIXException {
		// A second start throws instead of opening another receiver thread.
		if (isStarted()) {
			throw new FIXException("already started");
		}

		try {
			// 受信バッファを作成します。
			recvBuf = new byte[getRecvBufSize()];

			// InputStream/OutputStreamを取得します。
			sin = sock.getInputStream();
			sout = sock.getOutputStream();

			// recvBufSize and socketTimeout must be set before start: the buffer is sized from the
			// first, and the second sets how often a blocked read wakes up to check closed. A
			// value of 0 means reads never time out, so close then waits until data arrives or the
			// peer closes.
			sock.setSoTimeout(getSocketTimeout());

			// 読み込み作業スレッドを作成します。
			thr = new Thread(new Receiver());
			thr.setName("aidw.fix.Receiver");
			thr.start();

			// started is set only after the thread is running, and CONNECT is fired on the calling
			// thread as the last step.
			setStarted(true);

			fireEventOccurred(TransportEvent.Type.CONNECT);
		}
		catch (Exception ex) {
			throw new FIXException("connect error", ex);
		}
	}


	/**
	 * ソケットをクローズします。
	 *
	 * @throws FIXException
	 */
	public void close() throws FIXException {
		// Setting closed first lets the receiver loop exit at its next read timeout. A second call
		// finds closed already set and does nothing, including not closing sock again.
		if (! isClosed()) {
			// クローズされていなければ、
			// 受信スレッドを終了させます。
			setClosed(true);

			if (this.thr != null) {
				// ソケットの受信スレッドによって
				// receive要求が通知されると
				// Socket.read()をブロックして待機します。
				// そのため、read()のタイムアウトを待つ必要があります。
				logger.info(this, "closing Socket...");
				try {
					// An interrupted join is ignored, and the socket is closed anyway.
					this.thr.join();
				}
				catch (Exception ex) {}
			}

			try {
				// ソケットをクローズします。
				sock.close();
			}
			catch (IOException ex) {
				throw new FIXException("socket close error", ex);
			}

			logger.info(this, "socket closed. " + this.toString());
		}
	}


	/**
	 * メッセージ送信
	 *
	 * @param msg FIXMessage
	 * @throws FIXException
	 */
	public synchronized void send(FIXMessage msg) throws FIXException {
		// Synchronized so writes from different threads never interleave. The exact bytes written
		// are kept on the message via setBuffer.
		byte[] buf = msg.getBytes();
		msg.setBuffer(buf);

		try {
			sout.write(buf);
		}
		catch (IOException ex) {
			throw new FIXException("message send error", ex);
		}
	}


	/**
	 * ソケットからの受信を行います。
	 *
	 * @return FIXMessage
	 * @throws Exception
	 */
	public FIXMessage receive(int timeout) throws Exception {
		// timeout is in milliseconds and counts from the last successful read, not from the call.
		// The Receiver passes 0, which waits until a message arrives or the socket closes.
		long lastReceived = new Date().getTime();

		for (;;) {
			if (bos.size() > 0) {
				//メッセージの解析を行います。
				byte[] buf = bos.toByteArray();
				FIXMessage msg = null;
				int length = -1;

				// A FIXException while measuring leaves length at -1. The error is reported and
				// more data is read, just as for a negative result meaning an incomplete message.
				try {
					// buf内のメッセージの長さを取得します。
					length = parser.getMessageLength(buf);
				}
				catch (FIXException ex) {
					// parseできなかったときは、
					// exceptionを通知し、受信を続けます。
					logger.error(this, "parse Exception ", ex);
					fireExceptionOccurred(ex);
				}

				// メッセージ長が負なら
				// メッセージは解析できなかったということなので
				// 続きのデータを受信します。
				if (length >= 0) {
					// The whole buffer goes to parse, while only its first length bytes become the
					// message's buffer.
					try {
						// メッセージを解析します。
						msg = parser.parse(buf);
						logger.trace(this, "message received MsgType=["
								+ msg.getMsgType() + "] " + length + " bytes.");

						// メッセージのbufferを設定します。
						byte[] msgBuf = new byte[length];
						System.arraycopy(buf, 0, msgBuf, 0, length);
						msg.setBuffer(msgBuf);
					}
					catch (FIXException ex) {
						// parseできなかったとき、exceptionを通知します。
						// メッセージなしで処理を抜けます。
						logger.error(this, "parse Exception ", ex);
						fireExceptionOccurred(ex);
						// On a parse failure null is returned, but the finally block still drops
						// the first length bytes, so the bad message is skipped.
						return msg;
					}
					finally {
						// バッファの内容をクリアします。
						// ただし、後続のメッセージが含まれていることを考慮します。
						bos.reset();
						// Keeps the bytes past the message for the next call. Example: 150
						// buffered bytes with length 100 leave 50 bytes in bos, which are checked
						// before any new read.
						if (buf.length > length) {
							bos.write(buf, length, buf.length - length);
						}
					}

					return msg;
				}
			}

			// 受信バイト数
			int nRecv = -1;

			try {
				// Reads at most recvBufSize bytes; with a socket timeout set, the read throws
				// SocketTimeoutException at each interval without data.
				nRecv = sin.read(recvBuf, 0, recvBufSize);
			}
			catch (SocketTimeoutException sex) {
				// Socketが開いていれば、read()の処理を続けます。
				if (isClosed()) {
					return null;
				}

				// パラメータのあるときは
				// transport責任で読み込みタイムアウトを検知します。
				if (timeout > 0) {
					long now = new Date().getTime();
					if ((now - lastReceived) > timeout) {
						// 指定時間以内にメッセージを受信しなかったので
						// なしで抜けます。
						return null;
					}
				}

				// 受信処理を続行します。
				continue;
			}

			// A read that returns after close discards its data and returns null.
			if (isClosed()) {
				// 既に終了されていれば、なしで抜けます。
				return null;
			}

			// EOFを受け取ったとき（ソケット切断）
			if (nRecv < 0) {
				// EOF (-1) is treated as an error, which ends the receiver loop through its catch.
				throw new SocketException("connection closed. (" + nRecv + ")");
			}

			// 最終受信を記録します。
			lastReceived = new Date().getTime();

			// buf内
			// [0]～[nRecv]のデータは有効です。
			bos.write(recvBuf, 0, nRecv);
		}
	}


	/**
	 * 受信スレッドです。
	 */
	class Receiver implements Runnable {

		@Override
		public void run() {

			try {
				do {
					//1回のreceiveで1つのメッセージを受信します。
					FIXMessage msg = receive(0);
					// Null results come from timeouts or parse failures and are skipped; the loop
					// runs until closed is set.
					if (msg != null) {
						recvSupport.fireMessageReceived(msg);
					}
				} while (! isClosed());
			}
			catch (Exception ex) {
				// Errors after close come from the closed stream and are not reported.
				if (! isClosed()) {
					FIXException fex = new FIXException("receive error", ex);
					fireExceptionOccurred(fex);
				}
			}

			// 上記ループを抜けたら、ソケットを閉じて
			// closedフラグをセットします。
			if (! isClosed()) {
				// If the thread ended on its own (EOF or error), it closes sock and sets closed
				// itself. A later close then finds the socket closed and does not join.
				try {
					sock.close();
				}
				catch (IOException ex) { }

				setClosed(true);
				logger.debug(this, "socket closed.");
			}

			// CLOSE is fired on every exit, including one caused by close(), and is fired from the
			// receiver thread.
			fireEventOccurred(TransportEvent.Type.CLOSE);
			logger.debug(this, "receive thread terminated.");
		}
	}


	/**
	 * TransportEvent受信リスナーを登録します。
	 *
	 * @param l ITransportEventListener
	 */
	public void addEventListener(ITransportEventListener l) {
		transportSupport.addEventListener(l);
	}


	/**
	 * TransportEvent受信リスナーを削除します。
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
	 * @param eventType TransportEvent.Type
	 */
	public void fireEventOccurred(TransportEvent.Type eventType) {
		transportSupport.fireEventOccurred(this, eventType);
	}


	/**
	 * TransportEventを通知します。
	 *
	 * @param ev TransportEvent
	 */
	public void fireEventOccurred(TransportEvent ev) {
		transportSupport.fireEventOccurred(ev);
	}



	/**
	 * 例外イベントを通知します。
	 *
	 * @param ex FIXException
	 */
	public void fireExceptionOccurred(FIXException ex) {
		transportSupport.fireExceptionOccurred(ex);
	}



	/**
	 * 受信メッセージを通知するリスナーを登録します。
	 *
	 * @param l IMessageReceiver
	 */
	public void addMessageReceiver(IMessageReceiver l) {
		recvSupport.addMessageReceiver(l);
	}


	/**
	 * 受信メッセージを通知するリスナーを削除します。
	 *
	 * @param l IMessageReceiver
	 * @return boolean
	 */
	public boolean removeMessageReceiver(IMessageReceiver l) {
		return recvSupport.removeMessageReceiver(l);
	}


	/**
	 * メッセージ受信を通知します。
	 *
	 * @param ev MessageReceiveEvent
	 */
	public void fireMessageReceived(MessageReceiveEvent ev) {
		recvSupport.fireMessageReceived(ev);
	}


	/**
	 * リモートコネクションのアドレスを返します。
	 *
	 * @return InetSocketAddress
	 */
	public InetSocketAddress getRemoteAddress() {
		// Null when the socket is not connected; toString checks for that.
		return (InetSocketAddress) sock.getRemoteSocketAddress();
	}


	// getter/setter *********************************************************

	public void setParser(IMessageParser value) {
		this.parser = value;
	}

	public IMessageParser getParser() {
		return parser;
	}


	@Override
	public String toString() {
		String ret = "FIXSocket";

		InetSocketAddress addr = getRemoteAddress();
		if (addr != null) ret += " address=[" + addr + "]";

		ret += " recvBufSize=" + getRecvBufSize();

		ret += " socketTimeout=" + getSocketTimeout();

		if (isDebug()) {
			ret += " DEBUG";
		}
		if (isClosed()) {
			ret += " CLOSED";
		}
		return ret;
	}


	/**
	 * AtomicBoolean because the receiver thread and the closing thread both read and write it.
	 */
	AtomicBoolean closed = new AtomicBoolean(true);
	int recvBufSize;
	int socketTimeout;
	boolean debug;

	/** 受信スレッドを開始したかどうかのフラグ */
	boolean started;
	/** SSLですか？ */
	boolean ssl;


	public void setSsl(boolean value) {
		this.ssl = value;
	}

	public boolean isSsl() {
		return ssl;
	}

	/**
	 * started is guarded by this object's monitor, the same one send uses.
	 */
	protected synchronized void setStarted(boolean value) {
		this.started = value;
	}

	public synchronized boolean isStarted() {
		return started;
	}

	/**
	 * クローズ状態を設定します。
	 * @param value
	 */
	public void setClosed(boolean value) {
		this.closed.set(value);
	}

	public boolean isClosed() {
		return closed.get();
	}

	public void setRecvBufSize(int value) {
		this.recvBufSize = value;
	}

	public int getRecvBufSize() {
		return recvBufSize;
	}

	public void setSocketTimeout(int value) {
		this.socketTimeout = value;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public void setDebug(boolean value) {
		this.debug = value;
	}

	public boolean isDebug() {
		return debug;
	}

}
