/*
 * Client-side connector for one FIX session. init builds the session from configuration,
 * subscribes this object to its messages, events and state changes, and attaches a LogonManager
 * for Logon, Logout, Reject and BusinessMessageReject. start opens a plain or SSL socket to host
 * and port and starts the session. logon and logout then send a request and block for up to ten
 * seconds on a private queue that LogonManager fills with true or false. Calls go in this order:
 * init, start, logon while CONNECTED, logout while LOGONED, then stop or close.
 */
package jp.co.telranex.fixconnect.transport;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;

import jp.co.telranex.fixconnect.FIXException;
import jp.co.telranex.fixconnect.message.FIXMessage;
import jp.co.telranex.fixconnect.message.IMessageReceiver;
import jp.co.telranex.fixconnect.message.MessageReceiveEvent;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * <p>
 * クライアント側のコネクタです。
 * </p>
 * <p>
 * １つのコネクタで１つのFIXSessionを処理するように構成されます。
 * </p>
 */
public class Initiator extends AbstractTransporter {
    /** ロガーインスタンス */
    static final CmnLogger logger = CmnLogFactory.getLogger();

    IConfiguration config;

    LogonManager manager;

    /**
     * <p>
     * 初期化処理を行います。
     * </p>
     */
    @Override
    public void init(IConfiguration config) throws Exception {
        super.init(config);

        FIXSession session = new FIXSession();
        session.init(config);
        setSession(session);

        session.addMessageReceiver(this);
        // イベント受信
        session.addEventListener(this);

        session.addStateChangeListener(this);

        // "A": Logon, "5": Logout, "3": Reject, "j": BusinessMessageReject
        manager = new LogonManager(session);
        session.addMessageReceiver("A", manager);
        session.addMessageReceiver("5", manager);

        session.addMessageReceiver("3", manager);
        session.addMessageReceiver("j", manager);
        session.addStateChangeListener(manager);

        this.config = config;
    }

    /**
     * <p>
     * ＜逐次実行版＞
     * 接続処理を行います。
     * </p>
     * <p>
     * FIXセッションの接続（ソケット生成）、FIXセッションの開始を行います。
     * </p>
     */
    public void start() {
        try {
            logger.debug(this, "connect to host=[" + host + "] port=[" + port + "]");

            Socket sock;
            // isSsl chooses between a socket from createSSLSocket and a plain Socket. Both connect
            // immediately, so an unreachable host fails at this point.
            if (isSsl()) {
                sock = createSSLSocket(host, port);
            } else {
                sock = new Socket(host, port);
            }

            // Buffer size and timeout are applied to the wrapper before the session receives it
            // and is started.
            FIXSocket socket = new FIXSocket(sock);
            socket.setRecvBufSize(getRecvBufSize());
            socket.setSocketTimeout(getSocketTimeout());
            getSession().setSocket(socket);

            session.start();
        } catch (Exception ex) {
            // Every failure, including a refused connection, is only logged, so the caller of
            // start gets no exception.
            logger.error(this, "connect error", ex);
        }
    }

    protected Socket createSSLSocket(String host, int port) throws IOException, GeneralSecurityException, Exception {
        logger.debug(this, "create SSLSocket");

        // The socket factory comes from the SSL context built by createSSLContext. Its
        // createSocket connects to host and port before returning.
        SSLContext context = createSSLContext();

        SocketFactory factory = context.getSocketFactory();
        Socket ret = factory.createSocket(host, port);
        return ret;
    }

    /**
     * Turns Logon and Logout replies into results for threads blocked in logon or logout. Each
     * waiting call registers its own queue, and every reply, or a drop to IDLE, offers the same
     * value to all registered queues. Reject and BusinessMessageReject reach onMessage but match
     * neither branch, so they complete no wait.
     */
    public class LogonManager implements IMessageReceiver, IStateChangeListener {
        FIXSession session;
        /**
         * One queue per pending logon or logout call.
         */
        Vector<BlockingQueue<Boolean>> listQueue = new Vector<>();

        public LogonManager(FIXSession session) {
            this.session = session;
        }

