/*
 * An activity whose creation only runs the default Activity setup and sets no content.
 */
package com.baidu.way;

import android.app.Activity;
import android.os.Bundle;

public class BNavigatorActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
