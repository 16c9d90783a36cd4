/*
 * Stand-in for Google Mobile Ads' banner view, which no registry reachable here serves. It shows
 * no ad: it is an empty view that takes no room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Hidden from the start, unlike the Google Mobile Ads banner, which shows an ad in its
		// slot.
		setVisibility(GONE);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}

}
