/*
 * Robolectric tests of the attendance-record screen. They cover user 1002's own records for this
 * month and last month, a month with no data, and a direct report's records opened from the second
 * tab. A last test confirms that user 1001 has no direct reports.
 */
package com.ixbebex.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;

import java.time.LocalDate;
import java.time.YearMonth;

import org.junit.Test;

public class KqJlMainActivityTest extends RecordsTestCase {

    private KqJlMainActivity open(String user) {
        KqFowMainActivity main = loginAs(user);
        click(main, R.id.kqflow_kaoqin_kqjl);
        KqJlMainActivity kqjl = startedFrom(main, KqJlMainActivity.class);
        // Any row at all means loaded; the exact counts are checked by each test.
        waitFor(() -> kqjl.adapter.getCount() > 0);
        return kqjl;
    }

    @Test
    public void myRecordsThisMonthAndLastMonth() {
        KqJlMainActivity kqjl = open("1002");
        // There is one row per day so far this month: on the 17th, 17 rows. The first row starts
        // with the first day, such as "2024-05-01;".
        assertEquals(LocalDate.now().getDayOfMonth(), kqjl.adapter.getCount());
        assertTrue(kqjl.adapter.getItem(0).toString().startsWith(YearMonth.now() + "-01;"));
        YearMonth last = YearMonth.now().minusMonths(1);
        // The screen puts in a new adapter for another month. Waiting for a different adapter
        // stops this month's count from passing the check early.
        Adapter thisMonth = kqjl.adapter;
        pickMonth(kqjl, R.id.kqjl_date_btn, last);
        // The whole of last month is listed: 30 or 31 rows, or 28 or 29 for February.
        waitFor(() -> kqjl.adapter != thisMonth && kqjl.adapter.getCount() == last.lengthOfMonth());
        assertEquals(last.toString(), text(kqjl, R.id.kqjl_textView_date));
        // the machine punched in and out of both shifts on working days
        boolean punched = false;
        for (int i = 0; i < kqjl.adapter.getCount(); i++)
            punched |= kqjl.adapter.getItem(i).toString().split("[; ]").length == 5;
        assertTrue(punched);
    }

    @Test
    public void aMonthWithNoDataSaysSoAndEmptiesTheList() {
        KqJlMainActivity kqjl = open("1002");
        pickMonth(kqjl, R.id.kqjl_date_btn, YearMonth.now().plusMonths(1));
        waitToast("亲，您暂无本月考勤记录数据！");
        assertEquals(1, ((ListView) kqjl.findViewById(R.id.my_listview)).getCount()); // the pull-down header only
    }

    @Test
    public void aDirectReportsRecordsOpenInTheEmployeeScreen() {
        KqJlMainActivity kqjl = open("1002");
        // The second tab lists direct reports; pick then chooses 张三 among them.
        tab(kqjl, R.id.kqjl_segment, 1);
        pick("张三");
        KqJlEmpsMainActivity emps = startedFrom(kqjl, KqJlEmpsMainActivity.class);
        assertEquals("张三", text(emps, R.id.kqjl_usernameView));
        waitFor(() -> emps.adapter.getCount() == LocalDate.now().getDayOfMonth());
        pickMonth(emps, R.id.kqjl_date_btn, YearMonth.now().plusMonths(1));
        waitToast("亲，该员工暂无本月考勤记录数据！");
        ListView list = emps.findViewById(R.id.my_listview);
        assertEquals(1, list.getCount()); // this month's rows are gone
        pull(list);
        waitFor(() -> text(emps, R.id.head_lastUpdatedTextView).startsWith("最近更新")); // the pull ends
    }

    @Test
    public void noDirectReportsSaysTheListIsEmpty() {
        KqJlMainActivity kqjl = open("1001");
        tab(kqjl, R.id.kqjl_segment, 1);
        // User 1001 has no direct reports, so the second tab only shows the toast.
        waitToast("亲，您暂无直属员工！");
    }
}
