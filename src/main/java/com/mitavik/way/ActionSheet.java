/*
 * Builds a bottom-anchored dialog in code with a title, one button per item and a cancel button.
 * An item tap only reports its index to the callback, so the caller hides the sheet itself.
 */
package com.mitavik.way;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatec.bs.R;

/**
 * 底部弹出的选项菜单：标题、选项（回调得到选项下标，从 0 开始）和“取消”。
 */
public class ActionSheet {

	private Activity activity;
	private Dialog dialog;

	public ActionSheet(Activity activity) {
		this.activity = activity;
	}

	public void show(String title, String[] items, final Method.Action1<Integer> callback) {
		// Each show creates a new dialog and overwrites this field, so a later hide dismisses only
		// the latest one.
		dialog = new Dialog(activity, R.style.MyDialogStyleBottom);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xffeeeeee);
		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(20, 20, 20, 20);
		layout.addView(titleView);
		for (int i = 0; i < items.length; i++) {
			// Copied to a final local so each button's listener keeps its own index.
			final int index = i;
			Button button = new Button(activity);
			button.setText(items[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.invoke(index);
				}
			});
			layout.addView(button);
		}
		Button cancel = new Button(activity);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		layout.addView(cancel);
		dialog.setContentView(layout);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		// Full width at the bottom edge, with height following the content; an empty items array
		// leaves just the title and cancel.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	public void hide() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
