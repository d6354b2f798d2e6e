package com.pridatec.bs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetec.view.WheelView;
import com.selrelio.client.DBHelper;

import java.time.Duration;
import java.time.YearMonth;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hrservice.AppService;

/** The app as a user runs it, against the stand-in HR service started afresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected AppService service;

    @Before
    public void startService() throws Exception {
        service = AppService.start(0, "stubs/hrservice/data.txt");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.READ_PHONE_STATE,
                permission.CAMERA, permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Points the app at the stand-in through the server settings, logs in and returns the main screen. */
    protected KqFowMainActivity loginAs(String user) {
        LoginOne login = Robolectric.buildActivity(LoginOne.class).setup().get();
        click(login, R.id.company_settings);
        SettingServices settings = startedFrom(login, SettingServices.class);
        if (settings.findViewById(R.id.Layout2).getVisibility() != View.VISIBLE) {
            click(settings, R.id.isyun_btn); // cloud off; the first server entry is the one checked
        }
        type(settings, R.id.service_name1, "本机");
        type(settings, R.id.service_ip1, "127.0.0.1:" + service.port());
        click(settings, R.id.server_btn);
        waitFor(settings::isFinishing);
        returnTo(settings, login);
        type(login, R.id.lgoin_username, user);
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        return startedFrom(login, KqFowMainActivity.class);
    }

    /**
     * Runs the main looper, its clock keeping pace with real time so that delayed posts fire as late
     * as on a device while the worker threads run, until the condition holds (checked after each round).
     */
    protected static void waitFor(BooleanSupplier condition) {
        long last = System.currentTimeMillis(), end = last + 20000;
        do {
            if (last > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        } while (!condition.getAsBoolean());
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds and resumes the activity that {@code from} started last. */
    protected static <T extends Activity> T startedFrom(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands a finished screen's result to the screen that started it. */
    protected static void returnTo(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** The text of view {@code id} in list row {@code row} (the pull-down lists have their header at 0). */
    protected static String cell(ListView list, int row, int id) {
        return text(list.getAdapter().getView(row, null, list).findViewById(id));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** Taps the view showing exactly this text (an ActionSheet item, a button) in the newest dialog, once it is there. */
    protected static void pick(String text) {
        View[] found = new View[1];
        waitFor(() -> (found[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)) != null);
        found[0].performClick();
        idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(text(v))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Presses the newest alert dialog's positive button. */
    protected static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Wheel {@code id} of the newest alert dialog. */
    protected static WheelView wheel(int id) {
        return (WheelView) ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
    }

    /** A screen's month picker: its button, "选择日期", the year (from 1990) and month wheels, the positive button. */
    protected static void pickMonth(Activity a, int button, YearMonth m) {
        click(a, button);
        pick("选择日期");
        wheel(R.id.year).setCurrentItem(m.getYear() - 1990);
        wheel(R.id.month).setCurrentItem(m.getMonthValue() - 1);
        ok();
    }

    /** A screen's month as its date dialog sets it: its button, the date, the positive button. */
    protected static void pickDate(Activity a, int button, YearMonth m) {
        click(a, button);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(m.getYear(), m.getMonthValue() - 1, 1);
        ok();
    }

    /** Drags the list (or its pull-down frame) down well past its header and lets go. */
    protected static void pull(View list) {
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 1500 }, { MotionEvent.ACTION_UP, 1500 } }) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 0, e[1], 0));
        }
    }

    protected static DBHelper db() {
        return new DBHelper(RuntimeEnvironment.getApplication());
    }

    /** The newest row of a local table, or null when it has none. */
    protected static Cursor last(String table) {
        Cursor c = db().query(table);
        return c.moveToLast() ? c : null;
    }

    protected static String stored(String table, String column) {
        try (Cursor c = last(table)) {
            return c == null ? null : c.getString(c.getColumnIndex(column));
        }
    }
}
