/*
 * Node of a message layout that holds either one set of fields or a repeating group. Each Group is
 * one repetition, and growing the count copies group 0. For a repeating component, the number of
 * live repetitions comes from its count field's value, which drives both toString and serialize.
 * findField and findFieldById let callers and the parser reach fields by name or by tag id,
 * nesting into child components.
 */
package jp.co.telranex.fixconnect.message;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jp.co.telranex.fixconnect.FIXException;

public class Component extends Field {

	private static final long serialVersionUID = 1L;

	/**
	 * One repetition: listField keeps wire order and mapField indexes the same Field objects by
	 * name, so both must be updated together.
	 */
	static class Group {

		List<Field> listField = new Vector<Field>();
		Map<String, Field> mapField = new HashMap<String, Field>();

		Group() {
		}

		/**
		 * Clones every field, so the new repetition owns its own Field objects.
		 */
		Group(Group org) {
			for (int i = 0; i < org.listField.size(); i++) {
				Field orgFld = org.listField.get(i);
				Field newFld = orgFld.cloneField();
				listField.add(newFld);
				mapField.put(newFld.getName(), newFld);
			}
		}
	}

	List<Group> listGroup = new Vector<Group>();
	int count;
	Field countField;
	String name;
	boolean repeat;
	boolean showNull = false;

	public Component(String name) {
		this(name, 1);
	}

	public Component(String name, int count) {
		this.name = name;
		this.count = count;

		for (int i = 0; i < count; i++) {
			Group group = new Group();
			listGroup.add(group);
		}
	}
	
	protected Component(Component org) {
		this.name = org.name;
		this.repeat = org.repeat;
		// The count field is cloned, so each copy keeps its own count.
		if (org.countField != null) {
			countField = org.countField.cloneField();
			countField.setCountField(true);
			countField.setComponent(this);
		}

		this.count = org.count;
		for (int i = 0; i < count; i++) {
			Group orgGrp = org.listGroup.get(i);
			Group group = new Group(orgGrp);
			listGroup.add(group);
		}
	}
	
	@Override
	public Field cloneField() {
		Component ret = new Component(this);
		return ret;
	}

	/**
	 * The given field goes into group 0 as is, and each further group gets its own clone rather
	 * than sharing the caller's instance.
	 */
	public void addField(Field field) {
		for (int i = 0; i < listGroup.size(); i++) {
			Field newFld;
			if (i == 0) {
				newFld = field;
			}
			else {
				newFld = field.cloneField();
			}
			Group group = listGroup.get(i);
			group.mapField.put(field.getName(), newFld);
			group.listField.add(newFld);
		}
	}
	
	/**
	 * Checks the count field first, then the fields of group index; nested components are searched
	 * only in their group 0, and null means no match.
	 */
	public Field findFieldById(int id, int index) throws FieldNotFoundException {
		
		Field field = getCountField();
		if (field != null && field.getId() == id) {
			return field;
		}
		
		List<Field> list = this.listField(index);
		for (int i = 0; i < list.size(); i++) {
			field = list.get(i);
			
			if (field instanceof Component) {
				Component c = (Component)field;
				Field ret = c.findFieldById(id, 0); 
				if (ret != null) return ret;
			}
			else {
				if (field.getId() == id) {
					return field;
				}
			}
		}
		return null;
	}
	
	protected Field findField(String name) throws Exception {
		return findField(name, 0);
	}
	
	protected Field findField(String name, int index) {

		// An index past the last group grows the component; for example, index 3 with a count of 2
		// calls setCount(4).
		if (index > listGroup.size() - 1) {
			setCount(index + 1);
		}
		
		Group group = listGroup.get(index);
		
		Field ret = group.mapField.get(name);
		
		return ret;
	}

	public List<Field> listField() {
		return listField(0);
	}
	
	public List<Field> listField(int index) {
		Group group = listGroup.get(index);
		return group.listField;
	}
	
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Only grows the list, copying group 0; a smaller count just lowers count while the extra
	 * groups stay.
	 */
	public void setCount(int count) {
		if (this.count < count) {
			Group org = listGroup.get(0);
			for (int i = this.count; i < count; i++) {
				Group group = new Group(org);
				listGroup.add(group);
			}
		}
		this.count = count;
	}

	public int getCount() {
		return count;
	}
	
	public void setCountField(Field countField) {
		this.countField = countField;
	}

	public Field getCountField() {
		return countField;
	}

	protected void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public boolean isRepeat() {
		return repeat;
	}

	/**
	 * A non-repeating component counts as one; a repeating one uses its count field's value, and a
	 * missing or non-numeric value gives 0.
	 */
	private int getRealCount() {
		if (isRepeat() == false) return 1;
		
		int cnt = count;

		if (repeat) {
			try {
				cnt = Integer.valueOf(countField.getValue());
			}
			catch (Exception ex) {
				cnt = 0;
			}
		}
		return cnt;
	}

	public String toString() {
		return toString(0);
	}

	public String toString(int depth) {

		String ret = "";
		
		int cnt = getRealCount();
		
		// Zero repetitions print a single '- name: countField' line and no groups.
		if (cnt == 0) {
			for (int k = 0; k < depth; k++) {
				ret += "\t";
			}
			ret += "- " + name + ": " + countField.toString();
		}

		if (cnt > listGroup.size()) {
			throw new ArrayIndexOutOfBoundsException("Array index out of range: " + cnt + " " + name + "=" + listGroup.size());
		}
		
		for (int i = 0; i < cnt; i++) {

			if (i > 0) ret += "\n";
			
			for (int k = 0; k < depth; k++) {
				ret += "\t";
			}
			
			// With count above one, each repetition gets a label; count 2 gives '+ name[0]:' and
			// '+ name[1]:'.
			if (count > 1) {
				ret += "+ " + name + "["+ i + "]:";
			}
			else {
				ret += "+ " + name + ":";
			}
			
			if (countField != null) {
				ret += " " + countField.toString();
			}
			
			ret += "\n";
			Group group = listGroup.get(i);
			for (int j = 0; j < group.listField.size(); j++) {
				Field field = group.listField.get(j);

				boolean isNull = false;
				if (field instanceof Component) {
					Component c = (Component) field;
					if (c.getRealCount() == 0) isNull = true;
				}
				else if (field.getValue() == null) {
					isNull = true;
				}
				
				// Fields without a value and empty repeating children are skipped unless showNull
				// is set.
				if (isNull == false || showNull) {
					if (j > 0) ret += "\n";
					ret += field.toString(depth + 1);
				}
			}
		}
	
		return ret;
	}
	
	@Override
	protected void serialize(OutputStream out) throws FIXException {
		
		// Holding more groups than count, as after setCount lowered it, is refused.
		if (listGroup.size() > count) {
			throw new FIXException("count over.("+ listGroup.size() + ") component=" + getName());
		}

		if (countField != null && countField.getValue() != null) {
			countField.serialize(out);
		}

		int cnt = getRealCount();
		
		for (int i = 0; i < cnt; i++) {
			Group group = listGroup.get(i);
			for (int j = 0; j < group.listField.size(); j++) {
				Field field = group.listField.get(j);
				if (field.getName().equals(Tag.BeginString.getName()) || 
					field.getName().equals(Tag.BodyLength.getName()) || 
					field.getName().equals(Tag.CheckSum.getName())) {
					continue;
				}

				field.serialize(out);
			}
		}
	}
}
