/*
 * FIXException for an operation called in the wrong session state. Inside this package its simple
 * name refers to this class, not the java.lang one.
 */
package jp.co.telranex.fixconnect.transport;

import jp.co.telranex.fixconnect.FIXException;

/**
 * <p>
 * 不適切な状態での操作時にスローされる例外クラスです。
 * </p>
 */
public class IllegalStateException extends FIXException {
    public IllegalStateException() {
        super();
    }

    public IllegalStateException(String msg) {
        super(msg);
    }

    public IllegalStateException(String msg, Exception ex) {
        super(msg, ex);
    }
}
