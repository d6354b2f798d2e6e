/*
 * Drives the app's push receiver by broadcasting intents shaped like JPush messages, whose extra
 * JSON carries a message type and a count, and then checks what the receiver leaves behind. The
 * first test checks that each of five message types adds its count to its own column of the
 * servermessage store, and that an opened notification starts KqFowMainActivity with the message
 * "kqfowselect". The second test checks that a logout push clears the stored login and message
 * data and starts LoginMain, from which another user can log in again.
 */
package com.pridatec.bs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestCase {

    /**
     * Builds the JSON by plain concatenation, so the type and count go in unescaped; for example,
     * type "notice" and count "2" give {"type":"notice","count":"2"}. idle() is called so that
     * callers can assert right after the broadcast.
     */
    private static void push(String action, String type, String count) {
        Intent intent = new Intent(action);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\",\"count\":\"" + count + "\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    @Test
    public void eachMessageTypeRaisesItsCounterAndOpeningShowsTheMainScreen() {
        loginAs("1001");
        // Each pair links the type text sent in a push to the servermessage column that it should
        // raise.
        String[][] counters = { { "考勤异常", "execptiondata" }, { "流程审批", "flowcheckinfo" }, { "我的流程", "flowfinish" },
                { "人事备忘", "empinforemark" }, { "系统公告", "notice" } };
        for (String[] c : counters) {
            // Reading the counter before the push keeps the check independent of its starting
            // value; for example, 3 before must become 5 after a count of "2".
            int before = Integer.parseInt(stored("servermessage", c[1]));
            push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, c[0], "2");
            assertEquals(before + 2, Integer.parseInt(stored("servermessage", c[1])));
        }
        // Uses the opened action rather than the received one, so the receiver is expected to
        // start a screen instead of raising a counter.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "系统公告", "1");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KqFowMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("kqfowselect", opened.getStringExtra("message"));
    }

    @Test
    public void systemLogoutClearsSessionAndLoginMainLogsInAgain() {
        loginAs("1001");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "系统登出", "1");
        // The logout push must leave last finding nothing for both LoginInfo and servermessage.
        assertNull(last("LoginInfo"));
        assertNull(last("servermessage"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginMain.class.getName(), intent.getComponent().getClassName());

        // The intent that started LoginMain is reused, so the login screen gets the same extras as
        // it would in the app.
        LoginMain login = Robolectric.buildActivity(LoginMain.class, intent).setup().get();
        click(login, R.id.normalkq_check);
        type(login, R.id.lgoin_username, "1003");
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        startedFrom(login, KqFowMainActivity.class);
        assertEquals("王五", stored("LoginInfo", "name"));
        // After the new login the name is stored, but the password must not be.
        assertNull(stored("LoginInfo", "password"));
    }
}
