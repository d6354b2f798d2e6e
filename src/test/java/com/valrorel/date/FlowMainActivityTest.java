/*
 * Checks the approver's list of bills for user 1002. This month it must hold two bills from two
 * departments. Picking last month must empty the list with a prompt, while the date label shows
 * that month. Switching to approved bills prompts when none exist, and this month it shows one
 * bill with its remark. A second test requires batch approval after an empty month to refuse with
 * a prompt and start no screen. flows is the shared entry point that the other flow tests also
 * use.
 */
package com.valrorel.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;

import java.time.YearMonth;

import org.junit.Test;

public class FlowMainActivityTest extends MessagesTestCase {

    @Test
    public void billsWaitingOnMeByMonthThenTheOnesIApproved() {
        FlowMainActivity f = flows(loginAs("1002"));
        ListView list = f.findViewById(R.id.my_listview);
        assertEquals(2, f.adapter.getCount());
        assertEquals("[研发部]-[软件组]-[张三]", cell(list, 1, R.id.flow_deptinfo_data));
        assertEquals("[生产部]-[装配组]-[王五]", cell(list, 2, R.id.flow_deptinfo_data));
        // YearMonth.toString gives the yyyy-MM form, for example 2014-09, which the date label
        // must match.
        YearMonth last = YearMonth.now().minusMonths(1);
        pickMonth(f, R.id.flow_date_btn, last);
        waitToast("亲，暂无需要审批的记录!");
        assertEquals(last.toString(), text(f, R.id.flow_textView_date));
        assertEquals(0, f.adapter.getCount());

        click(f, R.id.flow_date_btn);
        pick("已审批单据");
        waitToast("亲，暂无已审批的记录!");
        pickMonth(f, R.id.flow_date_btn, YearMonth.now());
        waitFor(() -> f.adapter.getCount() > 0);
        // Waits for any rows to appear first, and then requires exactly one approved bill.
        assertEquals(1, f.adapter.getCount());
        assertEquals("家中有事", cell(list, 1, R.id.flow_remark));
    }

    @Test
    public void batchApprovalAfterAnEmptyMonthHasNothingToApprove() {
        FlowMainActivity f = flows(loginAs("1002"));
        pickMonth(f, R.id.flow_date_btn, YearMonth.now().minusMonths(1));
        waitToast("亲，暂无需要审批的记录!");
        click(f, R.id.flow_date_btn);
        pick("批量审批");
        assertEquals("亲，暂无审批事务！", toast());
        // No screen may have been started when there is nothing to approve.
        assertNull(shadowOf(f).getNextStartedActivity());
    }

    /** The approver's list of bills waiting on him, opened from the main screen. */
    static FlowMainActivity flows(KqFowMainActivity main) {
        FlowMainActivity f = open(main, "flowcheckinfo", R.id.kqflow_flowcheckinfo, R.id.kqflow_flow_message, FlowMainActivity.class);
        // Waits only for the first bills to appear; callers then assert the exact count they
        // expect.
        waitFor(() -> f.adapter.getCount() > 0);
        return f;
    }
}
