package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.AppInviteContent;

/**
 * Stand-in for the Facebook SDK's invite dialog: there is no Facebook service here, so show logs
 * the invite it would send and shows nothing.
 */
public class AppInviteDialog {
	private static final String LOG_TAG = "AppInviteDialog";

	public static boolean canShow() {
		return true;
	}

	public static void show(Activity activity, AppInviteContent content) {
		Log.i(LOG_TAG, "Invito: " + content.getApplinkUrl() + " anteprima " + content.getPreviewImageUrl());
	}
}
