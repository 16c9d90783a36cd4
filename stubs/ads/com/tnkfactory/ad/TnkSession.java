/*
 * Stand-in for the Tnk ad SDK's session. It shows no ad: showing the interstitial tells the
 * listener that it failed.
 */
package com.tnkfactory.ad;

import android.app.Activity;

public class TnkSession {

	public static final int NO_AD = -1;

	public static void prepareInterstitialAd(Activity activity, String logicName) {
	}

	public static void showInterstitialAd(Activity activity, String logicName, TnkAdListener listener) {
		listener.onFailure(NO_AD);
	}

}
