/*
 * Robolectric tests of the attendance-exceptions screen for user 1002. They cover last month's own
 * exceptions and clearing a message count when the screen is reached from the messages page. They
 * also cover a direct report's exceptions, opened from the second tab.
 */
package com.mitavo.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ixbebex.date.RecordsTestCase;
import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;

import java.time.YearMonth;

import org.junit.Test;

public class MitaVoMainActivityTest extends RecordsTestCase {

    /** The exceptions screen once this month's and then last month's exceptions are in. */
    private static MitaVoMainActivity lastMonth(KqFowMainActivity main) {
        click(main, R.id.kqflow_kaoqin_mitavo);
        MitaVoMainActivity mitavo = startedFrom(main, MitaVoMainActivity.class);
        // This month may or may not have exceptions, so either a filled adapter or the no-data
        // toast ends the wait.
        waitFor(() -> mitavo.adapter.getCount() > 0 || "亲，暂无本月考勤异常数据！".equals(toast()));
        Adapter thisMonth = mitavo.adapter;
        pickMonth(mitavo, R.id.mitavo_date_btn, YearMonth.now().minusMonths(1));
        // The wait lasts until last month's adapter replaces this month's and has rows.
        waitFor(() -> mitavo.adapter != thisMonth && mitavo.adapter.getCount() > 0);
        return mitavo;
    }

    @Test
    public void myExceptionsFromTheRecordsPageAndFromTheMessagesPage() {
        KqFowMainActivity main = loginAs("1002");
        MitaVoMainActivity mitavo = lastMonth(main);
        YearMonth last = YearMonth.now().minusMonths(1);
        assertNotEquals(0, mitavo.adapter.getCount());
        for (int i = 0; i < mitavo.adapter.getCount(); i++) {
            // Each item has ';'-separated fields. Field 0 begins with last month in yyyy-MM form,
            // and field 10 holds 异常.
            String[] day = mitavo.adapter.getItem(i).toString().split(";");
            assertEquals(last.toString(), day[0].substring(0, 7));
            assertEquals("异常", day[10]);
        }
        // The count is set to '2' so the reset checked below is visible.
        db().execSQL("update servermessage set execptiondata='2'");
        click(main, R.id.kqfowmain_tab_job);
        click(main, R.id.kqflow_kqyc_message);
        startedFrom(main, MitaVoMainActivity.class);
        // Opening the screen from the messages page sets execptiondata back to "0".
        assertEquals("0", stored("servermessage", "execptiondata"));
    }

    @Test
    public void aDirectReportsExceptions() {
        MitaVoMainActivity mitavo = lastMonth(loginAs("1002"));
        Adapter mine = mitavo.adapter;
        tab(mitavo, R.id.mitavo_segment, 1);
        pick("张三");
        // Picking 张三 from the second tab replaces the adapter with that employee's exceptions.
        waitFor(() -> mitavo.adapter != mine && mitavo.adapter.getCount() > 0);
        assertNotEquals(mine, mitavo.adapter);
        assertNotEquals(0, mitavo.adapter.getCount());
        assertEquals("张三", text(mitavo, R.id.mitavo_usernameView));
    }
}
