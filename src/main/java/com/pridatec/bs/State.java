/*
 * Displays the bundled asset page state.html in a WebView with JavaScript enabled. It tints the
 * header from the last "pifu" row by checking the colours blue, yellow, red, green and black in
 * order. Every way out finishes with result code 21 and an empty Intent.
 */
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

public class State extends Activity {

    private ViewGroup RelativeLayoutstate_back_btn;
    private static DBHelper helper;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.state);
        SysApplication.getInstance().addActivity(this);
        WebView wView = (WebView) findViewById(R.id.state_view);
        wView.getSettings().setJavaScriptEnabled(true);
        wView.loadUrl("file:///android_asset/state.html");

        RelativeLayoutstate_back_btn = (ViewGroup) findViewById(R.id.RelativeLayoutstate_back_btn);

        RelativeLayoutstate_back_btn.setOnClickListener(new state_back_btn_Listener());

        // The first colour column equal to "1" picks the drawable; if the table is empty or
        // nothing matches, the header keeps its layout background.
        helper = new DBHelper(this);
        Cursor result_pifu = helper.query("pifu");
        if(result_pifu.getCount()!=0) {
            result_pifu.moveToLast();
            ViewGroup header_one = (ViewGroup) findViewById(R.id.header);
            if(result_pifu.getString(result_pifu.getColumnIndex("blue")).equals("1")){
                header_one.setBackgroundResource(R.drawable.sso_app_bg);
            }else if(result_pifu.getString(result_pifu.getColumnIndex("yellow")).equals("1")){
                header_one.setBackgroundResource(R.drawable.score_btn_selected_middle);
            }else if(result_pifu.getString(result_pifu.getColumnIndex("red")).equals("1")){
                header_one.setBackgroundResource(R.drawable.sidebar_bg);
            }else if(result_pifu.getString(result_pifu.getColumnIndex("green")).equals("1")){
                header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
            }else if(result_pifu.getString(result_pifu.getColumnIndex("black")).equals("1")){
                header_one.setBackgroundResource(R.drawable.actionbar_item_pressed);
            }
        }
        result_pifu.close();

    }

    /**
     * Runs for every key code, not only Back, so any key press finishes the screen with result 21;
     * super.onKeyDown still runs afterwards.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent data = new Intent();
        setResult(21, data);
        finish();
        return super.onKeyDown(keyCode, event);
    }

    private class state_back_btn_Listener implements View.OnClickListener {
        public void onClick(View v) {
            Intent data = new Intent();
            setResult(21, data);
            finish();
        }
    }


}
