/*
 * Starts MakeCallActivity when the armed alarm broadcast arrives, and arms or clears that alarm
 * through AlarmManager. SetAlarm and CancelAlarm both use the PendingIntent from getIntent, so at
 * most one alarm of this kind is ever armed. Setting again replaces the earlier one.
 */
package GalnoFen.Scheduled.MessagesFree;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The one alarm for the call due next. When it fires, MakeCallActivity prompts for that call.
 */
public class Alarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, MakeCallActivity.class);
		// A broadcast receiver's context is not an activity, so the activity can only be started
		// in a new task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * Arms nothing when there is no call.
	 */
	public void SetAlarm(Context context, Call call) {
		if (call != null) {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, call.getDueMillis(), getIntent(context));
		}
	}

	public void CancelAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getIntent(context));
	}

	private PendingIntent getIntent(Context context) {
		// Request code 0 and the same target class give an equal PendingIntent on every call,
		// which is how cancel finds the one that set armed.
		return PendingIntent.getBroadcast(context, 0, new Intent(context, Alarm.class), 0);
	}
}
