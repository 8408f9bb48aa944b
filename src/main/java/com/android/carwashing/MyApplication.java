/*
 * Sets up process-wide state when the app starts and keeps it in static and instance fields for
 * the rest of the app. onCreate registers the map SDK and a crash handler, then initData fills
 * screen sizes and storage paths into Setting, opens the database helper, and creates the image
 * loader, user info, user agent and push service. A static list of FragmentActivity instances,
 * kept by addCurrentActivity and removeCurrentActivity, is what the navigation helpers, the crash
 * dialog and finish() use to reach open screens. Auto-login flags live in shared preferences.
 * UpdateTask downloads an APK while showing a progress notification, then opens the installer and
 * exits the process.
 */
package com.android.carwashing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RemoteViews;

import com.android.carwashing.activity.map.HomeActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.db.DatabaseHelper;
import com.android.carwashing.netdata.result.UserInfo;
import com.android.carwashing.utils.CacheImageLoader;
import com.android.carwashing.views.MyToast;
import com.baidu.mapapi.SDKInitializer;
import com.fushi.lib.communication.data.DownloadParameter;
import com.fushi.lib.communication.http.DownloadAccessor;
import com.igexin.sdk.PushManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.valterex.renwoxing.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	public final static String TAG="carwahing";
	/**
	 * Assigned first thing in onCreate, so getInstance returns null only before the application
	 * object is created.
	 */
	public static MyApplication mMyApplication;
	private volatile DatabaseHelper mHelper;
	/** 用户信息 */
	public static UserInfo mUserInfo;
	private CacheImageLoader mImageLoader;
	
	/**
	 * Ordered oldest to newest, so the last entry is treated as the screen on top.
	 */
	public static List<FragmentActivity> mActivityList = new ArrayList<FragmentActivity>();
	
	/** 升级任务 */
	public UpdateTask mUpdateTask;
	private AlertDialog dialog;
	
	/**
	 * Filled once in initData from the WebView default user agent.
	 */
	public String mUserAgent="";
	@Override
	public void onCreate() {
		super.onCreate();
		mMyApplication = this;
		SDKInitializer.initialize(this);
		// The dialog is shown on a new thread with its own Looper because the crashing thread
		// cannot be relied on to run UI. Looper.loop keeps that thread alive so the dialog can
		// receive the click. Confirming calls finish(), which ends the process. With no registered
		// activity there is no window to host a dialog, so it shows a toast and exits at once.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, final Throwable e) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						if (mActivityList.size() > 0) {
							new AlertDialog.Builder(getCurrentActivity())
									.setTitle(com.fushi.lib.R.string.app_name)
									.setMessage(R.string.err_msg)
									.setPositiveButton(R.string.confirm,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialogInterface,
														int which) {
													finish();
												}
											}).setCancelable(false).show();
						} else {
							MyToast.makeText(MyApplication.this, "程序异常需要重启", 1);
							Log.e(TAG, String.valueOf(e.getMessage()));
							finish();
						}
						Looper.loop();
					}
				}).start();
				// Runs on the crashing thread right after the helper thread starts, so the stack
				// trace is logged even while the dialog waits.
				Log.e(TAG, e.getMessage(), e);
			}
		});
		
		initData();
	}

	/**
	 * 获取DB helper
	 * 
	 * @return
	 */
	public DatabaseHelper getmHelper() {
		return mHelper;
	}
	
	public CacheImageLoader getImageLoad(){
		return mImageLoader;
	}
	public static MyApplication getInstance(){
		return mMyApplication;
	}
	private void initData(){
		Setting.DISPLAY_HEIGHT = getResources().getDisplayMetrics().heightPixels;
		Setting.DISPLAY_WIDTH = getResources().getDisplayMetrics().widthPixels;
		Setting.STATUS_BAR_HEIGHT = getStatusBarHeight();
		String rootPath;
		// With external storage mounted the root is <external storage>/<package>; otherwise it is
		// <data dir>/data/<package>. The tmp, .pic and apk folders hang off that root.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			rootPath = Environment.getExternalStorageDirectory().getPath() + File.separator + getPackageName();
		} else {
			rootPath = Environment.getDataDirectory().getPath() + "/data/" + getPackageName();
		}
		Setting.TEMP_PATH = rootPath + "/tmp";
		Setting.PIC_PATH = rootPath + "/.pic";
		Setting.APK_PATH = rootPath + "/apk";
		// The mkdirs results are ignored; folders that already exist are left as they are.
		new File(Setting.TEMP_PATH).mkdirs();
		new File(Setting.PIC_PATH).mkdirs();
		new File(Setting.APK_PATH).mkdirs();
		
		// Obtained once through OpenHelperManager, so later calls to getmHelper return the same
		// helper.
		if (mHelper == null) {
			mHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
		}
		mImageLoader=new CacheImageLoader(this);
		initUserInfo();
		mUserAgent=getUserAgent();
		PushManager.getInstance().initialize(getApplicationContext());
	}
	/**
	 * Builds a throwaway WebView only to read its default user agent, so this has to run on the
	 * main thread.
	 */
	public String getUserAgent(){
		WebView webview = new WebView(getApplicationContext());      
        WebSettings settings = webview.getSettings();      
        String ua = settings.getUserAgentString();
        return ua;
	}
	
	private void initUserInfo(){
		// Runs only the first time; the new object is then saved through its own saveUserInfo.
		if(mUserInfo==null){
			mUserInfo=new UserInfo(getApplicationContext());
			mUserInfo.saveUserInfo(mUserInfo);
		}
	}

	/**
	 * 获取当前正在运行的Activity
	 * 
	 * @return
	 */
	public static Activity getCurrentActivity() {
		// Returns the last registered activity, or null when none is registered.
		return (mActivityList.size() >= 1 ? mActivityList.get(mActivityList
				.size() - 1) : null);
	}

	public void addCurrentActivity(FragmentActivity act) {
		if (act != null) {
			mActivityList.add(act);
		}
	}

	public void removeCurrentActivity(Activity act) {
		if (act != null) {
			mActivityList.remove(act);
		}
	}
 
	/**
	 * 获取前一个Activity,如果前一个存在则返回Activity,否则返回null
	 * 
	 * @return
	 */
	public static Activity getPreviousActivity() {
		// Returns the entry just below the top, or null when fewer than two are registered.
		return (mActivityList.size() >= 2 ? mActivityList.get(mActivityList
				.size() - 2) : null);
	}
	
	/**
	 * 清除顶部之下的所有页面
	 */
	public void clearBottomActivities() {
		// With the list [A, B, C], A and B are finished and the list is rebuilt as [C]; an empty
		// list is left alone.
		if (mActivityList.size() >= 1) {

			FragmentActivity activity = mActivityList
					.get(mActivityList.size() - 1);

			for (int i = 0; i < mActivityList.size() - 1; i++) {
				FragmentActivity act = mActivityList.get(i);

				if (act != null) {
					act.finish();
				}
			}

			mActivityList.clear();

			mActivityList.add(activity);
		}
	}
	/**
	 * 清除当前activity下面一个activity
	 */
	public void clearBottomActivitie() {
		// Only finishes the activity; its entry stays in mActivityList here.
		if (mActivityList.size() >= 2) {
			mActivityList.get(mActivityList.size() - 2).finish();
		}
	}

	/**
	 * 清除所有活动
	 */
	public void removeAllActivity() {
		if (mActivityList == null || mActivityList.size() <= 0) {
			return;
		}

		for (int i = 0; i < mActivityList.size(); i++) {
			Activity act = mActivityList.get(i);
			if (act != null) {
				act.finish();
			}
		}
		mActivityList.clear();
	}

	/**
	 * 退出应用程序
	 */
	public void finish() {
		// System.exit(0) ends the process, so nothing after a call to finish() runs.
		if (dialog != null) {
			dialog.dismiss();
		}
		removeAllActivity();
		System.exit(0);
	}

	/**
	 * Reads the status_bar_height id from the internal R$dimen class by reflection. Any failure
	 * makes it return 0, so Setting.STATUS_BAR_HEIGHT becomes 0.
	 */
	private int getStatusBarHeight() {
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			return 0;
		}
	}
	
	
	/**
	 * 设置自动登陆标志
	 */
	public void setAutoLoginTag(String phone, String password) {
		// commit writes synchronously to the CAR_WASHING_CACHE preferences, so the flags are
		// stored before this returns.
		SharedPreferences.Editor editor = getSharedPreferences("CAR_WASHING_CACHE", Context.MODE_PRIVATE).edit();
		editor.putBoolean("PREF_IS_LOGIN", true);
		editor.putBoolean("PREF_KEY_AUTO_LOGIN", true);
		editor.putString("PREF_KEY_AUTO_PHONE", phone);
		editor.putString("PREF_KEY_AUTO_PASSWORD", password);
		editor.commit();
	}
	/**
	 * 清除自动登陆标志
	 */
	public void clearAutoLoginTag() {
		// Resets the keys to false and empty strings instead of removing them.
		SharedPreferences.Editor editor = getSharedPreferences("CAR_WASHING_CACHE", Context.MODE_PRIVATE).edit();
		editor.putBoolean("PREF_IS_LOGIN", false);
		editor.putBoolean("PREF_KEY_AUTO_LOGIN", false);
		editor.putString("PREF_KEY_AUTO_PHONE", "");
		editor.putString("PREF_KEY_AUTO_PASSWORD", "");
		editor.commit();
	}

	/**
	 * 升级
	 */
	public void updateApk(String url) {
		// A second call while a download is running is ignored.
		if (mUpdateTask == null) {
			mUpdateTask = new UpdateTask();
			mUpdateTask.execute(url);
		}
	}

	/**
	 * Every method here uses notification id 4, so they all update or cancel the same
	 * notification.
	 */
	public class UpdateTask extends AsyncTask<String, Integer, File> {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		private Notification mNotification;
		private DownloadAccessor mDownloadAccessor;

		public Notification getNotification() {
			return mNotification;
		}

		@Override
		protected void onPreExecute() {
			// FLAG_NO_CLEAR keeps the notification from being swiped away during the download, and
			// tapping it opens HomeActivity. The progress bar starts at 0 of 100.
			mNotification = new Notification(R.drawable.ic_launcher, getString(R.string.update_title, 0), System.currentTimeMillis());
			mNotification.flags = Notification.FLAG_NO_CLEAR;
			mNotification.contentView = new RemoteViews(getPackageName(), R.layout.notification_layout);
			Intent notificationIntent = new Intent(MyApplication.this,
					HomeActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mNotification.contentIntent = PendingIntent.getActivity(
					MyApplication.this, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.contentView.setTextViewText(R.id.notify_text, getString(R.string.update_content, 0));
			mNotification.contentView.setProgressBar(R.id.notify_pb, 100, 0, false);
			mNotificationManager.notify(4, mNotification);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is a percentage from 0 to 100 and drives both the text and the bar.
			mNotification.contentView.setTextViewText(R.id.notify_text, getString(R.string.update_content, values[0]));
			mNotification.contentView.setProgressBar(R.id.notify_pb, 100, values[0], false);
			mNotificationManager.notify(4, mNotification);
		}

		@Override
		protected void onPostExecute(File result) {
			// On success the installer is started and finish() ends the process, so the two lines
			// after this block run only when result is null. Clearing mUpdateTask lets updateApk
			// try again.
			if (result != null) {
				Intent intent2 = new Intent("INTENT_ACTION_UPDATE_FINISHED");
				sendBroadcast(intent2);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				mNotificationManager.cancel(4);
				finish();
			}
			mNotificationManager.cancel(4);
			mUpdateTask = null;
		}

		@Override
		protected File doInBackground(String... params) {
			mDownloadAccessor = new DownloadAccessor(MyApplication.this);
			// progress*100/max turns bytes into a percentage; for example, 512 of 2048 gives 25.
			mDownloadAccessor.setOnProgressListener(new DownloadAccessor.OnProgressListener() {
				@Override
				public void onProgress(long progress, long max) {
					publishProgress((int) (progress * 100 / max));
				}
			}, 2000);
			DownloadParameter param = new DownloadParameter();
			param.setSaveFilePath(Setting.APK_PATH + "/update.apk");
			param.setTempFilePath(Setting.TEMP_PATH + "/temp.apk");
			// The accessor downloads to the temp path and saves to the final path. A null or false
			// result counts as failure and yields a null File.
			Boolean result = mDownloadAccessor.execute(params[0], param);
			// 100 is published whether or not the download succeeded.
			publishProgress(100);
			return (result != null && result) ? new File(Setting.APK_PATH, "update.apk") : null;
		}

		/**
		 * Stops the download and removes the notification, but leaves mUpdateTask set.
		 */
		public void stop() {
			if (mDownloadAccessor != null) {
				mDownloadAccessor.stop();
			}
			mNotificationManager.cancel(4);
		}
	}

}
