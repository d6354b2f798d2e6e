/*
 * Drives batch approval for approver 1002, starting from the list of waiting bills. Confirming
 * with nothing ticked must prompt. Ticking all and then unticking the first bill, then refusing
 * with an opinion, must leave only the unticked bill waiting. Afterwards the approved list must
 * hold two bills, and the decided bill's steps must show the refusal with the typed opinion.
 */
package com.valrorel.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mitavik.way.ShenPiyijian;
import com.pridatec.bs.R;

import org.junit.Test;

public class FlowBatchMainActivityTest extends MessagesTestCase {

    @Test
    public void tickedBillsGetOneDecisionWithItsOpinion() {
        FlowMainActivity f = FlowMainActivityTest.flows(loginAs("1002"));
        click(f, R.id.flow_date_btn);
        pick("批量审批");
        FlowBatchMainActivity b = startedFrom(f, FlowBatchMainActivity.class);
        click(b, R.id.flowbatch_ok);
        assertEquals("请勾选需要审批的单据！", toast());
        click(b, R.id.flow_batch_date_btn_textView); // 全选, then 张三's bill unticked
        ListView list = b.findViewById(R.id.flow_batch_checkinfo_chat);
        // A click on adapter row 0 toggles that bill back off after the select-all.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        click(b, R.id.flowbatch_no);
        ShenPiyijian s = startedFrom(b, ShenPiyijian.class);
        type(s, R.id.shenpi_yijian, "病假证明不全");
        click(s, R.id.spyj_over_btn);
        returnTo(s, b);
        waitFor(b::isFinishing);
        assertEquals("审批完成！", toast());
        returnTo(b, f);
        // Waits until the reload drops the decided bill, and then requires that exactly one bill
        // remains.
        waitFor(() -> f.adapter.getCount() < 2);
        assertEquals(1, f.adapter.getCount());
        // The adapter items are pipe-separated strings, and field index 4 holds the applicant's
        // name.
        assertEquals("张三", f.adapter.getItem(0).toString().split("\\|")[4]);

        click(f, R.id.flow_date_btn);
        pick("已审批单据");
        waitFor(() -> f.adapter.getCount() == 2);
        ((ListView) f.findViewById(R.id.my_listview)).performItemClick(null, 2, 2);
        FlowCheckinfoActivity d = startedFrom(f, FlowCheckinfoActivity.class);
        waitFor(() -> d.adapter.getCount() == 2);
        // Row 1 of the bill's detail is expected to be the refusal step, carrying the opinion
        // typed above.
        assertTrue(d.adapter.getItem(1).toString().startsWith("不同意|直属上级|李四|病假证明不全|"));
    }
}
