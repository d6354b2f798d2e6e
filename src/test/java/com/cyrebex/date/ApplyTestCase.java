package com.cyrebex.date;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetec.view.WheelView;
import com.ixbebex.date.RecordsTestCase;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The application and salary screens: their loaders are read by delayed callbacks, so the clock runs. */
public abstract class ApplyTestCase extends RecordsTestCase {

    /** Lets the clock run, 100 ms a step, until the condition holds. */
    protected static void waitRunning(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    protected static void waitToast(String text) {
        waitRunning(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of view {@code id} in list row {@code row} (the pull-down lists have their header at 0). */
    protected static String cell(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Sets wheel {@code id} of the newest AlertDialog to {@code item}. */
    protected static void wheel(int id, int item) {
        ((WheelView) ShadowAlertDialog.getLatestAlertDialog().findViewById(id)).setCurrentItem(item);
    }

    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the list (or its pull-down frame) down well past its header and lets go. */
    protected static void pull(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 1500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 1500, 0));
    }
}
