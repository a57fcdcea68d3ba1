/*
 * Persists alarms in the private "AlarmStore" preferences file, one entry per alarm keyed by the
 * id's decimal text, so save overwrites any entry with the same id.
 */
package kr.pridero.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * The alarms that are scheduled, as JSON text under their id, kept in preferences so that they
 * outlive a reboot.
 */
public class AlarmStore
{
	protected SharedPreferences prefs;

	public AlarmStore(Context context)
	{
		prefs = context.getSharedPreferences("AlarmStore", Context.MODE_PRIVATE);
	}

	public ArrayList<String> getAlarmIds()
	{
		// Every key in this file is an alarm id, so the key set is the list of stored ids, in no
		// fixed order.
		return new ArrayList<String>(prefs.getAll().keySet());
	}

	/**
	 * "" when no alarm is stored under this id.
	 */
	public String getAlarmJson(String id)
	{
		return prefs.getString(id, "");
	}

	public void save(int id, String json)
	{
		prefs.edit().putString(String.valueOf(id), json).commit();
	}

	public void remove(int id)
	{
		prefs.edit().remove(String.valueOf(id)).commit();
	}
}
