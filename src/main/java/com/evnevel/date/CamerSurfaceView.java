/*
 * A SurfaceView subclass with only the two standard constructors and no added behaviour.
 */
package com.evnevel.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CamerSurfaceView extends SurfaceView {

	public CamerSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CamerSurfaceView(Context context) {
		super(context);
	}

}
