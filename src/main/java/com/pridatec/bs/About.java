/*
 * Shows the app version and checks a SOAP server for a newer build; when one exists it downloads
 * the APK through the system DownloadManager and offers to install it. onCreate reads login data
 * and a skin choice from the local DBHelper tables, builds the AppInfo string and starts
 * GetNewVerThread. That thread stores the server reply in fields and posts a code to handler,
 * which updates the UI on the main thread. DownLoad enqueues the file and starts a 100 ms poll
 * through handler1 and queryState, which runs until isdownload is cleared.
 */
package com.pridatec.bs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.mitavik.way.SimpleHUD;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.selrelio.client.Client;
import com.selrelio.client.DBHelper;
import com.selrelio.client.GetVer;
import com.selrelio.client.SysApplication;

import java.io.File;
import java.util.Arrays;

import org.ksoap2.serialization.SoapObject;

@SuppressLint({ "DefaultLocale", "ShowToast", "InlinedApi", "NewApi" })
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class About extends Activity {
	// Last QR bitmap made from FileUrl by the result handler; it replaces the previous one on each
	// check.
	private Bitmap Code = null;
	// Static, yet reassigned to a new DBHelper on every onCreate.
	private static DBHelper helper;
	private ViewGroup RelativeLayoutabout_back_btn;
	private ViewGroup aboutvernumber;
	private ViewGroup help;
	private ViewGroup state;
	private TextView about_ver_number;
	private TextView about_ico;
	private TextView description;

	private ImageView imglogin;

	private Dialog dialog_download;
	private Button download_btn;
	private AlertDialog.Builder builder_ver_insert;
	private AlertDialog.Builder builder_back_btn;
	private AlertDialog.Builder builder_back_key;

	private ProgressBar downloadbar;
	private TextView resultView;
	DownloadManager downloadManager;
	// Id returned by enqueue in DownLoad; the polling runnable passes it to queryState as the only
	// filter.
	long mDownloadId;

	public String version = "";
	public String LoginServer;
	public String TicketID;
	public String EmpID;
	// Default download address; GetNewVerThread overwrites it with the server's FileUrl, and both
	// the QR code and DownLoad read whatever value it holds at that moment.
	public String FileUrl = "http://www.update-server.example/Download/App/E7HR_Yun.apk";

	// True once a reply with an update status has been parsed, so a tap on the version row can
	// open the download dialog without asking the server again.
	private boolean newAppinfo = false;
	// Set when a download is enqueued and cleared on success or failure; it guards both ways of
	// leaving and keeps the poll going.
	private boolean isdownload = false;
	// Set only by a tap on the version row and never reset, so from then on results are reported
	// through codes 5 and 6 instead of 2 and 3.
	private boolean isbutton = false;

	Context mContext;

	private static final String TAG = "DownLoad";

	public String AppInfo;

	private String getRegistrationID = "";

	public String getNativePhoneNumber = "";

	// These four fields are written on the worker thread and read on the UI thread when the dialog
	// text is built.
	public String Status;
	public String Version;
	public String Description;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);
		SysApplication.getInstance().addActivity(this);

		mContext = this;
		helper = new DBHelper(this);
		builder_ver_insert = new AlertDialog.Builder(this);
		builder_back_btn = new AlertDialog.Builder(this);
		builder_back_key = new AlertDialog.Builder(this);
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

		// 获取版本名称
		version = GetVer.getAppVersionName(this);

		imglogin = (ImageView) findViewById(R.id.imglogin);

		RelativeLayoutabout_back_btn = (ViewGroup) findViewById(R.id.RelativeLayoutabout_back_btn);
		about_ver_number = (TextView) findViewById(R.id.about_ver_number);
		aboutvernumber = (ViewGroup) findViewById(R.id.aboutvernumber);
		help = (ViewGroup) findViewById(R.id.help);
		state = (ViewGroup) findViewById(R.id.state);
		downloadbar = (ProgressBar) findViewById(R.id.downloadbar);
		resultView = (TextView) findViewById(R.id.result);
		about_ico = (TextView) findViewById(R.id.about_ico);

		downloadbar.setVisibility(ProgressBar.GONE);
		resultView.setVisibility(TextView.GONE);
		about_ico.setBackgroundResource(R.drawable.no_bg);

		RelativeLayoutabout_back_btn
				.setOnClickListener(new about1_back_btn_Listener());
		aboutvernumber.setOnClickListener(new aboutvernumber_Listener());
		help.setOnClickListener(new help_Listener());
		state.setOnClickListener(new state_Listener());

		// Only the last row is used, so the most recent login supplies the server, ticket and
		// employee id that GetNewVerThread sends.
		Cursor c = helper.query("LoginInfo");
		if (c.getCount() != 0) {
			c.moveToLast();
			about_ver_number.setText(version);

			LoginServer = c.getString(c.getColumnIndex("server"));
			TicketID = c.getString(c.getColumnIndex("ticketid"));
			EmpID = c.getString(c.getColumnIndex("empid"));

			String currentapiVersion = Build.VERSION.RELEASE;
			String MODEL = Build.MODEL;
			// This local value, not the field of the same name, goes into AppInfo.
			String getRegistrationID = JPushInterface
					.getRegistrationID(getApplicationContext());

			SIMCardInfo siminfo = new SIMCardInfo(this);
			// 获取IMEI号
			String getUID = siminfo.getIMEI();
			// 手机序列号
			if (getUID.length() == 0) {
				// Used only when the IMEI comes back empty, so the UID part is never blank because
				// of a missing IMEI.
				getUID = Settings.Secure.getString(About.this
						.getContentResolver(), Settings.Secure.ANDROID_ID);
			}

			// Pipe-separated key=value pairs, for example
			// platform=android(4.4)|version=1.0|model=X|RegistrationID=abc|UID=123; it is sent
			// as-is to CheckVersion.
			AppInfo = "platform" + "=android(" + currentapiVersion + ")|"
					+ "version" + "=" + version + "|" + "model" + "=" + MODEL
					+ "|" + "RegistrationID" + "=" + getRegistrationID + "|"
					+ "UID" + "=" + getUID;

			System.out.println(AppInfo);
		}
		c.close();

		// The skin row is checked in a fixed order and the first colour flag equal to "1" wins; if
		// none is set, the header keeps the layout's own background.
		Cursor pifu = helper.query("pifu");
		if (pifu.getCount() != 0) {
			pifu.moveToLast();

			ViewGroup header_one = (ViewGroup) findViewById(R.id.header);
			if (pifu.getString(pifu.getColumnIndex("blue")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.sso_app_bg);
			} else {
				if (pifu.getString(pifu.getColumnIndex("yellow")).equals("1")) {
					header_one.setBackgroundResource(R.drawable.score_btn_selected_middle);
				} else {
					if (pifu.getString(pifu.getColumnIndex("red")).equals("1")) {
						header_one.setBackgroundResource(R.drawable.sidebar_bg);
					} else {
						if (pifu.getString(pifu.getColumnIndex("green"))
								.equals("1")) {
							header_one
									.setBackgroundResource(R.drawable.filelook_icon_mp3);
						} else {
							if (pifu.getString(pifu.getColumnIndex("black"))
									.equals("1")) {
								header_one
										.setBackgroundResource(R.drawable.actionbar_item_pressed);
							}
						}
					}
				}
			}
		}
		pifu.close();
		// The loading overlay stays up until the handler receives one of codes 2 to 6.
		SimpleHUD.showLoadingMessage(About.this, "读取数据...", true);
		Thread GetNewVerThread = new Thread(new GetNewVerThread());
		GetNewVerThread.start();
	}

	// Returns an 800 by 800 black-on-transparent QR bitmap of str; WriterException from the
	// encoder is passed on to the caller.
	public Bitmap Create2DCode(String str) throws com.google.zxing.WriterException {
		// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
		BitMatrix matrix = new MultiFormatWriter().encode(str,
				BarcodeFormat.QR_CODE, 800, 800);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int[] pixels = new int[width * height];
		// Row-major layout: pixel (x, y) goes to y * width + x, so (3, 2) in an 800-wide matrix
		// lands at 1603.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				}
			}
		}
		// Cells left unset stay 0 in the int array, which in ARGB_8888 is fully transparent.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * 按住后退
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a download runs, the back key asks for confirmation instead of finishing at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 下载中离开前先确认
			if (!isdownload) {
				finish();
			} else {
				builder_back_key.setMessage("亲，下载中，一定要离开吗？");
				builder_back_key.setCancelable(false);
				builder_back_key.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						});
				builder_back_key.setNegativeButton("返回",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				builder_back_key.show();
			}
		}
		// Every key, including back, is also passed on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	// Same flow as the back key, but for the on-screen back control and with its own builder.
	private class about1_back_btn_Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!isdownload) {
				About.this.finish();
			} else {
				builder_back_btn.setMessage("亲，下载中，一定要离开吗？");
				builder_back_btn.setCancelable(false);
				builder_back_btn.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								About.this.finish();
							}
						});
				builder_back_btn.setNegativeButton("返回",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				builder_back_btn.show();
			}
		}
	}

	private class aboutvernumber_Listener implements View.OnClickListener {

		@SuppressLint("ShowToast")
		@Override
		public void onClick(View v) {
			// Taps are ignored while a download is running.
			if (!isdownload) {
				if (newAppinfo) {
					dialog_download = new Dialog(About.this,
							R.style.MyDialogStyle);
					dialog_download.setContentView(R.layout.downloadhelper);
					dialog_download.setCancelable(true);
					dialog_download.show();
					download_btn = (Button) dialog_download
							.findViewById(R.id.download_btn);
					description = (TextView) dialog_download
							.findViewById(R.id.description);
					description.setText("新版本：" + Version + "\n" + Description);
					download_btn
							.setOnClickListener(new download_btn_Listener());
				} else {
					// With no known update, the check runs again in button mode so the reply opens
					// the dialog or shows the up-to-date toast.
					isbutton = true;
					SimpleHUD
							.showLoadingMessage(About.this, "读取数据...", true);
					Thread GetNewVerThread = new Thread(new GetNewVerThread());
					GetNewVerThread.start();
				}
			}
		}
	}

	private class help_Listener implements View.OnClickListener {

		@SuppressLint("ShowToast")
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(About.this, Help.class);
			startActivityForResult(intent, 100);
		}
	}

	private class state_Listener implements View.OnClickListener {

		@SuppressLint("ShowToast")
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(About.this, State.class);
			startActivityForResult(intent, 100);
		}
	}

	// Starts the download and closes the dialog that offered it.
	private class download_btn_Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			DownLoad();
			dialog_download.cancel();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	// Opens the system list of downloads.
	public void lookDownload() {
		Intent lookOlderDownloadsIntent = new Intent(
				DownloadManager.ACTION_VIEW_DOWNLOADS);
		startActivity(lookOlderDownloadsIntent);
	}

	// 通过 DownloadManager 下载新版本，并显示进度条
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void DownLoad() {
		// Progress views are shown and isdownload is set before enqueueing so the first poll
		// already finds the flag true.
		downloadbar.setVisibility(ProgressBar.VISIBLE);
		resultView.setVisibility(TextView.VISIBLE);
		isdownload = true;

		// Mobile or Wi-Fi only, no roaming, and hidden from both the notification area and the
		// downloads UI, so this screen's bar is the only progress display.
		DownloadManager.Request r = new DownloadManager.Request(Uri.parse(FileUrl))
				.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
						| DownloadManager.Request.NETWORK_WIFI)
				.setAllowedOverRoaming(false).setTitle("e考勤安装包")
				.setDescription("正在下载" + "E7HR.apk")
				.setShowRunningNotification(false)
				.setVisibleInDownloadsUi(false);

		mDownloadId = downloadManager.enqueue(r);

		// First poll 100 ms after enqueueing; the runnable keeps rescheduling itself from there.
		handler1.postDelayed(runnable, 100);
	}

	Handler handler1 = new Handler();

	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			queryState(mDownloadId);
			// Polls every 100 ms while isdownload is true. It is cleared in the
			// STATUS_SUCCESSFUL and STATUS_FAILED branches, which end the loop.
			if (isdownload) {
				handler1.postDelayed(this, 100);
			} else {
				handler1.removeCallbacks(runnable);
			}

		}
	};

	@Override
	protected void onDestroy() {
		// Only the polling stops here; the enqueued download itself is not cancelled.
		super.onDestroy();
		// 离开时停止查询下载状态
		handler1.removeCallbacks(runnable);
	}

	private void queryState(long downID) {
		// Reads the single row for downID and updates the bar and text from it; a null cursor
		// gives a failure toast and an empty one is just closed.
		Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downID));
		if (c == null) {
			Toast.makeText(this, "下载失败", Toast.LENGTH_LONG).show();
		} else if (!c.moveToFirst()) {
			c.close();
		} else {
			int status = c
					.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

			Log.d(TAG,
					"文件ID : "
							+ c.getLong(c
									.getColumnIndex(DownloadManager.COLUMN_ID)));
			Log.d(TAG,
					"已下载文件大小 : "
							+ c.getLong(c
									.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
			Log.d(TAG,
					"文件大小 : "
							+ c.getLong(c
									.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
			Log.d(TAG,
					"Column 原因 : "
							+ c.getInt(c
									.getColumnIndex(DownloadManager.COLUMN_REASON)));

			// Paused and pending have no break, so they fall into the running case and the bar is
			// updated for them too.
			switch (status) {
			case DownloadManager.STATUS_PAUSED:
				Log.v("tag", "STATUS_PAUSED");
			case DownloadManager.STATUS_PENDING:
				Log.v("tag", "STATUS_PENDING");
			case DownloadManager.STATUS_RUNNING:

				int total = c
						.getInt(c
								.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				downloadbar.setMax(total);

				int soFar = c
						.getInt(c
								.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				downloadbar.setProgress(soFar);

				// Percent is progress over max times 100, cut down to an int; 512000 of 2048000
				// bytes gives 25%.
				float v = (float) downloadbar.getProgress()
						/ downloadbar.getMax() * 100;
				int s = (int) v;
				resultView.setText(s + "%");

				Log.v("tag", "STATUS_RUNNING");
				break;
			case DownloadManager.STATUS_SUCCESSFUL:

				// Local URI of the finished file, kept final for the install dialog's listener.
				final String uriString = c.getString(c
						.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

				int total1 = c
						.getInt(c
								.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				downloadbar.setMax(total1);

				int soFar1 = c
						.getInt(c
								.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				downloadbar.setProgress(soFar1);

				float v1 = (float) downloadbar.getProgress()
						/ downloadbar.getMax() * 100;
				int s1 = (int) v1;
				resultView.setText(s1 + "%");

				// 下载完成
				isdownload = false;

				// The install prompt cannot be dismissed without choosing; Cancel only hides the
				// progress views and leaves the file in place.
				builder_ver_insert.setMessage("新的版本已准备好，确定立刻安装？");
				builder_ver_insert.setCancelable(false);
				builder_ver_insert.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								downloadbar.setVisibility(ProgressBar.GONE);
								resultView.setVisibility(TextView.GONE);
								// 得到下载成功文件的路径
								String url = getFilePathFromUri(mContext,
										Uri.parse(uriString));
								// 根据下载好的文件路径打开文件
								File file = new File(url);
								// The file is opened for install only if its package name and
								// signatures match this app; otherwise the failure toast is shown.
								if (isSignedLikeThisApp(file)) {
									openFile(file);
								} else {
									Toast.makeText(About.this, "下载失败",
											Toast.LENGTH_LONG).show();
								}
							}
						});
				builder_ver_insert.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								downloadbar.setVisibility(ProgressBar.GONE);
								resultView.setVisibility(TextView.GONE);
							}
						});
				builder_ver_insert.show();
				break;
			// Clearing isdownload here ends the poll; the user only sees a toast.
			case DownloadManager.STATUS_FAILED:
				Log.v("tag", "STATUS_FAILED");
				// 下载失败
				isdownload = false;
				Toast.makeText(this, "下载失败", Toast.LENGTH_LONG).show();
				break;
			}
			c.close();
		}
	}

	// content URIs are resolved through the MediaStore DATA column, file URIs through their path;
	// any other scheme returns null.
	public static String getFilePathFromUri(Context context, Uri uri) {
		String filePath = null;
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			String[] filePathColumn = { MediaStore.MediaColumns.DATA };
			ContentResolver contentResolver = context.getContentResolver();
			Cursor cursor = contentResolver.query(uri, filePathColumn, null,
					null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			filePath = cursor.getString(columnIndex);
			cursor.close();
		} else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			filePath = (new File(uri.getPath())).getAbsolutePath();
		}

		Log.i(TAG, "filePath=" + filePath);
		return filePath;
	}

	// Compares the downloaded archive with the installed app.
	private boolean isSignedLikeThisApp(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// All checks must hold: the archive parses, carries at least one signature, has this
			// app's package name, and its signature array equals the installed one element by
			// element, in the same order.
			return archive != null && archive.signatures != null
					&& archive.signatures.length > 0
					&& getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// Reached when this package's own info cannot be found; it counts as no match.
			return false;
		}
	}

	private void openFile(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// setType clears the data and setData clears the type, so only the later setDataAndType
		// call leaves both set for the package installer.
		intent.setType("application/vnd.android.package-archive");
		intent.setData(Uri.fromFile(file));

		// 设置intent的data和Type属性。
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	// Runs on the main thread and turns the worker's result codes into UI changes.
	@SuppressLint({ "HandlerLeak", "DefaultLocale" })
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Update found during the automatic check: marks the icon and shows a QR code of the
			// new FileUrl.
			case 2:
				SimpleHUD.dismiss();
				about_ico.setVisibility(View.VISIBLE);
				about_ico.setBackgroundResource(R.drawable.interactpoint_img_normal);
				try {
					Code = Create2DCode(FileUrl);
					imglogin.setImageBitmap(Code);
				} catch (WriterException e) {
				}
				break;

			// No update during the automatic check: clears the marker but still draws the QR code
			// from FileUrl.
			case 3:
				SimpleHUD.dismiss();
				about_ico.setBackgroundResource(R.drawable.no_bg);

				try {
					Code = Create2DCode(FileUrl);
					imglogin.setImageBitmap(Code);
				} catch (WriterException e) {
				}
				break;

			// The SOAP call itself threw, so no reply fields were updated.
			case 4:
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "亲，无法连接服务器!",
						Toast.LENGTH_SHORT).show();
				break;

			// Update found after a tap on the version row: opens the download dialog with the
			// version and description.
			case 5:
				SimpleHUD.dismiss();
				dialog_download = new Dialog(About.this, R.style.MyDialogStyle);
				dialog_download.setContentView(R.layout.downloadhelper);
				dialog_download.setCancelable(true);
				dialog_download.show();
				download_btn = (Button) dialog_download
						.findViewById(R.id.download_btn);
				description = (TextView) dialog_download
						.findViewById(R.id.description);
				description.setText("新版本：" + Version + "\n" + Description);
				download_btn.setOnClickListener(new download_btn_Listener());
				break;

			// No update after a tap: clears the marker and says the app is current.
			case 6:
				SimpleHUD.dismiss();
				about_ico.setBackgroundResource(R.drawable.no_bg);
				Toast.makeText(getApplicationContext(), "亲，已经是最新版",
						Toast.LENGTH_SHORT).show();
				break;

			case -1:
				Toast.makeText(About.this, "下载失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// Makes the CheckVersion call off the UI thread and reports the result to handler with one
	// message.
	class GetNewVerThread implements Runnable {

		@Override
		public void run() {
			Message msg = handler.obtainMessage();

			String nameSpace = "http://www.update-server.example/";
			// The address is built from the server stored at login.
			String Url = "http://" + LoginServer;

			try {

				String methodName = "CheckVersion";
				String soap_action = "http://www.update-server.example/" + methodName;
				// The first property of the reply must be a SoapObject holding Status, Version,
				// FileUrl and Description.
				SoapObject soapChilds = (SoapObject) Client.CheckVersion(nameSpace,
						TicketID, EmpID, AppInfo, methodName, Url, soap_action)
						.getProperty(0);
				try {
					Status = soapChilds.getProperty("Status").toString();
					Version = soapChilds.getProperty("Version").toString();
					FileUrl = soapChilds.getProperty("FileUrl").toString();
					Description = soapChilds.getProperty("Description")
							.toString();

					// Set before the status test and cleared again when the status is not 1 or 2.
					newAppinfo = true;

					// Only status 1 or 2 counts as an available update; any other value is treated
					// as up to date.
					if (Status.equals("1") || Status.equals("2")) {

						if (isbutton) {
							msg.what = 5;
							handler.sendMessage(msg);
						} else {
							msg.what = 2;
							handler.sendMessage(msg);
						}

					} else {
						newAppinfo = false;

						if (isbutton) {
							msg.what = 6;
							handler.sendMessage(msg);
						} else {
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();

					// A reply missing any expected field is reported like "no update", not as a
					// connection error.
					newAppinfo = false;
					if (isbutton) {
						msg.what = 6;
						handler.sendMessage(msg);
					} else {
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure of the call or of reading its first property ends up here as code 4.
				msg.what = 4;
				handler.sendMessage(msg);
			}
		}
	}
}
