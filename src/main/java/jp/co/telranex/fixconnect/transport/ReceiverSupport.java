package jp.co.telranex.fixconnect.transport;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.telranex.fixconnect.message.FIXMessage;
import jp.co.telranex.fixconnect.message.IMessageReceiver;
import jp.co.telranex.fixconnect.message.MessageReceiveEvent;

/**
 * <p>
 * メッセージ受信のイベントリスナーを制御するクラスです。
 * 直接電文送信を担いません。
 * </p>
 *
 */
public class ReceiverSupport {

    // 全てのレスポンスに対して受信するメッセージ受信イベントのリスナ
    List<IMessageReceiver> listLsn = new Vector<>();

    // 電文種別ごとの受信イベントリスナ
    Map<String, List<IMessageReceiver>> mapLsn = new ConcurrentHashMap<>();

    /**
     * <p>
     * メッセージ受信イベントのリスナを追加します。
     * すべての種別の受信イベントが通知されます。
     * </p>
     *
     * @param l リスナ
     */
    public void addMessageReceiver(IMessageReceiver l) {
        // Duplicates are kept, so a listener added twice is called twice. remove drops one
        // occurrence.
        listLsn.add(l);
    }

    /**
     * <p>
     * メッセージ受信イベントのリスナを削除します。
     * </p>
     *
     * @param l リスナ
     * @return true:削除成功 false:リスナが登録されていない
     */
    public boolean removeMessageReceiver(IMessageReceiver l) {
        return listLsn.remove(l);
    }

    /**
     * <p>
     * メッセージ受信イベントのリスナを追加します。
     * 指定した種別の受信イベントが通知されます。
     * </p>
     * <p>
     * 登録消除は、{@link #removeMessageReceiver(String, IMessageReceiver)}にて行います。
     * </p>
     *
     * @param msgType 電文種別
     * @param l リスナ
     */
    public void addMessageReceiver(String msgType, IMessageReceiver l) {
        // A per-type list is created on first registration and stays in the map even after it is
        // emptied.
        List<IMessageReceiver> list = mapLsn.get(msgType);
        if (list == null) {
            list = new Vector<>();
            mapLsn.put(msgType, list);
        }

        list.add(l);
    }

    /**
     * <p>
     * メッセージ受信イベントのリスナを削除します。
     * </p>
     *
     * @param msgType 電文種別
     * @param l リスナ
     * @return true:削除成功 false:リスナが登録されていない
     */
    public boolean removeMessageReceiver(String msgType, IMessageReceiver l) {
        List<IMessageReceiver> list = mapLsn.get(msgType);
        if (list == null) {
            // An unknown type reports false without creating a list.
            return false;
        }

        return list.remove(l);
    }

    /**
     * <p>
     * 受信したメッセージを通知します。
     * </p>
     *
     * @param msg 受信メッセージ
     */
    public void fireMessageReceived(FIXMessage msg) {
        MessageReceiveEvent ev = new MessageReceiveEvent(msg);
        fireMessageReceived(ev);
    }

    /**
     * <p>
     * 受信したメッセージを通知します。
     * </p>
     *
     * @param session FIXセッション
     * @param ev メッセージイベント
     */
    public void fireMessageReceived(FIXSession session, MessageReceiveEvent ev) {
        // The session is set on the event before dispatch.
        ev.setSession(session);
        fireMessageReceived(ev);
    }

    /**
     * <p>
     * 受信したメッセージを通知します。
     * </p>
     *
     * @param ev メッセージイベント
     */
    public void fireMessageReceived(MessageReceiveEvent ev) {
        // listener for all message
        for (IMessageReceiver l : listLsn) {
            // Listeners for all types run before per-type listeners, synchronously on the caller's
            // thread. An exception from any listener stops the rest of the dispatch.
            l.onMessage(ev);
        }

        FIXMessage msg = ev.getMessage();
        String type = msg.getMsgType();

        // send to each message type
        List<IMessageReceiver> list = mapLsn.get(type);
        if (list == null) {
            return;
        }

        for (IMessageReceiver l : list) {
            l.onMessage(ev);
        }
    }
}
