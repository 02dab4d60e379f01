/*
 * Starts the app's launcher activity under Robolectric, hands the service the next intent the app
 * started, then prints the activity's title and one line for each child of the main layout.
 */
package GalnoFen.Scheduled.MessagesFree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, run by the README's start command (not a test of the suite): the manifest's
 * launcher activity under Robolectric, which plays the phone, and what its main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		MessengerService service = Host.service();
		// The intent comes from the package manager, so the launch follows whichever activity the
		// manifest marks as launcher.
		Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
		ScheduledMessagesActivity main = Robolectric.buildActivity(ScheduledMessagesActivity.class, launch)
				.setup().get();
		// Called after setup, so any service the activity started while being created, started and
		// resumed is already recorded by the shadow application.
		service.onStartCommand(shadowOf(Host.app()).getNextStartedService(), 0, 1);

		System.out.println("Started " + launch.getComponent().getClassName() + " - " + main.getTitle());
		ViewGroup layout = (ViewGroup) main.findViewById(R.id.mainLayout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View view = layout.getChildAt(i);
			System.out.println(view instanceof Button ? "  [ " + ((Button) view).getText() + " ]"
					: "  banner: " + view.getClass().getName() + " (stand-in), at the bottom");
		}
	}
}
