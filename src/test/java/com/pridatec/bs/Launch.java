/*
 * Starts the launcher activity, follows the first activity it started, builds that screen, and
 * prints its name. It then walks the screen's view tree depth-first and prints every visible
 * TextView's text, or its hint in brackets when the text is empty.
 */
package com.pridatec.bs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Not a test: README's start command (mvn -q test -Dtest=Launch) runs the launcher and prints the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Defalut launcher = Robolectric.buildActivity(Defalut.class).setup().get();
        android.content.Intent next = shadowOf(launcher).getNextStartedActivity();
        // The next screen's class is resolved from the intent's component name, so whichever
        // screen the launcher chose is the one built.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View v) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Empty text falls back to the hint; a null hint prints as "[null]" through string
            // concatenation.
            System.out.println(v.getClass().getSimpleName() + ": " + (t.getText().length() > 0 ? t.getText() : "[" + t.getHint() + "]"));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            print(((ViewGroup) v).getChildAt(i));
        }
    }
}
