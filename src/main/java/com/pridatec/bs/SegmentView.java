/*
 * Builds a two-tab segmented control from two TextViews of equal width. It styles their
 * backgrounds and text colour from the flag row in the pifu table, the same table PiFu writes.
 * Which tab is current is held in each view's selected state. A click on the unselected tab swaps
 * that state and reports position 0 or 1 to the registered listener. Public setters change the
 * text, the size and the selected tab afterwards.
 */
package com.pridatec.bs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelio.client.DBHelper;

import org.xmlpull.v1.XmlPullParser;

/**
 * 2个选项卡
 */
public class SegmentView extends LinearLayout {
	// 2个选项卡
	private TextView textView1, textView2;
	// 选项卡选中事件
	private onSegmentViewClickListener listener;

	public SegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SegmentView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// The helper is used only to read the stored skin during init.
		DBHelper helper = new DBHelper(context);
		textView1 = new TextView(getContext());
        textView2 = new TextView(getContext());
        
        // Zero width with weight 1 splits the row evenly between the two tabs.
        textView1.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        textView2.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        
        textView1.setText("我的");
        textView2.setText("直属");
        
        // Default text-colour selector, kept when the table is empty or no flag is "1".
        XmlPullParser xrp=getResources().getXml(R.drawable.seg_text_color_selector);
        
        
        
        textView1.setGravity(Gravity.CENTER);
        textView2.setGravity(Gravity.CENTER);

        textView1.setPadding(3, 6, 3, 6);
        textView2.setPadding(3, 6, 3, 6);
        
        // setSegmentTextSize uses COMPLEX_UNIT_DIP, so this 16 is applied as dp.
        setSegmentTextSize(16);
        
        // Uses the same rule as PiFu: the last row decides, and the first flag equal to "1" wins
        // in the order blue, yellow, red, green, black.
        Cursor cursor = helper.query("pifu");
		if (cursor.getCount() != 0) {
			cursor.moveToLast();
			if ((cursor.getString(cursor.getColumnIndex("blue")))
					.equals("1")) {
				textView1.setBackgroundResource(R.drawable.seg_left);
				textView2.setBackgroundResource(R.drawable.seg_right);
				xrp=getResources().getXml(R.drawable.seg_text_color_selector);
			} else if ((cursor.getString(cursor.getColumnIndex("yellow")))
					.equals("1")) {
				textView1.setBackgroundResource(R.drawable.seg_left_yellow);
				textView2.setBackgroundResource(R.drawable.seg_right_yellow);
				xrp=getResources().getXml(R.drawable.seg_text_color_selector_yellow);
			} else if ((cursor.getString(cursor.getColumnIndex("red")))
					.equals("1")) {
				textView1.setBackgroundResource(R.drawable.seg_left_red);
				textView2.setBackgroundResource(R.drawable.seg_right_red);
				xrp=getResources().getXml(R.drawable.seg_text_color_selector_red);
			} else if ((cursor.getString(cursor.getColumnIndex("green")))
					.equals("1")) {
				textView1.setBackgroundResource(R.drawable.seg_left_green);
				textView2.setBackgroundResource(R.drawable.seg_right_green);
				xrp=getResources().getXml(R.drawable.seg_text_color_selector_green);
			} else if ((cursor.getString(cursor.getColumnIndex("black")))
					.equals("1")) {
				textView1.setBackgroundResource(R.drawable.seg_left_black);
				textView2.setBackgroundResource(R.drawable.seg_right_black);
				xrp=getResources().getXml(R.drawable.seg_text_color_selector_black);
			}
		}
		cursor.close();
        
        // One ColorStateList is parsed and shared by both tabs. If parsing throws, both tabs keep
        // their default colours.
        try {
            ColorStateList csl;
            csl = ColorStateList.createFromXml(getResources(),xrp);
            textView1.setTextColor(csl);
            textView2.setTextColor(csl);
        } catch (Exception e) {
            // 颜色加载失败时保留默认文字颜色
        }

        // The first tab starts selected, and no listener is called for this initial state.
        textView1.setSelected(true);

        removeAllViews();
        addView(textView1);
        addView(textView2);
        invalidate();

        //监听
        textView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing, so the listener fires
                // only when the selection changes.
                if (!textView1.isSelected()) {
                    textView1.setSelected(true);
                    textView2.setSelected(false);
                    if (listener != null) listener.onSegmentViewClick(textView1, 0);
                }
            }
        });

        textView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!textView2.isSelected()) {
                    textView2.setSelected(true);
                    textView1.setSelected(false);
                    if (listener != null) listener.onSegmentViewClick(textView2, 1);
                }
            }
        });
	}

	/**
	 * 设置字体大小
	 */
	public void setSegmentTextSize(int sp) {
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
	}

	/**
	 * 选择选项卡
	 */
	public void setSegmentTextChecked(int position) {
        // Any position other than 0 selects the second tab. For example, 5 selects position 1.
        if (position == 0) {
            textView1.setSelected(true);
            textView2.setSelected(false);
        } else {
            textView1.setSelected(false);
            textView2.setSelected(true);
        }
    }

	/**
	 * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating. For
	 * example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	private static int dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 选项卡选中事件
	 */
	public void setOnSegmentViewClickListener(
			onSegmentViewClickListener listener) {
		// Null is accepted; both click handlers check for it before calling.
		this.listener = listener;
	}

	/**
	 * 选项接口
	 */
	public interface onSegmentViewClickListener {

		void onSegmentViewClick(View v, int position);
	}

	/**
	 * 设置选项卡文字
	 */
	public void setSegmentText(CharSequence text, int position) {
        // Positions other than 0 and 1 are ignored here, unlike setSegmentTextChecked.
        if (position == 0) textView1.setText(text);
        if (position == 1) textView2.setText(text);
    }
}
