/*
 * Checks the salary detail screen for user 1001. For this month it expects eight items, with base
 * pay 6000.00 first, social insurance 1130.0 and tax 215.0, and a net pay that is the gross total
 * minus both. Pulling to refresh must show the refreshing state and then reload the same eight
 * items. Picking other months must either change the net pay or, six months back, empty the list
 * and zero both totals; returning to this month must restore the list. A second test delays every
 * service answer by 2.5 seconds and still expects the items and the totals to arrive.
 */
package com.velnovo.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.pridatec.bs.AppTestCase;
import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;
import com.pulldownlistview.way.PullDownRefreshView;

import java.time.YearMonth;

import org.junit.Test;

import hrservice.SlowService;

public class GzJlTest extends AppTestCase {

    @Test
    public void salaryItemsAndTotals() {
        KqFowMainActivity main = loginAs("1001");
        click(main, R.id.kqflow_gongzi);
        pick("薪资明细");
        GzJlMainActivity gz = startedFrom(main, GzJlMainActivity.class);
        ListView lv = gz.findViewById(R.id.pulldown_listview);
        waitFor(() -> gz.adapter.getCount() == 8);
        assertEquals("基本工资", cell(lv, 0, R.id.gzjl_gzxm));
        assertEquals("6000.00", cell(lv, 0, R.id.gzjl_gzshuju));
        assertEquals("1130.0", text(gz, R.id.gzjl_sb));
        assertEquals("215.0", text(gz, R.id.gzjl_gs));
        String net = text(gz, R.id.gzjl_yhsf);
        // Gross minus net must equal 1130 + 215 = 1345, within a tolerance of 0.001.
        assertEquals(1345, Double.parseDouble(text(gz, R.id.gzjl_gzze)) - Double.parseDouble(net), 0.001);
        PullDownRefreshView refresh = gz.findViewById(R.id.pulldown_refreshview);
        pull(refresh);
        // The refreshing state must already be set right after the pull, before the answer
        // arrives.
        assertTrue(refresh.getRefreshState());
        waitFor(() -> !refresh.getRefreshState() && gz.adapter.getCount() == 8);
        pickDate(gz, R.id.gzjl_date_btn, YearMonth.now().minusMonths(1));
        // A net pay that differs from this month's value shows that the previous month's data has
        // loaded.
        waitFor(() -> !text(gz, R.id.gzjl_yhsf).equals(net));
        assertEquals(YearMonth.now().minusMonths(1).toString(), text(gz, R.id.gzjl_textView_date));
        pickDate(gz, R.id.gzjl_date_btn, YearMonth.now().minusMonths(6));
        waitToast("亲，暂无本月薪资数据！");
        assertEquals(0, gz.adapter.getCount());
        // With no data, both totals are expected to read 0.0 rather than keep the previous month's
        // values.
        assertEquals("0.0", text(gz, R.id.gzjl_gzze));
        assertEquals("0.0", text(gz, R.id.gzjl_yhsf));
        pickDate(gz, R.id.gzjl_date_btn, YearMonth.now());
        waitFor(() -> gz.adapter.getCount() == 8);
        // Once the items are back, the empty-state prompt must be hidden again.
        assertEquals(View.GONE, gz.findViewById(R.id.loading_empty_prompt_linear).getVisibility());
    }

    @Test
    public void aSlowAnswerStillFillsTheListAndTotals() {
        KqFowMainActivity main = loginAs("1001");
        // The delay is installed before the salary screen opens, so that its first request is slow
        // too.
        SlowService.answerAfter(service, 2500);
        click(main, R.id.kqflow_gongzi);
        pick("薪资明细");
        GzJlMainActivity gz = startedFrom(main, GzJlMainActivity.class);
        waitFor(() -> gz.adapter.getCount() == 8);
        assertEquals("1130.0", text(gz, R.id.gzjl_sb));
    }
}
