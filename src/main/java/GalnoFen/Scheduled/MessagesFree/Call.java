/*
 * Holds one scheduled call's recipient, due date and time, description and status. Screens fill it
 * through the setters. Getters turn the fields into display text or epoch milliseconds for
 * DBAdapter and the alarm. The Parcelable code writes and reads the fields in one fixed order.
 */
package GalnoFen.Scheduled.MessagesFree;

import Utills.Utills;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * One scheduled call: who is called, when, what about, and how it ended. It travels between the
 * screens as a Parcelable and is stored by DBAdapter, with its status as the enum's ordinal.
 */
public class Call implements Parcelable {

	public enum e_CallStatus
	{
		CS_SCHEDULED,
		CS_COMMITTED,
		CS_RESCHEDULED,
		CS_CANCELED
	};

	private long m_ID;
	private String m_DestinationName;
	private String m_DestinationPhone;
	private String m_Description;
	/**
	 * Stored and sent as the ordinal, so reordering e_CallStatus changes the meaning of every
	 * saved status.
	 */
	private int m_Status = e_CallStatus.CS_SCHEDULED.ordinal();
	// The date and time stay -1 until the dialogs set them. Months are 0 to 11, as Calendar's.
	private int m_Year = -1, m_Month, m_Day;
	private int m_Hour = -1, m_Minute;

	public Call() {
	}

	public long getID() {
		return m_ID;
	}

	public void setID(long id) {
		m_ID = id;
	}

	public void setDestintaion(String name, String phoneNumber) {
		m_DestinationName = name;
		m_DestinationPhone = phoneNumber;
	}

	/**
	 * The number stands in for a name that was not given.
	 */
	public String getDestinationName() {
		return Utills.isNullOrEmpty(m_DestinationName) ? m_DestinationPhone : m_DestinationName;
	}

	public String getDestinationPhoneNumber() {
		return m_DestinationPhone;
	}

	public void setDueDate(int year, int monthOfYear, int dayOfMonth) {
		m_Year = year;
		m_Month = monthOfYear;
		m_Day = dayOfMonth;
	}

	public void setDueTime(int hourOfDay, int minute) {
		m_Hour = hourOfDay;
		m_Minute = minute;
	}

	/**
	 * Day/month/year with the month as people count it (March is 3), or null until set.
	 */
	public String getDueDate() {
		// For example, year 2027, month 2 and day 9 give "9/3/2027".
		return m_Year < 0 ? null : m_Day + "/" + (m_Month + 1) + "/" + m_Year;
	}

	public String getDueTime() {
		// Hour 9 and minute 5 give "09:05".
		return m_Hour < 0 ? null : String.format("%02d:%02d", m_Hour, m_Minute);
	}

	public long getDueMillis() {
		Calendar c = Calendar.getInstance();
		// Uses the device's local time zone, and seconds are fixed at 0. March 9 2027 at 09:05
		// becomes that day's 09:05:00.000 local time.
		c.set(m_Year, m_Month, m_Day, m_Hour, m_Minute, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Keeps only whole minutes, so a due of 09:05:42 reads back as 09:05, and getDueMillis then
	 * returns an earlier value than was given.
	 */
	public void setDueMillis(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		setDueDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		setDueTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	public String getDescription() {
		return m_Description;
	}

	public void setDescription(String description) {
		m_Description = description;
	}

	public int getStatus() {
		return m_Status;
	}

	public void setStatus(int status) {
		m_Status = status;
	}

	/**
	 * One text per row of R.array.new_call_menu, in its order: recipient, date, time, description
	 * and settings. An empty text lets the row show its hint.
	 */
	public String[] getDetailMenuItems() {
		// The fifth row, settings, always gets an empty text.
		return new String[] { text(getDestinationName()), text(getDueDate()), text(getDueTime()),
				text(m_Description), "" };
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(m_ID);
		out.writeString(m_DestinationName);
		out.writeString(m_DestinationPhone);
		out.writeString(m_Description);
		out.writeInt(m_Status);
		// Date and time travel as one five-int array, in the order createFromParcel unpacks them.
		out.writeIntArray(new int[] { m_Year, m_Month, m_Day, m_Hour, m_Minute });
	}

	public static final Parcelable.Creator<Call> CREATOR = new Parcelable.Creator<Call>() {
		public Call createFromParcel(Parcel in) {
			Call call = new Call();
			call.m_ID = in.readLong();
			// Java evaluates arguments left to right, so the name is read before the phone,
			// matching the write order.
			call.setDestintaion(in.readString(), in.readString());
			call.m_Description = in.readString();
			call.m_Status = in.readInt();
			// The order of reads must mirror writeToParcel exactly, or fields get each other's
			// values.
			int[] due = in.createIntArray();
			call.setDueDate(due[0], due[1], due[2]);
			call.setDueTime(due[3], due[4]);
			return call;
		}

		public Call[] newArray(int size) {
			return new Call[size];
		}
	};
}
