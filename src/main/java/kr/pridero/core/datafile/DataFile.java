/*
 * Holds the tables read from one data file, keyed by table name, so adding a second table with the
 * same name replaces the first.
 */
package kr.pridero.core.datafile;

import java.util.HashMap;

public class DataFile {
	protected String name;
	protected HashMap<String, Table> tables = new HashMap<String, Table>();
	
	public DataFile(String nam) {
		name = nam;
	}

	public void addTable(Table table) {
		tables.put(table.getName(), table);
	}
	
	public Table getTable(String name) {
		return tables.get(name);
	}
}
