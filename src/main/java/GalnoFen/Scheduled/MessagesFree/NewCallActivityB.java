/*
 * Form for creating a scheduled call, or editing one passed in through the intent extras. The call
 * being edited lives in m_NewCall. A five-row list opens a dialog, picker or contact chooser for
 * each field, and every change updates m_NewCall and then rebuilds the list through PopuulateData.
 * Confirm returns the call under "scheduled.messages.newcall" with RESULT_OK, but only once a
 * destination number, date and time are all set. Cancel returns RESULT_CANCELED. In edit mode the
 * options menu is enabled so the call can be deleted through CallsManager.
 */
package GalnoFen.Scheduled.MessagesFree;

import Utills.Utills;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Calendar;

public class NewCallActivityB extends Activity {

    /**
     * Ids passed to showDialog; onCreateDialog builds each dialog once and onPrepareDialog runs
     * before every showing.
     */
    private static final int DATE_DIALOG_ID = 1;
    private static final int TIME_DIALOG_ID = 2;
    private static final int DESCRIPTION_DIALOG_ID = 3;
    private static final int CHOOSE_REC_DIALOG = 4;
    
    ListView m_lv;
    Call m_NewCall = new Call();
    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    private static final int ACTIVITY_PICK_CONTACT = 0;
    /**
     * True only when an existing call was passed in; onPrepareOptionsMenu returns it, so the
     * delete menu shows only while editing.
     */
    boolean b_OptionsMenuEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_call_b);
        setTitle(R.string.new_call_title);
        
        m_lv = (ListView) findViewById(R.id.listView1);
        
        // Any extras at all switch the screen to edit mode; the call is read under the same key
        // that confirm sends back.
        Bundle b = this.getIntent().getExtras();
        if(b != null){
        	// It means we are editing a call!
        	m_NewCall = b.getParcelable("scheduled.messages.newcall");
        	b_OptionsMenuEnabled = true;
        }
        
        PopuulateData();
        
        m_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {      	
             public void onItemClick(AdapterView<?> av, View v, int id, long l) { 
	      		 // The third parameter is the row position, and the cases must follow the order of
	      		 // R.array.new_call_menu: destination, date, time, description, settings.
	      		 switch(id){
	         	 case 0:
	         		 onToPressed();
		      		 break;
	         	 case 1:
	         		 onDatePressed();
		      		 break;
	         	 case 2:
	         		 onTimePressed();
		      		 break;
	         	 case 3:
	         		 onDescriptionPressed();
		      		 break;
	         	 case 4:
	         		 onSettingsPressed();
	         		 break;
              }
         }
       });
        
       Button confirmButton = (Button) findViewById(R.id.button1);
       confirmButton.setOnClickListener( new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				
				// Passing the new_call back to the calling activity
		        Intent result = new Intent();      
		        // The result is built before validation, but it is only returned when the input
		        // passes.
		        Bundle b = new Bundle(); 
		        b.putParcelable("scheduled.messages.newcall", m_NewCall); 
		        result.putExtras(b);
				
				if(isInpuLegal()){
					setResult(RESULT_OK, result);		
					finish();
				}
				else{
					Toast.makeText(NewCallActivityB.this, "Invalid input, You must enter destination, date and time", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
       
       Button cancelButton = (Button) findViewById(R.id.button2);
       cancelButton.setOnClickListener( new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);		
				finish();
			}
		});
    }
    
    protected boolean isInpuLegal(){
    	boolean res = true;
    	// Only null counts as missing, so an empty phone string passes; the description is
    	// optional.
    	if( (m_NewCall.getDestinationPhoneNumber() == null) || (m_NewCall.getDueDate() == null) || (m_NewCall.getDueTime() == null) ){
    		res = false;
    	}
		return res;    	
    }
    
	private void PopuulateData() {
    	
        // The three arrays are index-aligned: row titles, current values from the call, and
        // placeholder hints.
        final String[] callListItems = getResources().getStringArray(R.array.new_call_menu); 
        final String[] callDetails = m_NewCall.getDetailMenuItems();
        final String[] callItemsDescription = getResources().getStringArray(R.array.call_menu_description);
        
        int i = 0;
        for (String detail : callDetails) {
           // Each empty value is swapped for its hint; for example, with no time set, row 2 shows
           // call_menu_description[2]. The hint array must be at least as long as the detail
           // array.
           if(Utills.isNullOrEmpty(detail)){
        	   callDetails[i] = callItemsDescription[i];
           }
           i++;
        }
        
        // A new adapter is set on every call, so the list always reflects the current m_NewCall.
        m_lv.setAdapter(new NewCallArrayAdapter(
	    		this, 
	    		R.layout.list_item,
	    		Arrays.asList(callListItems),
				Arrays.asList(callDetails)));
    }  
	
	protected void onSettingsPressed() {
		Toast.makeText(getApplicationContext(), "onSettingsPressed() - Wasn't implelemented yet", Toast.LENGTH_SHORT).show();		
	}
	
	protected void onDescriptionPressed() {		
		showDialog(DESCRIPTION_DIALOG_ID);		
	}	
	
	
	protected void onDatePressed() {		
		showDialog(DATE_DIALOG_ID);
	}

	protected void onTimePressed() {
		showDialog(TIME_DIALOG_ID);
	}
	
	protected void onToPressed() {	
		showDialog(CHOOSE_REC_DIALOG);		
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
       super.onActivityResult(requestCode, resultCode, intent);
       // Only the contact-picker result is handled; any other request code is ignored.
       switch (requestCode) {
       case ACTIVITY_PICK_CONTACT:
              onDueToFinished(intent, resultCode);
              break;
       }
    }
    
    private void onDueToFinished(Intent intent, int resultCode) {
    	   
       // A cancelled pick leaves the call and the list unchanged.
       if (resultCode == RESULT_OK) {
    	   Uri uri = intent.getData();
	       Cursor c =  managedQuery(uri, null, null, null, null);
	       
	       if (c.moveToFirst()) {
	              // getColumnIndexOrThrow makes a missing display-name column throw instead of
	              // reading index -1.
	              String name = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
	              String phoneNumber = "";
	             
	              String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
	              Cursor phones = getContentResolver().query( 
	           		   ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
	           		   null,
	           		   ContactsContract.CommonDataKinds.Phone._ID +" = "+ contactId, 
	           		   null, 
	           		   null); 
	           	
				  // Each matching row overwrites phoneNumber, so the last one wins; with no rows
				  // the number stays "".
				  while (phones.moveToNext()) { 
					   phoneNumber = phones.getString(
							   phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)); 
				  }
				  phones.close();
	              m_NewCall.setDestintaion(name, phoneNumber);
	       }
	       
	       c.close();
	       // Rebuilt so that the destination row shows the picked contact.
	       PopuulateData();
	       
        }
    }
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog = null;
		
	    switch (id) {
	        case DATE_DIALOG_ID:
	            
	            // create a new DatePickerDialog showing the current date
	        	final Calendar c = Calendar.getInstance();
	        	// The dialog is created once, so later showings start from whatever date it held
	        	// before rather than today's.
	        	dialog = new DatePickerDialog(this,
	                    mDateSetListener,
	                    c.get(Calendar.YEAR),
	                    c.get(Calendar.MONTH),
	                    c.get(Calendar.DAY_OF_MONTH));

	            break;
	        case TIME_DIALOG_ID:
	            
	            // create a new TimePickerDialog showing the current time
	            Calendar cal = Calendar.getInstance();
	            // The final true selects a 24-hour clock.
	            dialog = new TimePickerDialog(this,
	            		mTimeSetListener,
	                    cal.get(Calendar.HOUR_OF_DAY),
	                    cal.get(Calendar.MINUTE),
	                    true);	            
	            break;
	        case DESCRIPTION_DIALOG_ID:
	        	
	        	 // final so we can refer it from the inner class
	        	 final Dialog dialog1 = new Dialog(this);
	        	 dialog = dialog1;	        	 
	        	 dialog1.setContentView(R.layout.description);
	             dialog1.setTitle("Description");    
	             
	             Button confirmButton = (Button) dialog1.findViewById(R.id.ButtonConfirmDesc);
	             Button cancelButton = (Button) dialog1.findViewById(R.id.ButtonCancelDesc);	             
	             
	             confirmButton.setOnClickListener(new View.OnClickListener() {
	                    public void onClick(View v) { 
	                   	    EditText dsecriptionText = (EditText) dialog1.findViewById(R.id.editTextDescription);
	                   	    // Only confirm stores the text; onPrepareDialog reloads the stored
	                   	    // description, so text discarded through cancel is not shown again.
	                   	    m_NewCall.setDescription( dsecriptionText.getText().toString() );
	                   	    PopuulateData();
	                   	    dialog1.dismiss(); 
	                    } 
	                });             
	             
	             cancelButton.setOnClickListener(new View.OnClickListener() {
	                    public void onClick(View v) { 
	                   	    dialog1.dismiss(); 
	                    } 
	                });	             
	             
	             break; 
	             
	        case CHOOSE_REC_DIALOG:
	        	
	        	// final so we can refer it from the inner class
	        	 final Dialog recDialog = new Dialog(this);
	        	 dialog = recDialog;	        	 
	        	 recDialog.setContentView(R.layout.enter_recipient);
	        	 recDialog.setTitle("Enter number or choose contact"); 
	             
	             ImageButton ABButton = (ImageButton) recDialog.findViewById(R.id.imageButtonAddressBook);
	             Button cancelRecButton = (Button) recDialog.findViewById(R.id.buttonCancelRecipient);
	             Button confrimRecButton = (Button) recDialog.findViewById(R.id.buttonOKRecipient);	             
	            
	             confrimRecButton.setOnClickListener(new View.OnClickListener() {
	                    public void onClick(View v) { 
	                   	    EditText etPhoneNumber = (EditText) recDialog.findViewById(R.id.editTextPhone);
	                   	    // A typed number is stored with an empty name, replacing any contact
	                   	    // chosen earlier.
	                   	    m_NewCall.setDestintaion( "",etPhoneNumber.getText().toString() );
	                   	    recDialog.dismiss();
	                   	    PopuulateData();                   	    
	                    } 
	                });             
	             
	             cancelRecButton.setOnClickListener(new View.OnClickListener() {
	                    public void onClick(View v) { 
	                   	    recDialog.dismiss(); 
	                    } 
	                });	  
	             
	             ABButton.setOnClickListener(new View.OnClickListener() {
	                    public void onClick(View v) { 
	                   	    recDialog.dismiss();
	                   	    // The recipient dialog is dismissed before the picker starts; the
	                   	    // choice comes back through onActivityResult with
	                   	    // ACTIVITY_PICK_CONTACT.
	                   	    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
					        startActivityForResult(intent, ACTIVITY_PICK_CONTACT);
	                    } 
	                });	             
	             break;	             
	    }
	    
	    return dialog;
	}
 
	// the call back received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener =
	    new DatePickerDialog.OnDateSetListener() {

	        public void onDateSet(DatePicker view, int year, 
	                              int monthOfYear, int dayOfMonth) {

	        	// DatePicker months start at 0, and the value is passed to setDueDate unchanged.
	        	m_NewCall.setDueDate(year, monthOfYear, dayOfMonth);
	        	PopuulateData();
	        }
	    };
	    
	// the call back received when the user "sets" the time in the dialog
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
	    new TimePickerDialog.OnTimeSetListener() {
	        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

	        	// The hour is in 0–23 form, matching the 24-hour picker.
	        	m_NewCall.setDueTime(hourOfDay, minute);
	        	PopuulateData();
	        }
	    }; 
	    
	    
		@Override
		protected void onPrepareDialog(int id, Dialog dialog) {
			
			switch (id) {
	        case DESCRIPTION_DIALOG_ID:
	        	// Runs before every showing of the description dialog, so the field starts from
	        	// the call's saved description.
	        	EditText dsecriptionText = (EditText) dialog.findViewById(R.id.editTextDescription);
	        	dsecriptionText.setText( m_NewCall.getDescription() );
			}
		}
		
		@Override 
	    public boolean onCreateOptionsMenu(Menu menu) { 
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.layout.new_call_menu, menu);
	        return true; 
	    } 
		
	    @Override
	    public boolean onPrepareOptionsMenu(Menu menu) {
	    	// Returning false keeps the menu hidden when creating a new call.
	    	return b_OptionsMenuEnabled;
	    }

	    @Override 
	    public boolean onOptionsItemSelected(MenuItem item) { 
	        switch (item.getItemId()) { 
	        case R.id.deleteMenuItem: 
	        	// Deletes through the static CallsManager.managerRef, then closes without setting
	        	// a result, so the caller receives RESULT_CANCELED.
	        	CallsManager.managerRef.deleteCall(m_NewCall.getID());
	        	finish();
	            break; 
	        } 
	        return true; 
	    }
}
