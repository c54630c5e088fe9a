/*
 * Keeps a logged-on FIX session alive and watches the peer. A timer task runs once per second:
 * when the session's heartbeat interval has passed since lastSent it sends the prebuilt Heartbeat,
 * and when nothing has been received for the interval plus the timeout it hands a
 * HeartBeatTimeoutException to transport listeners and sends a TestRequest. onMessage refreshes
 * the receive time for every message it sees and answers TestRequests. lastSent and lastReceived
 * are shared by the timer thread and the receiving thread through synchronized accessors. Call
 * start to begin the checks and stop to cancel the timer.
 */
package jp.co.telranex.fixconnect.transport;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.telranex.fixconnect.FIXException;
import jp.co.telranex.fixconnect.message.FIXMessage;
import jp.co.telranex.fixconnect.message.IMessageReceiver;
import jp.co.telranex.fixconnect.message.MessageReceiveEvent;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * <p>
 * HeartBeat通信（Heart0、TestRequest1）関係のチェッククラス。
 * </p>
 */
public class HeartBeatChecker implements IMessageReceiver {
    /** ロガーインスタンス */
    static final CmnLogger logger = CmnLogFactory.getLogger();

    TransportSupport transportSupport = new TransportSupport();
    FIXMessage hbMsg;
    FIXMessage testMsg;

    Timer timer;
    CheckTask checkTask;

    FIXSession session;

    boolean stop;
    int interval;


    /**
     * Time of the last Heartbeat sent by the timer; null until the first tick stamps it.
     */
    Date lastSent;
    /**
     * Time of the last message seen by onMessage; null until the first tick or message stamps it.
     */
    Date lastReceived;

    /**
     * The Heartbeat and TestRequest messages are built once here. The same instances are sent on
     * every timer tick. A parser failure propagates as FIXException.
     */
    public HeartBeatChecker(FIXSession session) throws FIXException {
        this.session = session;
        // "0": Heartbeat, "1": TestRequest
        hbMsg = session.getParser().createMessage("0");
        testMsg = session.getParser().createMessage("1");
    }

    /**
     * <p>
     * HeartBeatの監視タスククラス。
     * </p>
     */
    class CheckTask extends TimerTask {
        @Override
        public void run() {
            // The session and the current time are read once per tick, so both checks use the same
            // values.
            FIXSession session = getSession();

            Date now = new Date();

            // is it send the heartbeat?
            if (getLastSent() == null) {
                resetLastSent();
            }
            // Example: with getHeartBeat() 30, the Heartbeat goes out on the first tick more than
            // 30000 ms after lastSent, so it can be up to about a second late. When the session is
            // not LOGONED the method returns here without resetting lastSent, so the receive check
            // below is skipped on every such tick.
            if ((now.getTime() - getLastSent().getTime()) > session.getHeartBeat() * 1000L) {
                // ログオフしている場合は何もしない
                if (session.getState() != SessionState.LOGONED) {
                    return;
                }

                // HeartBeatの送信
                try {
                    session.send(hbMsg);
                } catch (FIXException ex) {
                    logger.error(this, "HeartBeat send error " + session, ex);
                }
                // Reset even when the send failed, so a failing send is retried one full interval
                // later rather than every second.
                resetLastSent();
            }

            // is must send TestRequest(1)

            if (getLastReceived() == null) {
                resetLastReceived();
            }

            // Example: a heartbeat of 30 and a timeout of 10 give a 40000 ms limit. Listeners are
            // notified before the TestRequest is sent.
            if ((now.getTime() - getLastReceived().getTime()) > (session.getHeartBeat() + session.getHeartBeatTimeout()) * 1000L) {
                // イベント通知
                HeartBeatTimeoutException tex = new HeartBeatTimeoutException(session);
                fireExceptionOccurred(tex);

                // TestRequestを送信
                try {
                    session.send(testMsg);
                } catch (FIXException ex) {
                    logger.error(this, "TestRequest send error", ex);
                }
                // Restarting the receive clock spaces repeated timeouts one full limit apart while
                // the peer stays silent.
                resetLastReceived();
            }
        }
    }

