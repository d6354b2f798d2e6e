package com.valrorel.date;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatec.bs.AppTestCase;
import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;
import com.selrelio.client.DBHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** The lists of the main screen's messages page, whose screens poll on delayed main-looper posts. */
public abstract class MessagesTestCase extends AppTestCase {

    /** Waits with the main looper's clock running along with real time. */
    protected static void until(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return condition.getAsBoolean();
        });
    }

    /** Sets a badge counter as the push receiver does, opens its list from the messages page, and sees the badge go. */
    protected static <T extends Activity> T open(KqFowMainActivity main, String counter, int badge, int button, Class<T> cls) {
        new DBHelper(main).execSQL("update servermessage set " + counter + "='3'");
        click(main, R.id.kqfowmain_tab_job);
        until(() -> main.findViewById(badge).getVisibility() == View.VISIBLE);
        click(main, button);
        T list = startedFrom(main, cls);
        until(() -> main.findViewById(badge).getVisibility() == View.GONE);
        return list;
    }

    /** Taps an item of the ActionSheet on screen. */
    protected static void menu(String label) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (((TextView) v).getText().toString().equals(label)) v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View row(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