        @Override
        public void onMessage(MessageReceiveEvent ev) {
            FIXMessage res = ev.getMessage();

            try {
                if (res.getMsgType().equals("A")) {
                    logoned();
                } else if (res.getMsgType().equals("5")) {
                    logouted();
                }
            } catch (Exception ex) {
                logger.error(this, "response receive error", ex);
            }
        }

        void addQueue(BlockingQueue<Boolean> queue) {
            listQueue.add(queue);
        }

        void removeQueue(BlockingQueue<Boolean> queue) {
            listQueue.remove(queue);
        }

        public void logoned() {
            for (BlockingQueue<Boolean> queue : listQueue) {
                // offer on an unbounded LinkedBlockingQueue succeeds, so every waiter gets the
                // value.
                queue.offer(true);
            }
        }

        public void logouted() {
            for (BlockingQueue<Boolean> queue : listQueue) {
                queue.offer(false);
            }
        }

        @Override
        public void stateChanged(StateChangeEvent ev) {
            // Only the move to IDLE matters here: it wakes waiters with false instead of leaving
            // them to run into the ten-second timeout.
            switch (ev.getNewState()) {
            case IDLE:
                // ログオフ状態に変更された場合に、ログオフ処理をしたことにする
                logouted();
                break;
            default:
                break;
            }
        }
    }

    public void stop() {
        try {
            // Same as close, except that the exception is logged instead of thrown.
            close();
        } catch (Exception ex) {
            logger.error(this, "close error", ex);
        }
    }

    /**
     * <p>
     * クローズ処理を行います。
     * </p>
     * <p>
     * FIXセッションをクローズします。
     * </p>
     *
     * @throws FIXException FIXエラー
     */
    public void close() throws FIXException {
        getSession().close();
    }

    /**
     * <p>
     * ＜逐次実行版＞
     * 受信イベントを処理します。
     * 上位クラスのイベント受信メソッドに委譲します。
     * </p>
     */
    @Override
    public void onMessage(MessageReceiveEvent ev) {
        super.onMessage(ev);
    }

