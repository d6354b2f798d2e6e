/*
 * Lets the user edit two server name and address pairs, pick which pair is active with two
 * checkboxes, and switch a mode flag that hides or shows Layout2 and Layout3. On create,
 * Serverinfo tints the header from the last "pifu" row and fills the fields from the last
 * ServiceINFO row. The save button shows a loading HUD and starts server_Thread on a background
 * thread. That thread checks the input, rewrites the single ServiceINFO row, updates LoginInfo and
 * posts a code to handler, which runs on the UI thread to dismiss the HUD, show a toast and, on
 * success, finish with result 2. Leaving through the back button or the Back key finishes with
 * result 1 and saves nothing.
 */
package com.pridatec.bs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mitavik.way.SimpleHUD;
import com.selrelio.client.DBHelper;
import com.selrelio.client.SysApplication;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SettingServices extends Activity {

    private ViewGroup RelativeLayoutserver_back_btn;
    private ViewGroup RelativeLayoutserver_btn;
    private Button server_btn;
    private Button isyun_btn;
    private CheckBox save_server_name1;
    private CheckBox save_server_name2;
    private EditText server_name1, server_name2;
    private EditText service_ip1, service_ip2;
    private LinearLayout layout2;
    private LinearLayout layout3;


    /**
     * The address of whichever pair is checked, returned to the caller as the "server" extra; only
     * the save thread and the back button listener assign it.
     */
    private String serverback;
    /**
     * When true, Layout2 and Layout3 are hidden and the input check is skipped on save; it also
     * picks whether '1' or '0' is stored in the isyun column. It defaults to true, as in the case
     * with no saved row.
     */
    private boolean _isyun = true;
    /**
     * Assigned in Serverinfo and later used by server_Thread, so Serverinfo has to run before any
     * save; onCreate calls it before the save listeners exist.
     */
    private static DBHelper helper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settingservices);

        SysApplication.getInstance().addActivity(this);

        RelativeLayoutserver_back_btn = (ViewGroup) findViewById(R.id.RelativeLayoutserver_back_btn);
        RelativeLayoutserver_btn = (ViewGroup) findViewById(R.id.RelativeLayoutserver_btn);

        layout2 = (LinearLayout) findViewById(R.id.Layout2);
        layout3 = (LinearLayout) findViewById(R.id.Layout3);

        server_btn = (Button) findViewById(R.id.server_btn);
        save_server_name1 = (CheckBox) findViewById(R.id.auto_save_server1);
        save_server_name2 = (CheckBox) findViewById(R.id.auto_save_server2);
        server_name1 = (EditText) findViewById(R.id.service_name1);
        server_name2 = (EditText) findViewById(R.id.service_name2);
        service_ip1 = (EditText) findViewById(R.id.service_ip1);
        service_ip2 = (EditText) findViewById(R.id.service_ip2);
        isyun_btn = (Button) findViewById(R.id.isyun_btn);

        // Called after every findViewById above, because it writes straight into these views.
        Serverinfo();

        RelativeLayoutserver_back_btn.setOnClickListener(new server_back_btn_Listener());
        save_server_name1.setOnClickListener(new save_server_name1_Listener());
        save_server_name2.setOnClickListener(new save_server_name2_Listener());

        isyun_btn.setOnClickListener(new isyun_Listener());
        server_btn.setOnClickListener(new server_btn_Listener());
        // Both the button and the layout around it start the same save.
        RelativeLayoutserver_btn.setOnClickListener(new server_btn_Listener());

    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal
    private static String sqlEscape(String value) {
        // For example, O'Neil becomes O''Neil, and null stays null; every free-text value put into
        // the SQL below goes through this.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Reads both tables through a new DBHelper and pushes the stored values into the views,
     * falling back to defaults when ServiceINFO is empty.
     */
    private void Serverinfo(){
        try{
            helper = new DBHelper(SettingServices.this);
            Cursor result = helper.query("ServiceINFO");

            Cursor result_pifu = helper.query("pifu");
            // Uses the last "pifu" row and tests the colour columns in the order blue, yellow,
            // red, green, black; the first one equal to "1" sets the header drawable. If none
            // match, the header keeps its layout background.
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

            if (result.getCount() != 0) {

                // The last row is used; a save leaves only one row in the table anyway.
                result.moveToLast();

                String servername1 = result.getString(result.getColumnIndex("servicename1"));
                String serverip1 = result.getString(result.getColumnIndex("serviceip1"));
                String ischecked1 = result.getString(result.getColumnIndex("ischecked1"));
                String servername2 = result.getString(result.getColumnIndex("servicename2"));
                String serverip2 = result.getString(result.getColumnIndex("serviceip2"));
                String isyun = result.getString(result.getColumnIndex("isyun"));
                // The company value is read and then discarded.
                result.getString(result.getColumnIndex("company"));

                // Only the exact marker "是" selects the first pair, and any other value selects
                // the second, so exactly one box ends up checked.
                if (ischecked1.equals("是")) {
                    save_server_name1.setChecked(true);
                    save_server_name2.setChecked(false);
                } else {
                    save_server_name2.setChecked(true);
                    save_server_name1.setChecked(false);
                }
                server_name1.setText(servername1);
                server_name2.setText(servername2);
                service_ip1.setText(serverip1);
                service_ip2.setText(serverip2);


                // Only "1" turns the mode on; any other stored value turns it off and shows the
                // extra layouts.
                if (isyun.equals("1")) {
                    _isyun = true;
                    isyun_btn.setBackgroundResource(R.drawable.get_on);
                    layout2.setVisibility(View.GONE);
                    layout3.setVisibility(View.GONE);
                } else {
                    _isyun = false;
                    isyun_btn.setBackgroundResource(R.drawable.get_off);
                    layout2.setVisibility(View.VISIBLE);
                    layout3.setVisibility(View.VISIBLE);
                }
            } else {
                // With no saved row: the first pair is checked, all four fields are cleared and
                // the mode is on.
                save_server_name1.setChecked(true);
                save_server_name2.setChecked(false);
                server_name1.setText("");
                server_name2.setText("");
                service_ip1.setText("");
                service_ip2.setText("");
                _isyun = true;
                isyun_btn.setBackgroundResource(R.drawable.get_on);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
            }
            result.close();
        }catch(Exception e){
            e.printStackTrace();

            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw, true));
        }

    }

    /**
     * Sends back whatever serverback holds, which is null unless a save or the back button has set
     * it earlier. super.onKeyDown still runs after finish().
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            data.putExtra("server", serverback);
            setResult(1, data);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Flips the mode and keeps the button drawable and the visibility of both layouts in step with
     * it.
     */
    private class isyun_Listener implements View.OnClickListener {
        public void onClick(View v) {
            if (_isyun == false) {
                _isyun = true;
                isyun_btn.setBackgroundResource(R.drawable.get_on);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
            } else {
                _isyun = false;
                isyun_btn.setBackgroundResource(R.drawable.get_off);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.VISIBLE);
            }
        }
    }

    private class save_server_name1_Listener implements View.OnClickListener {
        public void onClick(View v) {
            // A click listener runs after the box has already toggled. Unchecking box 1 therefore
            // checks box 2, so one of the two boxes always stays checked.
            if (save_server_name1.isChecked()) {
                save_server_name2.setChecked(false);
            } else {
                save_server_name2.setChecked(true);
            }

        }
    }

    private class save_server_name2_Listener implements View.OnClickListener {
        public void onClick(View v) {
            if (save_server_name2.isChecked()) {
                save_server_name1.setChecked(false);
            } else {
                save_server_name1.setChecked(true);
            }

        }
    }

    class server_Thread implements Runnable {
        public void run() {
            Message msg = handler.obtainMessage();
            // The input check runs only with the mode off, and only the checked pair must have
            // both a name and an address. For example, if box 2 is checked and server_name2 is
            // empty, the thread posts code 3 and writes nothing.
            if (_isyun == false) {
                if (
                        (save_server_name1.isChecked() && (server_name1.length() == 0 || service_ip1.length() == 0))
                                ||
                                (save_server_name2.isChecked() && (server_name2.length() == 0 || service_ip2.length() == 0))
                        ) {
                    msg.what = 3;
                    handler.sendMessage(msg);
                    return;
                }
            }

            try {
                // Deletes every row, then resets the table's AUTOINCREMENT counter in SQLite's
                // sqlite_sequence, so the new row's id starts again at 1.
                helper.execSQL("delete from " + "ServiceINFO");
                helper.execSQL("update sqlite_sequence SET seq = 0 where name ='ServiceINFO'");
                String ischecked1 = "";
                String ischecked2 = "";

                // The checked pair gets the marker "是" and the other gets "否"; Serverinfo later
                // reads only ischecked1.
                if (save_server_name1.isChecked()) {
                    ischecked1 = "是";
                    ischecked2 = "否";
                    serverback = service_ip1.getText().toString();
                } else {
                    ischecked1 = "否";
                    ischecked2 = "是";
                    serverback = service_ip2.getText().toString();
                }

                // The two inserts differ only in the final isyun value, '1' or '0'.
                if (_isyun == true) {
                    helper.execSQL("insert into ServiceINFO(servicename1,serviceip1,ischecked1,"
                            + "servicename2,serviceip2,ischecked2,isyun) values('"
                            + sqlEscape(server_name1.getText()
                            .toString()) + "','" + sqlEscape(service_ip1.getText().toString()) + "','"
                            + ischecked1 + "','"
                            + sqlEscape(server_name2.getText()
                            .toString()) + "','" + sqlEscape(service_ip2.getText().toString()) + "','"
                            + ischecked2 + "','1')");
                } else {
                    helper.execSQL("insert into ServiceINFO(servicename1,serviceip1,ischecked1,"
                            + "servicename2,serviceip2,ischecked2,isyun) values('"
                            + sqlEscape(server_name1.getText()
                            .toString()) + "','" + sqlEscape(service_ip1.getText().toString()) + "','"
                            + ischecked1 + "','"
                            + sqlEscape(server_name2.getText()
                            .toString()) + "','" + sqlEscape(service_ip2.getText().toString()) + "','"
                            + ischecked2 + "','0')");
                }


                Cursor loginresult = helper.query("LoginInfo");
                if (loginresult.getCount() != 0) {
                    // This UPDATE has no WHERE clause, so every LoginInfo row gets the chosen
                    // address with "/AppService.asmx" appended; for example, srv becomes
                    // srv/AppService.asmx.
                    helper.execSQL("update LoginInfo set server='"
                            + sqlEscape(serverback) + "/AppService.asmx" + "'");
                }
                loginresult.close();
                msg.what = 1;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * Built in a field initializer on the thread that creates the activity, so handleMessage runs
     * on the UI thread, where views and toasts can be touched. The codes are 0 for failure, 1 for
     * success and 3 for empty input.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    SimpleHUD.dismiss();
                    Toast.makeText(getApplicationContext(), "亲！很抱歉保存失败...",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1: {
                    SimpleHUD.dismiss();


                    // peekDecorView returns null if the window has no decor view yet, so the
                    // keyboard is hidden only when a view exists.
                    View view = SettingServices.this.getWindow().peekDecorView();
                    if (view != null) {
                        // 如果一个View正在显示的状态下，就要把软键盘给隐藏起来;
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT)
                            .show();
                    Intent data = new Intent();
                    data.putExtra("server", serverback);
                    setResult(2, data);
                    finish();
                    break;
                }
                case 2:
                    SimpleHUD.dismiss();
                    Toast.makeText(getApplicationContext(), "测试",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    SimpleHUD.dismiss();
                    Toast.makeText(getApplicationContext(), "亲，总得写点东西吧!",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private class server_back_btn_Listener implements View.OnClickListener {
        public void onClick(View v) {
            // Unlike the Back key, this sets serverback from the checked pair before finishing
            // with result 1, without saving.
            if (save_server_name1.isChecked()) {
                serverback = service_ip1.getText().toString();
            } else {
                serverback = service_ip2.getText().toString();
            }
            Intent data = new Intent();
            data.putExtra("server", serverback);
            setResult(1, data);
            finish();
        }
    }

    private class server_btn_Listener implements View.OnClickListener {
        public void onClick(View v) {
            // Every path in server_Thread posts a message, and each handled code dismisses this
            // HUD.
            SimpleHUD.showLoadingMessage(SettingServices.this, "保存数据...", true);

            Thread t = new Thread(new server_Thread());
            t.start();
        }
    }

}
