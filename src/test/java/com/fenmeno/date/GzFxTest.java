/*
 * Robolectric tests of the salary analysis screen for 1001. It lists six months of net pay ending
 * with the current one, each with its change from the month before, coloured by sign. It also
 * shows this month's and last month's pay, with their change in the header. Picking a date two
 * years back empties the list and shows the empty prompt. Picking today refills it, even when the
 * answer is slow.
 */
package com.fenmeno.date;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatec.bs.AppTestCase;
import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;

import java.time.YearMonth;

import org.junit.Test;

import hrservice.SlowService;

public class GzFxTest extends AppTestCase {

    /**
     * The expected colour is red for a drop, black for no change and blue for a rise. For example,
     * -120 gives RED.
     */
    private static int colour(double change) {
        return change < 0 ? Color.RED : change == 0 ? Color.BLACK : Color.BLUE;
    }

    @Test
    public void netPayByMonthWithItsChange() {
        KqFowMainActivity main = loginAs("1001");
        click(main, R.id.kqflow_gongzi);
        pick("薪资分析");
        GzFxMainActivity fx = startedFrom(main, GzFxMainActivity.class);
        waitFor(() -> fx.adapter.getCount() == 6);
        ListView lv = fx.findViewById(R.id.pulldown_listview);
        TextView first = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.gzfx_zf);
        // The first row is five months back, so the six rows run from oldest to the current month.
        assertEquals(YearMonth.now().minusMonths(5).toString(), cell(lv, 0, R.id.gzfx_month));
        // The oldest month has nothing before it to compare with, so it shows "0 %" in black.
        assertEquals("0 %", text(first));
        assertEquals(Color.BLACK, first.getCurrentTextColor());
        TextView last = (TextView) lv.getAdapter().getView(5, null, lv).findViewById(R.id.gzfx_zf);
        double by = Double.parseDouble(text(fx, R.id.gzfx_bysf)), sy = Double.parseDouble(text(fx, R.id.gzfx_sysf));
        // The last row's net pay equals the header's value for this month.
        assertEquals(by, Double.parseDouble(cell(lv, 5, R.id.gzfx_yhsf)), 0.001);
        // For by 5500 and sy 5000, (1.1 - 1) * 100 = 10, so the header reads "10%", with no space,
        // unlike the rows' "0 %".
        assertEquals(String.format("%.0f%%", (by / sy - 1) * 100), text(fx, R.id.gzfx_zf));
        assertEquals(colour(by - sy), ((TextView) fx.findViewById(R.id.gzfx_zf)).getCurrentTextColor());
        assertEquals(colour(by - sy), last.getCurrentTextColor());
        View empty = fx.findViewById(R.id.loading_empty_prompt_linear);
        pickDate(fx, R.id.gzfx_date_btn, YearMonth.now().minusYears(2));
        // Two years back has no salary data: the adapter empties and the empty prompt appears.
        waitFor(() -> fx.adapter.getCount() == 0 && empty.getVisibility() == View.VISIBLE);
        pickDate(fx, R.id.gzfx_date_btn, YearMonth.now());
        waitFor(() -> fx.adapter.getCount() == 6);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aSlowAnswerStillFillsTheList() {
        KqFowMainActivity main = loginAs("1001");
        // The screen opens after SlowService.answerAfter is given the service and 2500. The list
        // must still reach six rows, and the empty prompt stay hidden.
        SlowService.answerAfter(service, 2500);
        click(main, R.id.kqflow_gongzi);
        pick("薪资分析");
        GzFxMainActivity fx = startedFrom(main, GzFxMainActivity.class);
        waitFor(() -> fx.adapter.getCount() == 6);
        assertEquals(View.GONE, fx.findViewById(R.id.loading_empty_prompt_linear).getVisibility());
    }
}