    /**
     * <p>
     * 逐次実行版。CONNECTED状態であることを前提に、ログオンを送信して応答を10秒待ち合わせます。
     * タイムアウトした場合は、タイムアウト例外をスローします。
     * </p>
     * <p>
     * ログオン応答を受信した場合はtrue、
     * ログアウトを受信した場合やセッションがIDLEになった場合はfalseを返します。
     * </p>
     * <p>
     * 呼び出し順と待ち合わせの関係上、排他ロックを行います。
     * </p>
     *
     * @return ログオン成功の有無
     * @throws FIXException ログオン失敗
     */
    public synchronized boolean logon() throws FIXException {
        SessionState state = session.getState();
        if (state != SessionState.CONNECTED) {
            throw new IllegalStateException("state=" + state);
        }
        BlockingQueue<Boolean> queue = new LinkedBlockingQueue<>();
        // The queue is registered before the Logon goes out, so a reply that arrives before poll
        // starts is still captured.
        manager.addQueue(queue);

        // logon
        FIXMessage req = new FIXMessage("A");
        req.setField("EncryptMethod", "0");
        req.setField("HeartBtInt", "10");
        req.setField("ResetSeqNumFlag", "Y");
        // DefaultApplVerID is added only when the session has a transport protocol and
        // getApplVersion knows its version. For example, FIX.5.0SP2 gives 9; otherwise the field
        // is left out.
        if (getSession().getTransportProtocol() != null) {
            String ver = getApplVersion();
            if (ver != null) {
                req.setField("DefaultApplVerID", ver);
            }
        }
        getSession().send(req);
        // The move from CONNECTED to LOGON_TRYING is requested only after the send.
        getSession().setState(SessionState.CONNECTED, SessionState.LOGON_TRYING);

        Boolean ret = null;
        try {
            // An interrupt leaves ret null, so it is handled like a timeout. The finally block
            // removes the queue on every path.
            ret = queue.poll(10L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        } finally {
            manager.removeQueue(queue);
        }
        logger.debug(this, "logon result=" + ret);
        // null means timeout and the state goes back to CONNECTED; true means a Logon reply; false
        // means a Logout reply or the session went IDLE.
        if (ret == null) {
            session.setState(SessionState.LOGON_TRYING, SessionState.CONNECTED);
            throw new TimeoutException("can't receive logon response");
        }
        if (ret.booleanValue()) {
            session.setState(SessionState.LOGON_TRYING, SessionState.LOGONED);
        } else {
            session.setState(SessionState.LOGON_TRYING, SessionState.CONNECTED);
        }
        return ret.booleanValue();
    }

    // FIXセッションのバージョンに応じたApplVersionIDの判定用配列
    static final String[][] arrVer = { { "FIX.2.7", "0" }, { "FIX.3.0", "1" }, { "FIX.4.0", "2" }, { "FIX.4.1", "3" },
            { "FIX.4.2", "4" }, { "FIX.4.3", "5" }, { "FIX.4.4", "6" }, { "FIX.5.0", "7" }, { "FIX.5.0SP1", "8" },
            { "FIX.5.0SP2", "9" } };

    /**
     * Read through the synchronized getter, and also directly by start, logon and logout.
     */
    FIXSession session;

    /**
     * (ログオンメッセージのDefaultApplVerIDを解決します.)
     *
     * @return ApplVersionID。該当するバージョンがない場合はnull
     */
    private String getApplVersion() {
        String ret = null;
        String ver = getSession().getVersion();
        // Linear search by exact string match. The first matching row wins, and an unknown or null
        // version yields null.
        for (String[] def : arrVer) {
            if (def[0].equals(ver)) {
                ret = def[1];
                break;
            }
        }
        return ret;
    }

    /**
     * (ログアウトを実行し、ログアウト応答の結果を返却します.)
     *
     * @return 応答待ちキューに通知された結果
     * @throws FIXException
     */
    public synchronized boolean logout() throws FIXException {
        SessionState state = session.getState();
        if (state != SessionState.LOGONED) {
            throw new IllegalStateException("state=" + state);
        }

        BlockingQueue<Boolean> queue = new LinkedBlockingQueue<>();
        manager.addQueue(queue);

        // logout
        FIXMessage req = new FIXMessage("5");
        getSession().send(req);

        Boolean ret = null;
        try {
            ret = queue.poll(10L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        } finally {
            manager.removeQueue(queue);
        }
        logger.debug(this, "logout result=" + ret);
        // On timeout the exception is thrown before any state change, so the session stays
        // LOGONED.
        if (ret == null) {
            throw new TimeoutException("can't receive logout response");
        }
        // 応答を受け取ったので、ログオン状態から接続状態に戻す
        session.setState(SessionState.LOGONED, SessionState.CONNECTED);

        // The peer's Logout reply triggers logouted, so a normal logout returns false. true comes
        // back only if a Logon arrives during the wait.
        return ret.booleanValue();
    }

    /**
     * <p>
     * ＜逐次実行版＞
     * メッセージを送信します。
     * </p>
     *
     * @throws FIXException 送信エラー
     */
    public void send(FIXMessage msg) throws FIXException {
        getSession().send(msg);
    }

    /**
     * <p>
     * セッション状態が想定した状態に遷移するまで待ち合わせします。
     * 現在の状態から想定以外の状態に遷移した場合は、その時点でfalseを返します。
     * </p>
     *
     * @return 想定した状態に遷移した場合はtrue
     */
    boolean waitState(SessionState current, SessionState expected) {
        // Polls every 100 ms with no overall limit. It returns true once the state equals expected
        // and false once the state is neither current nor expected; it keeps looping while the
        // state stays current. Interrupts are ignored.
        boolean ret = false;
        while (true) {
            if (getSession().getState() == expected) {
                ret = true;
                break;
            }
            if (getSession().getState() != current) {
                break;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ex) {
            }
        }

        return ret;
    }

    public synchronized void setSession(FIXSession session) {
        this.session = session;
    }

    public synchronized FIXSession getSession() {
        return session;
    }
}
