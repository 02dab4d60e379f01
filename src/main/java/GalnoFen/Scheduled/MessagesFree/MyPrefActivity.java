/*
 * Shows the preferences from R.xml.prefernces and turns the "buy_pro" entry into a link that opens
 * a fixed web page.
 */
package GalnoFen.Scheduled.MessagesFree;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class MyPrefActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefernces);

		// findPreference returns null when the XML lacks this key, and the listener call below
		// would then throw.
		Preference myPref = findPreference("buy_pro");
		myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=GalnoFen.Scheduled.Messages"));
				startActivity(browserIntent);
				// Returning true marks the click as handled.
				return true;
			}
		});
	}
}
