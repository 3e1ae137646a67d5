/*
 * Sends one screen view hit under the given path through RiksApp's app tracker; the context's
 * application must be RiksApp, or the cast throws ClassCastException.
 */
package lk.mazarin.util;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import lk.mazarin.RiksApp;

public class RiksAnalytics {

	public static void sendScreenView(String screenPath, Context context) {
		Tracker t = ((RiksApp) context.getApplicationContext()).getTracker(RiksApp.TrackerName.APP_TRACKER);
		t.setScreenName(screenPath);
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
