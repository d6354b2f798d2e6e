/*
 * Robolectric test of the approval-opinion screen on its own. The over button returns result code
 * 1 with the typed text in the "message" extra. The back button returns code 2 with an empty
 * message.
 */
package com.mitavik.way;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.pridatec.bs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShenPiyijianTest {

    @Test
    public void typedOpinionComesBackAsResultOneAndBackGivesAnEmptyOne() {
        // The activity is built directly, with no login or service.
        ShenPiyijian a = Robolectric.buildActivity(ShenPiyijian.class).setup().get();
        ((EditText) a.findViewById(R.id.shenpi_yijian)).setText("同意，请按时返岗");
        a.findViewById(R.id.spyj_over_btn).performClick();
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("同意，请按时返岗", shadowOf(a).getResultIntent().getStringExtra("message"));

        // A fresh activity with nothing typed checks the back button.
        ShenPiyijian b = Robolectric.buildActivity(ShenPiyijian.class).setup().get();
        b.findViewById(R.id.RelativeLayoutspyj_back_btn).performClick();
        assertEquals(2, shadowOf(b).getResultCode());
        assertEquals("", shadowOf(b).getResultIntent().getStringExtra("message"));
    }
}
