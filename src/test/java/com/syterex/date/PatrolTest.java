/*
 * Exercises the field patrol feature for user 1002, from the job list through the Baidu map job
 * screen to the history screen. The helpers form a pipeline: jobs opens the five-job list, open
 * taps a row, ready waits for loading, the server clock and a location fix, and start taps the
 * start button. run inserts a syterex_settings row before building a job screen directly, and
 * point reads a point's state from syterex_job. The tests set the device position with at(...) and
 * judge the outcome by the jobdown values, the colours of the map circles, the stored track rows
 * and the spoken prompts. In jobdown, 0 means not reached, 1 means reached in time and 2 means
 * late, as the test names and their checks use these values.
 */
package com.syterex.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.evnevel.date.FieldCase;
import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;
import com.pulldownlistview.way.MyListView;
import com.selrelio.client.GetDays;

import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class PatrolTest extends FieldCase {
    /**
     * Latitude,longitude pairs. In these tests P1 is where point 35 is reached, P2 is point 34 and
     * P5 is point 38.
     */
    static final String P1 = "24.497388,118.187492", P2 = "24.496912,118.187585", P5 = "24.487252,118.180962";
    /**
     * ARGB fill colours with alpha 0xAA, which count compares exactly. In the history test, GREEN
     * marks a point with jobdown 1, BLUE one with jobdown 2, and RED the points that were not
     * reached.
     */
    static final int GREEN = 0xAA7CCD7C, BLUE = 0xAA009AD6, RED = 0xAAFF4040;

    private PatrolMainActivity jobs() {
        KqFowMainActivity main = loginAs("1002");
        click(main, R.id.kqflow_field);
        PatrolMainActivity list = startedFrom(main, PatrolMainActivity.class);
        // Five rows must be loaded before any test addresses rows by index.
        waitFor(() -> list.adapter.getCount() == 5);
        return list;
    }

    private static View row(PatrolMainActivity list, int i) {
        // Builds a fresh row view from the adapter, so it reflects the adapter's current data
        // rather than a view cached by the list.
        return list.adapter.getView(i, null, (ViewGroup) list.findViewById(R.id.my_listview));
    }

    private static <T extends Activity> T open(PatrolMainActivity list, int i, Class<T> cls) {
        ((MyListView) list.findViewById(R.id.my_listview)).performItemClick(null, i + 1, i + 1);
        return startedFrom(list, cls);
    }

    /** A job's screen once its points are drawn, the server clock ticks and a fix came. */
    private static PatrolJobMainActivity ready(PatrolJobMainActivity job) {
        // The clock text must be 19 characters long, as "2014-10-08 12:05:00" is; this shows that
        // the server time has arrived. "信号正常" shows that a location fix has come.
        waitFor(() -> job.findViewById(R.id.job_select).getVisibility() == View.GONE
                && text(job, R.id.timers).length() == 19 && text(job, R.id.syterex_job_status).equals("信号正常"));
        return job;
    }

    private static PatrolJobMainActivity start(PatrolJobMainActivity job) {
        click(job, R.id.syterex_job);
        assertEquals("任务开始，请注意gps信号!", toast());
        return job;
    }

    /** Runs the job under a settings row of its own. */
    private static PatrolJobMainActivity run(String jobid, String number, String camera, String minute, long minutes) {
        // The values are concatenated into the SQL as they are passed. The tests pass number '1'
        // for in-order runs and '0' for any order, and minute '1' together with an allowance, in
        // minutes, in the minutes column.
        db().execSQL("insert into syterex_settings(number,camera,range,ranges,minute,minutes) values('" + number + "','"
                + camera + "','1','40','" + minute + "','" + minutes + "')");
        // Builds the job screen directly from a jobid extra rather than through the list, so the
        // settings row inserted above is in place before the screen reads its settings.
        return start(ready(Robolectric.buildActivity(PatrolJobMainActivity.class, new Intent().putExtra("jobid", jobid)).setup().get()));
    }

    private static String point(String jobid, String positionid, String column) {
        // A point can have several rows, so the cursor moves to the last one and the latest state
        // wins; at least one matching row must exist.
        Cursor c = db().query("syterex_job", new String[] { column }, "jobid=? and positionid=?", new String[] { jobid, positionid }, null, null, null);
        c.moveToLast();
        String value = c.getString(0);
        c.close();
        return value;
    }

    private static long count(BaiduMap map, Class<? extends Overlay> type, int color) {
        // type.isInstance is checked first, so the cast to Circle runs only for circles when color
        // is non-zero. Callers pass 0 for Polyline to count every polyline.
        return map.overlays.stream().filter(o -> type.isInstance(o) && (color == 0 || ((Circle) o).fillColor == color)).count();
    }

    private static void photo(PatrolJobMainActivity job) {
        click(job, R.id.syterex_job_camera);
        Intent camera = shadowOf(job).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // Feeds a blank 48x64 bitmap back under the "data" extra, as a camera capture result
        // carries it.
        shadowOf(job).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888)));
        waitToast("亲，拍照完成");
    }

    private static String png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the Base64 text on one line, as it is inserted into the img column. The
        // bitmap's size lets a test tell which photo the screen shows.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static boolean spoken(String text) {
        // Spoken prompts are matched through log lines with the tag SpeechSynthesizer, and the
        // text must be equal in full.
        return ShadowLog.getLogsForTag("SpeechSynthesizer").stream().anyMatch(l -> l.msg.equals(text));
    }

    @Test
    public void jobListTakesADateRangeRefreshesAndDropsTheNewBadgeOnceAJobIsOpened() {
        PatrolMainActivity list = jobs();
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.syterex_main_type_new).getVisibility());

        click(list, R.id.syterex_main_date_btn);
        pick("选择日期");
        Dialog range = ShadowDialog.getLatestDialog();
        range.findViewById(R.id.getdata_start_data_btn).performClick();
        // The picker is set to 2014, 10, 8, and the label is expected to read 2014-10-08.
        list.wheelMain.initDateTimePicker(2014, 10, 8);
        ok();
        range.findViewById(R.id.getdata_ok).performClick();
        assertEquals("2014-10-08~" + GetDays.getLastDay(), text(list, R.id.syterex_main_back_textView_date));
        // Waits for the loading poll to be gone as well as for the rows, so that the pull below
        // does not overlap a reload.
        waitFor(() -> !list.handler.hasCallbacks(list.runnable) && list.adapter.getCount() == 5);

        pull(list.findViewById(R.id.my_listview));
        waitFor(() -> text(list, R.id.head_lastUpdatedTextView).startsWith("最近更新"));

        PatrolJobMainActivity job = open(list, 3, PatrolJobMainActivity.class);
        click(job, R.id.syterex_job_back_btn);
        PatrolMainActivity again = startedFrom(job, PatrolMainActivity.class);
        waitFor(() -> again.adapter.getCount() == 5);
        // Once the job has been opened, the rebuilt list must hide its new badge.
        assertEquals(View.GONE, row(again, 3).findViewById(R.id.syterex_main_type_new).getVisibility());
    }

    @Test
    public void runningAJobTakesThePhotoAtTheDuePointRecordsTheTrackAndRefusesBack() {
        // The device is placed at point 35 before the screen opens, so the first fix already lands
        // on the point that is due.
        at(P1);
        PatrolJobMainActivity job = start(ready(open(jobs(), 3, PatrolJobMainActivity.class)));
        assertEquals(6, count(job.mBaiduMap, Circle.class, RED));
        waitFor(() -> job.findViewById(R.id.syterex_job_camera).getVisibility() == View.VISIBLE
                && spoken("已到达指定位置，请拍照"));
        // Arriving at the point is not enough; the point stays unreached until the photo is taken.
        assertEquals("0", point("4", "35", "jobdown"));
        // onKeyDown returning true means that back was consumed; the screen must not finish while
        // the job runs.
        assertTrue(job.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("亲，任务进行中无法离开!", toast());
        assertFalse(job.isFinishing());

        photo(job);
        assertEquals("1", point("4", "35", "jobdown"));
        assertTrue(point("4", "35", "img").length() > 0);
        assertEquals(1, count(job.mBaiduMap, Circle.class, GREEN));

        at(P2);
        // Moving to P2 adds a second fix, which must produce exactly one track polyline and two
        // stored positions.
        waitFor(() -> count(job.mBaiduMap, Polyline.class, 0) == 1);
        assertEquals(2, db().query("syterex_position", new String[] { "position" }, "jobid='4'", null, null, null, null).getCount());
        // A second tap on the start button ends the running job.
        click(job, R.id.syterex_job);
        assertEquals("任务结束!", toast());

        // started again, the track goes on from today's last point: standing there stores nothing
        start(ready(Robolectric.buildActivity(PatrolJobMainActivity.class, new Intent().putExtra("jobid", "4")).setup().get()));
        // Three seconds at the same spot must not add a position, because the restarted track
        // continues from the last stored fix.
        runFor(3);
        assertEquals(2, db().query("syterex_position", new String[] { "position" }, "jobid='4'", null, null, null, null).getCount());
    }

    @Test
    public void jobMapZoomsShowsTrafficListsThePointsAndPlansATransitRoute() {
        at(P1);
        PatrolJobMainActivity job = ready(open(jobs(), 3, PatrolJobMainActivity.class));
        click(job, R.id.syterex_job_max);
        assertEquals("地图已经最大化了", toast());
        click(job, R.id.syterex_job_min);
        // Zooming out after the maximum zoom is expected to leave the map at level 18.
        assertEquals(18f, job.mBaiduMap.mapStatus.zoom, 0f);
        click(job, R.id.syterex_job_streed);
        assertTrue(job.mBaiduMap.trafficEnabled);

        click(job, R.id.syterex_job_route);
        MyListView points = (MyListView) ShadowDialog.getLatestDialog().findViewById(R.id.my_listview);
        assertEquals(8, points.getCount());
        click(job, R.id.syterex_job_bus);
        // Remembers the overlay count so that the route can be detected by its additions, and then
        // removed back to this count.
        long before = job.mBaiduMap.overlays.size();
        ((MyListView) ShadowDialog.getLatestDialog().findViewById(R.id.my_listview)).performItemClick(null, 7, 7);
        waitFor(() -> job.mBaiduMap.overlays.size() > before);
        Marker stop = (Marker) job.mBaiduMap.overlays.get(job.mBaiduMap.overlays.size() - 1);
        job.mBaiduMap.onMarkerClickListener.onMarkerClick(stop);
        // The route text begins with P1 rounded to four decimals: 24.497388 becomes 24.4974 and
        // 118.187492 becomes 118.1875.
        assertTrue(text(job.mBaiduMap.infoWindow.view).startsWith("在厦门乘车从(24.4974,118.1875)"));
        click(job, R.id.syterex_job_bus);
        ShadowDialog.getLatestDialog().findViewById(R.id.route_select_clear).performClick();
        assertEquals(before, job.mBaiduMap.overlays.size());
    }

    @Test
    public void aJobStartsOnlyOnceTheServerTimeHasCome() {
        PatrolMainActivity list = jobs();
        // The service is stopped after the list has loaded, so the job screen never receives a
        // server time and must refuse to start.
        service.stop();
        PatrolJobMainActivity job = open(list, 3, PatrolJobMainActivity.class);
        waitFor(() -> job.findViewById(R.id.job_select).getVisibility() == View.GONE);
        click(job, R.id.syterex_job);
        assertEquals("联网中......请耐心等待!", toast());
    }

    @Test
    public void aClosedJobScreenLeavesNeitherItsLocationNorItsLoadingPollPosted() {
        at(P1);
        jobs();
        Intent four = new Intent().putExtra("jobid", "4");
        ActivityController<PatrolJobMainActivity> running = Robolectric.buildActivity(PatrolJobMainActivity.class, four).setup();
        PatrolJobMainActivity job = start(ready(running.get()));
        // Taking the running job through pause, stop and destroy must remove its posted location
        // callback.
        running.pause().stop().destroy();
        assertFalse(job.handlerLocation.hasCallbacks(job.runnableLocation));
        // Destroyed right after setup, before loading finishes, this screen must still remove its
        // loading poll.
        PatrolJobMainActivity opened = Robolectric.buildActivity(PatrolJobMainActivity.class, four).setup().pause().stop().destroy().get();
        assertFalse(opened.handlerJobSelect.hasCallbacks(opened.runnableJobSelect));
    }

    @Test
    public void finishedJobHistoryShowsThePointsByStatusTheCheckInsWithTimeAndPhotoAndTheTrack() {
        PatrolMainActivity list = jobs();
        // job 1 was run: point 35 on time and 34 late, both with a photo, and a track of two fixes;
        // job 2 checked in at point 34 a day later with a photo of its own
        db().execSQL("insert into syterex_job(jobid,positionid,jobdown,position,date,dateposition,img) values('1','35','1','" + P1
                + "','2014-10-08 12:05:00','" + P1 + "','iVBORw0KGgo='),('1','34','2','" + P2 + "','2014-10-08 12:30:00','" + P2 + "','" + png(48, 64)
                + "'),('2','34','1','" + P2 + "','2014-10-09 12:30:00','" + P2 + "','" + png(16, 16) + "')");
        // Two fixes for job 1, so that the history screen has a track to draw as one polyline.
        db().execSQL("insert into syterex_position(position,date,jobid) values('" + P1 + "','1','1'),('" + P2 + "','2','1')");
        // Adapter row 0 is job 1 in the list loaded here.
        PatrolHistoryActivity history = open(list, 0, PatrolHistoryActivity.class);
        waitFor(() -> history.findViewById(R.id.job_select).getVisibility() == View.GONE);
        BaiduMap map = history.mBaiduMap;
        // Point 35 with jobdown 1 gives one green circle, point 34 with jobdown 2 gives one blue
        // circle, and the five points left unvisited stay red.
        assertEquals(1, count(map, Circle.class, GREEN));
        assertEquals(1, count(map, Circle.class, BLUE));
        assertEquals(5, count(map, Circle.class, RED));
        assertEquals(1, count(map, Polyline.class, 0));

        // skip(1) takes the second marker, which this test expects to belong to the late point 34.
        Marker late = (Marker) map.overlays.stream().filter(o -> o instanceof Marker).skip(1).findFirst().get();
        map.onMarkerClickListener.onMarkerClick(late);
        View popup = map.infoWindow.view;
        assertEquals("2014-10-08 12:30:00", text(popup.findViewById(R.id.checktime)));
        // A width of 48 rather than 16 shows that the popup shows job 1's photo, not job 2's
        // check-in at the same point.
        assertEquals(48, ((BitmapDrawable) ((ImageView) popup.findViewById(R.id.checkimg)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void inOrderOnlyTheDuePointCanBeReached() {
        at(P2);
        loginAs("1002");
        // In-order run with no lateness allowance, started while the device stands on point 34,
        // which is not yet due.
        run("4", "1", "0", "0", 0);
        // Eleven seconds at P2 must not mark point 34, because point 35 is due first.
        runFor(11);
        assertEquals("0", point("4", "34", "jobdown"));
        at(P1);
        waitFor(() -> point("4", "35", "jobdown").equals("1"));
        assertEquals("0", point("4", "34", "jobdown"));
        at(P2);
        // Only after point 35 is done does a return to P2 count for point 34.
        waitFor(() -> point("4", "34", "jobdown").equals("1"));
    }

    @Test
    public void inAnyOrderAReachedPointIsLateOnceItsTimePlusTheAllowedMinutesHasPassed() {
        at(P5);
        // point 38 is due at 2014-10-08 12:40: one minute short of now, then a day to spare
        loginAs("1002");
        // The number of minutes between point 38's due time and now. For example, if that is
        // 10000, the first run allows 9999 minutes, so the point is late, and the second run
        // allows 11440, so it is in time.
        long sinceDue = ChronoUnit.MINUTES.between(LocalDateTime.of(2014, 10, 8, 12, 40), LocalDateTime.now());
        run("4", "0", "0", "1", sinceDue - 1);
        waitFor(() -> point("4", "38", "jobdown").equals("2"));
        // In any-order mode only the point that is reached changes; point 35 stays untouched.
        assertEquals("0", point("4", "35", "jobdown"));

        run("5", "0", "0", "1", sinceDue + 24 * 60);
        waitFor(() -> point("5", "38", "jobdown").equals("1"));
    }

    @Test
    public void aLateArrivalAtTheDuePointWaitsForItsPhotoAndIsKeptLate() {
        at(P1);
        loginAs("1002");
        // Camera '1', minute '1' and an allowance of 0 minutes make an arrival at point 35 late
        // while its photo is still pending.
        PatrolJobMainActivity job = run("4", "1", "1", "1", 0);
        waitFor(() -> spoken("已延期到达指定位置，请拍照"));
        assertEquals("0", point("4", "35", "jobdown"));
        photo(job);
        // The late state is kept once the photo is taken, instead of being marked as in time.
        assertEquals("2", point("4", "35", "jobdown"));
    }
}
