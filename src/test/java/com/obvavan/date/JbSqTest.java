/*
 * Robolectric tests of the overtime screens for 1001. They cover a new application without time
 * off, an existing bill's detail with its pending approval step, and a bill string whose last
 * fields are empty, rendered by the list adapter and by the detail screen. openList sets the list
 * and lv fields that each test uses.
 */
package com.obvavan.date;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pridatec.bs.AppTestCase;
import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class JbSqTest extends AppTestCase {

    private JbSqJlMainActivity list;
    private ListView lv;

    private void openList() {
        KqFowMainActivity main = loginAs("1001");
        click(main, R.id.kqflow_jbsq);
        list = startedFrom(main, JbSqJlMainActivity.class);
        lv = list.findViewById(R.id.my_listview);
        waitFor(() -> lv.getCount() == 2);
    }

    @Test
    public void newApplicationWithoutTimeOff() {
        openList();
        click(list, R.id.jbsqlist_date_btn);
        pick("新建申请");
        JbSqMainActivity form = startedFrom(list, JbSqMainActivity.class);
        // The form's defaults are 工作日加班 and 是 for time off.
        waitFor(() -> text(form, R.id.jbsq_leixing_data).equals("工作日加班"));
        assertEquals("是", text(form, R.id.jbsq_tiaoxiu_data));
        click(form, R.id.jbsq_tiaoxiu_data_btn);
        // Confirming the time-off dialog switches 是 to 否.
        ok();
        assertEquals("否", text(form, R.id.jbsq_tiaoxiu_data));
        type(form, R.id.jbsq_remark_data, "赶工");
        click(form, R.id.jbsq_btn);
        waitToast("申请已成功提交!");
        JbSqJlMainActivity again = startedFrom(form, JbSqJlMainActivity.class);
        ListView lv2 = again.findViewById(R.id.my_listview);
        waitFor(() -> lv2.getCount() == 3);
        assertEquals("未提交审核", cell(lv2, 2, R.id.jbsqlist_ischeck));
    }

    @Test
    public void billWithItsApprovalSteps() {
        openList();
        // Row 1 is bill JB00002, still waiting for its approver, so the ok button stays hidden.
        lv.performItemClick(null, 1, 1);
        JbSqCheckinfoActivity bill = startedFrom(list, JbSqCheckinfoActivity.class);
        assertEquals("加班信息【JB00002】", text(bill, R.id.jbsqcheckinfo_djxx));
        assertEquals(View.GONE, bill.findViewById(R.id.jbsq_ok).getVisibility());
        ListView steps = bill.findViewById(R.id.jbsq_checkinfo_chat);
        waitFor(() -> steps.getCount() > 0);
        int last = steps.getCount() - 1;
        // The last step's status, 待审核, shows in the userimg view of the step layout.
        assertEquals("待审核", cell(steps, last, R.id.myflowcheckinfo_userimg));
        assertEquals("直属上级", cell(steps, last, R.id.myflowcheckinfo_item_jd));
        assertEquals("李四", cell(steps, last, R.id.myflowcheckinfo_item_emp));
    }

    @Test
    public void billWithEmptyStatusAndBillIdShowsInTheListAndItsDetail() {
        openList();
        // The bill is a pipe-separated string: 2 hours and 0.25 days fit an eight-hour day. It
        // ends in two empty fields, which Java's String.split("\\|") drops, leaving 11 pieces.
        String bill = "加班|工作日加班|研发部|软件组|张三|赶工|JB00009|2024-05-06 18:00~2024-05-06 20:00|2|0.25|9||";
        // The adapter is built on the list activity but never attached to lv. getView renders the
        // single item directly.
        Adapter a = new Adapter(list);
        a.addItems(new ArrayList<>(List.of(bill)));
        View row = a.getView(0, null, lv);
        // The status field is empty, so the row's status text is blank.
        assertEquals("", text(row.findViewById(R.id.jbsqlist_ischeck)));
        assertEquals("工作日加班", text(row.findViewById(R.id.jbsqlist_flow_type_data)));
        // The detail screen is built directly, with the bill passed in the "items" extra. Its
        // header takes the id JB00009 from the string.
        JbSqCheckinfoActivity d = Robolectric.buildActivity(JbSqCheckinfoActivity.class,
                new Intent(list, JbSqCheckinfoActivity.class).putExtra("items", bill)).setup().get();
        assertEquals("加班信息【JB00009】", text(d, R.id.jbsqcheckinfo_djxx));
    }
}
