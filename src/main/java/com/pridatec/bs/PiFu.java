/*
 * Shows a skin picker with five colour choices and saves the chosen one in the pifu table through
 * DBHelper. The saved choice is a row of '1'/'0' flags. onCreate reads the last row, shows the
 * matching check text and recolours the header. Each swatch listener rewrites the flags, updates
 * the same views and sets the pifu field. The back button and the hardware back key both return
 * that field to the caller under the "pifu" extra with RESULT_OK.
 */
package com.pridatec.bs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitavik.way.SimpleHUD;
import com.selrelio.client.DBHelper;
import com.selrelio.client.SysApplication;

/**
 * 皮肤选择
 */
@SuppressLint({ "DefaultLocale", "ShowToast", "InlinedApi", "NewApi" })
@TargetApi(9)
public class PiFu extends Activity {
	// The back button, the five colour swatches and header_one, the header whose background shows
	// the current skin.
	private ViewGroup RelativeLayoutpifu_back_btn, blue, yellow, dahai, green,
			black, header_one;
	// Check texts for the five swatches. After onCreate at most one of them is visible, and after
	// any swatch click exactly one is.
	private TextView blue_text, yellow_text, dahai_text, green_text, black_text;
	// Static, so all instances share it, and each onCreate replaces it with a new helper built on
	// the current activity.
	private static DBHelper helper;
	// Name of the current skin: "blue", "yellow", "dahai", "green" or "black". It stays "" if the
	// table has no rows or no flag is "1" and the user then picks nothing.
	private String pifu = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pifu);
		SysApplication.getInstance().addActivity(this);
		helper = new DBHelper(this);

		RelativeLayoutpifu_back_btn = (ViewGroup) findViewById(R.id.RelativeLayoutpifu_back_btn);
		blue = (ViewGroup) findViewById(R.id.blue);
		blue_text = (TextView) findViewById(R.id.blue_text);
		yellow = (ViewGroup) findViewById(R.id.yellow);
		yellow_text = (TextView) findViewById(R.id.yellow_text);
		dahai = (ViewGroup) findViewById(R.id.dahai);
		dahai_text = (TextView) findViewById(R.id.dahai_text);
		green = (ViewGroup) findViewById(R.id.green);
		green_text = (TextView) findViewById(R.id.green_text);
		black = (ViewGroup) findViewById(R.id.black);
		black_text = (TextView) findViewById(R.id.black_text);
		header_one = (ViewGroup) findViewById(R.id.header);

		RelativeLayoutpifu_back_btn
				.setOnClickListener(new pifu_back_btn_Listener());
		blue.setOnClickListener(new blue_btn_Listener());
		yellow.setOnClickListener(new yellow_btn_Listener());
		dahai.setOnClickListener(new dahai_btn_Listener());
		green.setOnClickListener(new green_btn_Listener());
		black.setOnClickListener(new black_btn_Listener());

		// Hide every check first so that at most the stored skin's check is shown below.
		blue_text.setVisibility(View.GONE);
		yellow_text.setVisibility(View.GONE);
		dahai_text.setVisibility(View.GONE);
		green_text.setVisibility(View.GONE);
		black_text.setVisibility(View.GONE);

		// moveToLast makes the newest row decide when the table holds more than one row.
		Cursor cursor = helper.query("pifu");
		if (cursor.getCount() != 0) {
			cursor.moveToLast();
			// Flags are tested in the order blue, yellow, red, green, black, and the first column
			// equal to "1" wins. For example, a row with blue '0' and yellow '1' selects yellow.
			if ((cursor.getString(cursor.getColumnIndex("blue"))).equals("1")) {
				pifu = "blue";
				header_one.setBackgroundResource(R.drawable.sso_app_bg);
				blue_text.setVisibility(View.VISIBLE);
			} else if ((cursor.getString(cursor.getColumnIndex("yellow")))
					.equals("1")) {
				pifu = "yellow";
				header_one
						.setBackgroundResource(R.drawable.score_btn_selected_middle);
				yellow_text.setVisibility(View.VISIBLE);
			} else if ((cursor.getString(cursor.getColumnIndex("red")))
					.equals("1")) {
				// The red column is reported under the name "dahai", both here and in the returned
				// extra.
				pifu = "dahai";
				header_one.setBackgroundResource(R.drawable.sidebar_bg);
				dahai_text.setVisibility(View.VISIBLE);
			} else if ((cursor.getString(cursor.getColumnIndex("green")))
					.equals("1")) {
				pifu = "green";
				header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
				green_text.setVisibility(View.VISIBLE);
			} else if ((cursor.getString(cursor.getColumnIndex("black")))
					.equals("1")) {
				pifu = "black";
				header_one
						.setBackgroundResource(R.drawable.actionbar_item_pressed);
				black_text.setVisibility(View.VISIBLE);
			}
		}
		// The cursor is only needed for this one read, so it is closed before any click can
		// happen.
		cursor.close();
	}

	private class blue_btn_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SimpleHUD.showLoadingMessage(PiFu.this, "设置中...", true);
			// No WHERE clause, so every row in pifu gets the same flags and the last row read on
			// the next start matches this choice; with no row yet, the choice is inserted.
			String sql = "update pifu set blue='1',yellow='0',red='0',green='0',black='0'";
			helper.execSQL(sql);
			helper.execSQL("insert into pifu(blue,yellow,red,green,black) select '1','0','0','0','0' where not exists (select _id from pifu)");
			pifu = "blue";
			blue_text.setVisibility(View.VISIBLE);
			yellow_text.setVisibility(View.GONE);
			dahai_text.setVisibility(View.GONE);
			green_text.setVisibility(View.GONE);
			black_text.setVisibility(View.GONE);
			header_one.setBackgroundResource(R.drawable.sso_app_bg);
			SimpleHUD.dismiss();
		}
	}

	private class yellow_btn_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SimpleHUD.showLoadingMessage(PiFu.this, "设置中...", true);
			// Same two-step write as the blue swatch: update every row, then insert one row only
			// if the table is empty.
			String sql = "update pifu set blue='0',yellow='1',red='0',green='0',black='0'";
			helper.execSQL(sql);
			helper.execSQL("insert into pifu(blue,yellow,red,green,black) select '0','1','0','0','0' where not exists (select _id from pifu)");
			pifu = "yellow";
			blue_text.setVisibility(View.GONE);
			yellow_text.setVisibility(View.VISIBLE);
			dahai_text.setVisibility(View.GONE);
			green_text.setVisibility(View.GONE);
			black_text.setVisibility(View.GONE);
			header_one.setBackgroundResource(R.drawable.score_btn_selected_middle);
			SimpleHUD.dismiss();
		}

	}

	private class dahai_btn_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SimpleHUD.showLoadingMessage(PiFu.this, "设置中...", true);
			// The dahai swatch owns the red column, matching the lookup in onCreate.
			String sql = "update pifu set blue='0',yellow='0',red='1',green='0',black='0'";
			helper.execSQL(sql);
			helper.execSQL("insert into pifu(blue,yellow,red,green,black) select '0','0','1','0','0' where not exists (select _id from pifu)");
			pifu = "dahai";
			blue_text.setVisibility(View.GONE);
			yellow_text.setVisibility(View.GONE);
			dahai_text.setVisibility(View.VISIBLE);
			green_text.setVisibility(View.GONE);
			black_text.setVisibility(View.GONE);
			header_one.setBackgroundResource(R.drawable.sidebar_bg);
			SimpleHUD.dismiss();
		}
	}

	private class green_btn_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SimpleHUD.showLoadingMessage(PiFu.this, "设置中...", true);
			// Same update-then-insert pattern, with the green column set to '1'.
			String sql = "update pifu set blue='0',yellow='0',red='0',green='1',black='0'";
			helper.execSQL(sql);
			helper.execSQL("insert into pifu(blue,yellow,red,green,black) select '0','0','0','1','0' where not exists (select _id from pifu)");
			pifu = "green";
			blue_text.setVisibility(View.GONE);
			yellow_text.setVisibility(View.GONE);
			dahai_text.setVisibility(View.GONE);
			green_text.setVisibility(View.VISIBLE);
			black_text.setVisibility(View.GONE);
			header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
			SimpleHUD.dismiss();
		}
	}

	private class black_btn_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SimpleHUD.showLoadingMessage(PiFu.this, "设置中...", true);
			// Same update-then-insert pattern, with the black column set to '1'.
			String sql = "update pifu set blue='0',yellow='0',red='0',green='0',black='1'";
			helper.execSQL(sql);
			helper.execSQL("insert into pifu(blue,yellow,red,green,black) select '0','0','0','0','1' where not exists (select _id from pifu)");
			pifu = "black";
			blue_text.setVisibility(View.GONE);
			yellow_text.setVisibility(View.GONE);
			dahai_text.setVisibility(View.GONE);
			green_text.setVisibility(View.GONE);
			black_text.setVisibility(View.VISIBLE);
			header_one
					.setBackgroundResource(R.drawable.actionbar_item_pressed);
			SimpleHUD.dismiss();
		}
	}

	private class pifu_back_btn_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Hands the current skin name to the calling activity. The caller sees it only if it
			// started this screen for a result.
			Intent intent = new Intent();
			intent.putExtra("pifu", pifu);
			setResult(RESULT_OK, intent);
			finish();
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The hardware back key returns the same result as the back button. Every key, including
		// back, then still goes on to super.onKeyDown.
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent();
			intent.putExtra("pifu", pifu);
			setResult(RESULT_OK, intent);
			finish();
			break;

		}
		return super.onKeyDown(keyCode, event);
	}

}
