/*
 * Keeps an alarm armed for the next scheduled call stored in the database. SetNextCall cancels the
 * existing alarm, fetches the next call and sets the alarm for it. It runs on every start command,
 * on the older onStart callback, and when a bound client sends SET_NEXT_CALL through the Messenger
 * returned by onBind. The database opened in onCreate stays open until onDestroy.
 */
package GalnoFen.Scheduled.MessagesFree;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

public class MessengerService extends Service {
	
	private DBAdapter mDbHelper;
	private Call m_NextCall;
	Alarm alarm;
	
	public static final int SET_NEXT_CALL = 0;

	@Override
	public void onCreate() {		
		Log.i("MessengerService", "onCreate");
		mDbHelper = new DBAdapter(this);
		mDbHelper.open();
		alarm = new Alarm();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	Log.i("MessengerService", "Received start id " + startId + ": " + intent);
        
    	SetNextCall();
    	
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }
    
    public void SetNextCall(){
    	Log.d("MessengerService","In setNextCall");

    	// The old alarm is cancelled before a new one is set, so it is replaced rather than kept
    	// alongside.
    	alarm.CancelAlarm(this);    	
    	m_NextCall = mDbHelper.fetchNextCall();
		if(m_NextCall != null){
			Log.d("MessengerService","setNextCall, seeting call #" + m_NextCall.getID());
		}
		
		// The fetched call is passed on even when it is null; only the log line above is skipped
		// then.
		alarm.SetAlarm(this, m_NextCall);
    }

    @Override
    public void onDestroy() {
    	mDbHelper.close();
    }

    @Override
    public void onStart(Intent intent, int startid) {
        Log.i("MessengerService", "onStart");
        SetNextCall();
    }

    /**
     * Messages sent to this binder are handled by IncomingHandler on the thread that created the
     * service.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SET_NEXT_CALL:
            	SetNextCall();
                break;
            default:
                super.handleMessage(msg);
            }
        }
    }
    
    /**
     * When binding to the service, we return an interface to our messenger
     * for sending messages to the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
    	Log.i("MessengerService", "onBind");
        return mMessenger.getBinder();
    }
}
