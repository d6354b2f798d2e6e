/*
 * Robolectric test of the "my flows" screen for 1001. It checks the month's two flows and their
 * states, the approval steps of bill QJ00001, and an empty previous month.
 */
package com.melnelia.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.pridatec.bs.R;
import com.valrorel.date.MessagesTestCase;

import java.time.YearMonth;

import org.junit.Test;

public class MyFlowMainActivityTest extends MessagesTestCase {

    @Test
    public void myFlowsOfAMonthAndAFlowsSteps() {
        MyFlowMainActivity m = open(loginAs("1001"), "flowfinish", R.id.kqflow_flowfinish, R.id.kqflow_myflow_message, MyFlowMainActivity.class);
        waitFor(() -> m.adapter.getCount() == 2); // the bill never submitted is not among them
        ListView list = m.findViewById(R.id.my_listview);
        assertEquals("通过", cell(list, 1, R.id.myflow_ischeck));
        assertEquals("审核中", cell(list, 2, R.id.myflow_ischeck));
        list.performItemClick(null, 1, 1);
        // Row 1 is bill QJ00001. Its detail shows two pipe-separated steps: the submission by 张三,
        // and the approval by 李四.
        MyFlowCheckinfoActivity d = startedFrom(m, MyFlowCheckinfoActivity.class);
        assertEquals("请假信息【QJ00001】", text(d, R.id.myflowcheckinfo_djxx));
        waitFor(() -> d.adapter.getCount() == 2);
        assertTrue(d.adapter.getItem(0).toString().startsWith("提交|申请人|张三|家中有事|"));
        assertTrue(d.adapter.getItem(1).toString().startsWith("同意|直属上级|李四|同意|"));

        YearMonth last = YearMonth.now().minusMonths(1);
        // The previous month has no flows. Because the adapter count leaves out the list's header,
        // it drops to 0 here.
        pickMonth(m, R.id.myflow_date_btn, last);
        waitToast("亲，暂无流程记录!");
        assertEquals(last.toString(), text(m, R.id.myflow_textView_date));
        assertEquals(0, m.adapter.getCount());
    }
}
