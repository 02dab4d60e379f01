// Stand-in for the ad SDK's request (not served by any registry here): it holds nothing and
// nothing is sent.
package com.google.ads;

public class AdRequest {

	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	/**
	 * Empty here. In the ad SDK this registers the device to receive test ads.
	 */
	public void addTestDevice(String device) {
	}
}
