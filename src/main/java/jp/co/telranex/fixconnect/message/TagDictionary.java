/*
 * Holds tag definitions indexed three ways: by numeric id, by name, and as a list in the order
 * tags were added. addTag updates all three together so they stay in step. Lookups by name or id
 * throw TagNotFoundException instead of returning null, and the String id overload parses the text
 * and then delegates to the Integer overload.
 */
package jp.co.telranex.fixconnect.message;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * タグ定義一式
 * 
 */

public class TagDictionary {
	// タグIDからTagオブジェクトを得るMap
	HashMap<Integer, Tag> mapTag = new HashMap<Integer, Tag>();

	// タグ名からTagオブジェクトを得るMap
	HashMap<String, Tag> mapTagName = new HashMap<String, Tag>();

	// Tagオブジェクトのリスト（定義順）
	Vector<Tag> listTag = new Vector<Tag>();

	/**
	 * タグを追加し、タグ名をキー、Tagオブジェクトを値とするMapに追加する
	 * 
	 * @param tag
	 *            定義対象のタグ
	 */
	public void addTag(Tag tag) {

		// タグIDからTagオブジェクトを得るMapに追加する
		mapTag.put(tag.getId(), tag);

		// タグ名からTagオブジェクトを得るMapに追加する
		mapTagName.put(tag.getName(), tag);

		// Tagオブジェクトのリストに加える
		listTag.add(tag);
	}

	/**
	 * 渡されたTagDictionaryの内容をすべて加える
	 * 
	 * @param dict
	 */
	public void addAll(TagDictionary dict) {
		// On a duplicate id or name, the incoming tag replaces the map entry, but the list only
		// appends, so listTag can end up holding the same id twice.
		mapTag.putAll(dict.mapTag);
		mapTagName.putAll(dict.mapTagName);
		listTag.addAll(dict.listTag);
	}

	/**
	 * タグのリストを返す
	 * 
	 * @return
	 */
	public List<Tag> listTag() {
		// Returns the live Vector rather than a copy, so a caller that edits it changes the order
		// list without touching either map.
		return listTag;
	}

	/**
	 * タグ名からTagオブジェクトを探す
	 * 
	 * @param tagName
	 *            タグ名
	 * @return Tag
	 */
	public Tag findTagName(String tagName) throws TagNotFoundException {
		Tag ret = mapTagName.get(tagName);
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
			// Integer.valueOf throws NumberFormatException for null, empty or non-numeric text
			// such as "abc", and it is wrapped here so callers only ever see TagNotFoundException;
			// "35" becomes 35.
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
		// A null id is a legal HashMap key, so get returns null and the call also ends in
		// TagNotFoundException.
		Tag ret = mapTag.get(tagId);
		if (ret == null) {
			throw new TagNotFoundException("id=" + tagId);
		}
		return ret;
	}

}
