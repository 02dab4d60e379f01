/*
 * Lists all stored calls. onCreate opens the database, builds and binds a CallsManager, and
 * fetches every call as a cursor. A custom adapter shows each row with a name, a due date and a
 * status icon. Tapping a row loads that call and opens NewCallActivityB with it. A RESULT_OK reply
 * is written back through the manager, and the cursor is requeried so the list shows the change.
 * onDestroy unbinds and closes the database.
 */
package GalnoFen.Scheduled.MessagesFree;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class ViewCallsActivity extends ListActivity {

	private DBAdapter mDbHelper;
	private CallsManager m_Manager;

	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.view_calls_list);
	  
	  mDbHelper = new DBAdapter(this);
      mDbHelper.open();
    
      m_Manager = new CallsManager(this, mDbHelper);
      m_Manager.bindService();

      // Get all of the rows from the database and create the item list
      Cursor callsCursor = m_Manager.fetchAllCalls();
      // The activity manages the cursor's lifecycle, deactivating and requerying it as the
      // activity stops and restarts.
      startManagingCursor(callsCursor);

      // The from columns map in order onto the to views. getView fills the same two views itself,
      // so these arrays serve only the superclass.
      String[] from = new String[] {"Destination_Name", "Due_Date"};
      int[] to = new int[] { R.id.viewNumber, R.id.dueDate};

      // Now create a cursor adapter and set it to display using our row
      ViewCallsSimpleCusrorAdapter calls = new ViewCallsSimpleCusrorAdapter(this, R.layout.view_calls_item, callsCursor, from, to);
      setListAdapter(calls);
    }
	
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
	  // The row id comes from the cursor's _id column, which SimpleCursorAdapter requires, and is
	  // used as the call's key. The lookup goes through the static manager reference rather than
	  // m_Manager.
	  Call call = CallsManager.managerRef.fetchCall(id);
	  Intent i = new Intent(this, NewCallActivityB.class);
	  Bundle b = new Bundle();
	  b.putParcelable("scheduled.messages.newcall", call);
    	i.putExtras(b);  
	  // Reuses the new-call request code and extras key, so NewCallActivityB receives an existing
	  // call to edit.
	  startActivityForResult(i, ScheduledMessagesActivity.ACTIVITY_NEW_CALL);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  // The edited call comes back with its id and is stored over its row; the list is read again.
	  if (resultCode == RESULT_OK) {
		  m_Manager.AddCall(data.getExtras().getParcelable("scheduled.messages.newcall"));
		  ((SimpleCursorAdapter) getListAdapter()).getCursor().requery();
	  }
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds before closing the database the manager uses.
		m_Manager.unbindService();
	    mDbHelper.close();
	}
	
	
	public class ViewCallsSimpleCusrorAdapter extends SimpleCursorAdapter
	{
		 private final LayoutInflater mInflater;
		 private int m_LayOut;
		 private Cursor mCursor;
				
		   public ViewCallsSimpleCusrorAdapter(Context context, int layout, Cursor c, String[] from, int[] to)
		   {
			    super(context, layout, c, from, to);
			    mInflater = LayoutInflater.from(context);
			    m_LayOut = layout;
			    mCursor = c;
		   }
		   
		   @Override
		    public View getView(int position, View convertView, ViewGroup parent)
		   {
			   // Uses its own reference to the cursor passed in; an out-of-range position throws
			   // rather than binding stale data.
			   if (!mCursor.moveToPosition(position)) {
		            throw new IllegalStateException("couldn't move cursor to position " + position);
		        }
			   
			   ViewHolder holder;
			   // A recycled row already carries its ViewHolder as its tag, so findViewById runs
			   // only when a row is first inflated.
			   if (convertView == null) {
		            convertView = mInflater.inflate(m_LayOut, null);
		            holder = new ViewHolder();
		            holder.destinationNUmber = (TextView) convertView.findViewById(R.id.viewNumber);
		            holder.dueDate = (TextView) convertView.findViewById(R.id.dueDate);
		            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
		            convertView.setTag(holder);
		        } else {
		            holder = (ViewHolder) convertView.getTag();
		        }

			   holder.destinationNUmber.setText(mCursor.getString(mCursor.getColumnIndex("Destination_Name")));
	        	holder.dueDate.setText(mCursor.getString(mCursor.getColumnIndex("Due_Date")));
	        	
	        	// display the correct icon
	        	int status = mCursor.getInt(mCursor.getColumnIndex("Status"));
	        	int resourceID;
	        	// Status is stored as the enum ordinal, so the enum's declaration order must match
	        	// the stored values. For example, a row whose status equals CS_COMMITTED's ordinal
	        	// gets the success icon, and any status not matched here shows the canceled icon.
	        	if( status == Call.e_CallStatus.CS_SCHEDULED.ordinal() )
	        	{
	        		resourceID = R.drawable.scheduled;
	        	}
	        	else if( status == Call.e_CallStatus.CS_COMMITTED.ordinal() )
	        	{
	        		resourceID = R.drawable.success;
	        	}
				else if( status == Call.e_CallStatus.CS_RESCHEDULED.ordinal() )
	        	{
	        		resourceID = R.drawable.rescheduled;
	        	}
	        	else
	        	{
	        		resourceID = R.drawable.canceled;
	        	}
	        	
	        	holder.icon.setImageResource(resourceID);
	        	
	        	return convertView;
		   }
	}
	
	/**
	 * Holds the three views of one row so they are looked up once per inflated view.
	 */
	static class ViewHolder {
        TextView destinationNUmber;
        TextView dueDate;
        ImageView icon;
    }
}
