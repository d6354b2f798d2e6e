package com.elriro.way;

/**
* Wheel adapter interface.
*/
public interface WheelAdapter {
	/** Item width. */
	int getMaximumLength();
	/** Items count. */
	int getItemsCount();
    /**
     * Returns the item text at the given index.
     * @param index the item index
     */
    String getItem(int index);
}
