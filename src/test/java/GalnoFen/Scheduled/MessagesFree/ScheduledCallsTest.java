/*
 * Robolectric tests of entering, listing, editing and deleting scheduled calls. A call is built in
 * NewCallActivityB through one dialog per row. The result is handed back to the launching screen
 * as Android would. Then the stored row, the list display and the armed alarm are checked against
 * it.
 */
package GalnoFen.Scheduled.MessagesFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScheduledCallsTest {

	private static Dialog clickRow(NewCallActivityB editor, int row) {
		// Tapping a row opens its dialog, and the newest dialog is taken to be that one.
		editor.m_lv.performItemClick(null, row, row);
		return ShadowDialog.getLatestDialog();
	}

	private static String rowDetail(NewCallActivityB editor, int row) {
		// Each editor row is a two-line item; the second line shows the value or its hint.
		return ((TwoLineListItem) editor.m_lv.getAdapter().getView(row, null, editor.m_lv))
				.getText2().getText().toString();
	}

	private static void setTime(NewCallActivityB editor, int hour, int minute) {
		// Row 2 is the due time.
		TimePickerDialog time = (TimePickerDialog) clickRow(editor, 2);
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the picker's callback, so the time reaches the call.
		Host.idle();
	}

	@Test
	public void newCallIsEnteredThroughItsDialogsAndStored() {
		Host.service();
		ScheduledMessagesActivity menu = Robolectric.setupActivity(ScheduledMessagesActivity.class);
		menu.findViewById(R.id.buttonNewCall).performClick();
		Intent opened = shadowOf(menu).getNextStartedActivityForResult().intent;
		NewCallActivityB editor = Robolectric.buildActivity(NewCallActivityB.class, opened).setup().get();
		assertEquals("Set the due date", rowDetail(editor, 1));

		Dialog recipient = clickRow(editor, 0);
		((EditText) recipient.findViewById(R.id.editTextPhone)).setText("5551234");
		recipient.findViewById(R.id.buttonOKRecipient).performClick();
		editor.findViewById(R.id.button1).performClick();
		assertEquals("Invalid input, You must enter destination, date and time", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());

		DatePickerDialog date = (DatePickerDialog) clickRow(editor, 1);
		// Month 2 is March, so the date row shows "9/3/2027".
		date.updateDate(2027, 2, 9);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		setTime(editor, 9, 5);
		Dialog description = clickRow(editor, 3);
		((EditText) description.findViewById(R.id.editTextDescription)).setText("Dentist");
		description.findViewById(R.id.ButtonConfirmDesc).performClick();
		assertEquals("5551234", rowDetail(editor, 0));
		assertEquals("9/3/2027", rowDetail(editor, 1));
		assertEquals("09:05", rowDetail(editor, 2));
		assertEquals("Dentist", rowDetail(editor, 3));

		editor.findViewById(R.id.button1).performClick();
		// Hands the editor's result to the menu as Android would, and the menu then stores the
		// call.
		shadowOf(menu).receiveResult(opened, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		Host.idle();
		// The only stored call, so it is also the next one.
		Call stored = new DBAdapter(menu).open().fetchNextCall();
		assertEquals("5551234", stored.getDestinationPhoneNumber());
		assertEquals("Dentist", stored.getDescription());
		assertEquals(Call.e_CallStatus.CS_SCHEDULED.ordinal(), stored.getStatus());
		assertEquals(stored.getDueMillis(), Host.alarm().triggerAtTime);
	}

	@Test
	public void recipientPickedFromContactsReachesTheCall() {
		// Any contacts query gets the row name "Dana", id "7" and number "5550007".
		Host.PhoneData.setup(ContactsContract.AUTHORITY, new String[] { ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts._ID, Phone.NUMBER }, "Dana", "7", "5550007");
		NewCallActivityB editor = Robolectric.setupActivity(NewCallActivityB.class);
		clickRow(editor, 0).findViewById(R.id.imageButtonAddressBook).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(Phone.CONTENT_URI, 7)));
		assertEquals("Dana", editor.m_NewCall.getDestinationName());
		assertEquals("5550007", editor.m_NewCall.getDestinationPhoneNumber());
		assertEquals("Dana", rowDetail(editor, 0));
	}

	@Test
	public void listShowsEachCallWithItsStatusIcon() {
		Host.service();
		// Icons in the order of the status ordinals 0 to 3.
		int[] icons = { R.drawable.scheduled, R.drawable.success, R.drawable.rescheduled, R.drawable.canceled };
		for (int status = 0; status < icons.length; status++) {
			// Status 0 has no name, so its row must show the number. Days 10 to 13 March give the
			// rows the same order as the statuses.
			Call call = Host.call(status == 0 ? "" : "Name " + status, "555000" + status, 2, 10 + status, 8, 0);
			call.setStatus(status);
			Host.store(call);
		}
		ViewCallsActivity list = Robolectric.setupActivity(ViewCallsActivity.class);
		ListView lv = list.getListView();
		assertEquals(4, lv.getAdapter().getCount());
		for (int row = 0; row < icons.length; row++) {
			View item = lv.getAdapter().getView(row, null, lv);
			assertEquals(row == 0 ? "5550000" : "Name " + row,
					((TextView) item.findViewById(R.id.viewNumber)).getText().toString());
			// For example, row 0 shows "10/3/2027 08:00", which is the stored Due_Date text.
			assertEquals((10 + row) + "/3/2027 08:00", ((TextView) item.findViewById(R.id.dueDate)).getText().toString());
			assertEquals(icons[row], shadowOf(((ImageView) item.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		}
	}

	private final Call call = Host.call("Dana", "5550007", 2, 9, 9, 5);

	/** A stored call, tapped in the list: the editor that the list opens for it. */
	private NewCallActivityB editFromList(ViewCallsActivity list) {
		// Tapping the first row makes the list start the editor for that call.
		shadowOf(list.getListView()).performItemClick(0);
		return Robolectric.buildActivity(NewCallActivityB.class,
				shadowOf(list).peekNextStartedActivityForResult().intent).setup().get();
	}

	@Test
	public void editedCallIsStoredOverTheOldOne() {
		Host.service();
		Host.store(call);
		ViewCallsActivity list = Robolectric.setupActivity(ViewCallsActivity.class);
		NewCallActivityB editor = editFromList(list);

		// Only the time changes, to 18:30; the date of March 9 stays.
		setTime(editor, 18, 30);
		editor.findViewById(R.id.button1).performClick();
		shadowOf(list).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		Host.idle();
		assertEquals("18:30", Host.stored(call.getID()).getDueTime());
		// Still one row, so the edit was written over the old row and not added.
		assertEquals(1, list.getListView().getAdapter().getCount());
		View item = list.getListView().getAdapter().getView(0, null, list.getListView());
		assertEquals("9/3/2027 18:30", ((TextView) item.findViewById(R.id.dueDate)).getText().toString());
		assertEquals(Host.stored(call.getID()).getDueMillis(), Host.alarm().triggerAtTime);
	}

	@Test
	public void deleteMenuItemRemovesTheCall() {
		Host.service();
		Host.store(call);
		NewCallActivityB editor = editFromList(Robolectric.setupActivity(ViewCallsActivity.class));

		Menu menu = new RoboMenu(editor);
		editor.onCreateOptionsMenu(menu);
		// The delete item is used only after prepare reports the menu as shown.
		assertTrue(editor.onPrepareOptionsMenu(menu));
		editor.onOptionsItemSelected(menu.findItem(R.id.deleteMenuItem));
		Host.idle();
		assertTrue(editor.isFinishing());
		// The row is gone, so fetchCall finds nothing and gives null.
		assertNull(Host.stored(call.getID()));
		assertEquals(0, Robolectric.setupActivity(ViewCallsActivity.class).getListView().getAdapter().getCount());
		assertNull(Host.alarm());
	}
}
