/*
 * Robolectric tests of what happens when a call falls due. Before each test, two calls are stored
 * and the service is started. Each test then fires the armed alarm, drives the prompt, and checks
 * the stored status and which alarm is armed next. Helpers simulate ringing out and a phone call
 * of a given length taken from a fake call log.
 */
package GalnoFen.Scheduled.MessagesFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DueCallsTest {

	/**
	 * Month 2 is March, so this call is due March 9 2027 at 09:05, the earlier of the two.
	 */
	private final Call first = Host.call("Dana", "5550007", 2, 9, 9, 5);
	/**
	 * Due November 1 2027 at 07:00. The empty name makes displays fall back to the number.
	 */
	private final Call second = Host.call("", "5550008", 10, 1, 7, 0);

	@Before
	public void storeCalls() {
		// Any sound source reports 200 ms length and no preparation delay, so the prompt's player
		// can start at once.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
		MessengerService service = Host.service();
		// The later call is stored first, so the earlier call has the higher id; alarm order must
		// then come from due time, not id.
		Host.store(second, first);
		// The tests expect that this start leaves the alarm armed for the earliest pending call.
		service.onStartCommand(null, 0, 1);
	}

	private static void setting(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString(key, value).commit();
	}

	/** The armed alarm fires and MakeCallActivity starts as Android starts it. */
	private static ActivityController<MakeCallActivity> fireAlarm() throws Exception {
		// Sends the armed PendingIntent, so Alarm.onReceive runs as it would on a device.
		Host.alarms().fireAlarm(Host.alarm());
		Host.idle();
		Intent prompt = shadowOf(Host.app()).getNextStartedActivity();
		// Alarm.onReceive must add FLAG_ACTIVITY_NEW_TASK, since it starts the activity from a
		// receiver.
		assertTrue((prompt.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return Robolectric.buildActivity(MakeCallActivity.class, prompt).setup();
	}

	/** Waits out the ring duration, on the prompt's own timer. */
	private static void ringOut(ActivityController<MakeCallActivity> prompt) throws InterruptedException {
		// Polls at most 50 times, 100 ms apart, so it waits up to 5 seconds for the prompt to
		// finish.
		for (int i = 0; i < 50 && !prompt.get().isFinishing(); i++) {
			Thread.sleep(100);
		}
		Host.idle();
	}

	private static void assertRescheduled(Call call, int minutes) {
		Call stored = Host.stored(call.getID());
		assertEquals(Call.e_CallStatus.CS_RESCHEDULED.ordinal(), stored.getStatus());
		// The due time is truncated to the minute, so it can be up to 59999 ms before now plus the
		// delay. The extra second in the window covers time spent between the reschedule and this
		// check.
		long late = stored.getDueMillis() - System.currentTimeMillis() - minutes * 60000L;
		assertTrue(late > -61000 && late <= 0);
		assertEquals(stored.getDueMillis(), Host.alarm().triggerAtTime);
	}

	@Test
	public void alarmFollowsTheEarliestPendingCall() {
		assertEquals(first.getDueMillis(), Host.alarm().triggerAtTime);

		// A manager with no new calls, used only to act on what is already stored.
		CallsManager manager = Host.store();
		manager.bindService();
		// Idling delivers onServiceConnected; without it mService stays null and no message is
		// sent.
		Host.idle();
		manager.deleteCall(first.getID());
		Host.idle();
		assertEquals(second.getDueMillis(), Host.alarm().triggerAtTime);
		// Marks the second call, now held as next, committed, so no pending call is left.
		manager.setCallStatus(Call.e_CallStatus.CS_COMMITTED.ordinal());
		manager.setNextCall();
		Host.idle();
		assertNull(Host.alarm());
	}

	@Test
	public void promptShowsTheDueCallAndRingsOrVibrates() throws Exception {
		ActivityController<MakeCallActivity> ringing = fireAlarm();
		MakeCallActivity prompt = ringing.get();
		assertEquals("Dana", ((TextView) prompt.findViewById(R.id.textViewTo)).getText().toString());
		// Host.call builds the description as "about " plus the phone.
		assertEquals("about 5550007", ((TextView) prompt.findViewById(R.id.textViewDescription)).getText().toString());
		assertTrue(prompt.player.isPlaying());
		ringing.pause().stop().destroy();

		((AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		ActivityController<MakeCallActivity> vibrating = Robolectric.buildActivity(MakeCallActivity.class).setup();
		Vibrator vibrator = (Vibrator) Host.app().getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(40000, shadowOf(vibrator).getMilliseconds());
		vibrating.destroy();
	}

	@Test
	public void confirmMarksTheCallCommittedAndDials() throws Exception {
		ActivityController<MakeCallActivity> prompt = fireAlarm();
		prompt.get().findViewById(R.id.buttonConfirm).performClick();
		assertEquals(Call.e_CallStatus.CS_COMMITTED.ordinal(), Host.stored(first.getID()).getStatus());
		Intent dial = shadowOf(prompt.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:5550007", dial.getDataString());
		// Pausing and resuming after confirming must not start the sound again.
		prompt.pause().resume();
		assertFalse(prompt.get().player.isPlaying());
		prompt.destroy();
	}

	@Test
	public void cancelMarksTheCallCanceledAndArmsTheNext() throws Exception {
		ActivityController<MakeCallActivity> prompt = fireAlarm();
		prompt.get().findViewById(R.id.buttonCancel).performClick();
		Host.idle();
		assertEquals(Call.e_CallStatus.CS_CANCELED.ordinal(), Host.stored(first.getID()).getStatus());
		assertTrue(prompt.get().isFinishing());
		assertEquals(second.getDueMillis(), Host.alarm().triggerAtTime);
		prompt.destroy();
	}

	@Test
	public void unansweredPromptNotifiesAndReschedulesOrCancels() throws Exception {
		// Preference values are stored as strings; 100 lets ringOut end almost at once, and 15 is
		// the reschedule delay in minutes.
		setting("ring_duration", "100");
		setting("schedule_miss_due", "15");
		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		ActivityController<MakeCallActivity> prompt = fireAlarm();
		ringOut(prompt);
		Notification missed = shadowOf(nm).getNotification(MakeCallActivity.MISSED_CALL_NOTIFICATION);
		assertEquals("Call was missed - Dana", missed.tickerText.toString());
		assertRescheduled(first, 15);
		prompt.destroy();

		// With rescheduling of missed calls off, an unanswered prompt cancels the call and the
		// alarm moves to the second call.
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("schedule_miss", false).commit();
		prompt = fireAlarm();
		ringOut(prompt);
		assertEquals(Call.e_CallStatus.CS_CANCELED.ordinal(), Host.stored(first.getID()).getStatus());
		assertEquals(second.getDueMillis(), Host.alarm().triggerAtTime);
		prompt.destroy();
	}

	private static ActivityController<MakeCallActivity> placeCallLasting(String seconds) throws Exception {
		// Every call log query returns one row with this duration in seconds. "0" counts as busy,
		// and "42" as answered.
		Host.PhoneData.setup(CallLog.AUTHORITY, new String[] { CallLog.Calls.DURATION }, seconds);
		ActivityController<MakeCallActivity> prompt = fireAlarm();
		prompt.get().findViewById(R.id.buttonConfirm).performClick();
		phoneCall();
		assertTrue(prompt.get().isFinishing());
		return prompt;
	}

	private static void phoneCall() {
		TelephonyManager tm = (TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE);
		// Going off hook and then idle simulates a call being placed and ended.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		Host.idle();
	}

	@Test
	public void busyCallIsRescheduled() throws Exception {
		setting("schedule_busy_due", "10");
		placeCallLasting("0").destroy();
		assertRescheduled(first, 10);
	}

	@Test
	public void answeredCallMovesOnToTheNext() throws Exception {
		placeCallLasting("42").destroy();
		assertEquals(Call.e_CallStatus.CS_COMMITTED.ordinal(), Host.stored(first.getID()).getStatus());
		assertEquals(second.getDueMillis(), Host.alarm().triggerAtTime);
		phoneCall(); // a later call of the user's own reaches no closed prompt
		// The second call's status must be untouched by that later call.
		assertEquals(Call.e_CallStatus.CS_SCHEDULED.ordinal(), Host.stored(second.getID()).getStatus());
	}
}
