/*
 * Robolectric tests of the social-insurance screen for 1001. They check its item rows and three
 * totals, the same result under a slow answer, and recovery when the service is down at first and
 * a pull is made after it restarts.
 */
package com.garlevio.date;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.pridatec.bs.AppTestCase;
import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;

import org.junit.Test;

import hrservice.AppService;
import hrservice.SlowService;

public class SbJlTest extends AppTestCase {

    @Test
    public void insuranceItemsAndTotals() {
        KqFowMainActivity main = loginAs("1001");
        click(main, R.id.kqflow_shebao);
        SbJlMainActivity sb = startedFrom(main, SbJlMainActivity.class);
        ListView lv = sb.findViewById(R.id.my_listview);
        waitFor(() -> lv.getCount() == 6);
        assertEquals("养老保险", cell(lv, 1, R.id.sbjl_sbxm));
        assertEquals("1600/640", cell(lv, 1, R.id.sbjl_sb));
        // The total 3610.00 is the sum of the other two figures: 2720.00 + 890.00.
        assertEquals("3610.00", text(sb, R.id.sbjl_sbze));
        assertEquals("2720.00", text(sb, R.id.sbjl_sb_c));
        assertEquals("890.00", text(sb, R.id.sbjl_sb_p));
    }

    @Test
    public void aSlowAnswerStillFillsTheListAndTotals() {
        KqFowMainActivity main = loginAs("1001");
        SlowService.answerAfter(service, 2500);
        click(main, R.id.kqflow_shebao);
        SbJlMainActivity sb = startedFrom(main, SbJlMainActivity.class);
        ListView lv = sb.findViewById(R.id.my_listview);
        waitFor(() -> lv.getCount() == 6);
        assertEquals("3610.00", text(sb, R.id.sbjl_sbze));
    }

    @Test
    public void aPullAfterTheServerComesBackFillsTheTotals() throws Exception {
        KqFowMainActivity main = loginAs("1001");
        // The port is kept so the restarted service listens where the app still sends its
        // requests.
        int port = service.port();
        service.stop();
        click(main, R.id.kqflow_shebao);
        SbJlMainActivity sb = startedFrom(main, SbJlMainActivity.class);
        // With the service stopped, the screen reports no data for this month.
        waitToast("亲，暂无本月社保数据！");
        service = AppService.start(port, "stubs/hrservice/data.txt");
        ListView lv = sb.findViewById(R.id.my_listview);
        // Only the pull, with no reopening of the screen, must bring back both the rows and the
        // totals.
        pull(lv);
        waitFor(() -> lv.getCount() == 6);
        assertEquals("3610.00", text(sb, R.id.sbjl_sbze));
    }
}
