package com.elretec.date;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ixbebex.date.RecordsTestCase;
import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;

import org.junit.Test;

public class ElreTecMainActivityTest extends RecordsTestCase {

    private ElreTecMainActivity open() {
        KqFowMainActivity main = loginAs("1002");
        click(main, R.id.kqflow_elretec);
        ElreTecMainActivity elretec = startedFrom(main, ElreTecMainActivity.class);
        waitFor(() -> elretec.adapter.getCount() == 7);
        return elretec;
    }

    @Test
    public void myMonthlyReport() {
        View row = open().adapter.getView(0, null, null);
        assertEquals("应出勤天数", text(row.findViewById(R.id.elretec_days)));
        Integer.parseInt(text(row.findViewById(R.id.elretec_xs)));
    }

    @Test
    public void aDirectReportsMonthlyReportOpensInTheEmployeeScreen() {
        ElreTecMainActivity elretec = open();
        tab(elretec, R.id.elretec_segment, 1);
        pick("王五");
        ElreTecEmpsMainActivity emps = startedFrom(elretec, ElreTecEmpsMainActivity.class);
        assertEquals("王五", text(emps, R.id.elretec_usernameView));
        waitFor(() -> emps.adapter.getCount() == 7);
    }
}
