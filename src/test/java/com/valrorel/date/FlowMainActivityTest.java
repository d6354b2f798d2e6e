package com.valrorel.date;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;

import java.time.YearMonth;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FlowMainActivityTest extends MessagesTestCase {

    @Test
    public void billsWaitingOnMeByMonthThenTheOnesIApproved() {
        FlowMainActivity f = flows(loginAs("1002"));
        ListView list = f.findViewById(R.id.my_listview);
        assertEquals(2, f.adapter.getCount());
        assertEquals("[研发部]-[软件组]-[张三]", text(list, 1, R.id.flow_deptinfo_data));
        assertEquals("[生产部]-[装配组]-[王五]", text(list, 2, R.id.flow_deptinfo_data));
        YearMonth last = YearMonth.now().minusMonths(1);
        pickMonth(f, last);
        assertEquals(last.toString(), ((TextView) f.findViewById(R.id.flow_textView_date)).getText().toString());
        assertEquals(0, f.adapter.getCount());
        assertEquals("亲，暂无需要审批的记录!", ShadowToast.getTextOfLatestToast());

        click(f, R.id.flow_date_btn);
        menu("已审批单据");
        loaded(f);
        assertEquals("亲，暂无已审批的记录!", ShadowToast.getTextOfLatestToast());
        pickMonth(f, YearMonth.now());
        assertEquals(1, f.adapter.getCount());
        assertEquals("家中有事", text(list, 1, R.id.flow_remark));
    }

    /** The approver's list of bills waiting on him, opened from the main screen. */
    static FlowMainActivity flows(KqFowMainActivity main) {
        FlowMainActivity f = open(main, "flowcheckinfo", R.id.kqflow_flowcheckinfo, R.id.kqflow_flow_message, FlowMainActivity.class);
        loaded(f);
        return f;
    }

    static void loaded(FlowMainActivity f) {
        until(() -> !f.handler.hasCallbacks(f.runnable));
    }

    static void pickMonth(FlowMainActivity f, YearMonth m) {
        click(f, R.id.flow_date_btn);
        menu("选择日期");
        f.wheelMain.initDateTimePicker(m.getYear(), m.getMonthValue());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        loaded(f);
    }
}
