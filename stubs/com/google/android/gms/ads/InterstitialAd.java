package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' interstitial: there is no ad network here, so no ad is ever
 * loaded or shown, and the app's list clicks open the detail directly.
 */
public class InterstitialAd {
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public boolean isLoading() {
		return false;
	}

	public boolean isLoaded() {
		return false;
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void show() {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}
}
