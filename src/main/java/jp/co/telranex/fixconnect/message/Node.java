package jp.co.telranex.fixconnect.message;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * メッセージノード FIXMessageオブジェクトの内部ノード（leaf以外）
 * 
 *
 */
public class Node {
	// Tag, value
	HashMap<Tag, String> mapTag = new HashMap<Tag, String>();
	// 繰り返しコンポーネント
	Vector<Component> vecComp = new Vector<Component>();

	/**
	 * Tagに対応する値を取得する
	 * 
	 * @param tag
	 * @return
	 */
	public String getValue(Tag tag) {
		return mapTag.get(tag);
	}

	/**
	 * Replaces any existing value and returns the previous one, or null.
	 */
	public String putValue(Tag tag, String value) {
		return mapTag.put(tag, value);
	}

	public String putValue(Field fld) {
		return mapTag.put(fld.getTag(), fld.getValue());
	}

	/**
	 * 繰り返しコンポーネントを追加し、生成したComponentを返す
	 * 
	 * @param fld
	 * @return
	 */
	public Component addComponent(Field fld) {
		Component comp = new Component(fld);
		vecComp.add(comp);
		return comp;
	}

	/**
	 * バイト列を出力する
	 * 
	 * @param bos
	 * @param dict
	 */
	public void getBytes(ByteArrayOutputStream bos, TagDictionary dict) {
		// The writer is flushed after each print so its text reaches bos before the raw SOH byte.
		// Without the flush the separator could land ahead of the text.
		PrintWriter pw = new PrintWriter(bos);
		List<Tag> list = dict.listTag();
		// Output follows the dictionary's definition order, not the order values were put. Values
		// for tags absent from dict are never written.
		for (int i = 0; i < list.size(); i++) { // for each tag
			Tag tag = list.get(i);
			String value = mapTag.get(tag);
			// skip undefined tag, BeginString and BodyLength tags
			if (value != null && tag.getId() != Tag.BeginString.getId()
					&& tag.getId() != Tag.BodyLength.getId()) {
				// Tag id 55 with value "X" writes "55=X" followed by SOH.
				pw.print(tag.getId() + "=" + value);
				pw.flush();
				bos.write(FIXMessage.SOH);
			}
		}
		// Repeating components are written after all of this node's own tags.
		for (int i = 0; i < vecComp.size(); i++) {
			Component comp = vecComp.get(i);
			comp.getBytes(bos, dict);
		}
	}

	@Override
	public String toString() {
		String ret = mapTag.toString();
		for (int i = 0; i < vecComp.size(); i++) {
			Component comp = vecComp.get(i);
			ret += comp.toString();
		}
		return ret;
	}
}
