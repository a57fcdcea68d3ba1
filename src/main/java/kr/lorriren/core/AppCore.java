/*
 * Data moves from the records table into the records map in load, and back out in save. Calls must
 * go load, then init, then any getJson and setJson, then save. init inserts the rows that save's
 * update statements need, since an update whose id has no row changes nothing. adapter stays null
 * until load runs.
 */
package kr.lorriren.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

import kr.lorriren.common.AppEvent;
import kr.lorriren.common.GameModes;
import kr.pridero.core.JsonStore;
import kr.pridero.core.Kernel;
import kr.pridero.core.database.DbAdapter;
import kr.pridero.core.database.DbHelper;

/**
 * The local store: one JSON record under each data key (GameModes.DataType), kept in a SQLite
 * table. load reads every record into memory, getJson and setJson work on that copy, and only
 * save writes it back to the table.
 */
public class AppCore
{
	protected static final String DB_NAME = "AppData.db";
	protected static final int DB_VERSION = 1;
	protected static final String TABLE = "records";

	protected DbAdapter adapter = null;
	/**
	 * Maps a DataType value to its JSON text; the keys match the table's id column.
	 */
	protected HashMap<Integer, String> records = new HashMap<Integer, String>();

	protected static class RecordDbHelper extends DbHelper
	{
		public RecordDbHelper(Context context)
		{
			super(context, DB_NAME, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			super.onCreate(db);
			// id is both the data key and the primary key, so there is at most one row per key.
			db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, json TEXT NOT NULL)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}

	/**
	 * Opens the database, replaces the records in memory with the stored ones and posts
	 * EAPP_DBLOAD_DONE.
	 */
	public void load(Context context)
	{
		// Closes the adapter from an earlier load, so a second load does not leave the old
		// connection open.
		if(null != adapter) adapter.close();
		adapter = new DbAdapter(new RecordDbHelper(context));
		adapter.open();

		// Clearing first makes keys that are absent from the table also vanish from memory,
		// instead of keeping values from an earlier load.
		records.clear();
		Cursor cursor = adapter.query(TABLE, "SELECT id, json FROM " + TABLE, null);
		if(null != cursor)
		{
			while(true == cursor.moveToNext())
				records.put(cursor.getInt(0), cursor.getString(1));
			cursor.close();
		}

		// Posted after the map is filled, so observers can read records as soon as the event
		// arrives.
		Kernel.getInstance().postEvent(AppEvent.EAPP_DBLOAD_DONE.getValue());
	}

	/**
	 * Stores an empty record for every data key that has none yet, so that save only updates rows.
	 */
	public void init()
	{
		for(GameModes.DataType key : GameModes.DataType.values())
		{
			// Only keys missing from the map are inserted, so a second init adds no duplicate rows
			// and keeps existing data.
			if(false == records.containsKey(key.getValue()))
			{
				ContentValues values = new ContentValues();
				values.put("id", key.getValue());
				values.put("json", "{}");
				adapter.insert(TABLE, values);
				records.put(key.getValue(), "{}");
			}
		}
	}

	/**
	 * A new copy of the record on every call; null when there is no record under key.
	 */
	public JsonStore getJson(int key)
	{
		String json = records.get(key);
		if(null == json) return null;
		// Built from the immutable string each time, so changes to the returned store reach
		// records only through setJson.
		return new JsonStore(json);
	}

	public void setJson(int key, String json)
	{
		// This also adds a key that had no record, but save cannot write it unless a row with that
		// id exists.
		records.put(key, json);
	}

	public void save()
	{
		// Every record is written, whether it changed or not; each update matches one row by its
		// id.
		for(Map.Entry<Integer, String> record : records.entrySet())
		{
			ContentValues values = new ContentValues();
			values.put("json", record.getValue());
			adapter.update(TABLE, values, "id = ?", new String[] { String.valueOf(record.getKey()) });
		}
	}
}
