// Stand-in for the ad SDK's banner view (not served by any registry here): a plain view of the
// banner's size that shows no ad and makes no network request.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		// Only sizes the view, in dp times density, so BANNER at density 2 gives 640 by 100
		// pixels. The ad unit is ignored.
		float density = activity.getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (adSize.getWidth() * density));
		setMinimumHeight((int) (adSize.getHeight() * density));
	}

	/**
	 * Empty here, unlike the ad SDK, which fetches an ad into the banner.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
