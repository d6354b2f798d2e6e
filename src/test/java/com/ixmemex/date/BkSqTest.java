/*
 * Robolectric tests of the card-replacement screens for 1001. They cover a month switch, a new
 * application with one time, and a draft bill whose detail screen can submit it or delete it.
 * openList sets the list and lv fields that openDraft and the tests rely on.
 */
package com.ixmemex.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.pridatec.bs.AppTestCase;
import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;

import java.time.YearMonth;

import org.junit.Test;

public class BkSqTest extends AppTestCase {

    private BkSqJlMainActivity list;
    private ListView lv;

    private void openList() {
        KqFowMainActivity main = loginAs("1001");
        click(main, R.id.kqflow_bksq);
        list = startedFrom(main, BkSqJlMainActivity.class);
        lv = list.findViewById(R.id.my_listview);
        // The header row plus this month's single bill.
        waitFor(() -> lv.getCount() == 2);
    }

    @Test
    public void anotherMonthReloads() {
        openList();
        pickMonth(list, R.id.bksqlist_date_btn, YearMonth.now().minusMonths(1));
        waitToast("亲，暂无补卡数据!");
        assertEquals(1, lv.getCount());
    }

    @Test
    public void newApplicationWithOneTime() {
        openList();
        click(list, R.id.bksqlist_date_btn);
        pick("新建申请");
        BkSqMainActivity form = startedFrom(list, BkSqMainActivity.class);
        // The form's default type is 上班忘打卡.
        waitFor(() -> text(form, R.id.bksq_leixing_data).equals("上班忘打卡"));
        click(form, R.id.bksq_start_data_btn);
        // Hour index 9 gives hour 09, and the minutes stay at 30, giving "09:30".
        wheel(R.id.hour).setCurrentItem(9);
        ok();
        // The chosen time is kept to compare with the new row's date field in the reopened list.
        String time = text(form, R.id.bksq_start_data);
        assertTrue(time.endsWith(" 09:30"));
        type(form, R.id.bksq_remark_data, "门禁故障");
        click(form, R.id.bksq_btn);
        waitToast("申请已成功提交!");
        BkSqJlMainActivity again = startedFrom(form, BkSqJlMainActivity.class);
        ListView lv2 = again.findViewById(R.id.my_listview);
        waitFor(() -> lv2.getCount() == 3);
        assertEquals(time, cell(lv2, 2, R.id.bksqlist_date_data));
        assertEquals("未提交审核", cell(lv2, 2, R.id.bksqlist_ischeck));
    }

    private BkSqCheckinfoActivity openDraft(int button) {
        openList();
        // Position 1 is the bill just below the header.
        lv.performItemClick(null, 1, 1);
        BkSqCheckinfoActivity bill = startedFrom(list, BkSqCheckinfoActivity.class);
        // The chosen button asks for confirmation, and ok accepts it. The bill screen finishes,
        // and returnTo hands its result to the list, which then reloads.
        click(bill, button);
        ok();
        waitFor(bill::isFinishing);
        returnTo(bill, list);
        return bill;
    }

    @Test
    public void submitDraftForApproval() {
        openDraft(R.id.bksq_ok);
        waitToast("恭喜亲，提交[3]补卡单成功！");
        // After the reload, the same row reads 审核中.
        waitFor(() -> cell(lv, 1, R.id.bksqlist_ischeck).equals("审核中"));
    }

    @Test
    public void deleteDraft() {
        openDraft(R.id.bksq_del);
        waitToast("亲，已删除[3]的补卡单");
        // Deleting the only bill empties the month, so a second toast follows and only the header
        // row remains.
        waitToast("亲，暂无补卡数据!");
        assertEquals(1, lv.getCount());
    }
}
