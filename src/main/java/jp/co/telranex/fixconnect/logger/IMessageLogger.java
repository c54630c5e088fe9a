package jp.co.telranex.fixconnect.logger;

import jp.co.telranex.fixconnect.FIXException;
import jp.co.telranex.fixconnect.message.FIXMessage;
import jp.co.telranex.util.config.IConfiguration;

/**
 * A logger is set up once by init, fed messages by log and ended by close.
 */
public interface IMessageLogger {

	public enum Direction {
		/**
		 * Also the value used when the configured type is not recognised.
		 */
		NONE,
		SEND,
		RECV,
		BOTH
	}

	/**
	 * 初期化します。
	 * @param config 設定情報
	 * @throws Exception 例外
	 */
	void init(IConfiguration config) throws Exception;
	
	/**
	 * FIXメッセージをログ出力します。
	 * @param direction 方向
	 * @param msg FIXメッセージ
	 * @throws FIXException 例外
	 */
	void log(Direction direction, FIXMessage msg) throws FIXException;

	/**
	 * ロガーを終了します。
	 * @throws FIXException 例外
	 */
	void close() throws FIXException;
	
	/**
	 * ログ出力の方向を返します。
	 * @return 方向
	 */
	Direction getDirection();
	
	/**
	 * 対象メッセージをログ出力するかどうか判定します。
	 * @param msg メッセージ
	 * @return true：ログ出力する、false：ログ出力しない
	 */
	boolean isLogging(FIXMessage msg);
}
