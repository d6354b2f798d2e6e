/*
 * Shows an approval-opinion screen and hands the typed text back to the calling activity through
 * setResult. The agree button returns result code 1 with the text under the extra "message". The
 * back button, its container and the hardware back key return code 2 with an empty message. Any
 * touch the views leave unhandled closes the screen.
 */
package com.mitavik.way;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pridatec.bs.R;

public class ShenPiyijian extends Activity {

    private ViewGroup RelativeLayoutspyj_back_btn;
    private Button spyj_back_btn;
    private ViewGroup RelativeLayoutspyj_over_btn;
    private EditText shenpi_yijian;
    private Button spyj_over_btn;
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shenpi_yijian);


        RelativeLayoutspyj_back_btn = (ViewGroup) this.findViewById(R.id.RelativeLayoutspyj_back_btn);
        spyj_back_btn = (Button) this.findViewById(R.id.spyj_back_btn);

        RelativeLayoutspyj_over_btn = (ViewGroup) this.findViewById(R.id.RelativeLayoutspyj_over_btn);
        shenpi_yijian = (EditText) this.findViewById(R.id.shenpi_yijian);
        spyj_over_btn = (Button) this.findViewById(R.id.spyj_over_btn);
        layout=(LinearLayout)findViewById(R.id.pop_layout);

        // Clicks inside the popup layout are consumed here and only show a hint, so they never
        // reach onTouchEvent and do not close the screen.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",
                        Toast.LENGTH_SHORT).show();
            }
        });

        // The container and the button each get their own listener instance, so tapping either
        // area gives the same result.
        RelativeLayoutspyj_back_btn.setOnClickListener(new spyj_back_btn_Listener());
        spyj_back_btn.setOnClickListener(new spyj_back_btn_Listener());

        RelativeLayoutspyj_over_btn.setOnClickListener(new spyj_over_btn_Listener());
        spyj_over_btn.setOnClickListener(new spyj_over_btn_Listener());

    }


    /*********************
     * 点击事件
     ********************/
    //审批意见 返回按钮（返回空意见）
    private class spyj_back_btn_Listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            System.out.println("点击返回==");
            Intent i = new Intent();
            i.putExtra("message", "");
            // Code 2 with an empty string lets the caller tell a cancel apart from an agreed but
            // blank opinion, which arrives with code 1.
            setResult(2, i);
            finish();
        }

    }


    //审批意见 同意按钮  将输入的意见作为结果返回
    private class spyj_over_btn_Listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            System.out.println("点击同意==");
            // The field is read at click time, so its current text, possibly empty, becomes the
            // result.
            String _shenpiyijian = shenpi_yijian.getText().toString();
            Intent i = new Intent();
            i.putExtra("message", _shenpiyijian);
            setResult(1, i);
            finish();
        }

    }


    //手机实体按键 设置事件（监听点击返回事件）
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("点击右键==");
            Intent i = new Intent();
            i.putExtra("message", "");
            setResult(2, i);
            finish();
        }
        // The key event is still passed on after finish(), so other keys keep their default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    //点击屏幕事件关闭当前页面
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unlike the buttons, this path sets no result, so the caller gets the default canceled
        // result with no message extra.
        finish();
        return true;
    }

}
