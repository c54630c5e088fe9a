package jp.co.telranex.fixconnect.transport;

import java.util.List;
import java.util.Vector;

import jp.co.telranex.fixconnect.FIXException;

/**
 * <p>
 * イベントリスナーを制御するクラスです。
 * </p>
 *
 */
public class TransportSupport {

    // イベントのリスナ
    List<ITransportEventListener> vecLsn = new Vector<>();

    public TransportSupport() {
    }

    /**
     * <p>
     * イベントリスナーを追加します。
     * </p>
     *
     * @param l リスナ
     */
    public void addEventListener(ITransportEventListener l) {
        // Duplicates are kept, so a listener added twice receives each event twice.
        vecLsn.add(l);
    }

    /**
     * <p>
     * イベントリスナーを削除します。
     * </p>
     *
     * @param l リスナ
     * @return true:削除成功 false:リスナが登録されていない
     */
    public boolean removeEventListener(ITransportEventListener l) {
        return vecLsn.remove(l);
    }

    /**
     * <p>
     * イベントを通知します。
     * </p>
     *
     * @param session Fixセッション
     * @param ev イベント
     */
    public void fireEventOccurred(FIXSession session, TransportEvent ev) {
        // Overwrites any session already set on the event.
        ev.setSession(session);
        fireEventOccurred(ev);
    }

    /**
     * <p>
     * イベントを通知します。
     * </p>
     *
     * @param sock FIXソケット
     * @param type 種別
     */
    public void fireEventOccurred(FIXSocket sock, TransportEvent.Type type) {
        // The event built here carries no session until one is set on it.
        TransportEvent ev = new TransportEvent(sock, type);
        fireEventOccurred(ev);
    }

    /**
     * <p>
     * イベントを通知します。
     * </p>
     *
     * @param ev FIXイベント
     */
    public void fireEventOccurred(TransportEvent ev) {
        // Listeners run synchronously in registration order. An exception from one skips the rest
        // and reaches the caller.
        for (ITransportEventListener l : vecLsn) {
            l.onEvent(ev);
        }
    }

    /**
     * <p>
     * 例外を通知します。
     * </p>
     *
     * @param ex FIX例外
     */
    public void fireExceptionOccurred(FIXException ex) {
        // Exceptions go to the same listeners as events, each through onException, with the same
        // ordering and failure rule.
        for (ITransportEventListener l : vecLsn) {
            l.onException(ex);
        }
    }
}
