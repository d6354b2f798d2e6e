/*
 * Draws a bitmap clipped to a circle or a rounded rectangle by filling that shape with a shader
 * made from the bitmap scaled to the view's size.
 */
package com.soldanex.way;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.pridatec.bs.R;

/**
 * 圆形（type=circle）或圆角（type=round，半径 borderRadius）图片。
 */
public class CustomImageView extends View {

	private static final int TYPE_CIRCLE = 0;

	private int type;
	private int mRadius;
	private Bitmap mSrc;

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomImageView);
		// Only 0 selects the circle. Any other type value draws the rounded rectangle.
		type = a.getInt(R.styleable.CustomImageView_type, TYPE_CIRCLE);
		// The fallback 10 is in pixels, not dp.
		mRadius = a.getDimensionPixelSize(R.styleable.CustomImageView_borderRadius, 10);
		int src = a.getResourceId(R.styleable.CustomImageView_src, 0);
		if (src != 0) {
			mSrc = BitmapFactory.decodeResource(getResources(), src);
		}
		a.recycle();
	}

	public void setBitmap(Bitmap bitmap) {
		mSrc = bitmap;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (mSrc == null || w == 0 || h == 0) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The bitmap is stretched to the view's exact width and height, so a non-square view
		// distorts the image. CLAMP only matters at the edges.
		paint.setShader(new BitmapShader(Bitmap.createScaledBitmap(mSrc, w, h, true),
				Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		if (type == TYPE_CIRCLE) {
			// The circle takes the shorter side: a 200x100 view gets a circle centred at (100,50)
			// with radius 50, showing the middle of the stretched image.
			canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
		} else {
			canvas.drawRoundRect(new RectF(0, 0, w, h), mRadius, mRadius, paint);
		}
	}
}
