/*
 * Robolectric tests of the main menu and the settings screen. They check that opening the menu
 * clears a missed-call notification, starts and binds MessengerService, and puts an ad banner at
 * the bottom. They also check that the about dialog closes on its button, and that values chosen
 * on the settings screen are what Settings reads.
 */
package GalnoFen.Scheduled.MessagesFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private ScheduledMessagesActivity open() {
		// The binder must be registered before the activity binds, or its connection has nothing
		// to connect to.
		Host.service();
		return Robolectric.setupActivity(ScheduledMessagesActivity.class);
	}

	@Test
	public void startClearsMissedCallStartsServiceAndAddsBanner() {
		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Posted before the menu opens, so its absence afterwards shows that the menu cleared it.
		nm.notify(MakeCallActivity.MISSED_CALL_NOTIFICATION, new Notification());
		ScheduledMessagesActivity menu = open();

		assertNull(shadowOf(nm).getNotification(MakeCallActivity.MISSED_CALL_NOTIFICATION));
		assertEquals(MessengerService.class.getName(),
				shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
		assertEquals(1, shadowOf(Host.app()).getBoundServiceConnections().size());
		RelativeLayout layout = (RelativeLayout) menu.findViewById(R.id.mainLayout);
		// The banner is expected as the layout's last child, aligned to the bottom of its parent.
		AdView banner = (AdView) layout.getChildAt(layout.getChildCount() - 1);
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams())
				.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
	}

	@Test
	public void aboutShowsItsTextAndClosesOnItsButton() {
		open().findViewById(R.id.buttonAbout).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals("Developed by Example Studio, All rights reserved.",
				((TextView) about.findViewById(R.id.textViewAbout)).getText().toString());
		about.findViewById(R.id.buttonConfirmAbout).performClick();
		assertFalse(about.isShowing());
	}

	@Test
	public void settingsChosenOnTheScreenAreWhatSettingsReturns() {
		ScheduledMessagesActivity menu = open();
		menu.findViewById(R.id.ButtonSettings).performClick();
		// The settings screen is built from the intent the menu tried to start, as Android would
		// deliver it.
		MyPrefActivity screen = Robolectric.buildActivity(MyPrefActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();

		((ListPreference) screen.findPreference("schedule_busy_due")).setValue("10");
		((CheckBoxPreference) screen.findPreference("schedule_miss")).setChecked(false);
		ListPreference ring = (ListPreference) screen.findPreference("ring_duration");
		// Index 2 of the ring duration list is expected to hold the value "60000".
		ring.setValueIndex(2);
		// Built on the screen's context, so it reads the same default preferences the screen just
		// wrote.
		Settings settings = new Settings(screen);
		assertEquals(10, settings.getBusyPostponeTime());
		assertFalse(settings.isSupportMissingReschedule());
		assertTrue(settings.isSupportBusyReschedule());
		assertEquals("60000", ring.getValue());

		Preference buy = screen.findPreference("buy_pro");
		// The buy option is expected to open an ACTION_VIEW intent.
		buy.getOnPreferenceClickListener().onPreferenceClick(buy);
		assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
	}
}
