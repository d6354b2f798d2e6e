/*
 * Keeps one static dialog: each show replaces whichever HUD is up, and dismiss closes it and
 * clears the field, with all dialog work passed through runOnMain.
 */
package com.mitavik.way;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatec.bs.R;

/**
 * 加载/错误提示框。可在任意线程调用：都交给主线程执行。
 */
public class SimpleHUD {

	private static Dialog dialog;

	public static void showLoadingMessage(Context context, String msg, boolean cancelable) {
		show(context, msg, R.drawable.simplehud_spinner, cancelable, false);
	}

	// 错误提示，2 秒后自动关闭
	public static void showErrorMessage(Context context, String msg) {
		show(context, msg, R.drawable.simplehud_error, true, true);
	}

	public static void dismiss() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = null;
			}
		});
	}

	private static void show(final Context context, final String msg, final int image,
			final boolean cancelable, final boolean autoDismiss) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// Closes the previous HUD so a new one does not stack on top of it.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				final Dialog hud = new Dialog(context, R.style.SimpleHUD);
				hud.setContentView(R.layout.simplehud);
				((ImageView) hud.findViewById(R.id.simplehud_image)).setImageResource(image);
				((TextView) hud.findViewById(R.id.simplehud_message)).setText(msg);
				hud.setCancelable(cancelable);
				hud.show();
				dialog = hud;
				if (autoDismiss) {
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							// Only closes the HUD this timer was started for; if another HUD
							// replaced it within the two seconds, that one stays.
							if (dialog == hud) {
								dismiss();
							}
						}
					}, 2000);
				}
			}
		});
	}

	private static void runOnMain(Runnable r) {
		// On the main thread the work runs at once, before the call returns; from any other thread
		// it is posted and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
