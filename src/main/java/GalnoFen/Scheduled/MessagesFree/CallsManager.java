/*
 * Fronts DBAdapter for the screens. Each change goes to the database, then reloads the call due
 * next. If bound, it sends MessengerService a SET_NEXT_CALL message. bindService must have
 * connected before changes can reach the service. Until then only the database and the held next
 * call change. setCallStatus and reschedule act on the held call.
 */
package GalnoFen.Scheduled.MessagesFree;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Works on the calls through the open DBAdapter it is handed, and tells MessengerService to re-arm
 * the alarm whenever the next call may have changed. The call due next is held for the whole
 * process; the newest manager is managerRef.
 */
public class CallsManager {

	public static CallsManager managerRef;
	/**
	 * Static, so every manager and getNextCall see the same call, set by whichever manager
	 * reloaded last.
	 */
	private static Call m_NextCall;

	private final Context m_Context;
	private final DBAdapter mDbHelper;
	private Messenger mService;

	private final ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	public CallsManager(Context context, DBAdapter dbHelper) {
		m_Context = context;
		mDbHelper = dbHelper;
		// Each new manager replaces the previous one here.
		managerRef = this;
	}

	public static Call getNextCall() {
		return m_NextCall;
	}

	public void setNextCallFromDB() {
		m_NextCall = mDbHelper.fetchNextCall();
	}

	public void bindService() {
		m_Context.bindService(new Intent(m_Context, MessengerService.class), mConnection,
				Context.BIND_AUTO_CREATE);
	}

	public void unbindService() {
		m_Context.unbindService(mConnection);
	}

	/**
	 * Reloads the call due next and has the service arm the alarm for it.
	 */
	public void setNextCall() {
		setNextCallFromDB();
		// Before the connection arrives, or after it drops, the next call is still reloaded, but
		// no message is sent.
		if (mService != null) {
			try {
				mService.send(Message.obtain(null, MessengerService.SET_NEXT_CALL));
			} catch (RemoteException e) {
				Log.e("CallsManager", "SET_NEXT_CALL was not delivered", e);
			}
		}
	}

	public void AddCall(Call call) {
		mDbHelper.storeCall(call);
		setNextCall();
	}

	public void deleteCall(long id) {
		mDbHelper.deleteCall(id);
		setNextCall();
	}

	public Cursor fetchAllCalls() {
		return mDbHelper.fetchAllCalls();
	}

	public Call fetchCall(long id) {
		return mDbHelper.fetchCall(id);
	}

	/**
	 * Needs a pending next call, because m_NextCall is used without a null check. It stores the
	 * status but does not reload the next call or message the service; the caller must call
	 * setNextCall for that.
	 */
	public void setCallStatus(int status) {
		m_NextCall.setStatus(status);
		mDbHelper.storeCall(m_NextCall);
	}

	/**
	 * The call due next becomes due the given number of minutes from now.
	 */
	public void reschedule(int minutes) {
		// The long literal keeps the product from overflowing int. For example, 15 minutes adds
		// 900000 ms. The stored time is then truncated to the minute by setDueMillis. The status
		// is left as it was.
		m_NextCall.setDueMillis(System.currentTimeMillis() + minutes * 60000L);
		mDbHelper.storeCall(m_NextCall);
	}
}
