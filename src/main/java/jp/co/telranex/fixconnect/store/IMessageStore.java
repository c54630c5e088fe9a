package jp.co.telranex.fixconnect.store;

import jp.co.telranex.fixconnect.message.FIXMessage;
import jp.co.telranex.fixconnect.transport.FIXSession;
import jp.co.telranex.util.config.IConfiguration;

/**
 * メッセージ格納 Interface。<br>
 *
 */
public interface IMessageStore {

	/**
	 * 初期化を行う。<br>
	 *
	 * @param conf 設定
	 * @throws Exception
	 */
	public void init(IConfiguration conf) throws Exception;

	/**
	 * FIXメッセージを格納。<br>
	 *
	 * @param session 対象FIXセッション
	 * @param msg FIXメッセージ
	 * @throws Exception
	 */
	public void save(FIXSession session, FIXMessage msg) throws Exception;

	/**
	 * FIXメッセージを取得。<br>
	 *
	 * @param session 対象FIXセッション
	 * @param seqNo シーケンス番号
	 * @return FIXメッセージ
	 * @throws Exception
	 */
	public FIXMessage load(FIXSession session, int seqNo) throws Exception;

	/**
	 * 終了処理を行う。<br>
	 *
	 * @throws Exception
	 */
	public void close() throws Exception;

	/**
	 * 送信シーケンス番号の設定。<br>
	 *
	 * @param num 送信シーケンス番号
	 */
	public void setSendSeqNum(int num);

	/**
	 * 送信シーケンス番号の取得。<br>
	 *
	 * @return 送信シーケンス番号
	 */
	public int getSendSeqNum();

	/**
	 * 受信シーケンス番号の設定。<br>
	 *
	 * @param num 受信シーケンス番号
	 */
	public void setRecvSeqNum(int num);

	/**
	 * 受信シーケンス番号の取得。<br>
	 *
	 * @return 受信シーケンス番号
	 */
	public int getRecvSeqNum();

	/**
	 * Debugの設定。<br>
	 *
	 * @param debug true デバッグON/false デバッグOFF
	 */
	public void setDebug(boolean debug);

	/**
	 * Debugの状態。<br>
	 *
	 * @return true デバッグON/false デバッグOFF
	 */
	public boolean isDebug();
}
