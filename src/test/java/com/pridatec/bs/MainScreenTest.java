/*
 * Exercises the main screen after loginAs: features refused to a version-one user, the pages that
 * open other screens, server-message counts, logout by an expired ticket or by the user, the push
 * and GPS switches, the skin choice and the safe-password dialog. The main screen shares its state
 * with the tests through local tables (LoginInfo, servermessage, pifu). The tests read these with
 * stored and last, and edit them directly with db().execSQL to make the screen react.
 */
package com.pridatec.bs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.selrelio.client.Client;
import com.selrelio.client.GetVer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestCase {

    @Test
    public void versionOneUserIsRefusedGatedFeatures() {
        // User 1003 is the version-one account. Each gated button writes its refusal into
        // mbMessage instead of opening anything, and the social-security entry is hidden on the
        // people tab.
        KqFowMainActivity main = loginAs("1003");
        click(main, R.id.kqflow_evnevel);
        assertEquals("您未开通APP打卡功能", text(main, R.id.mbMessage));
        click(main, R.id.kqflow_field);
        assertEquals("您未开通此功能", text(main, R.id.mbMessage));
        click(main, R.id.kqfowmain_tab_people);
        assertEquals(View.GONE, main.findViewById(R.id.kqflow_shebao).getVisibility());
        // Neither the leave-request tap nor the safe-password tap may start a screen or show an
        // alert dialog; loginAs already consumed the main screen's own start intent.
        click(main, R.id.kqflow_qjsq);
        click(main, R.id.kqfowmain_tab_settings);
        click(main, R.id.safepassword);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("您未开通此功能", text(main, R.id.mbMessage));
    }

    @Test
    public void mainScreenPagesOpenTheirScreensAndShowServerState() {
        KqFowMainActivity main = loginAs("1001");
        // Waits until the session row has its image blob, so the login's image fetch has finished
        // before other screens are opened.
        waitFor(() -> {
            Cursor c = last("LoginInfo");
            return c.getBlob(c.getColumnIndex("img")) != null;
        });
        click(main, R.id.dalsalin);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("com.dalsalin.date.DalsaLinMainActivity", started.getComponent().getClassName());
        // The calendar screen is started with the extra Ver set to "KqFlow".
        assertEquals("KqFlow", started.getStringExtra("Ver"));
        click(main, R.id.kqfowmain_tab_people);
        // The people tab switches the pager to page 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        click(main, R.id.kqflow_shebao);
        assertEquals("com.garlevio.date.SbJlMainActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.kqflow_gongzi);
        // The pay button opens a sheet, and choosing the analysis item starts the analysis screen.
        pick("薪资分析");
        assertEquals("com.fenmeno.date.GzFxMainActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The notice count is changed in the table only; the screen must pick it up by itself,
        // show it and mark the tab as having new messages. The settings tab later shows the
        // new-version mark.
        db().execSQL("update servermessage set notice='3'");
        waitFor(() -> text(main, R.id.kqflow_noticemessage).equals("3"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.kqfowmain_tab_new_message).getVisibility());
        click(main, R.id.kqfowmain_tab_settings);
        waitFor(() -> main.findViewById(R.id.kqfowmain_ver_new).getVisibility() == View.VISIBLE);
    }

    @Test
    public void expiredTicketLogsOutOnTheNextServerMessage() {
        KqFowMainActivity main = loginAs("1001");
        // Logs the session out on the server directly with the stored employee id and ticket, so
        // the app still holds a ticket the server no longer accepts.
        Client.LoginOut("http://www.attendance.example/", "LoginOut", stored("LoginInfo", "empid"), stored("LoginInfo", "ticketid"),
                "http://" + stored("LoginInfo", "server"), "http://www.attendance.example/LoginOut");
        click(main, R.id.kqfowmain_tab_settings);
        click(main, R.id.pifu);
        // Returning a cancelled result from the skin screen brings the next server message. That
        // message must produce the expiry toast, finish the main screen, start LoginOne and clear
        // the session row.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        waitFor(main::isFinishing);
        assertEquals("登入身份过期,系统即将自动登出...", toast());
        startedFrom(main, LoginOne.class);
        assertNull(last("LoginInfo"));
    }

    @Test
    public void logoutClearsSessionAndReturnsToLogin() {
        KqFowMainActivity main = loginAs("1001");
        click(main, R.id.kqfowmain_tab_settings);
        // Logging out must remove the session and server-message rows and stop push.
        click(main, R.id.loginout);
        pick("注销账号");
        waitFor(main::isFinishing);
        startedFrom(main, LoginOne.class);
        assertNull(last("LoginInfo"));
        assertNull(last("servermessage"));
        assertTrue(JPushInterface.isPushStopped(main));
    }

    @Test
    public void pushAndGpsSwitchesToggleEvenAfterTheRowIsRecreated() {
        KqFowMainActivity main = loginAs("1001");
        click(main, R.id.kqfowmain_tab_settings);
        // The first push tap turns push off and stores "0". GPS is turned off and then back on.
        click(main, R.id.setting_servermessage2);
        assertEquals("亲，消息推送功能已关闭!", toast());
        assertEquals("0", stored("servermessage", "pushserver"));
        assertTrue(JPushInterface.isPushStopped(main));
        click(main, R.id.setting_gps1);
        assertEquals("亲，gps功能已关闭!", toast());
        assertFalse(GetVer.isOPen(main));
        click(main, R.id.setting_gps1);
        assertTrue(GetVer.isOPen(main));

        // With the servermessage row deleted, the push switch must still work and now reports on.
        // GPS was left on, so this tap turns it off again.
        db().execSQL("delete from servermessage");
        click(main, R.id.setting_servermessage2);
        assertEquals("亲，消息推送功能已开启!", toast());
        assertFalse(JPushInterface.isPushStopped(main));
        click(main, R.id.setting_gps1);
        assertEquals("亲，gps功能已关闭!", toast());
    }

    @Test
    public void chosenSkinColoursTheHeadersHereAndElsewhere() {
        KqFowMainActivity main = loginAs("1001");
        click(main, R.id.kqfowmain_tab_settings);
        click(main, R.id.pifu);
        PiFu pifu = startedFrom(main, PiFu.class);
        // Choosing yellow and going back returns a result that recolours the main header. The
        // About screen opened afterwards uses the same header drawable.
        click(pifu, R.id.yellow);
        click(pifu, R.id.RelativeLayoutpifu_back_btn);
        returnTo(pifu, main);
        assertEquals(R.drawable.score_btn_selected_middle, shadowOf(main.findViewById(R.id.header).getBackground()).getCreatedFromResId());
        click(main, R.id.about);
        About about = startedFrom(main, About.class);
        assertEquals(R.drawable.score_btn_selected_middle, shadowOf(about.findViewById(R.id.header).getBackground()).getCreatedFromResId());
    }

    @Test
    public void skinIsChosenAndStoredWhenTheSkinTableIsEmpty() {
        loginAs("1001");
        // The skin table is emptied after login, and a main screen is built without an intent.
        // Choosing yellow must still recolour the header and store "1" in the yellow column.
        db().execSQL("delete from pifu");
        KqFowMainActivity main = Robolectric.buildActivity(KqFowMainActivity.class).setup().get();
        click(main, R.id.kqfowmain_tab_settings);
        click(main, R.id.pifu);
        PiFu pifu = startedFrom(main, PiFu.class);
        click(pifu, R.id.yellow);
        click(pifu, R.id.RelativeLayoutpifu_back_btn);
        returnTo(pifu, main);
        assertEquals(R.drawable.score_btn_selected_middle, shadowOf(main.findViewById(R.id.header).getBackground()).getCreatedFromResId());
        assertEquals("1", stored("pifu", "yellow"));
    }

    @Test
    public void safePasswordIsChangedOrSetAfterItsChecks() {
        KqFowMainActivity main = loginAs("1001");
        click(main, R.id.kqfowmain_tab_settings);
        // The change form's three fields are the old password, the new one and its repeat. The
        // cases are a wrong old password, unequal entries, a 4-digit entry, and then 888888
        // accepted as the current password.
        int[] change = { R.id.safe_password_one_c, R.id.safe_password_two_c, R.id.safe_password_three_c };
        safePassword(main, "亲，原安全密码错误!", change, "111111", "135790", "135790");
        safePassword(main, "亲，2次输入的密码不一样！", change, "888888", "135790", "135791");
        safePassword(main, "亲，密码长度必须6位!", change, "888888", "1357", "1357");
        safePassword(main, "亲，安全密码设置成功!", change, "888888", "135790", "135790");
        assertEquals("135790", stored("LoginInfo", "safepassword"));

        // A blank stored safe password makes the button open the two-field form for setting one.
        db().execSQL("update LoginInfo set safepassword=''");
        safePassword(main, "亲，安全密码设置成功!", new int[] { R.id.safe_password_one, R.id.safe_password_two }, "246800", "246800");
        assertEquals("246800", stored("LoginInfo", "safepassword"));
    }

    private static void safePassword(KqFowMainActivity main, String message, int[] ids, String... entries) {
        // The toast count is taken before the tap, so the wait needs a new toast. A repeated
        // message, such as the second success, cannot match the earlier toast.
        int n = ShadowToast.shownToastCount();
        click(main, R.id.safepassword);
        // The custom form is read from the alert dialog's shadow, and each id is filled with the
        // entry at the same index.
        View form = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(entries[i]);
        }
        pick("确定");
        waitFor(() -> ShadowToast.shownToastCount() > n && message.equals(toast()));
    }
}
