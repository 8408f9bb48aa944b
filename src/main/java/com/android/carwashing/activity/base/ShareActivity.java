/*
 * Shows a share sheet for the ShareContentBean passed in the launching intent and sends it to a
 * WeChat chat, the WeChat timeline, QQ, Qzone, Weibo or an email chooser. The WeChat, Weibo and
 * email buttons first download the bean's image to one fixed temp file through LoadTask. That task
 * sets mIsSaveSuccess and, in onPostExecute, calls the share method that mFromType names, so later
 * clicks skip the download once the flag is true. QQ and Qzone pass the image URL straight to the
 * SDK, whose share call runs on a new thread. Weibo results reach onResponse, through onNewIntent
 * or, after recreation, through findViews. WeChat results arrive as a "SHARE_TO_WEIXIN" broadcast,
 * and both paths close the activity.
 */
package com.android.carwashing.activity.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.carwashing.common.Setting;
import com.android.carwashing.netdata.bean.ShareContentBean;
import com.android.carwashing.share.AccessTokenKeeper;
import com.android.carwashing.share.QQUtil;
import com.android.carwashing.views.LoadingDialog;
import com.android.carwashing.utils.HttpUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.valterex.renwoxing.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IWeiboHandler.Response so that handleWeiboResponse can deliver the share result to
 * onResponse.
 */
public class ShareActivity extends BaseActivity implements IWeiboHandler.Response{
	/** 微博分享的接口实例 */  
	private IWeiboShareAPI  mWeiboShareAPI = null;  
	/**微博当前的类型*/  
	private int mShareType = SHARE_CLIENT;
	//微博类型
	public static final int SHARE_CLIENT = 1;
	/**
	 * doShareToSina chooses between these two modes. SHARE_CLIENT hands the request to the
	 * installed Weibo app. SHARE_ALL_IN_ONE, used when that app is missing, also passes AuthInfo
	 * and a stored token so the SDK can authorise on its own.
	 */
	public static final int SHARE_ALL_IN_ONE = 2;

	/**分享内容*/
	private ShareContentBean sharecontent;
	/**分享的内容类型*/
	private String mFromType;

	/**分享的类型，一张图片或文字、视频、音乐等*/
	private int shareType = 1;
	// QQ分享的标示，默认0
	private int mExtarFlag = 0;

	/**
	 * Rebuilt on every QQ share and then read by the background thread in doShareToQQ.
	 */
	private QQShare mQQShare = null;

	private IWXAPI mWeixinApi;
	private Tencent tencent;
	/**
	 * Registered in findViews and unregistered in onDestroy; it only closes the activity.
	 */
	private WeiXinShareReceiver mWeiXinShareReceiver;

	/** 判断下载分享图片是否成功 */
	private boolean mIsSaveSuccess = false;

	/**
	 * Set by getBitmapTask and cleared by LoadTask.stop when the loading dialog is cancelled.
	 */
	private LoadTask mLoadTask;
	/**
	 * Created in findViews and shown by LoadTask.onPreExecute. Each share method closes it through
	 * loadingdismiss.
	 */
	private Dialog mLoadingDialog = null;
	
	/**
	 * A single file that every download overwrites. It is read for the Weibo and WeChat thumbnails
	 * and the email attachment.
	 */
	private String shareImgPath = Setting.TEMP_PATH + File.separator + "shareimg.jpg";

	/**
	 * Nothing to do here; the views, listeners and SDK instances are set up in findViews.
	 */
	@Override
	protected void requestOnCreate() {

	}

	@Override
	protected void addListeners() {

	}

	@Override
	protected void initViews() {

	}

