package com.pridatec.bs;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selrelio.client.DBHelper;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the start, login and main-screen tests. */
abstract class CoreCase extends AppTestCase {

    /** The newest row of a local table, or null when it has none. */
    static Cursor last(String table) {
        Cursor c = new DBHelper(RuntimeEnvironment.getApplication()).query(table);
        return c.moveToLast() ? c : null;
    }

    static String stored(String table, String column) {
        try (Cursor c = last(table)) {
            return c == null ? null : c.getString(c.getColumnIndex(column));
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static int toasts() {
        return ShadowToast.shownToastCount();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Clicks the view of the latest dialog that shows exactly this text. */
    static void clickInDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(text)) {
                v.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
