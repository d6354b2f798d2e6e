package com.ixbebex.date;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetec.view.WheelView;
import com.pridatec.bs.AppTestCase;
import com.pridatec.bs.R;

import java.time.YearMonth;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the attendance-record screens: the ActionSheet, the month picker, "直属". */
public abstract class RecordsTestCase extends AppTestCase {

    /** Taps the item with this text in the newest dialog (an ActionSheet). */
    protected static void pick(String text) {
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The screen's month picker: "选择日期", the year and month wheels, "确定". */
    protected static void pickMonth(Activity a, int dateButton, YearMonth m) {
        click(a, dateButton);
        pick("选择日期");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        WheelView year = (WheelView) d.findViewById(R.id.year);
        year.setCurrentItem(year.getCurrentItem() + m.getYear() - YearMonth.now().getYear());
        ((WheelView) d.findViewById(R.id.month)).setCurrentItem(m.getMonthValue() - 1);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Taps a tab of the screen's segment: 0 "我的", 1 "直属". */
    protected static void tab(Activity a, int segment, int index) {
        ((ViewGroup) a.findViewById(segment)).getChildAt(index).performClick();
    }

    /** Waits until the screen's loading HUD is gone. */
    protected static void waitForLoad() {
        Dialog hud = ShadowDialog.getLatestDialog();
        waitFor(() -> !hud.isShowing());
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
