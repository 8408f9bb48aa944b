/*
 * Handles broadcasts from the push SDK. A pass-through message (action 10001) is parsed as JSON
 * and dispatched by its integer "type". A client-id message (action 10002) stores the id in shared
 * preferences. For most types the same choice repeats: if this package owns the top running task,
 * a package-scoped broadcast goes to open screens; otherwise a notification is posted whose
 * PendingIntent opens an activity with the push data as extras. Chat pushes (type 2) first fetch
 * the chat detail in an OneChatDetailTask, and only its success callback broadcasts or notifies.
 */
package com.android.carwashing.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.LockScreenPushActivity;
import com.android.carwashing.activity.map.HomeActivity;
import com.android.carwashing.activity.more.chat.ChattingRoomActivity;
import com.android.carwashing.activity.more.my.MyCouponListActivity;
import com.android.carwashing.activity.more.my.NotificationActivity;
import com.android.carwashing.netdata.bean.ChatDetailBean;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.result.OneChatDetailResult;
import com.igexin.sdk.PushManager;
import com.valterex.renwoxing.Manifest;
import com.valterex.renwoxing.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each delivery calls onReceive; the only instance state is the most recently started chat-detail
 * task.
 */
public class PushDemoReceiver extends BroadcastReceiver {
	
	/**
	 * Overwritten by each chat push; a running task keeps its own context, JSON and id, so a later
	 * push does not change an earlier task's work.
	 */
	private OneChatDetailTask mOneChatDetailTask;

