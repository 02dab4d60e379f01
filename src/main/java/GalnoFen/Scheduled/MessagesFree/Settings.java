/*
 * Reads rescheduling options from the app's default shared preferences. The busy and missed
 * rescheduling flags default to true. The two postpone times are stored as strings, default "5",
 * and are parsed to int.
 */
package GalnoFen.Scheduled.MessagesFree;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {

	SharedPreferences m_Pref;
	
	public Settings(Context con) {
		m_Pref = PreferenceManager.getDefaultSharedPreferences(con);		
	}
	
	public boolean isSupportBusyReschedule()
	{
		return(m_Pref.getBoolean("schedule_busy", true));
	}
	
	public boolean isSupportMissingReschedule()
	{
		return(m_Pref.getBoolean("schedule_miss", true));
	}
	
	public int getBusyPostponeTime()
	{
		String postpone = m_Pref.getString("schedule_busy_due", "5");
		// A stored value that is not a decimal integer makes parseInt throw NumberFormatException.
		return Integer.parseInt(postpone);
	}
	
	public int getMissPostponeTime()
	{
		String postpone = m_Pref.getString("schedule_miss_due", "5");
		return Integer.parseInt(postpone);
	}
}
