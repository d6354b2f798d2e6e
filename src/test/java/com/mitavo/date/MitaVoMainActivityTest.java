package com.mitavo.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.database.Cursor;

import com.ixbebex.date.RecordsTestCase;
import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;
import com.selrelio.client.DBHelper;

import java.time.YearMonth;

import org.junit.Test;

public class MitaVoMainActivityTest extends RecordsTestCase {

    @Test
    public void myExceptionsFromTheRecordsPageAndFromTheMessagesPage() {
        KqFowMainActivity main = loginAs("1002");
        click(main, R.id.kqflow_kaoqin_mitavo);
        MitaVoMainActivity mitavo = startedFrom(main, MitaVoMainActivity.class);
        waitForLoad();
        YearMonth last = YearMonth.now().minusMonths(1);
        pickMonth(mitavo, R.id.mitavo_date_btn, last);
        waitForLoad();
        assertNotEquals(0, mitavo.adapter.getCount());
        for (int i = 0; i < mitavo.adapter.getCount(); i++) {
            String[] day = mitavo.adapter.getItem(i).toString().split(";");
            assertEquals(last.toString(), day[0].substring(0, 7));
            assertEquals("异常", day[10]);
        }
        DBHelper helper = new DBHelper(main);
        helper.execSQL("update servermessage set execptiondata='2'");
        click(main, R.id.kqfowmain_tab_job);
        click(main, R.id.kqflow_kqyc_message);
        startedFrom(main, MitaVoMainActivity.class);
        Cursor c = helper.query("servermessage");
        c.moveToLast();
        assertEquals("0", c.getString(c.getColumnIndex("execptiondata")));
    }

    @Test
    public void aDirectReportsExceptions() {
        KqFowMainActivity main = loginAs("1002");
        click(main, R.id.kqflow_kaoqin_mitavo);
        MitaVoMainActivity mitavo = startedFrom(main, MitaVoMainActivity.class);
        waitForLoad();
        pickMonth(mitavo, R.id.mitavo_date_btn, YearMonth.now().minusMonths(1));
        waitForLoad();
        Adapter mine = mitavo.adapter;
        tab(mitavo, R.id.mitavo_segment, 1);
        pick("张三");
        waitForLoad();
        assertNotEquals(mine, mitavo.adapter);
        assertNotEquals(0, mitavo.adapter.getCount());
        assertEquals("张三", ((android.widget.TextView) mitavo.findViewById(R.id.mitavo_usernameView)).getText().toString());
    }
}
