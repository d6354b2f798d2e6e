/*
 * Robolectric tests of the check-in screens. list opens the day's check-ins for a user, and
 * checkIn opens the camera screen and raises its preview surface by hand, which is what opens a
 * camera. The tests cover a photo check-in inside an area, being outside every area, map check-ins
 * for two users, camera switching, a screen with no camera, and a hidden screen pausing its work.
 * Positions come from FieldCase.at and fall back to the default once each test ends.
 */
package com.evnevel.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

public class EvneVelTest extends FieldCase {

    private EvneVelMainActivity list(String user) {
        KqFowMainActivity main = loginAs(user);
        click(main, R.id.kqflow_evnevel);
        return startedFrom(main, EvneVelMainActivity.class);
    }

    /** The check-in screen, its camera preview up, once the company's areas are loaded. */
    private EvneVelTwoActivity checkIn(EvneVelMainActivity list) {
        click(list, R.id.evnevel_sbqd);
        EvneVelTwoActivity two = startedFrom(list, EvneVelTwoActivity.class);
        preview(two, true);
        waitToast("考勤点加载完成！");
        return two;
    }

    /** The preview surface comes up (or goes, as when another screen covers it). */
    private static void preview(EvneVelTwoActivity two, boolean up) {
        // The SurfaceView's fake holder never fires on its own. The test calls each registered
        // callback itself, passing the same holder.
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) two.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : surface.getCallbacks()) {
            if (up) {
                c.surfaceCreated(surface);
            } else {
                c.surfaceDestroyed(surface);
            }
        }
    }

    /** A phone with a back camera (0) and a front one (1). */
    private static void cameras() {
        // This must run before the screen opens, so camera ids 0 and 1 both exist when the switch
        // button is used.
        Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    private EvneVelMapActivity map(EvneVelTwoActivity two) {
        // The check-in screen's over button opens the map. Once the signal is good, the map's own
        // over button makes the map check-in.
        click(two, R.id.evnevel_over_btn);
        EvneVelMapActivity map = startedFrom(two, EvneVelMapActivity.class);
        waitFor(() -> text(map, R.id.evnevel_status).equals("信号正常"));
        click(map, R.id.evnevel_over_btn);
        return map;
    }

    @Test
    public void cameraCheckInInsideAnAreaShowsInTheDayListAndItsPhotoInThePager() {
        EvneVelMainActivity list = list("1001");
        // User 1001 starts the day with no check-ins, so the adapter is empty.
        waitToast("亲，今日暂无打卡记录!");
        assertEquals("张三", text(list, R.id.evnevel_emp));
        assertEquals(0, list.adapter.getCount());

        EvneVelTwoActivity two = checkIn(list);
        // The shutter appears only once the current fix lies inside an area; the default position
        // does.
        waitFor(() -> two.findViewById(R.id.evnevel_camer).getVisibility() == View.VISIBLE);
        click(two, R.id.evnevel_camer_btn);
        // Taking the photo finishes the screen. returnTo hands back to the list, which reloads
        // with the new row.
        waitFor(two::isFinishing);
        returnTo(two, list);
        waitFor(() -> list.adapter.getCount() == 1);

        ListView rows = (ListView) list.findViewById(R.id.my_listview);
        View row = list.adapter.getView(0, null, rows);
        // The row's image shows because this check-in carries a photo.
        assertEquals(View.VISIBLE, row.findViewById(R.id.kqjl_img1).getVisibility());
        // Position 1 lies past the list's header. Clicking it opens the pager with that single
        // photo.
        rows.performItemClick(row, 1, 0);
        ViewPagerActivity pager = startedFrom(list, ViewPagerActivity.class);
        assertEquals(1, pager.adapter.getCount());
    }

    @Test
    public void outsideEveryAreaTheShutterStaysHiddenAndTheServiceRefusesAMapCheckIn() {
        // The position is set before the screen opens, so its very first fix already falls outside
        // every area.
        at("31.2600,121.4737");
        EvneVelTwoActivity two = checkIn(list("1004"));
        // Five seconds of fixes outside every area keep the shutter hidden.
        runFor(5);
        assertEquals(View.GONE, two.findViewById(R.id.evnevel_camer).getVisibility());

        EvneVelMapActivity map = map(two);
        // The service refuses the map check-in: the toast starts with 不在考勤范围内 and the map stays
        // open.
        waitFor(() -> toast().startsWith("不在考勤范围内"));
        assertFalse(map.isFinishing());
    }

    @Test
    public void mapCheckInWithoutPhotoForType3AndWithTheSystemCameraForType4() {
        for (String user : new String[] { "1004", "1005" }) { // CheckTimeType 3 and 4
            EvneVelMainActivity list = list(user);
            EvneVelTwoActivity two = checkIn(list);
            EvneVelMapActivity map = map(two);
            // For 1005 the map screen starts the system camera. The test answers with a 48x64
            // bitmap in the "data" extra, the way a camera app returns a thumbnail.
            if (user.equals("1005")) {
                Intent camera = shadowOf(map).getNextStartedActivity();
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
                shadowOf(map).receiveResult(camera, Activity.RESULT_OK,
                        new Intent().putExtra("data", Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888)));
            }
            waitFor(map::isFinishing);
            // Result code 1 reports the map check-in to the camera screen. Its back button then
            // returns to the list, which shows the one check-in.
            assertEquals(1, shadowOf(map).getResultCode());
            returnTo(map, two);
            click(two, R.id.RelativeLayoutempinfokqjl_back_btn);
            returnTo(two, list);
            waitFor(() -> list.adapter.getCount() == 1);
        }
    }

    @Test
    public void theFrontCameraChosenIsTheOneReopenedWhenThePreviewComesBack() {
        cameras();
        EvneVelTwoActivity two = checkIn(list("1001"));
        click(two, R.id.evnevel_camer_change_btn);
        // Switching opens the front camera, id 1.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        preview(two, false);
        preview(two, true);
        // After the preview goes and comes back, id 1 is reopened rather than the back camera.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        click(two, R.id.evnevel_camer_change_btn);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void withNoCameraOpenATouchTheSwitchAndTheShutterDoNotCrash() {
        cameras();
        EvneVelMainActivity list = list("1001");
        click(list, R.id.evnevel_sbqd);
        EvneVelTwoActivity two = startedFrom(list, EvneVelTwoActivity.class); // no preview, so no camera
        waitFor(() -> two.findViewById(R.id.evnevel_camer).getVisibility() == View.VISIBLE);
        long t = SystemClock.uptimeMillis();
        // A touch with no camera open must still be handled, returning true.
        assertTrue(two.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        click(two, R.id.evnevel_camer_change_btn);
        click(two, R.id.evnevel_camer_btn);
        // The shutter with no camera shows 拍照失败 in the hud dialog, and the screen stays open.
        assertEquals("拍照失败", text(ShadowDialog.getLatestDialog().findViewById(R.id.simplehud_message)));
        assertFalse(two.isFinishing());
    }

    @Test
    public void aHiddenCheckInScreenStopsItsPromptsAndItsFixesUntilItComesBack() {
        EvneVelMainActivity list = list("1001");
        click(list, R.id.evnevel_sbqd);
        // The screen is built through an ActivityController rather than startedFrom, so the test
        // can drive pause, stop, restart and resume itself.
        ActivityController<EvneVelTwoActivity> screen = Robolectric.buildActivity(EvneVelTwoActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        EvneVelTwoActivity two = screen.get();
        waitToast("考勤点加载完成！");
        screen.pause().stop();
        // Once stopped, the screen's runnable is no longer queued on its handler.
        assertFalse(two.handler.hasCallbacks(two.runnable));
        at("31.2310,121.4738");
        screen.restart().resume();
        // Resuming queues the runnable again, and the fix taken at the new position shows in the
        // address field.
        assertTrue(two.handler.hasCallbacks(two.runnable));
        waitFor(() -> text(two, R.id.my_address_data).contains("31.2310"));
    }
}
