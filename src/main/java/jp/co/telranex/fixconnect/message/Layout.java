/*
 * Holds a message's field tree under an unnamed root Component and resolves fields in it by id or
 * by dotted path. A path such as "NoPartyIDs[0].PartyID" is split at the first dot, the component
 * part may carry a bracketed repeat index, and resolution recurses into that component with the
 * rest of the path. Failed lookups throw FieldNotFoundException naming the missing part.
 */
package jp.co.telranex.fixconnect.message;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * FIXメッセージのレイアウト。
 */
public class Layout implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The root's empty name is what makes the error messages below leave out the "in component"
	 * suffix at top level.
	 */
	private Component root = new Component("");

	protected Component getRootComponent() {
		return root;
	}

	protected void addField(Field field) {
		root.addField(field);
	}
	
	public Field findFieldById(int id) throws FieldNotFoundException {
		return root.findFieldById(id, 0);
	}

	public Field findField(Tag tag) throws FieldNotFoundException {
		return findField(root, tag.getName());
	}

	public Field findField(String name) throws FieldNotFoundException {
		return findField(root, name);
	}

	/**
	 * Greedy groups split "NoPartyIDs[0]" into group 1 "NoPartyIDs" and group 2 "0"; a name
	 * without brackets does not match and keeps index 0.
	 */
	private Pattern pattern = Pattern.compile("(.*)\\[(.*)\\]");

	/**
	 * フィールドを検索します。"NoPartyIDs[0].PartyID"
	 * @param component
	 * @param name
	 * @return
	 */
	public Field findField(Component component, String name)
			throws FieldNotFoundException {
		return findField(component, 0, name);
	}

	public Field findField(String compName, int index, String name) throws FieldNotFoundException {
		// compName must resolve to a Component, or the cast throws ClassCastException rather than
		// FieldNotFoundException.
		Component component = (Component) findField(compName);
		return findField(component, index, name);
	}

	/**
	 * Trace of "NoPartyIDs[0].PartyID": cn becomes "NoPartyIDs" with cidx 0, that component is
	 * looked up at the caller's index, then the call recurses with "PartyID" at index 0. index
	 * selects the repetition of the current component, and cidx selects the repetition of the next
	 * one.
	 */
	public Field findField(Component component, int index, String name)	throws FieldNotFoundException
	{
		Field ret = null;
		int idx = name.indexOf(".");
		if (idx < 0) { // component not
			ret = component.findField(name, index);
			if (ret == null) {
				// A plain name may also match the component's own count field, which is kept apart
				// from its member fields.
				ret = component.getCountField();
				if (ret == null || !ret.getName().equals(name)) {
					String msg = "field[" + name + "] not found.";
					if (component.getName().length() > 0) {
						msg += " in component=[" + component.getName() + "]";
					}
					throw new FieldNotFoundException(msg);
				}
			}
		} else {
			int cidx = 0;
			Component c = null;
			String cn = name.substring(0, idx);
			String fn = name.substring(idx + 1);
			Matcher matcher = pattern.matcher(cn);
			if (matcher.find()) {
				cn = matcher.group(1);
				String sidx = matcher.group(2);
				try {
					// A non-numeric index such as "[x]" is reported as FieldNotFoundException
					// instead of NumberFormatException.
					cidx = Integer.valueOf(sidx);
				} catch (Exception ex) {
					throw new FieldNotFoundException("illegal index component=[" + cn + "] index=[" + sidx + "]");
				}
			}
			Field field = component.findField(cn, index);
			if (field == null) {
				String msg = "component[" + cn + "] not found.";
				if (component.getName().length() > 0) {
					msg += " in component=[" + component.getName() + "]";
				}
				throw new FieldNotFoundException(msg);
			} else {
				if (field instanceof Component) {
					c = (Component) field;
				} else {
					throw new FieldNotFoundException("field[" + cn + "] not component.");
				}
				ret = findField(c, cidx, fn);
			}
		}
		return ret;
	}

	public List<Field> listField() {
		return root.listField();
	}

}
