package jp.co.telranex.fixconnect.message;

import java.util.HashMap;

import jp.co.telranex.util.config.IConfiguration;

/**
 * タグ定義を読み込み、保持する
 *
 */
public abstract class DictionaryLoader {
	// 全てのタグのディクショナリ
	TagDictionary allDict = new TagDictionary();
	// ヘッダディクショナリ
	TagDictionary headerDict = new TagDictionary();
	// トレイラディクショナリ
	TagDictionary trailerDict = new TagDictionary();
	// メッセージタイプごとのディクショナリ（<MessageType,TagDictionary>)
	HashMap<String, TagDictionary> mapDict = new HashMap<String, TagDictionary>();
	// メッセージタイプ名 <MessageType,Name>
	HashMap<String, String> mapTypeName = new HashMap<String, String>();

	/**
	 * 引数のないコンストラクタをprotectedにする
	 */
	protected DictionaryLoader() {
	}

	/**
	 * 設定値を読み込む
	 * 
	 * @param config
	 * @throws Exception
	 */
	public abstract void init(IConfiguration config) throws Exception;

	/**
	 * タグをディクショナリに追加する
	 * 
	 * @param tag
	 */
	public void addTag(Tag tag) {
		// Only the all-tags dictionary gets the tag. Header, trailer and per-message dictionaries
		// are filled separately.
		allDict.addTag(tag);
	}

	/**
	 * すべてのタグディクショナリを返す（参照が渡る）
	 * 
	 * @return
	 */
	public TagDictionary getTagDictionary() {
		return allDict;
	}

	/**
	 * ヘッダタグディクショナリを返す
	 * 
	 * @return
	 */
	public TagDictionary getHeaderDictionary() {
		return headerDict;
	}

	/**
	 * トレイラタグディクショナリを返す
	 * 
	 * @return
	 */
	public TagDictionary getTrailerDictionary() {
		return trailerDict;
	}

	/**
	 * メッセージタイプごとのディクショナリを返す
	 * 
	 * @param msgType
	 * @return
	 */
	public TagDictionary getMessageDictionary(String msgType) {
		// Returns null for an unknown message type rather than throwing, unlike findTag and
		// findTagName.
		return mapDict.get(msgType);
	}

	/**
	 * メッセージタイプごとのディクショナリを保持する
	 * 
	 * @param msgType
	 * @param name
	 * @param dict
	 */
	public void putMessageDictionary(String msgType, String name,
			TagDictionary dict) {
		// Both maps are keyed by the same msgType. Registering a type again replaces its
		// dictionary and its name together.
		mapDict.put(msgType, dict);
		mapTypeName.put(msgType, name);
	}

	/**
	 * メッセージタイプに対応するメッセージタイプ名を返す
	 * 
	 * @param msgType
	 * @return
	 */
	public String getMsgTypeName(String msgType) {
		return mapTypeName.get(msgType);
	}

	/**
	 * タグ名からTagを探す
	 * 
	 * @param tagName
	 * @return
	 * @throws TagNotFoundException
	 */
	public Tag findTagName(String tagName) throws TagNotFoundException {
		// Searches the combined dictionary, so header, trailer and every message's body tags are
		// all found here.
		Tag ret = allDict.findTagName(tagName);
		if (ret == null) {
			throw new TagNotFoundException("name=" + tagName);
		}
		return ret;
	}

	/**
	 * タグIDからタグを探す
	 * 
	 * @param tagId
	 *            タグID
	 * @return Tag
	 */
	public Tag findTag(String tagId) throws TagNotFoundException {
		Integer id = null;
		try {
			// Non-numeric or null text, e.g. "abc", raises NumberFormatException. It is rethrown
			// as TagNotFoundException, so callers handle one exception type.
			id = Integer.valueOf(tagId);
		} catch (Exception ex) {
			throw new TagNotFoundException("invalid id [" + tagId + "]", ex);
		}
		Tag ret = findTag(id);
		return ret;
	}

	/**
	 * タグIDからタグを探す
	 * 
	 * @param tagId
	 *            タグID
	 * @return Tag
	 */
	public Tag findTag(Integer tagId) throws TagNotFoundException {
		Tag ret = allDict.findTag(tagId);
		if (ret == null) {
			throw new TagNotFoundException("id=" + tagId);
		}
		return ret;
	}

}
