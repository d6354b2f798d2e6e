/*
 * A callback with one method that receives a download size as an int.
 */
package com.download.way;

public interface DownloadProgressListener {	
	void onDownloadSize(int size);	
}
