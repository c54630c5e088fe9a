package jp.co.telranex.fixconnect.message;

import jp.co.telranex.fixconnect.FIXException;
import jp.co.telranex.util.config.IConfiguration;

/**
 * 受信メッセージ解析インターフェース。
 */
public interface IMessageParser {
	
	/**
	 * パーサの初期化を行います。
	 * @param conf
	 * @throws Exception
	 */
	public void init(IConfiguration conf) throws Exception;
	
	/**
	 * Creates a message for the given MsgType value. Failures are reported as FIXException.
	 */
	public FIXMessage createMessage(String msgType) throws FIXException;
	
	/**
	 * メッセージの長さを取得します。
	 * @param buf
	 * @return メッセージ長。0の場合は、まだ読み込み不足、0未満の場合は、ストリームが壊れている
	 * @throws FIXException
	 */
	public int getMessageLength(byte[] buf) throws FIXException;
	
	/**
	 * ストリームをFIXメッセージに解析します。
	 * @param buf
	 * @return
	 * @throws FIXException
	 */
	public FIXMessage parse(byte[] buf) throws FIXException;
	
	/**
	 * ストリームをFIXメッセージに解析します。
	 * @param buf
	 * @param size
	 * @return
	 * @throws FIXException
	 */
	public FIXMessage parse(byte[] buf, int offset, int size) throws FIXException;

}
