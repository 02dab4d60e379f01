/*
 * Main menu activity. On creation it clears the missed-call notification, opens the database
 * through DBAdapter and wraps it in a CallsManager. It then starts MessengerService, binds the
 * manager to it, and wires four buttons that open the new-call, view-calls and settings screens or
 * the About dialog. A call created on the new-call screen comes back through onActivityResult and
 * is handed to the manager. Unless the ads mode is pro, a banner is added to the bottom of the
 * main layout. onDestroy releases the binding, the banner and the database.
 */
package GalnoFen.Scheduled.MessagesFree;

import Utills.Utills;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class ScheduledMessagesActivity extends Activity {
	
	private DBAdapter mDbHelper;
	private CallsManager m_Manager;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult acts only on
	 * ACTIVITY_NEW_CALL.
	 */
	public static final int ACTIVITY_NEW_CALL = 0;
	public static final int ACTIVITY_MAKE_CALL = 1;
	public static final int ACTIVITY_VIEW_CALLS = 2;
	/**
	 * Stays null in pro mode, which is why onDestroy checks it before destroying.
	 */
	private	AdView adView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Clears the missed-call notification each time the main menu is created.
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(MakeCallActivity.MISSED_CALL_NOTIFICATION);
        
        
        setContentView(R.layout.main);
        
        mDbHelper = new DBAdapter(this);
        // The adapter must be open before CallsManager is built on it, and it stays open until
        // onDestroy closes it.
        mDbHelper.open();
        m_Manager = new CallsManager(this, mDbHelper);
       
        Intent intent = new Intent(this, MessengerService.class);
        // Starting the service explicitly keeps it running apart from this activity's binding,
        // which onDestroy drops.
        startService(intent);
        
        m_Manager.bindService();

        Button createNewCall = (Button)findViewById(R.id.buttonNewCall);
        Button viewCalls = (Button)findViewById(R.id.ButtonViewCalls);
        Button settings = (Button)findViewById(R.id.ButtonSettings);
        Button about = (Button)findViewById(R.id.buttonAbout);
        
        createNewCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnNewCallPressed();
			}
		});
        
        viewCalls.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnViewCallPressed();
			}
		});
        
        settings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnSettingsPressed();
			}
		});
        
        about.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(ABOUT);
			}
		});
        
       
        //add the ad
        if( Utills.gMode != Utills.AdsMode.MODE_PRO )
        {
        	// Built only when the ads mode is not pro; in pro mode no view is added to the layout.
        	adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        	 
            // Lookup the layout in the resource file main.xml
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
 
             // Add the adView to the bottom of a RelativeLayout
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // put the banner at the bottom of the screen
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.addView(adView, params);
 
             // Initiate a generic request
            if( Utills.gMode == Utills.AdsMode.MODE_TEST )
            { //test mode
	             // Test mode registers the emulator and one device as test devices before loading;
	             // the else branch sends a plain request.
	             AdRequest request = new AdRequest();
	             request.addTestDevice(AdRequest.TEST_EMULATOR);
	             request.addTestDevice("YOUR_TEST_DEVICE_ID");
	             // Start loading the ad in the background
	             adView.loadAd(request);
            }
            else
            {//NOT test
            	  AdRequest request = new AdRequest();
	             // Start loading the ad in the background
	             adView.loadAd(request);
            }
        }
        
    }

    protected void onDestroy() {
    	   // Unbinds first, while the manager's database is still open; the adapter is closed only
    	   // afterwards.
    	   m_Manager.unbindService();
    	   if(adView != null )
    		   adView.destroy();
    	   
    	   mDbHelper.close();
    	   super.onDestroy();
    	}
    
    private void OnNewCallPressed()
    {  	
          Intent i = new Intent(this, NewCallActivityB.class);
          // The result arrives in onActivityResult under ACTIVITY_NEW_CALL.
          startActivityForResult(i, ACTIVITY_NEW_CALL);
    }
    			
    private void OnViewCallPressed()
    {
    	Intent i = new Intent(this, ViewCallsActivity.class);
        // Uses a request code that onActivityResult ignores, so nothing is done when the list
        // closes.
        startActivityForResult(i, ACTIVITY_VIEW_CALLS);
    }
    private void OnSettingsPressed()
    {
    	Intent i = new Intent(this, MyPrefActivity.class);
        startActivity(i);
    }
    
    //return from activity
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  
    {  
        super.onActivityResult(requestCode, resultCode, data);
        if( requestCode == ACTIVITY_NEW_CALL ) //new call was created
        {
        	// A cancelled screen may return no data, so the extras are read only on RESULT_OK. The
        	// call travels as a Parcelable under the key scheduled.messages.newcall.
        	if( resultCode == Activity.RESULT_OK )
        	{
        		Bundle extras = data.getExtras();
        		Call newCall = extras.getParcelable("scheduled.messages.newcall");
        		m_Manager.AddCall(newCall);
        	}
        }  
    }
    
    private boolean isServiceRunning( String serviceName )
    {
    	ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    	boolean isMyServicerun = false;
    	// Scans every running service and compares its class name with the given fully qualified
    	// name. The loop does not stop at the first match, but the result is the same.
    	for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
    		if (serviceName.equals(service.service.getClassName())) {
    			isMyServicerun = true;
    		}
    	}
    	return isMyServicerun;
    }
    
    /**
     * Id passed to showDialog by the About button; onCreateDialog builds the dialog for it.
     */
    private static final int ABOUT = 10;
    @Override
    protected Dialog onCreateDialog(int id) {
        // The Activity calls this the first time showDialog is called with an id and reuses the
        // returned dialog afterwards; unknown ids yield null.
        Dialog dialog;
        switch(id) {
        case ABOUT:
            dialog = new Dialog(this);

            dialog.setContentView(R.layout.about);
            dialog.setTitle("About");
            
            final TextView textViewAbout =(TextView)dialog.findViewById(R.id.textViewAbout);
            textViewAbout.setText("Developed by Example Studio, All rights reserved.");
            //change background
            RelativeLayout mainLayout =(RelativeLayout)dialog.findViewById(R.id.RelativeLayout1);
            mainLayout.setBackgroundResource(android.R.color.darker_gray);
            
            final Button confrimButton =(Button)dialog.findViewById(R.id.buttonConfirmAbout);
            // A final copy is needed so the anonymous listener can capture the dialog.
            final Dialog dialog1 = dialog;
            confrimButton.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				dialog1.dismiss();
    			}
    		});
            
            break;
        default:
            dialog = null;
            break;
        }
        return dialog;
    }
}
