package jp.co.telranex.fixconnect.store;

/**
 * メッセージ格納の抽象クラス。<br>
 * 送受信シーケンス番号のゲッタ・セッターの実装を提供。<br>
 *
 */
public abstract class AbstractStore
	implements IMessageStore {

	int sendSeqNum;
	int recvSeqNum;

	boolean debug;

	/**
	 * 送信シーケンス番号の設定。<br>
	 *
	 * @param seqNum 送信シーケンス番号
	 */
	public void setSendSeqNum(int seqNum) {
		sendSeqNum = seqNum;
	}

	/**
	 * 送信シーケンス番号の取得。<br>
	 *
	 * @return 送信シーケンス番号
	 */
	public int getSendSeqNum() {
		return sendSeqNum;
	}

	/**
	 * 受信シーケンス番号の設定。<br>
	 *
	 * @param seqNum 受信シーケンス番号
	 */
	public void setRecvSeqNum(int seqNum) {
		recvSeqNum = seqNum;
	}

	/**
	 * 受信シーケンス番号の取得。<br>
	 *
	 * @return 受信シーケンス番号
	 */
	public int getRecvSeqNum() {
		return recvSeqNum;
	}

	/**
	 * Debugの設定。<br>
	 *
	 * @param debug true デバッグON/false デバッグOFF
	 */
	@Override
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Debugの状態。<br>
	 *
	 * @return true デバッグON/false デバッグOFF
	 */
	@Override
	public boolean isDebug() {
		return debug;
	}
}
