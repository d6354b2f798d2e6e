package com.valrorel.date;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.pridatec.bs.R;
import com.selrelio.client.GetDays;

import java.time.YearMonth;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FlowMainActivityTest extends MessagesTestCase {

    static FlowMainActivity flows() {
        FlowMainActivity f = open(null, "flowcheckinfo", R.id.kqflow_flowcheckinfo, R.id.kqflow_flow_message, FlowMainActivity.class);
        return f;
    }

    static void load(FlowMainActivity f, int rows) {
        until(() -> f.testData.LoadIngs() != 0);
        until(() -> f.adapter.getCount() == rows);
    }

    @Test
    public void billsWaitingOnMeByMonthThenTheOnesIApproved() {
        FlowMainActivity f = open(loginAs("1002"), "flowcheckinfo", R.id.kqflow_flowcheckinfo, R.id.kqflow_flow_message, FlowMainActivity.class);
        load(f, 2);
        assertEquals("[研发部]-[软件组]-[张三]", text(f.findViewById(R.id.my_listview), 1, R.id.flow_deptinfo_data));
        assertEquals("[生产部]-[装配组]-[王五]", text(f.findViewById(R.id.my_listview), 2, R.id.flow_deptinfo_data));
        YearMonth last = YearMonth.now().minusMonths(1);
        pickMonth(f, last);
        load(f, 0);
        assertEquals("亲，暂无需要审批的记录!", ShadowToast.getTextOfLatestToast());
        assertEquals(last.toString(), ((android.widget.TextView) f.findViewById(R.id.flow_textView_date)).getText());

        click(f, R.id.flow_date_btn);
        menu("已审批单据");
        load(f, 0);
        assertEquals("亲，暂无已审批的记录!", ShadowToast.getTextOfLatestToast());
        pickMonth(f, YearMonth.now());
        load(f, 1);
        assertEquals("家中有事", text(f.findViewById(R.id.my_listview), 1, R.id.flow_remark));
    }

    static void pickMonth(FlowMainActivity f, YearMonth m) {
        click(f, R.id.flow_date_btn);
        menu("选择日期");
        f.wheelMain.initDateTimePicker(m.getYear(), m.getMonthValue());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
