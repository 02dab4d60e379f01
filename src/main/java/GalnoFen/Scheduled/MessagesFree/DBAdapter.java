/*
 * Opens calls.db through a SQLiteOpenHelper and maps Call objects to rows of one table and back.
 * open() must run before any other method, since they all use the database it returns. Reads go
 * through toCall, which builds at most one Call and always closes the cursor.
 */
package GalnoFen.Scheduled.MessagesFree;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The calls table. "Due_Date" holds the due date and time as the list shows them; "Due_Millis"
 * holds the same moment for ordering and for the alarm.
 */
public class DBAdapter {

	private static final String DATABASE_NAME = "calls.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "calls";
	/**
	 * Status holds the e_CallStatus ordinal. Due_Millis is what queries sort on.
	 */
	private static final String DATABASE_CREATE = "create table " + TABLE
			+ " (_id integer primary key autoincrement, Destination_Name text,"
			+ " Destination_Phone text, Due_Date text, Due_Millis integer, Description text,"
			+ " Status integer);";

	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DBAdapter(Context ctx) {
		mCtx = ctx;
	}

	public DBAdapter open() {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * A new call gets a row and its id; a stored call (id set) is written over its row.
	 */
	public void storeCall(Call call) {
		ContentValues values = new ContentValues();
		// An id of 0 marks a call never stored; leaving _id out lets autoincrement choose it.
		if (call.getID() != 0) {
			values.put("_id", call.getID());
		}
		// getDestinationName gives the phone when the name is empty, so such rows store the number
		// as the name too.
		values.put("Destination_Name", call.getDestinationName());
		values.put("Destination_Phone", call.getDestinationPhoneNumber());
		// For example, "9/3/2027 09:05". toCall never reads this column back.
		values.put("Due_Date", call.getDueDate() + " " + call.getDueTime());
		values.put("Due_Millis", call.getDueMillis());
		values.put("Description", call.getDescription());
		values.put("Status", call.getStatus());
		// replace writes over the row with the same _id or inserts a new one. The returned row id,
		// -1 on error, becomes the call's id.
		call.setID(mDb.replace(TABLE, null, values));
	}

	public void deleteCall(long id) {
		mDb.delete(TABLE, "_id = ?", new String[] { String.valueOf(id) });
	}

	public Cursor fetchAllCalls() {
		// Ascending due time, so the list shows the soonest call first.
		return mDb.query(TABLE, null, null, null, null, null, "Due_Millis");
	}

	public Call fetchCall(long id) {
		return toCall(mDb.query(TABLE, null, "_id = ?", new String[] { String.valueOf(id) },
				null, null, null));
	}

	/**
	 * The scheduled or rescheduled call that is due first, or null when none is pending.
	 */
	public Call fetchNextCall() {
		// The last argument limits the result to one row, so with the Due_Millis ordering only the
		// earliest pending call comes back.
		return toCall(mDb.query(TABLE, null, "Status = ? OR Status = ?", new String[] {
				String.valueOf(Call.e_CallStatus.CS_SCHEDULED.ordinal()),
				String.valueOf(Call.e_CallStatus.CS_RESCHEDULED.ordinal()) },
				null, null, "Due_Millis", "1"));
	}

	private Call toCall(Cursor c) {
		Call call = null;
		// An empty result leaves call null, which is what fetchCall and fetchNextCall return when
		// nothing matches.
		if (c.moveToFirst()) {
			call = new Call();
			call.setID(c.getLong(c.getColumnIndexOrThrow("_id")));
			call.setDestintaion(c.getString(c.getColumnIndexOrThrow("Destination_Name")),
					c.getString(c.getColumnIndexOrThrow("Destination_Phone")));
			// Date and time are rebuilt from Due_Millis, with whole minutes only.
			call.setDueMillis(c.getLong(c.getColumnIndexOrThrow("Due_Millis")));
			call.setDescription(c.getString(c.getColumnIndexOrThrow("Description")));
			call.setStatus(c.getInt(c.getColumnIndexOrThrow("Status")));
		}
		c.close();
		return call;
	}
}
