/*
 * Robolectric test of the store-patrol screen. Starting a patrol drops a map marker for the first
 * fix, and another for a later fix far enough away. The back key is refused while patrolling. The
 * history screen shows today's points, or those of a picked day read from the local dudaojilu
 * table. Positions are set through FieldCase.at.
 */
package com.dalsalin.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.evnevel.date.FieldCase;
import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;

import org.junit.Test;

public class DalsaLinTest extends FieldCase {

    /**
     * Only Marker overlays are counted, so other overlays drawn on the map leave the number
     * unchanged.
     */
    private static long markers(BaiduMap map) {
        return map.overlays.stream().filter(o -> o instanceof Marker).count();
    }

    @Test
    public void storePatrolRecordsTheWalkAndTheHistoryShowsTodayAndAPickedDay() {
        KqFowMainActivity main = loginAs("1001");
        click(main, R.id.dalsalin);
        DalsaLinMainActivity patrol = startedFrom(main, DalsaLinMainActivity.class);
        waitFor(() -> text(patrol, R.id.dalsalin_status).equals("信号正常"));
        click(patrol, R.id.dalsalin_begin);
        assertEquals("停止巡店", text(patrol, R.id.dalsalin_begin));
        waitFor(() -> markers(patrol.mBaiduMap) == 1);
        at("31.2310,121.4738"); // 56 m on: recorded
        waitFor(() -> markers(patrol.mBaiduMap) == 2);
        at("31.2311,121.4738"); // 11 m more: too close to record
        // Three seconds of further fixes would have added a marker had the 11 m step been
        // recorded.
        runFor(3);
        assertEquals(2, markers(patrol.mBaiduMap));
        patrol.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("亲，巡店中无法离开!", toast());
        assertFalse(patrol.isFinishing());
        click(patrol, R.id.dalsalin_begin);
        assertEquals("开始巡店", text(patrol, R.id.dalsalin_begin));

        // A row for 2014-10-08 is inserted straight into the database, so that day's history has
        // exactly one point.
        db().execSQL("insert into dudaojilu(empid,date,position,flag) values('1001','2014-10-08','31.2,121.4','0')");
        click(patrol, R.id.dalsalin_history_btn);
        DalsaLinHistoryActivity history = startedFrom(patrol, DalsaLinHistoryActivity.class);
        // Today's history shows the two points recorded during the patrol above.
        assertEquals(2, markers(history.mBaiduMap));
        click(history, R.id.dalsalin_history_btn);
        // Month 10 maps to October, as the label 2014-10-08 confirms.
        history.wheelMain.initDateTimePicker(2014, 10, 8);
        ok();
        assertEquals("2014-10-08", text(history, R.id.dalsalin_history_date));
        assertEquals(1, markers(history.mBaiduMap));
    }
}
