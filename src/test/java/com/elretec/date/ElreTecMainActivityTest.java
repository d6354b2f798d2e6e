/*
 * Robolectric tests of the monthly attendance report for employee 1002. They cover the employee's
 * own report, and a direct report's report opened from the segment's second tab. In that second
 * test, a month with no data empties the list and a pull still completes.
 */
package com.elretec.date;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.ixbebex.date.RecordsTestCase;
import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;

import java.time.YearMonth;

import org.junit.Test;

public class ElreTecMainActivityTest extends RecordsTestCase {

    private ElreTecMainActivity open() {
        KqFowMainActivity main = loginAs("1002");
        click(main, R.id.kqflow_elretec);
        ElreTecMainActivity elretec = startedFrom(main, ElreTecMainActivity.class);
        // Seven adapter rows mean the month's report has loaded.
        waitFor(() -> elretec.adapter.getCount() == 7);
        return elretec;
    }

    @Test
    public void myMonthlyReport() {
        // The first row is built straight from the adapter, with no list parent.
        View row = open().adapter.getView(0, null, null);
        assertEquals("应出勤天数", text(row.findViewById(R.id.elretec_days)));
        // There is no assertion: parseInt throws on anything but an integer, which fails the test.
        Integer.parseInt(text(row.findViewById(R.id.elretec_xs)));
    }

    @Test
    public void aDirectReportsMonthlyReportOpensInTheEmployeeScreen() {
        ElreTecMainActivity elretec = open();
        tab(elretec, R.id.elretec_segment, 1);
        pick("王五");
        ElreTecEmpsMainActivity emps = startedFrom(elretec, ElreTecEmpsMainActivity.class);
        assertEquals("王五", text(emps, R.id.elretec_usernameView));
        waitFor(() -> emps.adapter.getCount() == 7);
        // Next month has no report yet, which triggers the no-data toast.
        pickMonth(emps, R.id.elretec_date_btn, YearMonth.now().plusMonths(1));
        waitToast("亲，该员工暂无本月考勤月报数据！");
        ListView list = emps.findViewById(R.id.my_listview);
        assertEquals(1, list.getCount()); // this month's rows are gone
        pull(list);
        waitFor(() -> text(emps, R.id.head_lastUpdatedTextView).startsWith("最近更新")); // the pull ends
    }
}
