package jp.co.telranex.fixconnect.message;

import jp.co.telranex.fixconnect.transport.FIXSession;

/**
 * FIXメッセージ受信イベント。
 */
public class MessageReceiveEvent {
	/**
	 * The session stays null until setSession is called.
	 */
	FIXSession session;
	FIXMessage message;
	
	public MessageReceiveEvent(FIXMessage message) {
		this.message = message;
	}
	
	/**
	 * Prints only the class name and session; the message content is left out.
	 */
	public String toString() {
		String ret = this.getClass().getName();
		ret = ret + " session=[" + getSession() + "]";
		return ret;
	}

	/**
	 * 受信したセッションを設定します。
	 * @param session
	 */
	public void setSession(FIXSession session) {
		this.session = session;
	}
	public FIXSession getSession() {
		return session;
	}

	public void setMessage(FIXMessage message) {
		this.message = message;
	}
	public FIXMessage getMessage() {
		return message;
	}
	
}
