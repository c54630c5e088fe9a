package jp.co.telranex.fixconnect.message.validator;

import jp.co.telranex.fixconnect.message.FIXMessage;
import jp.co.telranex.util.config.IConfigurable;

/**
 * 妥当性チェックインタフェース
 *
 */
public interface IValidator extends IConfigurable {
	/**
	 * 妥当性チェック
	 * 
	 * @param msg
	 *            チェック対象のメッセージ
	 * @throws Exception
	 *             例外がスローされたら妥当性が正しくない
	 */
	void validate(FIXMessage msg) throws Exception;
}
