package com.elriro.way;

import com.fenbetec.view.WheelView;
/**
* Wheel scrolled listener interface.
* <p>The onScrollingStarted() method is called when Wheel View is being scrolled
* <p>The onScrollingFinished() method is called after Wheel View was scrolled
*/
public interface OnWheelScrollListener {
	/**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.  
     */
    void onScrollingStarted(WheelView wheel);
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.  
     */
    void onScrollingFinished(WheelView wheel);

}
