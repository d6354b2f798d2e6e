package com.pridatec.bs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selrelio.client.DBHelper;
import com.selrelio.client.SysApplication;

/**
 * Shows the bundled help page. It returns result code 20 to its caller.
 */
public class Help extends Activity
{
	private ViewGroup RelativeLayouthelp_back_btn;
	private static DBHelper helper;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		this.setContentView(R.layout.help);
		SysApplication.getInstance().addActivity(this);
		WebView wView = (WebView) findViewById(R.id.help_view);
		wView.getSettings().setJavaScriptEnabled(true);
		wView.loadUrl("file:///android_asset/help.html");
		RelativeLayouthelp_back_btn = (ViewGroup) findViewById(R.id.RelativeLayouthelp_back_btn);
		RelativeLayouthelp_back_btn.setOnClickListener(new help_back_btn_Listener());
		helper = new DBHelper(this);
		// The header colour comes from the last pifu row. The first column equal to "1" wins,
		// checked in the order blue, yellow, red, green, black. If none matches, the layout's own
		// background stays.
		Cursor cursor = helper.query("pifu");
	    if(cursor.getCount() != 0)
	    {
	    	cursor.moveToLast();
    		ViewGroup header_one = (ViewGroup) findViewById(R.id.header);
    		if(cursor.getString(cursor.getColumnIndex("blue")).equals("1")){
    			header_one.setBackgroundResource(R.drawable.sso_app_bg);
    		}
    		else 
    		if(cursor.getString(cursor.getColumnIndex("yellow")).equals("1")){
    			header_one.setBackgroundResource(R.drawable.score_btn_selected_middle);
    		}
    		else 
    		if(cursor.getString(cursor.getColumnIndex("red")).equals("1")){
    			header_one.setBackgroundResource(R.drawable.sidebar_bg);
    		}
    		else 
    		if(cursor.getString(cursor.getColumnIndex("green")).equals("1")){
    			header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
    		}
    		else 
    		if(cursor.getString(cursor.getColumnIndex("black")).equals("1")){
    			header_one.setBackgroundResource(R.drawable.actionbar_item_pressed);
    		}
	    }
	    cursor.close();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Any key, not only Back, sets result 20 and closes this screen. The caller gets the same
		// result as from the back button.
		Intent data = new Intent(); 
        setResult(20, data);		
		finish();
		return super.onKeyDown(keyCode, event);
	}

	private class help_back_btn_Listener implements View.OnClickListener
	{
		public void onClick(View v) 
		{
            Intent data = new Intent(); 
            setResult(20, data);			
			finish();
		}	
	}

		
}
