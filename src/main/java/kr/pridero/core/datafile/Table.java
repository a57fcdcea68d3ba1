/*
 * A named set of records keyed by record id, where a duplicate id replaces the earlier record.
 */
package kr.pridero.core.datafile;

import java.util.HashMap;

public class Table {
	protected String name;
	protected HashMap<String, Record> records = new HashMap<String, Record>();
	
	public Table(String nam) {
		name = nam;
	}
	
	public String getName() {
		return name;
	}
	
	public void addRecord(Record record) {
		records.put(record.getName(), record);
	}
	
	public int getRecordCount() {
		return records.size();
	}
	
	/**
	 * The index follows HashMap key order, not load order; an index at or past the count, such as
	 * 3 of 3, gives null.
	 */
	public Record getRecord(int idx) {
		if (getRecordCount() > idx) {
			int i = 0;
			for(String key: records.keySet()) {
				if (idx == i) {
					return records.get(key);					
				}
				i += 1;
			}
		}
		
		return null;
	}
}
