/*
 * A named row of fields keyed by field name; hasField and getField look fields up by that name,
 * and adding a field with an existing name replaces the old one.
 */
package kr.pridero.core.datafile;

import java.util.HashMap;

public class Record {
	protected String name;
	protected HashMap<String, Field> fields = new HashMap<String, Field>(); 
	
	public Record(String nam) {
		name = nam;
	}
	
	public String getName() {
		return name;
	}

	public void addField(Field field) {
		fields.put(field.getName(), field);
	}
	public boolean hasField(String name) {
		return fields.containsKey(name);
	}
	
	public Field getField(String name) {
		return fields.get(name);
	}
}
