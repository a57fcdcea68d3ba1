/*
 * Base for the app's SQLiteOpenHelper subclasses, which still supply onUpgrade; created turns true
 * only when onCreate runs for a newly made database.
 */
package kr.pridero.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DbHelper extends SQLiteOpenHelper {
	protected boolean created = false;
	
	public DbHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		created = true;
	}
}
