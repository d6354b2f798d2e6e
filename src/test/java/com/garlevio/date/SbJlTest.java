package com.garlevio.date;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.pridatec.bs.AppTestCase;
import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;

import org.junit.Test;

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
        assertEquals("3610.00", text(sb, R.id.sbjl_sbze));
        assertEquals("2720.00", text(sb, R.id.sbjl_sb_c));
        assertEquals("890.00", text(sb, R.id.sbjl_sb_p));
    }
}
