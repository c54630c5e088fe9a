/*
 * Session-level reject that keeps the referenced sequence number, reason and text. Its message
 * reads reason:text seq=number.
 */
package jp.co.telranex.fixconnect.transport;

import jp.co.telranex.fixconnect.FIXException;

/**
 * <p>
 * FIXSessionレイヤーでの拒否例外です。
 * </p>
 */
public class RejectedException extends FIXException {
    String refSeqNum;
    String reason;
    String text;

    public RejectedException(String refSeqNum, String reason, String text) {
        super(reason + ":" + text + " seq=" + refSeqNum);
        this.refSeqNum = refSeqNum;
        this.reason = reason;
        this.text = text;
    }
}
