/*
 * Rings the user for a due scheduled call and then dials it, cancels it or reschedules it.
 * onCreate loads the current call from CallsManager, reading it from the database when it is
 * empty, binds the manager's service and prepares a looping ringtone. onResume then starts ringing
 * or vibrating and arms a timer for the ring duration. Confirming marks the call committed and
 * dials it, and cancelling marks it canceled. If the timer fires first, a missed-call notification
 * is posted and the call is rescheduled or canceled according to Settings. When a dialled call
 * ends, EndCallListener reschedules a busy call or moves on, and each of these endings calls
 * m_Manager.setNextCall() before finish().
 */
package GalnoFen.Scheduled.MessagesFree;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class MakeCallActivity extends Activity {

	private static final int ACTIVITY_ACTION_CALL = 1;
	/**
	 * Every missed-call notice uses this id, so NotificationManager replaces an earlier notice
	 * instead of adding a second one.
	 */
	public static final int MISSED_CALL_NOTIFICATION = 100;
	
	private Settings m_Settings;
	private CallsManager m_Manager;
	private DBAdapter mDbHelper;
	private Vibrator mVib;
	MediaPlayer player;   
	/**
	 * One timer serves the whole activity; it is cancelled on dialling, when it fires, and in
	 * onDestroy.
	 */
	Timer timer = new Timer();
	/**
	 * Ring timeout in milliseconds, used both as the timer delay and as the vibration length.
	 */
	private long m_RinDuration;
	private String m_DestinationPhone;
	private String m_DestinationName;
	/**
	 * Set only when the ringer mode chose vibration, so that onPause and onDestroy stop the
	 * vibrator instead of pausing the player.
	 */
	private boolean isVibrating = false;
	/**
	 * Set once the call is dialled, so that returning from the dialer does not restart ringing.
	 */
	private boolean isCallMade = false;
	private EndCallListener callListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Lets the screen show over the lock screen, wake the display and stay on while ringing.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		callListener = new EndCallListener();
		TelephonyManager mTM = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// Registered before anything is dialled so the listener sees the off-hook and idle states
		// of the call this screen places.
		mTM.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);

		m_Settings = new Settings(this);
		
		mDbHelper = new DBAdapter(this);
		// The database must be open before CallsManager is built with it.
		mDbHelper.open();
		
		m_Manager = new CallsManager(this, mDbHelper);
		// The current call is held statically in CallsManager; when it is empty it is loaded from
		// the database, and the views below read it directly.
		if(CallsManager.getNextCall() == null){
			m_Manager.setNextCallFromDB();
		}
		
		m_Manager.bindService();

		// The preference is stored as a string; the default "40000" parses to 40000 ms, a
		// 40-second ring.
		String duration = PreferenceManager.getDefaultSharedPreferences(this).getString("ring_duration", "40000");
		m_RinDuration = Long.parseLong(duration);
		player = MediaPlayer.create(this,R.raw.phone_ring);
		// Looping keeps the tone going until the activity pauses it, instead of stopping at the
		// end of the track.
		player.setLooping(true);
		mVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		setContentView(R.layout.make_call);
		setTitle(R.string.new_call_title);
		
		TextView tv = (TextView) findViewById(R.id.textViewDescription);
		tv.setText(CallsManager.getNextCall().getDescription());
		TextView tvTo = (TextView) findViewById(R.id.textViewTo);
		tvTo.setText(CallsManager.getNextCall().getDestinationName());
		// Name and number are copied into fields so the missed-call notification can still show
		// them later.
		m_DestinationPhone = CallsManager.getNextCall().getDestinationPhoneNumber();
		m_DestinationName = CallsManager.getNextCall().getDestinationName();
		
		Button confirmBtn = (Button) findViewById(R.id.buttonConfirm);
		Button cancelBtn = (Button) findViewById(R.id.buttonCancel);
		
		confirmBtn.setOnClickListener( new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				MakeCall();	
			}
		});
		
		cancelBtn.setOnClickListener( new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				CancelCall();	
			}
		});
	}
	
	@Override
	protected void onResume() {
		// The timeout is counted from each resume until the call is placed. Then the timer is
		// cancelled, and a cancelled java.util.Timer rejects new tasks with IllegalStateException.
		if(!isCallMade){
			timer.schedule(new stopRinging(), m_RinDuration);
			startPlayingCustomRingTone();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		Log.d("onPause()", "in OnPause");
		// Stops whichever alert startPlayingCustomRingTone started, which also silences it while
		// the dialer is in front.
		if(isVibrating){
			mVib.cancel();
		}
		else{
			player.pause();
		}
		
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		Log.d("onDestroy()", "in OnDestroy");
		// Releases the call-state listener, binding, timer, vibrator, player and database set up in
		// onCreate.
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);
		m_Manager.unbindService();
		timer.cancel();
		
		if(isVibrating){
			mVib.cancel();
		}
		player.reset();
		player.release();
		mDbHelper.close();
		super.onDestroy();
	}
	
	/**
	 * Runs on the timer's own thread once m_RinDuration passes without the call being dialled.
	 */
	class stopRinging extends TimerTask { 
	    
		@Override
		public void run() {
	    	timer.cancel(); 
	    	ShowNotfication();	    	    	
	    	
	    	// A missed ring either postpones the call by the miss delay or marks it canceled.
	    	if(m_Settings.isSupportMissingReschedule()){
	    		RescheduleCall(false);
	    	}
	    	else{
	    		CancelCall();
	    	}	    	
	    }
	}
	
	private void startPlayingCustomRingTone() {
		AudioManager am = (AudioManager)getSystemService(AUDIO_SERVICE);

		// Silent and vibrate modes both vibrate for the full ring duration; normal mode plays the
		// looping tone.
		switch (am.getRingerMode()) {
        case AudioManager.RINGER_MODE_SILENT:
		case AudioManager.RINGER_MODE_VIBRATE:
        	mVib.vibrate(m_RinDuration);
        	isVibrating = true;
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			player.start();
            break;
		}
	}
	
	public void ShowNotfication() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification callMissed = new Notification();
		callMissed.icon = R.drawable.my_icon;
		// Shows the contact name when one is known, or else the raw number; the body text below
		// makes the same choice.
		callMissed.tickerText = "Call was missed - " + (m_DestinationName != null ? m_DestinationName : m_DestinationPhone);
		callMissed.when = System.currentTimeMillis();
		
		Context context = getApplicationContext();
		CharSequence contentTitle = "Missed scheduled call";
		CharSequence contentText = m_DestinationName != null ? m_DestinationName : m_DestinationPhone;
		Intent notificationIntent = new Intent(this, ScheduledMessagesActivity.class);
		// Tapping the notification opens ScheduledMessagesActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		callMissed.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		notificationManager.notify(MISSED_CALL_NOTIFICATION, callMissed);
	}
	
	private void MakeCall() {
		// The status is recorded before dialling, and cancelling the timer afterwards means a
		// timeout can no longer mark a confirmed call as missed.
		m_Manager.setCallStatus(Call.e_CallStatus.CS_COMMITTED.ordinal());
		makeCall();	
		timer.cancel();
		isCallMade = true;
	}
	
	/**
	 * Called from the cancel button and also from the timeout when missed-call rescheduling is
	 * off.
	 */
	private void CancelCall() {
		m_Manager.setCallStatus(Call.e_CallStatus.CS_CANCELED.ordinal());
		m_Manager.setNextCall();
		finish();
	}
	
	public void makeCall() {
		try {
			Log.d("makeCall()", "Making call, id: " + CallsManager.getNextCall().getID());
			// ACTION_CALL dials at once; the number comes from the manager's current call, not
			// from the copied field. If no activity can dial, the failure is only logged and the
			// status stays committed.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + CallsManager.getNextCall().getDestinationPhoneNumber()));
			startActivity(callIntent);
		} catch (ActivityNotFoundException activityException) {
			Log.e("helloandroid dialing example", "Call failed", activityException);
		}
	}
	
	/**
	 * Marks the call rescheduled, postpones it by the busy or the miss delay from Settings, then
	 * advances to the next call and closes the screen.
	 */
	private void RescheduleCall(boolean isBusy) {
		
		Log.d("RescheduleCall", "Rescheduling call #" + CallsManager.getNextCall().getID());
		
		m_Manager.setCallStatus(Call.e_CallStatus.CS_RESCHEDULED.ordinal());
		
		int postpone;

		if(isBusy){
			postpone = m_Settings.getBusyPostponeTime();
		}
		else{
			postpone = m_Settings.getMissPostponeTime();
		}
		
		m_Manager.reschedule(postpone);
		m_Manager.setNextCall();
		finish();
	}
	
	private class EndCallListener extends PhoneStateListener
	{
		/**
		 * Records that an off-hook state was seen, so only an idle state that follows a call
		 * counts as the call's end and an idle reported earlier is ignored.
		 */
		boolean isPhoneWasOnHook = false;
		
	    @Override
	    public void onCallStateChanged(int state, String incomingNumber)
	    {
	    	if(TelephonyManager.CALL_STATE_OFFHOOK == state)
	    	{
	    		isPhoneWasOnHook = true;
	    		Log.d("onCallStateChanged()", "Phone is offhook");
	    	}  	    	
	    	
	    	if( (state == TelephonyManager.CALL_STATE_IDLE) && isPhoneWasOnHook)
		    {
	    		// Cleared so that a later idle state without a new off-hook does nothing.
	    		isPhoneWasOnHook = false;
	    		Log.d("onCallStateChanged()", "Phone is IDLE after offhook");
	    		
	    		try {
					// Waits half a second on the callback thread before the call log is read.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	    		
				// A call counts as busy only when busy rescheduling is enabled and the newest
				// outgoing call lasted zero seconds; any other case counts as done.
				if(m_Settings.isSupportBusyReschedule() && isLastCallBusy()){
					RescheduleCall(true);
				}
				else{				
					m_Manager.setNextCall();
					finish();
				}
	    	}
	        else
	        {	        	
	        	// Every other state, including the off-hook handled above, is also passed to the
	        	// base class.
	        	super.onCallStateChanged(state, incomingNumber);
	        }
	    }
	}	
	
	/**
	 * Queries outgoing calls newest first and reads the duration of the first row. For example,
	 * "0" gives true and "12" gives false; with no outgoing calls the string stays empty and the
	 * result is false.
	 */
	private boolean isLastCallBusy(){
		boolean res = false;
		String[] strFields = { android.provider.CallLog.Calls.NUMBER, android.provider.CallLog.Calls.TYPE, android.provider.CallLog.Calls.DURATION };
		String strOrder = android.provider.CallLog.Calls.DATE + " DESC";
		String strCallType = android.provider.CallLog.Calls.TYPE + "=" + android.provider.CallLog.Calls.OUTGOING_TYPE;
		 
		Cursor mCallCursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, strFields, strCallType, null, strOrder);
		String durationInSec = "";
		if (mCallCursor.moveToFirst()) {
			durationInSec = mCallCursor.getString(mCallCursor.getColumnIndex(CallLog.Calls.DURATION));
		}
		mCallCursor.close();
		
		res = (durationInSec.compareTo("0") == 0);
		
		Log.d("isLastCallBusy", "last call was " + durationInSec + " seconds");
		
		return res;
	}

}
