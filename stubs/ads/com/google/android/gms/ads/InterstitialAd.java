/*
 * Stand-in for Google Mobile Ads' interstitial. It shows no ad: every load ends in "no fill",
 * so isLoaded stays false.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest request) {
		// Fails at once with no fill, inside loadAd, unlike Google Mobile Ads, which loads in the
		// background and calls onAdLoaded when an ad arrives.
		if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}

}
