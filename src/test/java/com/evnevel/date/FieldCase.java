package com.evnevel.date;

import android.os.SystemClock;

import com.pridatec.bs.AppTestCase;

import org.junit.After;

/** The field screens: the stand-in location and a clock left to run. */
public abstract class FieldCase extends AppTestCase {

    @After
    public void backToTheDefaultPosition() {
        System.clearProperty("baidu.location");
    }

    /** Lets the main looper's clock run this long (location fixes, polls). */
    protected static void runFor(int seconds) {
        long end = SystemClock.uptimeMillis() + seconds * 1000L;
        waitFor(() -> SystemClock.uptimeMillis() >= end);
    }

    protected static void at(String latLng) {
        System.setProperty("baidu.location", latLng);
    }
}
