/*
 * Opens the notice list for user 1001 and expects three notices. It checks that the first row's
 * type text is red and the second's is black, and reads the second row's title. Tapping the first
 * notice must open NoticeCheckinfoActivity with that notice's title and its HTML content loaded
 * into the WebView.
 */
package com.selnedor.date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatec.bs.R;
import com.valrorel.date.MessagesTestCase;

import org.junit.Test;

public class NoticeMainActivityTest extends MessagesTestCase {

    @Test
    public void urgentNoticesInRedAndANoticesContent() {
        NoticeMainActivity n = open(loginAs("1001"), "notice", R.id.kqflow_noticemessage, R.id.kqflow_notice_message, NoticeMainActivity.class);
        // Waits for exactly three notices, so that the row lookups below have data to read.
        waitFor(() -> n.adapter.getCount() == 3);
        ListView list = n.findViewById(R.id.my_listview);
        assertEquals(Color.RED, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.notice_type_data)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.notice_type_data)).getCurrentTextColor());
        assertEquals("端午节放假安排", cell(list, 2, R.id.notice_title));
        list.performItemClick(null, 1, 1);
        NoticeCheckinfoActivity c = startedFrom(n, NoticeCheckinfoActivity.class);
        assertEquals("关于台风天气停工的紧急通知", text(c, R.id.noticecheckinfo_title));
        WebView web = c.findViewById(R.id.notice_view);
        // The content reaches the WebView later, so the test waits until loadDataWithBaseURL has
        // been called before reading the data.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>受台风影响，明日全体员工居家办公，请注意安全。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }
}
