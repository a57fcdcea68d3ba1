/*
 * One named value in a record, holding a string, int or double; each setter also records which
 * kind is stored. Unset values stay null, 0 or 0.0, and wide strings are tagged ECT_STRING.
 */
package kr.pridero.core.datafile;

import kr.pridero.core.events.Constants.ContentType;

public class Field {
	protected String name;
	protected String stringValue;
	protected int intValue = 0;
	protected double doubleValue = 0.0;
	protected ContentType type = ContentType.ECT_STRING;
	
	public Field(String nam) {
		name = nam;
	}

	protected String getName() {
		return name;
	}
	
	public void setStringValue(String val) {
		stringValue = val;
		type = ContentType.ECT_STRING;
	}

	public void setIntValue(int val) {
		intValue = val;
		type = ContentType.EST_INT;
	}

	public void setDoubleValue(double val) {
		doubleValue = val;
		type = ContentType.ECT_DOUBLE;
	}

	public String getStringValue() {
		return stringValue;
	}

	public int getIntValue() {
		return intValue;
	}
}
