/*
 * Walks one approver through every decision on the bills that wait on him. The approver returns a
 * bill to its applicant and then to the previous step, resubmitting it after each return, and then
 * refuses one bill and approves the other. Next, the applicant 1001 logs in, and his finished
 * flows and the bill's steps must show every decision with its opinion, in order. detail opens the
 * first waiting bill, decide performs one decision through the opinion popup and waits for the
 * list to shrink, and resubmit sends the bill again over SOAP and waits for it to return to the
 * list.
 */
package com.valrorel.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.melnelia.date.MyFlowCheckinfoActivity;
import com.melnelia.date.MyFlowMainActivity;
import com.mitavik.way.ShenPiyijian;
import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;
import com.selrelio.client.Client;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;

public class FlowCheckinfoActivityTest extends MessagesTestCase {

    @Test
    public void eachDecisionWithItsOpinionReachesTheApplicant() {
        KqFowMainActivity main = loginAs("1002");
        FlowMainActivity f = FlowMainActivityTest.flows(main);
        FlowCheckinfoActivity d = detail(f);
        assertEquals("加班信息【JB00002】", text(d, R.id.flowcheckinfo_djxx));
        assertEquals("张三", text(d, R.id.flowcheckinfo_sqr_data));
        waitFor(() -> d.adapter.getCount() == 2);
        // The second step is still pending, with an empty opinion, before any decision is taken.
        assertTrue(d.adapter.getItem(1).toString().startsWith("待审核|直属上级|李四||"));
        decide(f, d, R.id.flowcheckinfo_htemp, "请补充加班内容");
        resubmit(f);
        decide(f, detail(f), R.id.flowcheckinfo_ht, "请重新确认时间");
        resubmit(f);
        decide(f, detail(f), R.id.flowcheckinfo_no, "本月加班已超额");
        // Approval goes through with an empty opinion.
        decide(f, detail(f), R.id.flowcheckinfo_ok, "");
        // Both bills are decided by now, so none remain waiting.
        assertEquals(0, f.adapter.getCount());

        // 张三's own flows show the outcome, and the bill's steps each opinion
        click(main, R.id.kqfowmain_tab_settings);
        click(main, R.id.loginout);
        pick("注销账号");
        // Logging out must close the main screen before another user logs in.
        waitFor(main::isFinishing);
        MyFlowMainActivity mine = open(loginAs("1001"), "flowfinish", R.id.kqflow_flowfinish, R.id.kqflow_myflow_message, MyFlowMainActivity.class);
        waitFor(() -> mine.adapter.getCount() == 2);
        ListView list = mine.findViewById(R.id.my_listview);
        // List position 2 is the refused bill.
        assertEquals("不同意", cell(list, 2, R.id.myflow_ischeck));
        list.performItemClick(null, 2, 2);
        MyFlowCheckinfoActivity m = startedFrom(mine, MyFlowCheckinfoActivity.class);
        waitFor(() -> m.adapter.getCount() > 0);
        String steps = "";
        for (int i = 0; i < m.adapter.getCount(); i++) steps += m.adapter.getItem(i) + "\n";
        // (?s) lets .* run across the newlines between steps, so the four decisions must appear in
        // this order anywhere in the joined list.
        assertTrue(steps, steps.matches("(?s)提交\\|申请人\\|张三\\|项目上线.*回退申请人\\|直属上级\\|李四\\|请补充加班内容.*回退上一步\\|直属上级\\|李四\\|请重新确认时间.*"
                + "不同意\\|直属上级\\|李四\\|本月加班已超额.*"));
    }

    static FlowCheckinfoActivity detail(FlowMainActivity f) {
        ((ListView) f.findViewById(R.id.my_listview)).performItemClick(null, 1, 1);
        return startedFrom(f, FlowCheckinfoActivity.class);
    }

    /** Taps a decision, types the opinion in the popup and sends it; the list reloads. */
    static void decide(FlowMainActivity f, FlowCheckinfoActivity d, int button, String opinion) {
        // The count is taken before the decision, so the wait below proves that the reload dropped
        // exactly the decided bill.
        int bills = f.adapter.getCount();
        click(d, button);
        ShenPiyijian s = startedFrom(d, ShenPiyijian.class);
        type(s, R.id.shenpi_yijian, opinion);
        click(s, R.id.spyj_over_btn);
        returnTo(s, d);
        waitFor(d::isFinishing);
        assertEquals("审批完成！", toast());
        returnTo(d, f);
        waitFor(() -> f.adapter.getCount() == bills - 1);
    }

    /** 张三 sends his overtime bill 2 for approval again, as his overtime screen's 提交 does. */
    static void resubmit(FlowMainActivity f) {
        // Both the server URL, taken from the screen's LoginServer, and the SOAP action names are
        // derived from the same namespace.
        String url = "http://" + f.LoginServer, ns = "http://www.hrservice.example/";
        // The first property of the login reply carries the TicketID that the submit call needs.
        SoapObject login = (SoapObject) Client.LoginUser(ns, "LoginUser", "1001", "123456", "", url, ns + "LoginUser").getProperty(0);
        Client.SubmitUnFlowBill(ns, login.getProperty("TicketID").toString(), "1001", "3", "2", "1", "SubmitUnFlowBill", url, ns + "SubmitUnFlowBill");
        // Reloads the approver's list so that the resubmitted bill shows up again; the helper then
        // waits for two bills.
        f.doLoadMore();
        waitFor(() -> f.adapter.getCount() == 2);
    }
}
