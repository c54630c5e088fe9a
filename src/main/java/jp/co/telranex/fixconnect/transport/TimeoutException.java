/*
 * Thrown by Initiator.logon and logout when no reply arrives within ten seconds.
 */
package jp.co.telranex.fixconnect.transport;

import jp.co.telranex.fixconnect.FIXException;

/**
 * <p>
 * タイムアウトした場合の例外です。
 * 要求に対して、待ち合わせ時間内に応答が得られない場合に投げられます。
 * </p>
 */
public class TimeoutException extends FIXException {
    public TimeoutException(String msg) {
        super(msg);
    }
}