	/**
	 * The action extra is read with getInt, so a missing key gives 0 and falls to the default
	 * branch, where nothing happens.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {
		// 透传消息
		case 10001:
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");
			// The task and message ids go back to the SDK as a receipt before the payload is
			// examined, so the receipt is sent even when the payload is null or not JSON.
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);

			// The receipt result is only printed; a failed receipt does not stop the handling
			// below.
			System.out.println("第三方回执接口调用"
					+ (result ? "成功" : "失败"));

			if (payload != null) {
				// Decoded with the platform default charset, since no charset is given.
				String data = new String(payload);

				Log.d("GetuiSdkDemo", data);
				
				JSONObject dataJson = null;
				// A payload that is not a JSON object leaves dataJson null, and the break below
				// leaves the whole switch.
				try {
					dataJson = new JSONObject(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(dataJson == null){
					break;
				}
				int type = 0;
				String title = "";
				String content = "";
				// All three reads share one try block, so the first missing key stops the rest.
				// With "type" present but "title" absent, type keeps its value while title and
				// content stay "". A missing or non-numeric "type" leaves 0, which no branch
				// matches, so the payload is dropped after the receipt.
				try {
					type = dataJson.getInt("type");
					title = dataJson.getString("title");
					content = dataJson.getString("content");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Each branch that sends or wraps an intent builds a new one; this empty intent
				// itself is never sent.
				Intent intent2 = new Intent();			
				if(type == 1){
					//公告推送
					showSound(context);

					NotificationManager mNotificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
							context);
					
					mBuilder.setContentTitle(title)
							.setContentText(content)
							.setAutoCancel(true)
							.setSmallIcon(R.drawable.ic_launcher);

					// For announcements the notification is posted in both cases. In the
					// foreground it has no content intent, and the "NewMsg" broadcast, limited to
					// this package, lets open screens refresh.
					if(isAppForground(context)){
						intent2 = new Intent("NewMsg");
						intent2.setPackage(context.getPackageName());
						context.sendBroadcast(intent2);
					}
					else{
						intent2 = new Intent(context, NotificationActivity.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// PendingIntents are matched on component and action, not on extras, so
						// each push uses its notification id as request code: a newer push of
						// another type does not cancel the earlier one's intent.
						PendingIntent pendingIntent = PendingIntent.getActivity(
								context, 2001, intent2,
								PendingIntent.FLAG_CANCEL_CURRENT);
						mBuilder.setContentIntent(pendingIntent);						
					}
					// With the fixed id 2001, a later announcement replaces the earlier one
					// instead of stacking.
					mNotificationManager.notify(2001, mBuilder.getNotification());
				}
				else if(type == 2){
					//聊天消息
					String id = getStringFromJO(dataJson, "id");
					// Nothing is shown here; the task broadcasts or notifies once the server
					// answers. A missing "id" gives null, which is sent as chat_id.
					doOneChatDetailTask(context, dataJson, id);	
				}
				else if(type == 3){
					//商家信息更改
					intent2 = new Intent("MERCHANT_INFO_CHANGE");
					intent2.setPackage(context.getPackageName());
					context.sendBroadcast(intent2);						
				}
				else if(type == 4 || type == 5){
					//停车申请
					showSound(context);

					// Type 4 means the parking order was accepted and type 5 that it was refused.
					// The extras carry a sentence built from the merchant name: for example,
					// merchant "A" with type 5 gives CONTENT "您的A停车服务订单已被商家拒绝。".
					String merchant = "";
					try {
						merchant = dataJson.getString("merchant");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (!isAppForground(context)) {
						NotificationManager mNotificationManager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
								context);
						intent2 = new Intent(context, HomeActivity.class);
						intent2.putExtra("FROM_PUSH_NOTICE", true);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mBuilder.setContentTitle(title)
								.setContentText(content)
								.setAutoCancel(true)
								.setSmallIcon(R.drawable.ic_launcher);
						if(type == 4){
							intent2.putExtra("TITLE", "成功被接单！");
							intent2.putExtra("CONTENT", "您的" + merchant + "停车服务订单已被商家接单。");
						}						
						else{
							intent2.putExtra("TITLE", "很抱歉！");
							intent2.putExtra("CONTENT", "您的" + merchant + "停车服务订单已被商家拒绝。");
						}
								
						PendingIntent pendingIntent = PendingIntent.getActivity(
								context, 2002, intent2,
								PendingIntent.FLAG_CANCEL_CURRENT);
						mBuilder.setContentIntent(pendingIntent);

						mNotificationManager.notify(2002, mBuilder.getNotification());
					} else {
						intent2 = new Intent("PARK_APPLY_REPLY");
						intent2.setPackage(context.getPackageName());
						if(type == 4){
							intent2.putExtra("TITLE", "成功被接单！");
							intent2.putExtra("CONTENT", "您的" + merchant + "停车服务订单已被商家接单。");
						}						
						else{
							intent2.putExtra("TITLE", "很抱歉！");
							intent2.putExtra("CONTENT", "您的" + merchant + "停车服务订单已被商家拒绝。");
						}
						// The broadcast is limited to this package and, through the PUSH_REPLY
						// permission, to receivers that hold that permission.
						context.sendBroadcast(intent2, Manifest.permission.PUSH_REPLY);
					}
					
					// This runs after either path, so on a locked screen the lock-screen activity
					// starts whether or not a notification was posted. It receives the raw push
					// title and content, not the composed sentence.
					KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
					boolean flag = km.inKeyguardRestrictedInputMode();					
					if(flag){
						Intent alarmIntent = new Intent(context, LockScreenPushActivity.class);
						alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						alarmIntent.putExtra("TITLE", title);
						alarmIntent.putExtra("CONTENT", content);
						context.startActivity(alarmIntent);
					}
				}
				else if(type == 6){
					//商家账号状态改变推送
					intent2 = new Intent("MERCHANT_STATUS_CHANGE");
					intent2.setPackage(context.getPackageName());
					context.sendBroadcast(intent2);	
				}
				//代泊订单
				else if(type == 7 || type == 8){
					showSound(context);

					// merchant and orderid share one try block, so a missing "merchant" also
					// leaves orderid "".
					String merchant = "";
					String orderid = "";
					try {
						merchant = dataJson.getString("merchant");
						orderid = dataJson.getString("orderid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					//判断应用是否在前台
					if (!isAppForground(context)) {
						
						NotificationManager mNotificationManager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
								context);
						intent2 = new Intent(context, HomeActivity.class);
						intent2.putExtra("FROM_VALET_PARK_PUSH", true);
						intent2.putExtra("ORDER_ID", orderid);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mBuilder.setContentTitle(title)
								.setContentText(content)
								.setAutoCancel(true)
								.setSmallIcon(R.drawable.ic_launcher);
						
						//接单成功
						if(type == 7){
							// TYPE 1 marks an accepted order (type 7) and TYPE 0 a refused one
							// (type 8). Both paths set the same extras, so HomeActivity and
							// VALET_PARK_REPLY receivers read one format.
							intent2.putExtra("TYPE", 1);
							intent2.putExtra("CONTENT", "恭喜您！您的" + merchant + "代泊服务订单已经被接单！");
						}
						//接单失败
						else{
							intent2.putExtra("TYPE", 0);
							intent2.putExtra("CONTENT", "很抱歉！您的" + merchant + "代泊服务订单已经被拒绝！");
						}
						
						PendingIntent pendingIntent = PendingIntent.getActivity(
								context, 2003, intent2,
								PendingIntent.FLAG_CANCEL_CURRENT);
						mBuilder.setContentIntent(pendingIntent);

						mNotificationManager.notify(2003, mBuilder.getNotification());
					} else {
						intent2 = new Intent("VALET_PARK_REPLY");
						intent2.setPackage(context.getPackageName());
						intent2.putExtra("ORDER_ID", orderid);
						if(type == 7){
							intent2.putExtra("TYPE", 1);
							intent2.putExtra("CONTENT", "恭喜您！您的" + merchant + "代泊服务订单已经被接单！");
						}
						else{
							intent2.putExtra("TYPE", 0);
							intent2.putExtra("CONTENT", "很抱歉！您的" + merchant + "代泊服务订单已经被拒绝！");
						}
						context.sendBroadcast(intent2, Manifest.permission.PUSH_REPLY);
					}
					
					// Same lock-screen step as for parking applications, again using the raw title
					// and content.
					KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
					boolean flag = km.inKeyguardRestrictedInputMode();					
					if(flag){
						Intent alarmIntent = new Intent(context, LockScreenPushActivity.class);
						alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						alarmIntent.putExtra("TITLE", title);
						alarmIntent.putExtra("CONTENT", content);
						context.startActivity(alarmIntent);
					}
				}
				//优惠券
				else if(type == 9){
					showSound(context);

					if (!isAppForground(context)) {
						NotificationManager mNotificationManager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
								context);
						
						mBuilder.setContentTitle(title)
								.setContentText(content)
								.setAutoCancel(true)
								.setSmallIcon(R.drawable.ic_launcher);
						// The coupon list is opened with TYPE 1; the in-app path instead
						// broadcasts the push title and content.
						intent2 = new Intent(context, MyCouponListActivity.class);
						intent2.putExtra("TYPE", 1);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						PendingIntent pendingIntent = PendingIntent.getActivity(
								context, 2004, intent2,
								PendingIntent.FLAG_CANCEL_CURRENT);
						mBuilder.setContentIntent(pendingIntent);						
						mNotificationManager.notify(2004, mBuilder.getNotification());
					}
					else{
						intent2 = new Intent("GET_NEW_COUPON");
						intent2.setPackage(context.getPackageName());
						intent2.putExtra("TITLE", title);
						intent2.putExtra("CONTENT", content);
						context.sendBroadcast(intent2, Manifest.permission.PUSH_REPLY);
					}
				}
				//团购信息
				else if(type == 10){
					showSound(context);
					String groupBuyId = "";
					try {
						// The server's "eventid" travels under the GROUP_BUY_ID extra in both
						// paths and stays "" when absent.
						groupBuyId = dataJson.getString("eventid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (!isAppForground(context)) {
						NotificationManager mNotificationManager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
								context);
						
						mBuilder.setContentTitle(title)
								.setContentText(content)
								.setAutoCancel(true)
								.setSmallIcon(R.drawable.ic_launcher);
						// Unlike the other branches, this one uses SINGLE_TOP with
						// FLAG_UPDATE_CURRENT. Its request code matches its notification id, so
						// only an earlier group-buy PendingIntent has its extras replaced.
						intent2 = new Intent(context, HomeActivity.class);
						intent2.putExtra("GROUP_BUY_ID", groupBuyId);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						PendingIntent pendingIntent = PendingIntent.getActivity(
								context, 2005, intent2,
								PendingIntent.FLAG_UPDATE_CURRENT);
						mBuilder.setContentIntent(pendingIntent);						
						mNotificationManager.notify(2005, mBuilder.getNotification());
					}
					else{
						intent2 = new Intent("GROUP_BUY_USE");
						intent2.setPackage(context.getPackageName());
						intent2.putExtra("GROUP_BUY_ID", groupBuyId);
						context.sendBroadcast(intent2, Manifest.permission.PUSH_REPLY);
					}
				}
				//预约订单到点通知
				else if(type == 11){
					showSound(context);
					
					String order_time = "";
					String mname = "";
					try {
						order_time = dataJson.getString("order_time");
						mname = dataJson.getString("mname");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (!isAppForground(context)) {
						NotificationManager mNotificationManager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
								context);
						
						intent2 = new Intent(context, HomeActivity.class);
						intent2.putExtra("FROM_PARK_TIME_OUT_PUSH", true);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						mBuilder.setContentTitle(title)
								.setContentText(content)
								.setAutoCancel(true)
								.setSmallIcon(R.drawable.ic_launcher);
						
						// The notification text was already set from the server's content, and
						// reassigning the variable does not change the String the builder holds,
						// so only the extra gets the composed sentence. For example, order_time
						// "18:00" and mname "B" give "客官，您的18:00B预约订单到点了！…".
						content = "客官，您的" + order_time + mname + "预约订单到点了！我们的停车员将为您保留15分钟车位，快去停车吧！";
						intent2.putExtra("CONTENT", content);
						
						PendingIntent pendingIntent = PendingIntent.getActivity(
								context, 2006, intent2,
								PendingIntent.FLAG_CANCEL_CURRENT);
						mBuilder.setContentIntent(pendingIntent);
						mNotificationManager.notify(2006, mBuilder.getNotification());
					}
					else{
						intent2 = new Intent("PARK_TIME_OUT");
						intent2.setPackage(context.getPackageName());
						content = "客官，您的" + order_time + mname + "预约订单到点了！我们的停车员将为您保留15分钟车位，快去停车吧！";
						intent2.putExtra("CONTENT", content);
						context.sendBroadcast(intent2, Manifest.permission.PUSH_REPLY);
					}
				}
				//停车成功
				else if(type == 12){
					showSound(context);

					String url = "";
					try {
						url = dataJson.getString("url");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (!isAppForground(context)) {
						NotificationManager mNotificationManager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
								context);
						
						intent2 = new Intent(context, HomeActivity.class);
						intent2.putExtra("FROM_PARK_SUCCESS_PUSH", true);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						mBuilder.setContentTitle(title)
								.setContentText(content)
								.setAutoCancel(true)
								.setSmallIcon(R.drawable.ic_launcher);
						
						// The "url" field travels under the CONTENT extra key in both paths.
						intent2.putExtra("CONTENT", url);
						
						PendingIntent pendingIntent = PendingIntent.getActivity(
								context, 2007, intent2,
								PendingIntent.FLAG_CANCEL_CURRENT);
						mBuilder.setContentIntent(pendingIntent);
						mNotificationManager.notify(2007, mBuilder.getNotification());
					}
					else{
						intent2 = new Intent("PARK_SUCCESS");
						intent2.setPackage(context.getPackageName());
						intent2.putExtra("CONTENT", url);
						context.sendBroadcast(intent2, Manifest.permission.PUSH_REPLY);
					}
				}
				//继续停车确认推送
				else if(type == 13){
					showSound(context);

					// A missing "orderid" sends "" as ORDER_ID rather than dropping the push.
					String orderid = "";
					try {
						orderid = dataJson.getString("orderid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (!isAppForground(context)) {
						NotificationManager mNotificationManager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
								context);
						
						intent2 = new Intent(context, HomeActivity.class);
						intent2.putExtra("FROM_CONT_PARK_PUSH", true);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						mBuilder.setContentTitle(title)
								.setContentText(content)
								.setAutoCancel(true)
								.setSmallIcon(R.drawable.ic_launcher);
						
						intent2.putExtra("ORDER_ID", orderid);
						
						PendingIntent pendingIntent = PendingIntent.getActivity(
								context, 2008, intent2,
								PendingIntent.FLAG_CANCEL_CURRENT);
						mBuilder.setContentIntent(pendingIntent);
						mNotificationManager.notify(2008, mBuilder.getNotification());
					}
					else{
						intent2 = new Intent("CONT_PARK_CONFIRM");
						intent2.setPackage(context.getPackageName());
						intent2.putExtra("ORDER_ID", orderid);
						context.sendBroadcast(intent2, Manifest.permission.PUSH_REPLY);
					}
				}
				//询问车位状态推送
				else if(type == 14){
					showSound(context);

					String orderid = "";
					// "mid" is sent as MERCHANT_ID next to ORDER_ID. Both reads share one try
					// block, so a missing orderid also leaves mid "".
					String mid = "";
					try {
						orderid = dataJson.getString("orderid");
						mid = dataJson.getString("mid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (!isAppForground(context)) {
						NotificationManager mNotificationManager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
								context);
						
						intent2 = new Intent(context, HomeActivity.class);
						intent2.putExtra("FROM_ASK_PARK_STATUS_PUSH", true);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						mBuilder.setContentTitle(title)
								.setContentText(content)
								.setAutoCancel(true)
								.setSmallIcon(R.drawable.ic_launcher);
						
						intent2.putExtra("ORDER_ID", orderid);
						intent2.putExtra("MERCHANT_ID", mid);
						PendingIntent pendingIntent = PendingIntent.getActivity(
								context, 2009, intent2,
								PendingIntent.FLAG_CANCEL_CURRENT);
						mBuilder.setContentIntent(pendingIntent);
						mNotificationManager.notify(2009, mBuilder.getNotification());
					}
					else{
						intent2 = new Intent("ASK_PARK_STATUS");
						intent2.setPackage(context.getPackageName());
						intent2.putExtra("ORDER_ID", orderid);
						intent2.putExtra("MERCHANT_ID", mid);
						context.sendBroadcast(intent2, Manifest.permission.PUSH_REPLY);
					}
				}
			}

			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			// Stored in the app's private "CAR_WASHING_CACHE" preferences under "client_id";
			// commit writes synchronously before the receiver returns. Under SharedPreferences
			// rules, a null client id removes the key.
			SharedPreferences.Editor ed = MyApplication.getInstance()
					.getSharedPreferences("CAR_WASHING_CACHE",
							Context.MODE_PRIVATE).edit();
			ed.putString("client_id", cid);
			ed.commit();
			break;

	    default:
	    	break;
		}
	}
	
	/**
	 * Plays the default notification ringtone once per call. Every branch that calls it does so
	 * before choosing between a notification and a broadcast, so the sound also plays while the
	 * app is in the foreground.
	 */
	private void showSound(Context context){
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(context, notification);
		r.play();
	}
	
