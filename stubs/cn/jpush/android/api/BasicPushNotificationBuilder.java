// Stand-in for JPush's BasicPushNotificationBuilder (cn.jpush.android.api): how a pushed
// notification looks; its fields are kept as set.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
