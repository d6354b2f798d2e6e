/*
 * Draws a legend of five translucent coloured circles in a row, each with a black label below: not
 * inspected, next, inspected, postponed and movement track. Positions and radii are scaled from a
 * 1080-pixel-wide layout by the screen width, while the text size stays at 15 pixels.
 */
package com.soldanex.way;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

@SuppressLint("DrawAllocation")
public class CircleDrawView extends View {
	
	public CircleDrawView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		p.setAntiAlias(true);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();  
		int screenWidth = dm.widthPixels;  

		// The 0xaa alpha makes each circle translucent, and each label is reset to opaque black.
		p.setColor(0xaaff4040);
		// Integer math multiplies before dividing. At 1080 pixels the centre is (40,30) with
		// radius 30, and at 720 pixels it is (26,20) with radius 20.
		canvas.drawCircle(screenWidth*40/1080, screenWidth*30/1080, screenWidth*30/1080, p);
		p.setColor(0xff000000);
		p.setTextSize(15.0f);
		canvas.drawText("未巡检", screenWidth*20/1080, screenWidth*80/1080, p);
		
		p.setColor(0xaaffcc33);
		canvas.drawCircle(screenWidth*120/1080, screenWidth*30/1080, screenWidth*30/1080, p);
		p.setColor(0xff000000);
		p.setTextSize(15.0f);
		canvas.drawText("下一个", screenWidth*102/1080, screenWidth*80/1080, p);
		
		p.setColor(0xaa7ccd7c);
		canvas.drawCircle(screenWidth*200/1080, screenWidth*30/1080, screenWidth*30/1080, p);
		p.setColor(0xff000000);
		p.setTextSize(15.0f);
		canvas.drawText("已巡检", screenWidth*182/1080, screenWidth*80/1080, p);
		
		p.setColor(0xaa009ad6);
		canvas.drawCircle(screenWidth*280/1080, screenWidth*30/1080, screenWidth*30/1080, p);
		p.setColor(0xff000000);
		p.setTextSize(15.0f);
		canvas.drawText("已延期", screenWidth*262/1080, screenWidth*80/1080, p);
		
		p.setColor(0xaa458b74);
		canvas.drawCircle(screenWidth*360/1080, screenWidth*30/1080, screenWidth*30/1080, p);
		p.setColor(0xff000000);
		p.setTextSize(15.0f);
		canvas.drawText("运动轨迹", screenWidth*342/1080, screenWidth*80/1080, p);
		
	}
}
