package jp.co.telranex.fixconnect.transport;

import java.util.List;
import java.util.Vector;

/**
 * <p>
 * 状態変更リスナーを制御するクラスです。
 * </p>
 *
 */
public class StateSupport {

    // イベントのリスナ
    List<IStateChangeListener> vecLsn = new Vector<>();

    public StateSupport() {
    }

    /**
     * <p>
     * イベントリスナーを追加します。
     * </p>
     *
     * @param l リスナ
     */
    public void addStateChangeListener(IStateChangeListener l) {
        // Duplicates are kept, so a listener added twice is notified twice.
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
    public boolean removeStateChangeListener(IStateChangeListener l) {
        return vecLsn.remove(l);
    }

    /**
     * <p>
     * イベントを通知します。
     * </p>
     *
     * @param session Fixセッション
     * @param oldState 変更前状態
     * @param newState 変更後状態
     */
    public void fireStateChanged(FIXSession session, SessionState oldState, SessionState newState) {
        // A new event is built for every call.
        StateChangeEvent ev = new StateChangeEvent(session, oldState, newState);
        fireStateChanged(ev);
    }

    /**
     * <p>
     * イベントを通知します。
     * </p>
     *
     * @param ev 状態変更イベント
     */
    public void fireStateChanged(StateChangeEvent ev) {
        // Listeners run synchronously in registration order. An exception from one skips the rest
        // and reaches the caller of fireStateChanged.
        for (IStateChangeListener l : vecLsn) {
            l.stateChanged(ev);
        }
    }
}
