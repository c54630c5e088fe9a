package jp.co.telranex.fixconnect.transport;

import jp.co.telranex.fixconnect.FIXException;

/**
 * <p>
 * 電文送受信のイベントリスナーです。
 * </p>
 */
public interface ITransportEventListener {
    /**
     * <p>
     * 電文送受信のイベントリスナーです。
     * </p>
     *
     * @param ev イベント
     */
    void onEvent(TransportEvent ev);

    /**
     * <p>
     * 例外のイベントリスナーです。
     * </p>
     *
     * @param ex 例外
     */
    void onException(FIXException ex);
}
