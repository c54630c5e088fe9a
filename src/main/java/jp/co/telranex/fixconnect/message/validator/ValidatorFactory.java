package jp.co.telranex.fixconnect.message.validator;

import java.util.HashMap;

import jp.co.telranex.fixconnect.message.FIXMessage;
import jp.co.telranex.fixconnect.message.Tag;
import jp.co.telranex.util.config.IConfiguration;

/**
 * Holds one validator per MsgType value.
 */
public class ValidatorFactory {

	// key=msgType; val=Validator
	HashMap<String, IValidator> mapVal = new HashMap<String, IValidator>();

	/**
	 * 初期のコンストラクタ
	 */
	protected ValidatorFactory() {

	}

	/**
	 * Configurationから設定を読み込む
	 * 
	 * @param config
	 * @throws Exception
	 */
	public void init(IConfiguration config) throws Exception {
	}

	/**
	 * メッセージ妥当性チェック
	 * 
	 * @param msg
	 *            メッセージ
	 * @throws Exception
	 */
	public void validate(FIXMessage msg) throws Exception {
		// The validator is chosen by the message's MsgType value. Any exception it throws means
		// the message is invalid; a type without a validator has nothing to check.
		String type = msg.getField(Tag.MsgType);
		IValidator val = mapVal.get(type);
		if (val != null) {
			val.validate(msg);
		}
	}
	
	/**
	 * ファクトリメソッド
	 * @param msg
	 * @return
	 * @throws Exception
	 */
	public IValidator getValidator(FIXMessage msg) throws Exception {
		
		return null;
	}

}
