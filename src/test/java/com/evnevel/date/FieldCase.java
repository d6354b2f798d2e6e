package com.evnevel.date;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.pridatec.bs.AppTestCase;
import com.selrelio.client.DBHelper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The field screens under a running clock: location fixes, polls and prompts are delayed callbacks. */
public abstract class FieldCase extends AppTestCase {

    @After
    public void backToTheDefaultPosition() {
        System.clearProperty("baidu.location");
    }

    /** Lets the clock run, 200 ms a step, until the condition holds. */
    protected static void waitRunning(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    protected static void runFor(int seconds) {
        waitRunning(new BooleanSupplier() {
            int steps = seconds * 5;
            public boolean getAsBoolean() {
                return --steps <= 0;
            }
        });
    }

    protected static void at(String latLng) {
        System.setProperty("baidu.location", latLng);
    }

    protected static DBHelper db() {
        return new DBHelper(RuntimeEnvironment.getApplication());
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses the latest alert dialog's positive button (its handler runs on the main looper). */
    protected static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
