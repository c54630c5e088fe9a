package jp.co.telranex.fixconnect.message;

import java.util.Iterator;

import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.IConfiguration;

/**
 * XMLファイルから定義ファイルを読み込み、保持する
 *
 */
public class XMLDictionaryLoader extends DictionaryLoader {

	/**
	 * コンストラクタをprotectedにする
	 */
	protected XMLDictionaryLoader() {
	}

	/**
	 * 設定値を読み込む
	 * 
	 * @param config
	 * @throws Exception
	 */
	@Override
	public void init(IConfiguration config) throws Exception {
		// The "file" attribute is the path of the XML definition file.
		String file = config.getAttributes().get("file");
		readDictionary(file);
	}

	/**
	 * 定義ファイルを読み込んでディクショナリを構築する
	 * 
	 * @throws Exception
	 */
	protected void readDictionary(String file) throws Exception {
		DOMConfiguration config = new DOMConfiguration(file);
		// read header dictionary
		IConfiguration c = config.getChild("FIXHeader");
		// The header is read first, then the trailer, then the messages. Every tag also goes into
		// the shared all-tags dictionary, so an id defined in several places keeps the last
		// definition read there.
		TagDictionary dict = readMessage(c, Tag.Position.HEADER);
		// Merges into the loader's dictionary, so calling init again adds to what is already held.
		getHeaderDictionary().addAll(dict);
		// read trailer dictionary
		c = config.getChild("FIXTrailer");
		dict = readMessage(c, Tag.Position.TRAILER);
		getTrailerDictionary().addAll(dict);
		// read each message dictionary
		Iterator<IConfiguration> itr = config.getChilds("message");
		while (itr.hasNext()) {
			c = itr.next();
			IConfiguration attr = c.getAttributes();
			// The MsgType attribute becomes the key for getMessageDictionary. A later element with
			// the same MsgType replaces an earlier one.
			String msgType = attr.get("MsgType");
			String name = attr.get("name");
			dict = readMessage(c, Tag.Position.BODY);
			putMessageDictionary(msgType, name, dict);
		}
	}

	/**
	 * メッセージを読み込んでタグディクショナリを構築する
	 * 
	 * @param config
	 *            定義ノード
	 * @param pos
	 *            メッセージ位置
	 * @return タグディクショナリ
	 * @throws Exception
	 */
	protected TagDictionary readMessage(IConfiguration config, Tag.Position pos)
			throws Exception {
		TagDictionary ret = new TagDictionary();
		// run loop on each tag node
		Iterator<IConfiguration> itr = config.getChilds("tag");
		while (itr.hasNext()) {
			IConfiguration c = itr.next();
			// Plain tags are added before any component tags, so serialization writes them first
			// whatever their order in the XML.
			Tag tag = readTag(c, pos, ret);
			ret.addTag(tag);
			addTag(tag); // addTag all tag dictionary
		}
		// run loop on each component node
		itr = config.getChilds("component");
		while (itr.hasNext()) {
			IConfiguration c = itr.next();
			readComponent(c, pos, ret);
		}
		return ret;
	}

	protected Tag readTag(IConfiguration config, Tag.Position pos,
			TagDictionary dict) throws Exception {
		Tag tag = new Tag();
		String value = config.getAttributes().get("id");
		// A missing or non-numeric id throws NumberFormatException and stops loading.
		tag.setId(Integer.valueOf(value));
		tag.setName(config.getAttributes().get("name"));
		tag.setPosition(pos);
		// Only the exact text "true" marks the tag required. "TRUE" or "yes" leave it unchanged.
		value = config.getAttributes().get("required", "false");
		if (value.equals("true")) {
			tag.setRequired(true);
		}
		return tag;
	}

	protected void readComponent(IConfiguration config, Tag.Position pos,
			TagDictionary dict) throws Exception {
		// The component's leading tag and its repeat tags are flattened into the same dictionary
		// with the same position.
		IConfiguration c = config.getChild("tag");
		Tag tag = readTag(c, pos, dict);
		dict.addTag(tag);
		addTag(tag); // addTag all tag dictionary
		// parse repeat element
		IConfiguration crep = config.getChild("repeat");
		Iterator<IConfiguration> itr = crep.getChilds("tag");
		while (itr.hasNext()) {
			c = itr.next();
			tag = readTag(c, pos, dict);
			dict.addTag(tag);
			addTag(tag); // addTag all tag dictionary
		}
	}

}
