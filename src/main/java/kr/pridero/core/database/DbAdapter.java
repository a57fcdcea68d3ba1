/*
 * Wraps one SQLiteDatabase taken from a DbHelper and runs raw queries, inserts and updates on it.
 * open() must come first; before it and after close(), every operation returns null or 0 without
 * touching SQLite. Exceptions from these calls are logged through Kernel instead of being thrown
 * to the caller.
 */
package kr.pridero.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import kr.pridero.core.Kernel;

public class DbAdapter {
	private DbHelper helper;
    private SQLiteDatabase db = null;
	
	public DbAdapter(DbHelper helper) {
		this.helper = helper;
	}
	
	public void open() {
		// Closing first lets open() be called again without leaving the previous handle open.
		this.close();
		
		try {
			db = helper.getWritableDatabase();
		}
		catch (SQLiteException ex) {
			// A read-only handle is the fallback, so inserts and updates on it can fail, be logged
			// and return 0.
			db = helper.getReadableDatabase();
		}
	}
	public void close() {
		if (db != null) {
			db.close();
		}
		db = null;
	}
	
	/**
	 * Returns null when closed or when the query throws; otherwise the caller owns the cursor and
	 * must close it.
	 */
	public Cursor query(String table, String sql, String[] args) {
		if (db != null) {
			try {
                return db.rawQuery(sql, args);
			}
			catch(Exception e) {
				Kernel.logError("CDBAdapter::Select " + e.getMessage());
			}
		}

		return null;
	}

    public long insert(String table, ContentValues values) {
        long result = 0;

        if (db != null) {
            try {
                result = db.insert(table, null, values);
            }
            catch(Exception e) {
                Kernel.logError("CDBAdapter::Insert " + e.getMessage());
            }
        }

        return result;
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int result = 0;

        if (db != null) {
            try {
                result = db.update(table, values, whereClause, whereArgs);
            }
            catch(Exception e) {
                Kernel.logError("CDBAdapter::Update " + e.getMessage());
            }
        }

        return result;
    }

}
