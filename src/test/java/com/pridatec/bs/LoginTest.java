/*
 * Runs the login screens end to end against the AppService started for each test, and against a
 * second AppService on port 82 for cloud mode. Results are checked through toasts, alert dialogs,
 * started activities and the rows the app writes to its local tables (pifu, LoginInfo,
 * ServiceINFO). The tests cover: the launcher's first screen, missing or Wi-Fi-only networks, the
 * phone-number fallback, the choice between two private servers, login errors and the stored
 * session, remembered logins, and the company-code check in cloud mode.
 */
package com.pridatec.bs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import hrservice.AppService;

public class LoginTest extends AppTestCase {

    @Test
    public void launcherOpensLoginScreenWithCompanyField() {
        Defalut start = Robolectric.buildActivity(Defalut.class).setup().get();
        // The launcher finishes itself once it has started LoginOne. On a fresh install the
        // company field is shown, the username settings button is hidden, and the blue skin is
        // stored as "1".
        assertTrue(start.isFinishing());
        LoginOne login = startedFrom(start, LoginOne.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.company_bg).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.username_settings).getVisibility());
        assertEquals("1", stored("pifu", "blue"));
    }

    @Test
    public void withoutNetworkLoginOffersSettingsOrQuits() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi report disconnected, so LoginOne raises its network alert while
        // being created; choosing cancel must finish the screen.
        for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        LoginOne login = Robolectric.buildActivity(LoginOne.class).setup().get();
        assertEquals("网络不给力，是否设置网络?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        pick("取消");
        assertTrue(login.isFinishing());
    }

    /** A Wi-Fi-only tablet has no mobile network info. */
    @Test
    public void wifiOnlyDeviceOpensBothLoginScreens() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No mobile info at all, with Wi-Fi connected. No alert dialog may appear during the login
        // or while LoginMain is created.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        logIn(privateLogin(), "1001", "123456", "登录成功");
        Robolectric.buildActivity(LoginMain.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void phoneNumberFallsBackToSubscriberIdWithoutLineNumber() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // With no line number, the phone number must come from the subscriber id.
        shadowOf(tm).setLine1Number(null);
        shadowOf(tm).setSubscriberId("460001234567890");
        assertEquals("460001234567890", new SIMCardInfo(RuntimeEnvironment.getApplication()).getNativePhoneNumber());
    }

    @Test
    public void serverSettingsPickOneOfTwoServers() {
        LoginOne login = Robolectric.buildActivity(LoginOne.class).setup().get();
        click(login, R.id.company_settings);
        SettingServices settings = startedFrom(login, SettingServices.class);
        // Turns cloud mode off so the two private server rows apply, as loginAs does when the
        // server rows are hidden.
        click(settings, R.id.isyun_btn);
        type(settings, R.id.service_name1, "旧服务器");
        // The first server uses port 1 and the second is the running service. Checking the second
        // entry makes it the chosen one, which the stored server address later confirms, with
        // "/AppService.asmx" appended to the typed address.
        type(settings, R.id.service_ip1, "127.0.0.1:1");
        type(settings, R.id.service_name2, "本机");
        type(settings, R.id.service_ip2, "127.0.0.1:" + service.port());
        click(settings, R.id.auto_save_server2);
        click(settings, R.id.server_btn);
        waitFor(settings::isFinishing);
        returnTo(settings, login);
        // Saving a private server hides the company field on the login screen.
        assertEquals(View.GONE, login.findViewById(R.id.company_bg).getVisibility());
        logIn(login, "1001", "123456", "登录成功");
        assertEquals("127.0.0.1:" + service.port() + "/AppService.asmx", stored("LoginInfo", "server"));

        // A new login screen reopens the settings through username_settings. The second box must
        // still be checked, so the choice was saved; turning cloud mode back on and saving must
        // show the company field again.
        LoginOne again = Robolectric.buildActivity(LoginOne.class).setup().get();
        click(again, R.id.username_settings);
        settings = startedFrom(again, SettingServices.class);
        assertTrue(((CheckBox) settings.findViewById(R.id.auto_save_server2)).isChecked());
        click(settings, R.id.isyun_btn);
        click(settings, R.id.server_btn);
        waitFor(settings::isFinishing);
        returnTo(settings, again);
        assertEquals(View.VISIBLE, again.findViewById(R.id.company_bg).getVisibility());
    }

    @Test
    public void loginStoresSessionOrSaysWhatIsWrong() {
        // An empty password, a wrong password and then the right one each give their own toast.
        // After success the session row holds the user's name, VerNumber "4", YKQ "0" and islogin
        // "0", and no password.
        LoginOne login = privateLogin();
        logIn(login, "1001", "", "请填写用户名以及密码");
        logIn(login, "1001", "654321", "密码错误");
        logIn(login, "1001", "123456", "登录成功");
        startedFrom(login, KqFowMainActivity.class);
        assertEquals("张三", stored("LoginInfo", "name"));
        assertEquals("4", stored("LoginInfo", "VerNumber"));
        assertEquals("0", stored("LoginInfo", "YKQ"));
        assertEquals("0", stored("LoginInfo", "islogin"));
        assertNull(stored("LoginInfo", "password"));
    }

    @Test
    public void rememberedLoginSkipsTheForm() {
        LoginOne login = privateLogin();
        // With auto_save_password ticked before logging in, a fresh LoginOne finishes at once and
        // opens the main screen without the form.
        click(login, R.id.auto_save_password);
        logIn(login, "1003", "123456", "登录成功");
        LoginOne again = Robolectric.buildActivity(LoginOne.class).setup().get();
        assertTrue(again.isFinishing());
        startedFrom(again, KqFowMainActivity.class);
    }

    /** Cloud mode: the fixed hosts reach this machine through the test JVM's hosts file. */
    @Test
    public void cloudLoginChecksCompanyCodeOnBothScreens() throws Exception {
        // A second service on port 82 serves the cloud hosts. The finally block stops it even when
        // an assertion fails, because the @After method only stops the per-test service.
        AppService cloud = AppService.start(82, "stubs/hrservice/data.txt");
        try {
            LoginOne login = Robolectric.buildActivity(LoginOne.class).setup().get();
            // An unknown company code is refused, and a known one logs in. The stored server is a
            // fixed host on port 82, and YKQ "1" marks the session as cloud mode.
            type(login, R.id.lgoin_company, "NONE");
            logIn(login, "1001", "123456", "企业代码不存在");
            type(login, R.id.lgoin_company, "E7HR");
            logIn(login, "1001", "123456", "登录成功");
            assertEquals("www.portal.example:82/AppService.asmx", stored("LoginInfo", "server"));
            assertEquals("1", stored("LoginInfo", "YKQ"));

            // LoginMain's cloud form logs in a different user. It stores a different fixed host
            // than LoginOne does, so each screen is checked against its own host.
            LoginMain main = Robolectric.buildActivity(LoginMain.class).setup().get();
            click(main, R.id.yunkq_check);
            type(main, R.id.lgoin_company_yunkq, "E7HR");
            type(main, R.id.lgoin_username_yunkq, "1002");
            type(main, R.id.login_password_yunkq, "123456");
            click(main, R.id.login_btn_yunkq);
            waitFor(main::isFinishing);
            startedFrom(main, KqFowMainActivity.class);
            assertEquals("李四", stored("LoginInfo", "name"));
            assertEquals("www.corp.example:82/AppService.asmx", stored("LoginInfo", "server"));
        } finally {
            cloud.stop();
        }
    }

    /** The login screen with the stand-in as the chosen private server (as saved by the settings screen). */
    private LoginOne privateLogin() {
        // Writes the row the settings screen would save: the first entry chosen, the second not,
        // cloud off. The screen is built after the insert so it reads this row when it is created.
        ContentValues v = new ContentValues();
        v.put("servicename1", "本机");
        v.put("serviceip1", "127.0.0.1:" + service.port());
        v.put("ischecked1", "是");
        v.put("ischecked2", "否");
        v.put("isyun", "0");
        db().insert(v, "ServiceINFO");
        return Robolectric.buildActivity(LoginOne.class).setup().get();
    }

    /**
     * Serves both failing and succeeding attempts; it only waits for the toast, so callers check
     * any started screen themselves.
     */
    static void logIn(LoginOne login, String user, String password, String message) {
        type(login, R.id.lgoin_username, user);
        type(login, R.id.login_password, password);
        click(login, R.id.login_btn);
        waitToast(message);
    }
}
