/*
 * Exception that names the FIXSession whose peer stayed silent too long. HeartBeatChecker passes
 * it to transport listeners through fireExceptionOccurred instead of throwing it. toString gives
 * the class name followed by the session.
 */
package jp.co.telranex.fixconnect.transport;

import jp.co.telranex.fixconnect.FIXException;

/**
 * <p>
 * HeartBeatタイムアウト例外クラス。
 * </p>
 */
public class HeartBeatTimeoutException extends FIXException {
    FIXSession session;

    public HeartBeatTimeoutException(FIXSession session) {
        setSession(session);
    }

    @Override
    public String toString() {
        String ret = getClass().getName();
        ret += " session=[" + getSession().toString() + "]";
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
}
