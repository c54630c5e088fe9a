/*
 * Describes a connection-level occurrence (connect, close, timeout, accept or error) together with
 * the session and socket it concerns. One constructor takes a session and copies its current
 * socket. The other takes only a socket and leaves the session null, as TransportSupport does for
 * socket-level events.
 */
package jp.co.telranex.fixconnect.transport;

import jp.co.telranex.fixconnect.FIXEvent;

/**
 * <p>
 * 送受信のイベントを表します。
 * </p>
 */
public class TransportEvent extends FIXEvent {
    /** 種別 */
    public enum Type {
        /** 接続 */
        CONNECT,
        /** 切断 */
        CLOSE,
        /** タイムアウト */
        TIMEOUT,
        /** 接続受付 */
        ACCEPT,
        /** エラー */
        ERROR,
    }

    // イベントが発生したセッション
    FIXSession session;
    // イベントが発生したソケット
    FIXSocket socket;
    // 種別
    Type type;

    public TransportEvent(FIXSession session, Type type) {
        this.session = session;
        // The socket is captured at construction, so a later socket change on the session is not
        // reflected here.
        this.socket = session.getSocket();
        this.type = type;
    }

    public TransportEvent(FIXSocket socket, Type type) {
        this.socket = socket;
        this.type = type;
    }

    @Override
    public String toString() {
        String ret = getClass().getName();
        ret += " " + getType();
        // The session takes precedence; the socket is printed only when no session is attached.
        if (getSession() != null) {
            ret += " session=[" + getSession().toString() + "]";
        } else {
            ret += " socket=[" + getSocket() + "]";
        }
        return ret;
    }

    /////////////////////
    // getter/setter
    /////////////////////

    public void setSession(FIXSession session) {
        this.session = session;
    }

    public FIXSession getSession() {
        return session;
    }

    public void setSocket(FIXSocket socket) {
        this.socket = socket;
    }

    public FIXSocket getSocket() {
        return socket;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
