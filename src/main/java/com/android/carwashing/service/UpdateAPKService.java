/*
 * Downloads an update APK from the URL in the downloadurl extra, shows progress in a custom
 * notification and hands the file to the package installer. onStartCommand starts a
 * DownLoadApkTask. Its background step downloads to a temp path and saves the result as
 * update.apk. It keeps that file only when isSignedLikeThisApp accepts it and deletes it
 * otherwise. On success the installer is launched and the process exits; on failure a toast is
 * shown.
 */
package com.android.carwashing.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.carwashing.MyApplication;
import com.android.carwashing.common.Setting;
import com.android.carwashing.utils.ApkAccessor;
import com.fushi.lib.communication.data.DownloadParameter;
import com.fushi.lib.communication.http.DownloadAccessor;
import com.valterex.renwoxing.R;

import java.io.File;
import java.util.Arrays;

public class UpdateAPKService extends Service {

	private DownLoadApkTask mDownLoadApkTask = null;
    private String url =null;
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can receive a null intent, and then there is no URL to fetch, so
		// this start id is stopped at once.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		url = intent.getStringExtra("downloadurl");
		mDownLoadApkTask = new DownLoadApkTask();
		// Each start command creates and runs a new task; the field keeps only the latest one.
		mDownLoadApkTask.execute(url);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Accepts the APK only if its archive parses, reports signatures and declares this app's own
	 * package name. Its signature array must also equal the installed app's element by element and
	 * in order. A missing installed package or an empty installed signature array gives false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& installed.signatures.length > 0
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Downloads the update APK, shows progress in a notification and starts the installer.
	 */
	public class DownLoadApkTask extends AsyncTask<String, Integer, File> {

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher,
				"开始下载更新", System.currentTimeMillis());
		private ApkAccessor mApkAccessor = null;
		RemoteViews rv = null;
		@Override
		protected void onPreExecute() {
			// The notification is only built here; onProgressUpdate first posts it under id 1, the
			// same id onPostExecute cancels.
			rv = new RemoteViews(getPackageName(),
					R.layout.notification_layout);
			notification.contentView = rv;
			// Below API level 11 a notification must carry a content intent, so an empty one is
			// supplied.
			if(Build.VERSION.SDK_INT<11){
				notification.contentIntent =PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), 0);
			}
			rv.setTextViewText(R.id.notify_text,
					String.format("下载更新中...%1$d%%", 0));
			rv.setProgressBar(R.id.notify_pb, 100, 0, false);
		}

		@Override
		protected File doInBackground(String... params) {
			DownloadParameter dp = new DownloadParameter();
			dp.setTempFilePath(Setting.APK_PATH + File.separator
					+ "update.apk.tmp");
			dp.setSaveFilePath(Setting.APK_PATH + File.separator + "update.apk");
			mApkAccessor = new ApkAccessor(getApplicationContext());
			mApkAccessor.setOnProgressListener(
					new DownloadAccessor.OnProgressListener() {

						@Override
						public void onProgress(long downloadedSize,
								long allSize) {
							// Converts bytes to a whole percent: for example, 3,000,000 of
							// 12,000,000 bytes gives 25.
							publishProgress((int) (downloadedSize * 100 / allSize));
						}
					}, 2000);
			
			Boolean result = mApkAccessor.execute(params[0], dp);
			
			// Any non-null result, true or false, moves the bar to 100 before the outcome is
			// checked.
			if (result != null)
				publishProgress(100);

			if (result == null || !result) {
				return null;
			}
			File apk = new File(Setting.APK_PATH, "update.apk");
			if (!isSignedLikeThisApp(apk)) {
				apk.delete();
				return null;
			}
			return apk;
		}

		@Override
		protected void onPostExecute(File result) {
			mNotificationManager.cancel(1);
			if (result != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(result),
						"application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The installer starts first; then the application finishes and the process exits,
				// so the stopSelf below is reached only on failure.
				startActivity(intent);
				((MyApplication) getApplication()).finish();
				System.exit(0);
			} else {
				Toast.makeText(getApplicationContext(), "获取更新失败", Toast.LENGTH_SHORT)
						.show();
			}
			stopSelf();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			rv.setTextViewText(R.id.notify_text,
					String.format("下载更新中...%1$d%%", values[0]));
			rv.setProgressBar(R.id.notify_pb, 100, values[0], false);
			mNotificationManager.notify(1, notification);
		}
	}
}
