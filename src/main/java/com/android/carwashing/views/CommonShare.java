/*
 * Bottom-sheet dialog that sends one ShareContentBean to WeChat friends, WeChat Moments, QQ,
 * QZone, Weibo or email. Each button in ButtonListener checks the content fields and, where
 * needed, whether the target client is installed. It then either shares at once or starts LoadTask
 * to download the bean's image to shareImgPath. LoadTask records the result in mIsSaveSuccess and,
 * back on the UI thread, dispatches by mFromType to the matching doShareTo method; later taps
 * reuse the saved file. QQ and QZone pass the image URL directly and share from a background
 * thread, and each share path ends by closing the loading dialog.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.base.ShareActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.netdata.bean.ShareContentBean;
import com.android.carwashing.share.AccessTokenKeeper;
import com.android.carwashing.share.QQUtil;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IWeiboHandler.Response so that a Weibo share result passed to onResponse becomes a
 * toast on the host activity.
 */
public class CommonShare extends CommonDialog implements
		IWeiboHandler.Response {
	// 客户端模式化分享
	public static final int SHARE_CLIENT = 1;
	// 微博api整合方式分享  
	public static final int SHARE_ALL_IN_ONE = 2;
	// 微博分享接口实例
	private IWeiboShareAPI mWeiboShareAPI = null;
	// 标记要分享的内容来自哪个分享按钮
	private String mFromType;
	// 微博分享方式，默认为客户端分享
	private int mShareType = SHARE_CLIENT;
	// QQ分享
	private int shareType = 1;
	/**
	 * Passed to QQ as SHARE_TO_QQ_EXT_INT; nothing in this class changes it from 0.
	 */
	private int mExtarFlag = 0x00;
	private QQShare mQQShare = null;
	private Context context;
	private BaseActivity activity;
	/**
	 * Content being shared; isNoLack requires its content, image URL, link and title to be
	 * non-null before every button except email acts.
	 */
	private ShareContentBean sharecontent;
	// 标记要分享的内容是否有缓存图片
	private boolean mIsSaveSuccess = false;
	/**
	 * Created only in the full constructor from the activity; LoadTask shows it and loadingdismiss
	 * closes it, so the two shorter constructors leave it null.
	 */
	private Dialog mLoadingDialog = null;
	/**
	 * One fixed file under Setting.TEMP_PATH, so each download overwrites the previous image and
	 * every share path reads the same file.
	 */
	private String shareImgPath = Setting.TEMP_PATH +  File.separator + "shareimg" +".jpg";
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI mWeixinApi;
	private Tencent tencent;
	/**
	 * Latest download task, kept so the loading dialog's cancel listener can cancel it.
	 */
	private LoadTask mLoadTask;
	
	public CommonShare(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

	}

	public CommonShare(Context context) {
		super(context);
	}

	/**
	 * Only constructor that fills activity, sharecontent and the loading dialog; activity must be
	 * non-null because the loading dialog and application context are taken from it.
	 */
	public CommonShare(Context context, int theme, BaseActivity activity,ShareContentBean content) {
		super(context, theme);
		this.context = context;
		this.activity = activity;
		context = activity.getApplicationContext();
		sharecontent = content;
		mLoadingDialog = LoadingDialog.createLoadingDialog(this.activity);
	}

	/**
	 * Ignores every argument and always uses the share layout at full width, wrapped height and
	 * bottom gravity, closing on outside touch; the button lookups below rely on the layout set by
	 * the super call.
	 */
	@Override
	public void setWindowParams(int resLayoutId, int widthLevel,
			int heightLevel, int gravity, boolean clodeOnTouchOutside,
			boolean donGetFocus) {
		super.setWindowParams(R.layout.share_dialog, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, true, true);

		LinearLayout share_weixinfriends = (LinearLayout) this
				.findViewById(R.id.share_weixinfriends);
		LinearLayout share_weixin_circle = (LinearLayout) this
				.findViewById(R.id.share_weixin_circle);
		LinearLayout share_qq = (LinearLayout) this.findViewById(R.id.share_qq);
		LinearLayout share_sinaweibo = (LinearLayout) this
				.findViewById(R.id.share_sinaweibo);
		LinearLayout share_qq_space = (LinearLayout) this
				.findViewById(R.id.share_qq_space);
		LinearLayout share_email = (LinearLayout) this
				.findViewById(R.id.share_email);
		
		
		// One listener serves all six buttons and dispatches by view id.
		ButtonListener bl = new ButtonListener();
		share_weixinfriends.setOnClickListener(bl);
		share_weixin_circle.setOnClickListener(bl);
		share_qq.setOnClickListener(bl);
		share_sinaweibo.setOnClickListener(bl);
		share_qq_space.setOnClickListener(bl);
		share_email.setOnClickListener(bl);

		getWindow().setWindowAnimations(R.style.dialog_anim);
	}

	/**
	 * Each branch validates the content, records mFromType and either shares now or downloads the
	 * image first; the share sheet is dismissed once the content check passes, while LoadTask
	 * shows its own loading dialog.
	 */
	class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_weixinfriends: 
				/*
				 * 微信分享
				 */
				 if(isNoLack()){
						if (isWeixinAvilible(context)) {
							mFromType = "weixin";
							// A previous successful download is reused; otherwise LoadTask
							// downloads first and calls doShareToWeixin(false) itself once it
							// finishes.
							if (mIsSaveSuccess) {
								doShareToWeixin(false);
							} else {
								getBitmapTask();
							}
						}else{
							MyToast.makeText(context, "请先安装微信客户端",Toast.LENGTH_SHORT).show();
						}
						dismiss();
					}
			
				break;
			case R.id.share_weixin_circle:
				if(isNoLack()){
					if (isWeixinAvilible(context)) { 
						mFromType = "weixin_circle";
						if (mIsSaveSuccess) { 
							doShareToWeixin(true);
						} else {
							getBitmapTask();
						}
					}else{
						MyToast.makeText(context, "请先安装微信客户端",Toast.LENGTH_SHORT).show();
					}
					dismiss();
				}
				break;
			// QQ receives the image URL directly, so no download happens and mIsSaveSuccess is not
			// consulted.
			case R.id.share_qq: 
				 if(isNoLack()){
					 if (isQQClientAvailable(context)) { 
						 onQQShare();
					 }else{
						 MyToast.makeText(context, "请先安装QQ客户端",Toast.LENGTH_SHORT).show();
					 }
						dismiss();
					}
				break;
			case R.id.share_sinaweibo:
				// 微博分享
				 if(isNoLack()){
						mFromType = "sina";
						if(mIsSaveSuccess) { 
							doShareToSina();
						} else {
							getBitmapTask();
						}
						dismiss();
					}
				break;
			case R.id.share_qq_space: 
				 
				if(isNoLack()){
					 if (isQQClientAvailable(context)) { 
						onQQZoneShare();
					 }else{
						 MyToast.makeText(context, "请先安装QQ客户端",Toast.LENGTH_SHORT).show();
					 }
					dismiss();
				}
				break;
			// Email skips isNoLack; doShareToEmail still builds its text from title, content and
			// link, and attaches the image only if a download succeeded.
			case R.id.share_email:
				// 邮件分享
				mFromType = "email";
				if (mIsSaveSuccess) {	
					doShareToEmail();
				} else {
					getBitmapTask();
				}
				dismiss();
				break;
			default:
				break;
			}
		}

	}
	/**
	 * Linear scan of every installed package for the WeChat package name; a null list yields
	 * false.
	 */
	public static boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Same scan as isWeixinAvilible, looking for the QQ mobile package.
	 */
	public static boolean isQQClientAvailable(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断需要被分享的内容是否欠缺
	 */
	private boolean isNoLack() {
		boolean isNoLack = false;
		if(sharecontent.getContent() ==null){
			activity.showToast("缺少分享内容");
		}else if(sharecontent.getImg_url()==null){
			activity.showToast("缺少分享图片");
		}else if(sharecontent.getLink() ==null){
			activity.showToast("缺少分享链接");
		}else if(sharecontent.getTitle() ==null){
			activity.showToast("缺少分享标题");
		}else{
			isNoLack = true;
		}
		return isNoLack;
	}

	/**
	 * 
	 * @Title: sendMultiMessage  
	 * @Description: 第三方应用发送请求消息到微博，唤起微博分享界面，整合方式
	 * @param hasText
	 * @param hasImage
	 * @param hasWebpage
	 * @param hasMusic
	 * @param hasVideo
	 * @param hasVoice
	 * @return void
	 */
	private void sendMultiMessage(boolean hasText, boolean hasImage,
			boolean hasWebpage, boolean hasMusic, boolean hasVideo,
			boolean hasVoice) {

		// 1. 创建微博分享消息对象。
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Each flag adds one part; with doShareToSina's arguments the image part is included only
		// after a successful download, and hasMusic, hasVideo and hasVoice have no effect here.
		if (hasText) {
			weiboMessage.textObject = getTextObj();
		}
		if (hasImage) {
			weiboMessage.imageObject = getImageObj();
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
			mWeiboShareAPI.sendRequest((BaseActivity) activity, request);
		} else if (mShareType == SHARE_ALL_IN_ONE) {
			AuthInfo authInfo = new AuthInfo(context,
					"WEIBO_APP_KEY",
					"https://api.weibo.com/oauth2/default.html",
					"all");
			Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
			// Falls back to an empty token when nothing is stored; onComplete below persists
			// whatever token the web flow returns, so later shares can reuse it.
			String token = "";
			if (accessToken != null) {
				token = accessToken.getToken();
			}

			mWeiboShareAPI.sendRequest((BaseActivity) activity, request, authInfo,
					token, new WeiboAuthListener() {

						@Override
						public void onWeiboException(WeiboException arg0) {
						}

						@Override
						public void onComplete(Bundle bundle) {
							Oauth2AccessToken newToken = Oauth2AccessToken
									.parseAccessToken(bundle);
							AccessTokenKeeper.writeAccessToken(context, newToken);

						}

						@Override
						public void onCancel() {
						}
					});
		}

		// Closes the loading dialog shown by LoadTask, if it is still open.
		loadingdismiss();
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * 
	 * @see {@link #sendMultiMessage} --单条-
	 */
	private void sendSingleMessage(boolean hasText, boolean hasImage,
			boolean hasWebpage, boolean hasMusic, boolean hasVideo) {

		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		// Only the text reaches the single-message request; the image and webpage flags are
		// accepted but not used.
		if (hasText) {
			weiboMessage.mediaObject = getTextObj();
		}
		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest((BaseActivity) activity, request);
		
		loadingdismiss();
	}

	/**
	 * 
	 * @return 创建文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = sharecontent.getContent() ;
		return textObject;
	}

	/**
	 * 
	 * @return 创建图片消息对象。
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		File file = new File(shareImgPath);
		 // Reads the file LoadTask saved; reached only when hasImage is true, which doShareToSina
		 // ties to mIsSaveSuccess.
		 imageObject.setImageObject(BitmapFactory.decodeFile(file.getPath()));
		return imageObject;
	}

	/**
	 * 
	 * @Title: getWebpageObj 
	 * @Description: 创建多媒体（网页）消息对象。
	 * @return WebpageObject
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		// A fresh GUID per call gives each webpage object its own identifier.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title =sharecontent.getTitle();
		mediaObject.description = sharecontent.getContent();
		// 设置 Bitmap 类型的图片到网页对象里
		mediaObject.setThumbImage(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.ic_launcher));
		mediaObject.actionUrl =sharecontent.getLink();
		mediaObject.defaultText = "Webpage 默认文案";
		return mediaObject;
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 map to success, cancel and failure toasts; any other code shows
		// nothing.
		switch (baseResp.errCode) {
		case 0: // 成功
			((BaseActivity) activity).showToast("分享成功");
			break;
		case 1: // 取消
			((BaseActivity) activity).showToast("取消分享");
			break;
		case 2: // 失败
			((BaseActivity) activity).showToast("分享失败" + "," +baseResp.errMsg);
			break;
		}
		
	}

	// QQ客户端分享
	private void onQQShare() {
		  // Builds a new QQAuth and QQShare on every tap; mQQShare is kept in a field because the
		  // thread in doShareToQQ reads it.
		  QQAuth mQQAuth = QQAuth.createInstance("QQ_APP_ID",context);
		  mQQShare = new QQShare(context, mQQAuth.getQQToken());
		  Bundle params = new Bundle();
		  params.putString(QQShare.SHARE_TO_QQ_TITLE,sharecontent.getTitle());
		  params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,sharecontent.getLink());
		  params.putString(QQShare.SHARE_TO_QQ_SUMMARY,sharecontent.getContent());
		  params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,sharecontent.getImg_url()); 
		  params.putString(QQShare.SHARE_TO_QQ_APP_NAME,context.getResources().getString(com.fushi.lib.R.string.app_name));  
		  // shareType stays 1 in this class and is also the value the cancel callback in
		  // doShareToQQ tests against 5.
		  params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,shareType);  
		  params.putInt(QQShare.SHARE_TO_QQ_EXT_INT,mExtarFlag);  
		  doShareToQQ(params);
		  loadingdismiss();
	}

	private void doShareToQQ(final Bundle params) {

		// The share call runs on a new background thread; the listener's toasts go through QQUtil
		// with the activity.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mQQShare.shareToQQ(activity, params, new IUiListener() {

					@Override
					public void onCancel() {
						if (shareType != 5) {
							QQUtil.toastMessage(activity, "取消分享");
						}
					}

					@Override
					public void onComplete(Object response) {
						QQUtil.toastMessage(activity, "分享成功");
					}

					@Override
					public void onError(UiError e) {
						QQUtil.toastMessage(activity, "分享失败");
					}

				});
			}
		}).start();

	}
	/**
	 * Starts a new LoadTask on each call; mLoadTask holds only the latest one.
	 */
	private void getBitmapTask() {
		mLoadTask = new LoadTask();
		mLoadTask.execute();
	}

	class LoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both branches show the dialog; only the second also installs the cancel listener
			// that stops this task when the user backs out.
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.show();
			} else {
				mLoadingDialog.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						stop();
					}
				});
				mLoadingDialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			String url = sharecontent.getImg_url();
			// Reset first so that a failed or skipped download leaves the flag false and the share
			// methods omit the image; the flag is written here on the background thread and read
			// in onPostExecute.
			mIsSaveSuccess = false;
			if (url != null && url.length() > 0) {
				try {
					ShareActivity.download(url, shareImgPath);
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

			// Runs on the UI thread after the download, successful or not, and routes to the
			// target recorded by the button; WeChat installation is checked again here.
			if (mFromType.equals("email")) {
				doShareToEmail();
			} else if (mFromType.equals("sina")) {
				doShareToSina();
			} else if (mFromType.equals("weixin")) { // 分享到微信朋友
				if (isWeixinAvilible(context)) {
				doShareToWeixin(false);
				}else{
					MyToast.makeText(context, "请先安装微信客户端",Toast.LENGTH_SHORT).show();
				}
			}else if (mFromType.equals("weixin_circle")) { // 分享到微信朋友圈
				if (isWeixinAvilible(context)) {
					doShareToWeixin(true);
				}else{
					MyToast.makeText(context, "请先安装微信客户端",Toast.LENGTH_SHORT).show();
				}
			}
		}

		/**
		 * Cancels the latest task and forgets it; a cancelled AsyncTask skips onPostExecute, so no
		 * share starts.
		 */
		private void stop() {
			if (mLoadTask != null) {
				mLoadTask.cancel(true);
				mLoadTask = null;
			}
		}
	}
	private void loadingdismiss(){
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
   /**
    * Builds an ACTION_SEND chooser with the title as subject and the content, a newline and the
    * link as body; for example, content "Hi" and link "L" give the two lines "Hi" and "L".
    */
   private void doShareToEmail() {
		Intent email = new Intent(android.content.Intent.ACTION_SEND);

		String emailSubject = sharecontent.getTitle();
		String emailBody =  sharecontent.getContent();
		emailBody += "\n" +  sharecontent.getLink() ;

		// The MIME type is image/png even when nothing is attached; the stream extra is added only
		// after a successful download.
		email.setType("image/png");
		Uri u = Uri.fromFile(new File(shareImgPath));
		if (mIsSaveSuccess) {
			email.putExtra(android.content.Intent.EXTRA_STREAM, u);
		}
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
		email.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
		context.startActivity(Intent.createChooser(email,
				"请选择邮件发送软件"));
		loadingdismiss();

	}

	private void doShareToSina() {
		// 1. 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
				"WEIBO_APP_KEY");

		// 2. 注册第三方应用到微博客户端中，注册成功后该应用将显示在微博的应用列表中。
		mWeiboShareAPI.registerApp();
		// Without the Weibo app the web flow is used; with it, clients reporting a support API
		// level of at least 10351 get the multi-part message and older ones get text only.
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			// 未安装微博客户端，使用整合方式分享
			mShareType = SHARE_ALL_IN_ONE;
			sendMultiMessage(true, mIsSaveSuccess, true, false, false, false);

		} else {
			mShareType = SHARE_CLIENT;
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportApi >= 10351) {
				// 分享文本、图片、网页
				sendMultiMessage(true, mIsSaveSuccess, true, false, false, false);
			} else {
				// 客户端版本较低，只分享文本
				sendSingleMessage(true, mIsSaveSuccess, false, false, false);
			}
		}
	}

	private void doShareToWeixin(boolean showFriends) {
		// Creates and registers the WeChat API on every share.
		mWeixinApi = WXAPIFactory.createWXAPI(context,"WX_APP_ID", true);
		mWeixinApi.registerApp("WX_APP_ID");
		WXTextObject textObj = new WXTextObject();
		textObj.text = sharecontent.getTitle(); 
		WXWebpageObject webObj = new WXWebpageObject();
		// The link is non-null here because every path reaching this method passed isNoLack; an
		// empty link leaves webpageUrl unset.
		if(!sharecontent.getLink().equals("")){
			webObj.webpageUrl = sharecontent.getLink();  
		}
		WXMediaMessage msg = new WXMediaMessage();
		msg.title =	 sharecontent.getTitle();
		msg.description =sharecontent.getContent();
		// The thumbnail comes from the downloaded file, and only when that file exists.
		if (mIsSaveSuccess) {
		File file = new File(shareImgPath);
		if (file.exists()) {
			BitmapFactory.Options op = new BitmapFactory.Options();
			// This first pass reads only the dimensions, so bmp is null after it.
			op.inJustDecodeBounds = true;
			Bitmap bmp = BitmapFactory.decodeFile(shareImgPath,op);
			// 缩略图缩放到不超过150像素
			if (op.outHeight > 150 || op.outWidth > 150) {
				// The sample size is the larger of height/150 and width/150, truncated: a 600x300
				// image gives max(2.0, 4.0) = 4 and decodes at about 150x75, while 200x160 gives 1
				// and decodes at full size.
				op.inSampleSize = (int) ((op.outHeight * 1.0 / 150) > (op.outWidth * 1.0 / 150) ? (op.outHeight * 1.0 / 150)
						: (op.outWidth * 1.0 / 150));
			}

			op.inJustDecodeBounds = false;
			bmp = BitmapFactory.decodeFile(file.getPath(), op);
			msg.setThumbImage(bmp);
			}
		}
		msg.mediaObject = webObj;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message =  msg;
		
		// Moments needs its scene set and a client version check; the friends path leaves the
		// scene at its default.
		if (showFriends) {            
			// Below this version the toast is shown and no request is sent.
			if (mWeixinApi.getWXAppSupportAPI() > 0x21020001) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				((BaseActivity) activity).showToast( "安装的微信版本过低，无法分享到朋友圈");
				loadingdismiss();
				return;
			}                
		}
		
		mWeixinApi.sendReq(req);
		loadingdismiss();

}
    /**
     * qq空间分享
     */
	private void onQQZoneShare() {
		// QZone receives the image URL in a one-element list, so no download is needed; req_type 1
		// is passed unchanged.
		tencent = Tencent.createInstance("QQ_APP_ID",context);
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", sharecontent.getTitle()); 
		params.putString("summary", sharecontent.getContent());  
		params.putString("targetUrl", sharecontent.getLink());
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(sharecontent.getImg_url());
		params.putStringArrayList("imageUrl", imageUrls);

		doShareToQzone(params);
		loadingdismiss();
		
		
	}
	private void doShareToQzone(final Bundle params) {
		// As with QQ, the share call runs on a new background thread and its callbacks toast
		// through QQUtil.
		new Thread(new Runnable() {

			@Override
			public void run() {  
				tencent.shareToQzone(activity, params, new IUiListener() {

					@Override
					public void onCancel() {
						QQUtil.toastMessage(activity, "取消分享");
						
					}

					@Override
					public void onError(UiError e) {
						QQUtil.toastMessage(activity,"分享失败," +e.errorMessage, "e");
						
					}

					@Override
					public void onComplete(Object response) {
						QQUtil.toastMessage(activity, "分享成功"+response.toString());
					}

				});
			}
		}).start();
	}
}
