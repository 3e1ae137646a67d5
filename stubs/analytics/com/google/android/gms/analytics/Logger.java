/*
 * Stand-in for Google Analytics' Logger (see GoogleAnalytics): logs nothing.
 */
package com.google.android.gms.analytics;

public interface Logger {

    void setLogLevel(int level);

    class LogLevel {
        public static final int VERBOSE = 0;
    }
}
