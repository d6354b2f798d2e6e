package com.melnelia.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatec.bs.R;
import com.valrorel.date.MessagesTestCase;

import java.time.YearMonth;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyFlowMainActivityTest extends MessagesTestCase {

    @Test
    public void myFlowsOfAMonthAndAFlowsSteps() {
        MyFlowMainActivity m = open(loginAs("1001"), "flowfinish", R.id.kqflow_flowfinish, R.id.kqflow_myflow_message, MyFlowMainActivity.class);
        until(() -> m.adapter.getCount() == 2); // the bill never submitted is not among them
        ListView list = m.findViewById(R.id.my_listview);
        assertEquals("通过", text(list, 1, R.id.myflow_ischeck));
        assertEquals("审核中", text(list, 2, R.id.myflow_ischeck));
        list.performItemClick(null, 1, 1);
        MyFlowCheckinfoActivity d = startedFrom(m, MyFlowCheckinfoActivity.class);
        assertEquals("请假信息【QJ00001】", ((TextView) d.findViewById(R.id.myflowcheckinfo_djxx)).getText().toString());
        until(() -> d.adapter.getCount() == 2);
        assertTrue(d.adapter.getItem(0).toString().startsWith("提交|申请人|张三|家中有事|"));
        assertTrue(d.adapter.getItem(1).toString().startsWith("同意|直属上级|李四|同意|"));

        YearMonth last = YearMonth.now().minusMonths(1);
        click(m, R.id.myflow_date_btn);
        menu("选择日期");
        m.wheelMain.initDateTimePicker(last.getYear(), last.getMonthValue());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> "亲，暂无流程记录!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(last.toString(), ((TextView) m.findViewById(R.id.myflow_textView_date)).getText().toString());
        assertEquals(0, m.adapter.getCount());
    }
}
