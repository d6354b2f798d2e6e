package com.pridatec.bs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** Idles the main looper, where the worker threads post, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
