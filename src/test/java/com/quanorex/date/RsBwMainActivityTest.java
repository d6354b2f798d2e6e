/*
 * Opens the personnel-reminder list for user 1002 through the messages page, using the
 * empinforemark counter. The first test checks that five reminder kinds each render with their own
 * wording. The second test delays every service answer by 2.5 seconds and still expects the list
 * to fill.
 */
package com.quanorex.date;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;
import com.valrorel.date.MessagesTestCase;

import org.junit.Test;

import hrservice.SlowService;

public class RsBwMainActivityTest extends MessagesTestCase {

    @Test
    public void remindersOfMyStaffEachInItsWording() {
        RsBwMainActivity r = open(loginAs("1002"), "empinforemark", R.id.kqflow_empinforemark, R.id.kqflow_empinforemark_message, RsBwMainActivity.class);
        waitFor(() -> r.adapter.getCount() >= 5);
        ListView list = r.findViewById(R.id.my_listview);
        String rows = "";
        // Runs from 1 up to and including the adapter count, matching the 1-based positions that
        // cell is given in these tests.
        for (int i = 1; i <= r.adapter.getCount(); i++)
            rows += cell(list, i, R.id.rsbw_type) + cell(list, i, R.id.rsbw_deptinfo_data) + cell(list, i, R.id.rsbw_date) + cell(list, i, R.id.rsbw_remark) + "\n";
        // Each expected row is matched together with its trailing newline, so it must end where a
        // row ends; the order of rows does not matter.
        for (String row : new String[]{"生日提醒[研发部]-[软件组]-[张三]出生日期:生日就要到了，请须知",
                "合同到期[研发部]-[软件组]-[张三]合同日期日:合同快到期了，请及时续签合同",
                "检验证到期[研发部]-[软件组]-[张三]检验证到期日:检验证就快过期了，请须知",
                "试用期到期[生产部]-[装配组]-[王五]试用期到期日:员工试用期快到了，请及时做好相关入职手续",
                "健康证到期[生产部]-[装配组]-[王五]健康证到期日:健康证就快过期了，请须知"})
            assertTrue(rows, rows.contains(row + "\n"));
    }

    @Test
    public void aSlowAnswerStillFillsTheList() {
        KqFowMainActivity main = loginAs("1002");
        // The delay is installed before the list opens, so that the list's first request already
        // meets it.
        SlowService.answerAfter(service, 2500);
        RsBwMainActivity r = open(main, "empinforemark", R.id.kqflow_empinforemark, R.id.kqflow_empinforemark_message, RsBwMainActivity.class);
        waitFor(() -> r.adapter.getCount() >= 5);
    }
}
