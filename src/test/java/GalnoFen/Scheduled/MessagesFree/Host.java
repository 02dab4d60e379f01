/*
 * Stands in for the device around the app in tests. It runs MessengerService and answers
 * bindService with it. It exposes the alarm manager's armed alarms, builds and stores calls as the
 * app would, and serves one fixed row to contacts or call log queries through PhoneData.
 */
package GalnoFen.Scheduled.MessagesFree;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The phone's part in the tests: the running MessengerService, the armed alarm, other apps' data. */
class Host {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** MessengerService as Android runs it, served to bindService. */
	static MessengerService service() {
		// The service's own binder is registered for its component name, so any bindService to
		// MessengerService connects to this instance.
		MessengerService service = Robolectric.buildService(MessengerService.class).create().get();
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), MessengerService.class), service.onBind(null));
		return service;
	}

	static void idle() {
		// Runs every task queued on the main looper, such as service connections and messages.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	static ShadowAlarmManager.ScheduledAlarm alarm() {
		// Null when no alarm is armed.
		return alarms().peekNextScheduledAlarm();
	}

	static Call call(String name, String phone, int month, int day, int hour, int minute) {
		Call call = new Call();
		call.setDestintaion(name, phone);
		// Year fixed at 2027. Month is 0-based, as Calendar counts it.
		call.setDueDate(2027, month, day);
		call.setDueTime(hour, minute);
		call.setDescription("about " + phone);
		return call;
	}

	/** Stores the calls as the main menu does. */
	static CallsManager store(Call... calls) {
		// AddCall sets each call's id, which the tests later use to read the row back. The manager
		// has not bound the service, so storing sends it no message.
		CallsManager manager = new CallsManager(app(), new DBAdapter(app()).open());
		for (Call call : calls) {
			manager.AddCall(call);
		}
		return manager;
	}

	static Call stored(long id) {
		// A fresh adapter reads the row as the app's own code would; null when the id has no row.
		return new DBAdapter(app()).open().fetchCall(id);
	}

	/** Contacts or the call log: one row, whatever is asked. */
	public static class PhoneData extends ContentProvider {
		/**
		 * Static, because Robolectric creates the provider instance itself and the instance can
		 * only read data put here.
		 */
		static String[] columns;
		static Object[] row;

		static void setup(String authority, String[] columns, Object... row) {
			PhoneData.columns = columns;
			PhoneData.row = row;
			// Registers the provider under the given authority, so contacts or call log queries
			// reach it.
			Robolectric.setupContentProvider(PhoneData.class, authority);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The URI, projection, selection and order are ignored; every query gets the same
			// single row.
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(row);
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