	/**
	 * 检查微信是否安装
	 * 
	 * @param context 上下文
	 */
	public static boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		// Stops at the first exact package-name match; a null list or no match returns false.
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {// 判断微信包是否存在
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 检查QQ是否安装
	 * 
	 * @param context 上下文
	 */
	public static boolean isQQClientAvailable(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		// Same linear scan as isWeixinAvilible, but for the QQ package name.
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {// 判断QQ包是否存在
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void getIntentData() {
		// Read once; every share method below reads its fields directly from this bean.
		sharecontent = (ShareContentBean) this.getIntent().getSerializableExtra("SHARE_CONTENT");
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.share_dialog);
		// The area outside the share panel; tapping it closes the activity.
		View view = findViewById(R.id.upview);
		LinearLayout friends = (LinearLayout) findViewById(R.id.share_weixinfriends);
		LinearLayout circle = (LinearLayout) findViewById(R.id.share_weixin_circle);
		LinearLayout QQ = (LinearLayout) findViewById(R.id.share_qq);
		LinearLayout sina = (LinearLayout) findViewById(R.id.share_sinaweibo);
		LinearLayout QQSpace = (LinearLayout) findViewById(R.id.share_qq_space);
		LinearLayout email = (LinearLayout) findViewById(R.id.share_email);
		// 新建加载条
		mLoadingDialog = LoadingDialog.createLoadingDialog(this);

		// Registered before any Weibo response is handled, both below and in onNewIntent.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();

		// Saved state is present only when the activity is recreated, and then the Weibo result is
		// read from the launching intent. A running instance gets it through onNewIntent instead.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}

		mWeiXinShareReceiver = new WeiXinShareReceiver();
		// Any broadcast with this action closes the activity; see WeiXinShareReceiver.
		IntentFilter intentFilter = new IntentFilter("SHARE_TO_WEIXIN");
		registerReceiver(mWeiXinShareReceiver, intentFilter);

		// One listener serves all six share buttons and dispatches on the view id.
		ButtonListener buttonlistener = new ButtonListener();

		friends.setOnClickListener(buttonlistener);
		circle.setOnClickListener(buttonlistener);
		QQ.setOnClickListener(buttonlistener);
		sina.setOnClickListener(buttonlistener);
		QQSpace.setOnClickListener(buttonlistener);
		email.setOnClickListener(buttonlistener);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 监听器,点击不同的按钮，跳到相应的应用分享
	 */
	class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// For WeChat, Weibo and email, a true mIsSaveSuccess means the image was already
			// downloaded here, so sharing starts at once. Otherwise getBitmapTask downloads it and
			// LoadTask.onPostExecute resumes the share named by mFromType. The QQ branches need no
			// download because the SDK takes the image URL.
			switch (arg0.getId()) {
			case R.id.share_weixinfriends:
				// 微信
				if (isNoLack()) {
					if (isWeixinAvilible(ShareActivity.this)) {
						// mFromType must be set before getBitmapTask, because onPostExecute reads
						// it to pick the share method.
						mFromType = "weixin";
						if (mIsSaveSuccess) {
							doShareToWeixin(false);
						} else {
							getBitmapTask();
						}

					} else {
						showToast("请先安装微信客户端");
					}
				}
				break;
			case R.id.share_weixin_circle:
				// 微信朋友圈
				if (isNoLack()) {
					if (isWeixinAvilible(ShareActivity.this)) {
						mFromType = "weixin_circle";
						if (mIsSaveSuccess) {
							doShareToWeixin(true);
						} else {
							getBitmapTask();
						}
					} else {
						showToast("请先安装微信客户端");
					}
				}
				break;
			case R.id.share_qq:
				// qq
				if (isNoLack()) {
					if (isQQClientAvailable(ShareActivity.this)) {
						onQQShare();
					} else {
						showToast("请先安装QQ客户端");
					}
				}
				break;
			case R.id.share_sinaweibo:
				// 新浪微博
				if (isNoLack()) {
					// The Weibo app is not checked here; doShareToSina picks the client or the
					// all-in-one mode.
					mFromType = "sina";
					if (mIsSaveSuccess) {
						doShareToSina();
					} else {
						getBitmapTask();
					}
				}
				break;
			case R.id.share_qq_space:
				// qq空间
				if (isNoLack()) {
					if (isQQClientAvailable(ShareActivity.this)) {
						onQQZoneShare();
					} else {
						showToast("请先安装QQ客户端");
					}
				}
				break;
			case R.id.share_email:
				// 分享邮件
				mFromType = "email";
				if (mIsSaveSuccess) {
					doShareToEmail();
				} else {
					getBitmapTask();
				}
				break;
			}
		}
	}

	/**
	 * 检查ShareContentBean里的分享内容是否有空缺
	 * */
	private boolean isNoLack() {
		// Fields are checked in the order content, image, link, title, and only the first null one
		// is toasted. An empty string passes, because only null is tested.
		if (sharecontent.getContent() == null) {
			showToast("缺少分享内容");
		} else if (sharecontent.getImg_url() == null) {
			showToast("缺少分享图片");
		} else if (sharecontent.getLink() == null) {
			showToast("缺少分享链接");
		} else if (sharecontent.getTitle() == null) {
			showToast("缺少分享标题");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。 注意：当
	 * {IWeiboShareAPI#getWeiboAppSupportAPI()} >= 10351 时，支持同时分享多条消息，
	 * 同时可以分享文本、图片以及其它媒体资源（网页、音乐、视频、声音中的一种）。
	 * @param hasText    分享的内容是否有文本
	 * @param hasImage   分享的内容是否有图片
	 * @param hasWebpage 分享的内容是否有网页
	 * @param hasMusic   分享的内容是否有音乐
	 * @param hasVideo   分享的内容是否有视频
	 * @param hasVoice   分享的内容是否有声音
	 */
	private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage,
			boolean hasMusic, boolean hasVideo, boolean hasVoice) {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Both objects fit at the same time because a multi-message has separate text and media
		// slots.
		if (hasText) {
			weiboMessage.textObject = getTextObj();
		}
		if (hasWebpage) {
			weiboMessage.mediaObject = getWebpageObj();
		}
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		if (mShareType == SHARE_CLIENT) {
			// Client mode: the request goes to the installed Weibo app, and its result comes back
			// through onResponse.
			mWeiboShareAPI.sendRequest(ShareActivity.this, request);
		} else if (mShareType == SHARE_ALL_IN_ONE) {
			// All-in-one mode sends a stored token, or an empty one if none was saved. onComplete
			// saves the token from a new authorisation for the next share.
			AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "all");
			Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
			String token = "";
			if (accessToken != null) {
				token = accessToken.getToken();
			}
			mWeiboShareAPI.sendRequest(ShareActivity.this, request, authInfo, token, new WeiboAuthListener() {
				@Override
				public void onWeiboException(WeiboException arg0) {
				}
				@Override
				public void onComplete(Bundle bundle) {
					Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
					AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
				}
				@Override
				public void onCancel() {
				}
			});
		}
		// Closes the dialog as soon as the request is sent, without waiting for the share result.
		loadingdismiss();
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * @param hasText    分享的内容是否有文本
	 * @param hasImage   分享的内容是否有图片
	 * @param hasWebpage 分享的内容是否有网页
	 * @param hasMusic   分享的内容是否有音乐
	 * @param hasVideo   分享的内容是否有视频
	 */
	private void sendSingleMessage(boolean hasText, boolean hasImage, boolean hasWebpage,
			boolean hasMusic, boolean hasVideo) {

		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		// A single message has one mediaObject slot, so if both flags were true the webpage object
		// would replace the text. doShareToSina sets only hasText, so the title text is what gets
		// sent.
		if (hasText) {
			weiboMessage.mediaObject = getTextObj();
		}

		if (hasWebpage) {
			weiboMessage.mediaObject = getWebpageObj();
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求

		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(ShareActivity.this, request);
		loadingdismiss();
	}

	/**
	 * 创建文本消息对象。
	 *
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = sharecontent.getTitle();
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 *
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		// Uses the launcher icon rather than the downloaded share image.
		Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
		imageObject.setImageObject(bmp);
		return imageObject;
	}

	/**
	 * 创建多媒体（网页）消息对象。
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = sharecontent.getTitle();
		mediaObject.description = "";
		Bitmap bmp = null;
		// The thumbnail is the downloaded image, scaled down, when the file exists; otherwise it
		// falls back to the launcher icon.
		if (mIsSaveSuccess) {
			File file = new File(shareImgPath);
			if (file.exists()) {
				BitmapFactory.Options op = new BitmapFactory.Options();
				// The first decode reads only the dimensions, so no pixels are loaded yet.
				op.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(shareImgPath, op);
				// The sample size is the larger of height/150 and width/150, cut to an int. For
				// example, 600x400 gives 4.0 and 2.67, so 4, and the image decodes at about
				// 150x100. Images of 150 or less on both sides keep the default size.
				if(op.outHeight > 150 || op.outWidth > 150) {
					op.inSampleSize = (int) (op.outHeight * 1.0 / 150 > op.outWidth * 1.0 / 150 ? 
							op.outHeight * 1.0 / 150 : op.outWidth * 1.0 / 150);
				}
				op.inJustDecodeBounds = false;
				bmp = BitmapFactory.decodeFile(file.getPath(), op);
			} else {
				bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
			}
		} else {
			bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
		} 
		mediaObject.setThumbImage(bmp);
		
		// Tapping the shared card opens the bean's link.
		mediaObject.actionUrl = sharecontent.getLink();
		mediaObject.defaultText = "Webpage 默认文案";
		return mediaObject;
	}

	/**
	 * 处理微博分享的返回结果
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Every result code, including ones not listed here, ends by closing the activity.
		switch (baseResp.errCode) {
		case 0: // 成功
			showToast("分享成功");
			break;
		case 1: // 取消
			showToast("取消分享");
			break;
		case 2: // 失败
			showToast("分享失败," + baseResp.errMsg);
			break;
		}
		this.finish();
	}

	/**
	 * qq分享
	 */
	private void onQQShare() {
		final QQAuth mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
		mQQShare = new QQShare(this, mQQAuth.getQQToken());
		Bundle params = new Bundle();
		params.putString("title", sharecontent.getTitle());
		params.putString("targetUrl", sharecontent.getLink());
		params.putString("summary", sharecontent.getContent());
		params.putString("imageUrl", sharecontent.getImg_url());
		// The app name comes from a library module's string resource, not this app's R.
		params.putString("appName", getResources().getString(com.fushi.lib.R.string.app_name));
		// shareType is the default 1 and mExtarFlag is 0; both are sent unchanged to the QQ SDK.
		params.putInt("req_type", shareType);
		params.putInt("cflag", mExtarFlag);
		doShareToQQ(params);
		// Safe to call even though the dialog is not shown on the QQ path; loadingdismiss checks
		// isShowing.
		loadingdismiss();
	}

	/**
	 * shareToQQ
	 * 
	 * @param params
	 */
	private void doShareToQQ(final Bundle params) {
		// The SDK call runs on a new thread. Each callback toasts through QQUtil and then closes
		// the activity.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mQQShare.shareToQQ(ShareActivity.this, params, new IUiListener() {
					@Override
					public void onCancel() {
						// The cancel toast is suppressed only when shareType is 5.
						if (shareType != 5) {
							QQUtil.toastMessage(ShareActivity.this, "取消分享");
						}
						finish();

					}
					@Override
					public void onComplete(Object response) {
						QQUtil.toastMessage(ShareActivity.this, "分享成功");
						finish();
					}
					@Override
					public void onError(UiError e) {
						QQUtil.toastMessage(ShareActivity.this, "分享失败");
						finish();
					}
				});
			}
		}).start();
	}

	/**
	 * 下载图片task
	 */
	class LoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground.
			super.onPreExecute();
			// Whether or not the dialog is already showing, cancelling it stops this download task.
			mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					LoadTask.this.stop();
				}
			});
			mLoadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			String url = sharecontent.getImg_url();
			// Cleared first, so a failed new download is not taken for an earlier success.
			mIsSaveSuccess = false;
			// With a null or empty URL no download happens and the flag stays false. The share
			// then goes on without an image: email has no attachment, Weibo uses the launcher icon
			// and WeChat has no thumbnail.
			if (url != null && url.length() > 0) {
				try {
					download(url, shareImgPath);
					mIsSaveSuccess = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The share runs whether or not the download worked; each share method closes the
			// loading dialog.
			if (mFromType.equals("email")) {
				doShareToEmail();
			} else if (mFromType.equals("sina")) {
				doShareToSina();
			} else if (mFromType.equals("weixin")) {
				if (isWeixinAvilible(ShareActivity.this)) {
					doShareToWeixin(false);
				} else {
					showToast("请先安装微信客户端");
				}
			} else if (mFromType.equals("weixin_circle")) {
				if (isWeixinAvilible(ShareActivity.this)) {
					doShareToWeixin(true);
				} else {
					showToast("请先安装微信客户端");
				}
			}
		}

		/**
		 * Works through the outer mLoadTask field. A cancelled AsyncTask skips onPostExecute, so
		 * no share is started after a cancel.
		 */
		private void stop() {
			if (mLoadTask != null) {
				mLoadTask.cancel(true);
				mLoadTask = null;
			}
		}
	}

	/**
	 * 新建task,调用分享
	 */
	private void getBitmapTask() {
		// A new task is made for each call, because an AsyncTask can be executed only once.
		mLoadTask = new LoadTask();
		mLoadTask.execute();
	}

	/**
	 * 关闭对话框
	 */
	private void loadingdismiss() {
		// The guard lets every share path call this, even when the dialog was never shown, such as
		// the QQ paths or a click after the image was already saved.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * 分享到邮箱
	 */
	private void doShareToEmail() {
		Intent email = new Intent(Intent.ACTION_SEND);
		String emailSubject = sharecontent.getTitle();
		String emailBody = sharecontent.getContent();
		emailBody += "\n" + sharecontent.getLink();
		// The type stays image/png even when no image is attached.
		email.setType("image/png");
		if (mIsSaveSuccess) {
			// The file is attached only after a successful download; otherwise the body holds the
			// content and link.
			email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareImgPath)));
		}
		email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		email.putExtra(Intent.EXTRA_TEXT, emailBody);
		// The chooser lets the user pick any app that accepts ACTION_SEND for this type.
		startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
		loadingdismiss();
	}

	/**
	 * 分享到新浪
	 */
	private void doShareToSina() {
		// There are three cases. With no Weibo app, the all-in-one multi-message is used. With an
		// app at support level 10351 or higher, a client multi-message is sent. With an older app,
		// a single text message is sent.
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			mShareType = SHARE_ALL_IN_ONE;
			sendMultiMessage(true, false, true, false, false, false);
		} else {
			mShareType = SHARE_CLIENT;
			if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
				int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
				if (supportApi >= 10351) {
					sendMultiMessage(true, false, true, false, false, false);
				} else {
					sendSingleMessage(true, false, false, false, false);
				}
			} else {
				// The installed client reports no SDK support, so nothing is sent.
				showToast("微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。");
			}
		}
	}

	/**
	 * 下载图片文件 (also the share dialogs' CommonShare and DialogParkSuccess)
	 * 
	 * @param urlString
	 * @param filename
	 * @throws Exception
	 */
	public static void download(String urlString, String filename) throws Exception {
		// 构造URL
		URL url = new URL(HttpUtil.serverUrl(urlString));
		// 打开连接
		URLConnection con = url.openConnection();
		// 输入流
		InputStream is = con.getInputStream();
		// The outer finally closes the network stream even if creating or writing the file throws.
		// Any exception reaches LoadTask, which leaves mIsSaveSuccess false.
		try {
			// 数据缓冲
			byte[] bs = urlString.getBytes();
			// 读取到的数据长度
			int len;
			// 输出的文件流
			File file = new File(filename);
			// FileOutputStream truncates an existing file, so the previous share image is replaced
			// in full.
			if (!file.exists()) {
				file.createNewFile();
			}
			OutputStream os = new FileOutputStream(file);
			try {
				// 开始读取
				while ((len = is.read(bs)) != -1) {
					// Copies chunk by chunk until read returns -1 at the end of the stream.
					os.write(bs, 0, len);
				}
			} finally {
				// 完毕，关闭所有链接
				os.close();
			}
		} finally {
			is.close();
		}
	}

	/**
	 * 分享到微信
	 */
	private void doShareToWeixin(boolean isToFriend) {
		// The WeChat API is created and registered on every share call.
		mWeixinApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		mWeixinApi.registerApp("YOUR_WX_APP_ID");
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = sharecontent.getTitle();
		// 初始化一个WXWebpageObject,填写url
		WXWebpageObject webObj = new WXWebpageObject();
		// An empty link leaves webpageUrl unset.
		if (!sharecontent.getLink().equals("")) {
			webObj.webpageUrl = sharecontent.getLink();
		}
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = sharecontent.getTitle();
		msg.description = sharecontent.getContent();
		Bitmap bmp =null;
		// The thumbnail is added only when the download succeeded and the file exists. Unlike
		// Weibo, there is no launcher-icon fallback.
		if (mIsSaveSuccess) {
			File file = new File(shareImgPath);
			if (file.exists()) {
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(shareImgPath, op);
				if(op.outHeight > 150 || op.outWidth > 150) {
					op.inSampleSize = (int) (op.outHeight * 1.0 / 150 > op.outWidth * 1.0 / 150 ? 
							op.outHeight * 1.0 / 150 : op.outWidth * 1.0 / 150);
				}
				op.inJustDecodeBounds = false;
				bmp = BitmapFactory.decodeFile(file.getPath(), op);
				msg.setThumbImage(bmp);
			}
		} 
		
		msg.mediaObject = webObj;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// The circle button passes true and gets the timeline scene. The friends button passes
		// false, so scene keeps its default value.
		if (isToFriend) {
			// The timeline scene is set only when the installed client reports an API level above
			// this threshold. Otherwise the toast is shown and no request is sent.
			if (mWeixinApi.getWXAppSupportAPI() > 0x21020001) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				showToast("安装的微信版本过低，无法分享到朋友圈");
				loadingdismiss();
				return;
			}
		}
		// The WeChat result is not handled here; the activity closes when the SHARE_TO_WEIXIN
		// broadcast arrives.
		mWeixinApi.sendReq(req);
		loadingdismiss();
	}

	/**
	 * 微信分享广播
	 */
	private class WeiXinShareReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any matching broadcast closes the share sheet, whatever the share result was.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in findViews, so the receiver does not outlive the activity.
		unregisterReceiver(mWeiXinShareReceiver);
		super.onDestroy();
	}

	/**
	 * 分享到qq空间
	 */
	private void onQQZoneShare() {
		// A new Tencent instance on each call, kept in the field that the background thread reads.
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		final Bundle params = new Bundle();
		// 图文分享
		params.putInt("req_type", 1);
		params.putString("title", sharecontent.getTitle());
		params.putString("summary", sharecontent.getContent());
		params.putString("targetUrl", sharecontent.getLink());
		ArrayList<String> imageUrls = new ArrayList<String>();
		// Qzone takes a list of image URLs; here it holds just the bean's single URL.
		imageUrls.add(sharecontent.getImg_url());
		params.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(params);
		loadingdismiss();
	}

	/**
	 * 设置参数分享到QQ空间
	 * 
	 * @param params
	 */
	private void doShareToQzone(final Bundle params) {
		// The Qzone call runs on a new thread, and its listener only shows toasts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				tencent.shareToQzone(ShareActivity.this, params, new IUiListener() {
					@Override
					public void onCancel() {
						QQUtil.toastMessage(ShareActivity.this, "取消分享");
					}
					@Override
					public void onError(UiError e) {
						QQUtil.toastMessage(ShareActivity.this, "分享失败" );
					}
					@Override
					public void onComplete(Object response) {
						QQUtil.toastMessage(ShareActivity.this, "分享成功");
					}
				});
			}
		}).start();
		// Finishes as soon as the thread starts, without waiting for the Qzone result.
		this.finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Called when Weibo returns to this running activity. handleWeiboResponse then calls
		// onResponse, which closes it.
		super.onNewIntent(intent);
		// 接收微博客户端请求的数据。  
		// 当微博客户端唤起当前应用并进行分享时，该方法被调用。  
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

}
