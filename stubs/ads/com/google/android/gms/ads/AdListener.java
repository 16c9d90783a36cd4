/*
 * Stand-in for Google Mobile Ads' ad listener. It shows no ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

}
