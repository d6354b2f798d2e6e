/*
 * Robolectric tests that open CalnoZaMainActivity as a signed-in user and check its list through
 * the adapter field. Each test records the current adapter, changes the month or the person shown,
 * and waits until a different adapter instance with the expected row count appears.
 */
package com.calnoza.date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ixbebex.date.RecordsTestCase;
import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;

import java.time.LocalDate;
import java.time.YearMonth;

import org.junit.Test;

public class CalnoZaMainActivityTest extends RecordsTestCase {

    /**
     * Signs in as user 1002, opens the screen from the main activity's button, and returns once
     * the first rows have loaded.
     */
    private CalnoZaMainActivity open() {
        KqFowMainActivity main = loginAs("1002");
        click(main, R.id.kqflow_kaoqin_calnoza);
        CalnoZaMainActivity calnoza = startedFrom(main, CalnoZaMainActivity.class);
        waitFor(() -> calnoza.adapter.getCount() > 0);
        return calnoza;
    }

    @Test
    public void myDailyResultsAreColouredByStatusAndKindOfDay() {
        CalnoZaMainActivity calnoza = open();
        YearMonth last = YearMonth.now().minusMonths(1);
        Adapter thisMonth = calnoza.adapter;
        pickMonth(calnoza, R.id.calnoza_date_btn, last);
        // Comparing adapter identity stops the old month's rows from satisfying the wait when both
        // months have the same length.
        waitFor(() -> calnoza.adapter != thisMonth && calnoza.adapter.getCount() == last.lengthOfMonth());
        int seen = 0;
        for (int i = 0; i < calnoza.adapter.getCount(); i++) {
            View row = calnoza.adapter.getView(i, null, null);
            String status = text(row.findViewById(R.id.calnoza_flagsign)), kind = text(row.findViewById(R.id.calnoza_work));
            int colour = ((TextView) row.findViewById(R.id.calnoza_flagsign)).getCurrentTextColor();
            // Status text is black only for the normal status and red for anything else. The date
            // cell's background depends on whether the day is a normal working day.
            assertEquals(status.equals("正常") ? Color.BLACK : Color.RED, colour);
            assertEquals(kind.equals("正常工作") ? R.drawable.finish_button_highlight : R.drawable.location_share_group_dlg,
                    shadowOf(row.findViewById(R.id.kqdatadeallistdate).getBackground()).getCreatedFromResId());
            // Bit 1 marks an abnormal row, 2 a rest day that is not abnormal, and 4 any other row.
            // seen reaching 7 proves the month holds all three kinds.
            seen |= status.equals("异常") ? 1 : kind.equals("休息日") ? 2 : 4;
        }
        assertEquals(7, seen);
    }

    @Test
    public void aDirectReportsResultsLoadInTheSameScreen() {
        CalnoZaMainActivity calnoza = open();
        Adapter mine = calnoza.adapter;
        tab(calnoza, R.id.calnoza_segment, 1);
        pick("王五");
        // Another person's results run up to today, one row per day of the current month so far.
        waitFor(() -> calnoza.adapter != mine && calnoza.adapter.getCount() == LocalDate.now().getDayOfMonth());
        TextView name = (TextView) calnoza.findViewById(R.id.calnoza_usernameView);
        assertEquals("王五", text(name));
        assertEquals(View.VISIBLE, name.getVisibility());
        // "我的" goes back to one's own results
        Adapter his = calnoza.adapter;
        // Tab 0 reloads one's own results and hides the name label again.
        tab(calnoza, R.id.calnoza_segment, 0);
        waitFor(() -> calnoza.adapter != his && calnoza.adapter.getCount() > 0);
        assertEquals(View.GONE, name.getVisibility());
    }
}
