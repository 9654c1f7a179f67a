/*
 * Stand-in for the RevMob ad SDK, an ad service that is not rebuilt here. It lets Splash start and
 * shows no ad.
 */
package com.revmob;

import android.app.Activity;

public class RevMob {

	public static RevMob start(Activity activity, String appId) {
		return new RevMob();
	}

	public void showFullscreenAd(Activity activity) {
	}
}