	/**
	 * A new task is created for each chat push; its result arrives in
	 * OneChatDetailTask.onPostExecute.
	 */
	private void doOneChatDetailTask(Context context,JSONObject dataJson,String id) {
		mOneChatDetailTask = new OneChatDetailTask(context,dataJson,id);
		mOneChatDetailTask.execute();
	}
	
	/**
	 * getRunningTasks(1) returns at most the most recent task. The app counts as foreground when
	 * that task's top activity belongs to this package; an empty list counts as background.
	 */
	private Boolean isAppForground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The same test, narrowed to ChattingRoomActivity being the top activity.
	 */
	private boolean isChattingRoomForground(Context context){
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (topActivity.getPackageName().equals(context.getPackageName()) &&
					topActivity.getClassName().equals(ChattingRoomActivity.class.getName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Fetches the detail of one chat message for the id from a type 2 push. It keeps the push JSON
	 * so the notification can use it if the app is in the background when the answer arrives.
	 */
	private class OneChatDetailTask extends BaseAsyncTask<Void, Void, OneChatDetailResult> {

		private Context context;
		private JSONObject dataJson;
		private String id;

		public OneChatDetailTask(Context context,JSONObject dataJson,String id) {
			super(context);
			this.context = context;
			this.id = id;
			this.dataJson = dataJson;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected OneChatDetailResult doInBackground(Void... params) {
			// The request parameters are action "oneChatDetail", the user id from PREF_KEY_ID
			// (stored as a long, sent as a string, "0" when unset), the chat id and type 1.
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "oneChatDetail");
			String userId = context
					.getSharedPreferences("CAR_WASHING_CACHE",
							Context.MODE_PRIVATE).getLong(
							"PREF_KEY_ID", 0) + "";
			mapParams.put("user_id", userId);
			mapParams.put("chat_id", id);
			mapParams.put("type", 1);
			// accessor comes from BaseAsyncTask and parses the response into OneChatDetailResult.
			return accessor.execute("http://carpark.example/carwashing/message", mapParams, OneChatDetailResult.class);
		}

		@Override
		protected void onPostExecute(OneChatDetailResult result) {
			super.onPostExecute(result);
			stop();
			// ResultHandler decides success. The error and network-failure callbacks below are
			// empty, so a failed fetch shows nothing for that push.
			ResultHandler.Handle(context, result, false,
					new ResultHandler.OnHandleListener<OneChatDetailResult>() {

						@Override
						public void onSuccess(OneChatDetailResult result) {
							// Foreground is tested again here, after the network round trip rather
							// than at receive time. In the foreground, the chat detail is
							// broadcast as "chatdata" to open chat screens.
							if(isAppForground(context)){
								Intent intent = new Intent();
								intent.putExtra("EXTRA_OBJECT", result.getChatInfo());
								intent.setAction("chatdata");
								intent.setPackage(context.getPackageName());
								MyApplication.getInstance().sendBroadcast(intent);
							}
							else
								sendChatNotification(context,dataJson,result.getChatInfo());
						}

						@Override
						public void onError(int errCode, String msg) {
						}

						@Override
						public void onNetError() {
						}

					});
		}
		
	}
	
	/**
	 * Title and text come from the push JSON, not from the fetched detail. The one exception is a
	 * non-empty pic_url, which switches the text to the "[图片]" placeholder.
	 */
	private void sendChatNotification(Context context,JSONObject dataJson,ChatDetailBean chatDetailBean){
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
		nb.setContentTitle(getStringFromJO(dataJson, "title"));
		String pic_url = chatDetailBean.getPic_url();
		if(TextUtils.isEmpty(pic_url))			
			nb.setContentText(getStringFromJO(dataJson, "content"));
		else
			nb.setContentText("[图片]");		
		nb.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher);

		Intent intent2 = new Intent(context, ChattingRoomActivity.class);
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The chat room gets a MerchantBean that holds only the merchant id, plus EXTRA_TYPE true.
		intent2.putExtra("EXTRA_OBJECT", constructMerchantBean(chatDetailBean));
		intent2.putExtra("EXTRA_TYPE", true);

		// Both the request code and the notification id come from the merchant id. While
		// String2Int gives the same value for the same id, a new message from one merchant
		// replaces that merchant's earlier notification and intent, and different merchants stack.
		PendingIntent pi = PendingIntent.getActivity(context, CommonUtils.String2Int(chatDetailBean.getMerchant_id()), intent2,
				PendingIntent.FLAG_CANCEL_CURRENT);
		nb.setContentIntent(pi);
		nm.notify(CommonUtils.String2Int(chatDetailBean.getMerchant_id()), nb.getNotification());
	}
	
	/**
	 * Only the id is set, converted by String2Long from the chat's merchant id string.
	 */
	private MerchantBean constructMerchantBean(ChatDetailBean chatDetailBean){
		MerchantBean mb = new MerchantBean();
		mb.setId(CommonUtils.String2Long(chatDetailBean.getMerchant_id()));
		return mb;
	}
	
	/**
	 * Builds a chat bean from push JSON fields: "user_pic_url" fills merchant_pic_url, and
	 * publisher is fixed at "1". Through the helpers below, missing string keys give null and
	 * missing numbers give 0.
	 */
	private ChatDetailBean constructChatDetailBean(JSONObject dataJson){
		ChatDetailBean bean = new ChatDetailBean();
		bean.setContent(getStringFromJO(dataJson, "content"));
		bean.setMerchant_id(getStringFromJO(dataJson, "merchant_id"));
		bean.setPic_url(getStringFromJO(dataJson, "pic_url"));
		bean.setPic_height(getIntFromJO(dataJson, "pic_height"));
		bean.setPic_width(getIntFromJO(dataJson, "pic_width"));
		bean.setPublish_time(getStringFromJO(dataJson, "publish_time"));		
		bean.setId(getStringFromJO(dataJson, "id"));
		bean.setUser_id(getStringFromJO(dataJson, "user_id"));		
		bean.setTime_stamp(getLongFromJO(dataJson, "time_stamp"));
		bean.setMerchant_pic_url(getStringFromJO(dataJson, "user_pic_url"));
		bean.setPublisher("1");
		return bean;
	}
	
	/**
	 * Returns null, not "", when the key is missing, unlike the "" defaults used in onReceive.
	 */
	private String getStringFromJO(JSONObject jo,String key){
		String res = null;
		try {
			res = jo.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * JSONObject.getLong also accepts numeric strings; a missing or non-numeric value gives 0.
	 */
	private long getLongFromJO(JSONObject jo,String key){
		long res = 0;
		try {
			res = jo.getLong(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Same as the long reader: numeric strings are accepted, and a missing or non-numeric value
	 * gives 0.
	 */
	private int getIntFromJO(JSONObject jo,String key){
		int res = 0;
		try {
			res = jo.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}
}
