package com.valrorel.date;

import android.app.Activity;
import android.view.View;

import com.pridatec.bs.AppTestCase;
import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;

/** The lists of the main screen's messages page. */
public abstract class MessagesTestCase extends AppTestCase {

    /** Sets a badge counter as the push receiver does, opens its list from the messages page, and sees the badge go. */
    protected static <T extends Activity> T open(KqFowMainActivity main, String counter, int badge, int button, Class<T> cls) {
        db().execSQL("update servermessage set " + counter + "='3'");
        click(main, R.id.kqfowmain_tab_job);
        waitFor(() -> main.findViewById(badge).getVisibility() == View.VISIBLE);
        click(main, button);
        T list = startedFrom(main, cls);
        waitFor(() -> main.findViewById(badge).getVisibility() == View.GONE);
        return list;
    }
}
