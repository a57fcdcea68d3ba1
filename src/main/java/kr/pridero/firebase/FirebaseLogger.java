/*
 * Wraps one FirebaseAnalytics instance taken from the context at construction, and setUserProperty
 * and logEvent pass their arguments through unchanged.
 */
package kr.pridero.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Hands analytics events and user properties to Firebase Analytics.
 */
public class FirebaseLogger {
    protected FirebaseAnalytics analytics = null;

    public FirebaseLogger(Context context) {
        // getInstance returns the library's shared instance for the app, so several loggers report
        // to the same place.
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public void setUserProperty(String key, String value) {
        analytics.setUserProperty(key, value);
    }

    public void logEvent(String name, Bundle params) {
        analytics.logEvent(name, params);
    }
}