    /**
     * <p>
     * HeartBeatチェックを開始します。
     * </p>
     */
    public void start() {
        logger.trace(this, "start HeartBeat");
        // Each call builds a new Timer thread. With a delay of 0 the first check runs at once; if
        // both timestamps are still null it only stamps them, so the first Heartbeat follows one
        // interval later.
        timer = new Timer("aidw.fix.HeartBeatChecker");
        checkTask = new CheckTask();
        // １秒間隔
        timer.schedule(checkTask, 0, 1000L);
    }

    /**
     * <p>
     * HeartBeatチェックを停止します。
     * </p>
     */
    public void stop() {
        logger.trace(this, "stop HeartBeat");
        if (timer != null) {
            // A cancelled Timer cannot be rescheduled, which is why start creates a new one.
            timer.cancel();
        }
    }

    /**
     * <p>
     * メッセージを受信した場合に、受信時間を更新します。
     * </p>
     * <p>
     * また、TestRequest（1）を受信した場合は、HeartBeat（0）を返信します。
     * </p>
     */
    @Override
    public void onMessage(MessageReceiveEvent ev) {
        FIXMessage msg = ev.getMessage();

        String type = msg.getMsgType();
        // Heartbeats need no reply but still fall through to refresh the receive time.
        if (type.equals("0")) {
            // HeartBeatには応答しない
        } else if (type.equals("1")) {
            try {
                // A TestRequest is answered with a Heartbeat that echoes its TestReqID.
                FIXMessage res = session.getParser().createMessage("0");
                res.setField("TestReqID", msg.getField("TestReqID"));
                session.send(res);
            } catch (FIXException ex) {
                logger.error(this, "heartbeat response send error", ex);
            }
        }

        // update receive time
        resetLastReceived();
    }

    /**
     * <p>
     * 送信時刻を現在時刻にリセットします。
     * </p>
     */
    public synchronized void resetLastSent() {
        lastSent = new Date();
    }

    /**
     * <p>
     * 受信時刻を現在時刻にリセットします。
     * </p>
     */
    public synchronized void resetLastReceived() {
        lastReceived = new Date();
    }

    /**
     * <p>
     * イベントリスナーを追加します。
     * </p>
     *
     * @param l イベントリスナー
     */
    public void addEventListener(ITransportEventListener l) {
        transportSupport.addEventListener(l);
    }

    /**
     * <p>
     * イベントリスナーを削除します。
     * </p>
     *
     * @param l イベントリスナー
     * @return 削除に成功した場合はtrue
     */
    public boolean removeEventListener(ITransportEventListener l) {
        return transportSupport.removeEventListener(l);
    }

    /**
     * <p>
     * TransportEventのイベントを通知します。
     * </p>
     *
     * @param ev イベント
     */
    public void fireEventOccurred(TransportEvent ev) {
        // The event is stamped with this checker's session before the listeners see it.
        transportSupport.fireEventOccurred(getSession(), ev);
    }

    /**
     * <p>
     * FIXExceptionのイベントを通知します。
     * </p>
     *
     * @param ex イベント
     */
    public void fireExceptionOccurred(FIXException ex) {
        transportSupport.fireExceptionOccurred(ex);
    }

    /////////////////////
    // getter/setter
    /////////////////////

    public void setSession(FIXSession session) {
        this.session = session;
    }

    /**
     * Synchronized like the timestamp accessors, because the timer thread reads the session on
     * every tick.
     */
    public synchronized FIXSession getSession() {
        return session;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public boolean isStop() {
        return stop;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    synchronized void setLastSent(Date lastSent) {
        this.lastSent = lastSent;
    }

    public synchronized Date getLastSent() {
        return lastSent;
    }

    synchronized void setLastReceived(Date lastReceived) {
        this.lastReceived = lastReceived;
    }

    public synchronized Date getLastReceived() {
        return lastReceived;
    }
}
