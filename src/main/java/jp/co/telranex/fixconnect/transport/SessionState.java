package jp.co.telranex.fixconnect.transport;

/**
 * <p>
 * 通信セッションの状態を保持する列挙型です。
 * </p>
 */
public enum SessionState {
    /** 接続前の初期状態 */
    IDLE,
    /** 接続確立状態 */
    CONNECTED,
    /** ログオン中状態 */
    LOGON_TRYING,
    /** ログオン状態 */
    LOGONED,
    /** 想定外状態 */
    UNKNOWN,
}
