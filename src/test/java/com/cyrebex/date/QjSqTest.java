/*
 * Robolectric tests of the leave screens for employee 1001, reached from the main screen. They
 * check the month's one bill, a pull-to-refresh, a switch to an empty month, and a new
 * application. That application is checked step by step before it is submitted and appears in a
 * freshly opened list. openList fills the shared list and lv fields, so each test calls it first.
 */
package com.cyrebex.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.pridatec.bs.AppTestCase;
import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;

import java.time.YearMonth;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class QjSqTest extends AppTestCase {

    /**
     * Left null until openList runs; both tests read them afterwards.
     */
    private QjSqJlMainActivity list;
    private ListView lv;

    private void openList() {
        KqFowMainActivity main = loginAs("1001");
        click(main, R.id.kqflow_qjsq);
        list = startedFrom(main, QjSqJlMainActivity.class);
        lv = list.findViewById(R.id.my_listview);
        // Two rows means the data has arrived: the header row plus this month's single bill. An
        // empty month later leaves only the header, a count of 1.
        waitFor(() -> lv.getCount() == 2);
    }

    @Test
    public void billsOfAMonthRefreshAndAnotherMonth() {
        openList();
        assertEquals("事假", cell(lv, 1, R.id.qjsqlist_flow_type_data));
        assertEquals("通过", cell(lv, 1, R.id.qjsqlist_ischeck));
        // Each .{10} stands for a ten-character date, so a row such as "2024-05-06
        // 08:30~2024-05-06 17:30，合计1天" matches.
        assertTrue(cell(lv, 1, R.id.qjsqlist_date_data).matches(".{10} 08:30~.{10} 17:30，合计1天"));
        pull(lv);
        // Waiting for the header's "最近更新" text marks the end of the pull. The count is then
        // checked to still be 2, so a refresh neither duplicates nor drops the bill.
        waitFor(() -> text(list, R.id.head_lastUpdatedTextView).startsWith("最近更新"));
        assertEquals(2, lv.getCount());
        YearMonth before = YearMonth.now().minusMonths(1);
        // The previous month has no leave. The label takes YearMonth's text form (for example
        // 2024-04) and the list falls back to the header row.
        pickMonth(list, R.id.qjsqlist_date_btn, before);
        waitToast("亲，暂无请假数据!");
        assertEquals(before.toString(), text(list, R.id.qjsqlist_textView_date));
        assertEquals(1, lv.getCount());
    }

    @Test
    public void newApplication() {
        openList();
        // On this screen the date button opens a menu whose entries include 新建申请.
        click(list, R.id.qjsqlist_date_btn);
        pick("新建申请");
        QjSqMainActivity form = startedFrom(list, QjSqMainActivity.class);
        // The form fills its defaults after opening, so the test waits for the first type, 事假,
        // before reading the applicant and the 08:30 start.
        waitFor(() -> text(form, R.id.qjsq_leixing_data).equals("事假"));
        assertEquals("张三", text(form, R.id.qjsq_sjren_data));
        assertTrue(text(form, R.id.qjsq_start_data).endsWith(" 08:30"));
        click(form, R.id.qjsq_btn);
        waitToast("亲，必须填写请假原因！");
        click(form, R.id.qjsq_leixing_data_btn);
        // Index 1 of the type wheel is 病假, as the next assertion shows.
        wheel(R.id.country).setCurrentItem(1);
        ok();
        assertEquals("病假", text(form, R.id.qjsq_leixing_data));
        click(form, R.id.qjsq_end_data_btn);
        // The hour wheel's index equals the hour, so 7 gives an end earlier than the 08:30 start,
        // and the form refuses it.
        wheel(R.id.hour).setCurrentItem(7);
        ok();
        waitToast("开始时间不能大于结束时间！");
        click(form, R.id.qjsq_end_data_btn);
        wheel(R.id.hour).setCurrentItem(12);
        wheel(R.id.min).setCurrentItem(0);
        ok();
        // From 08:30 to 12:00 is 3.5 hours. 3.5 / 8 = 0.4375, shown as 0.44, which fits an
        // eight-hour day.
        waitFor(() -> text(form, R.id.qjsq_sqhours_data).equals("3.5"));
        assertEquals("0.44", text(form, R.id.qjsq_sqdays_data));
        type(form, R.id.qjsq_remark_data, "看病");
        TextView kind = form.findViewById(R.id.qjsq_leixing_data);
        kind.setText(""); // as when the service offers no type
        // With a reason typed, the emptied type alone now blocks the submit.
        click(form, R.id.qjsq_btn);
        waitToast("亲，必须填写请假类型！");
        kind.setText("病假");
        click(form, R.id.qjsq_btn);
        waitToast("请假申请已成功提交!");
        // The success message is also passed to the SpeechSynthesizer log tag, without the leading
        // 请假.
        assertEquals("申请已成功提交!", ShadowLog.getLogsForTag("SpeechSynthesizer").get(0).msg);
        // A successful submit opens a fresh list. Its third row is the new bill, not yet sent for
        // review.
        QjSqJlMainActivity again = startedFrom(form, QjSqJlMainActivity.class);
        ListView lv2 = again.findViewById(R.id.my_listview);
        waitFor(() -> lv2.getCount() == 3);
        assertEquals("病假", cell(lv2, 2, R.id.qjsqlist_flow_type_data));
        assertEquals("未提交审核", cell(lv2, 2, R.id.qjsqlist_ischeck));
    }
}
