package com.ixbebex.date;

import android.app.Activity;
import android.view.ViewGroup;

import com.pridatec.bs.AppTestCase;

/** The attendance-record screens' segment: "我的" and "直属". */
public abstract class RecordsTestCase extends AppTestCase {

    /** Taps a tab of the screen's segment: 0 "我的", 1 "直属". */
    protected static void tab(Activity a, int segment, int index) {
        ((ViewGroup) a.findViewById(segment)).getChildAt(index).performClick();
    }
}
