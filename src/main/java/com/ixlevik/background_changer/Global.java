/*
 * Application subclass that builds one analytics tracker from the ga_tracking_id string on first
 * request and returns that same tracker to every later caller.
 */
package com.ixlevik.background_changer;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/** The application: it hands out the app's one analytics tracker. */
public class Global extends Application {
    private Tracker mTracker;

    /**
     * Synchronized, so two first calls at once cannot build two trackers.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }
}
