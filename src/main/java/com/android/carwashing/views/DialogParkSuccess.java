/*
 * Shows a full-screen dimmed dialog that shares a fixed promotional message to Qzone, the Weixin
 * timeline or Weibo. setShareContent must run before any share button is pressed, because isNoLack
 * and every share path read the sharecontent bean directly. For Weixin and Weibo, the first press
 * starts a LoadTask that downloads the image URL to shareImgPath. Its onPostExecute sets
 * mIsSaveSuccess and routes by mFromType to the matching share method, so later presses share at
 * once. Each share method ends by hiding mLoadingDialog, and Weibo results come back through
 * onResponse.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.share.QzoneShare;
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
 * Acts as the click listener for the three share buttons and as the Weibo response handler, so
 * both callbacks reach the same share state.
 */
public class DialogParkSuccess extends Dialog implements View.OnClickListener, IWeiboHandler.Response {

    private ShareContentBean sharecontent;
    private BaseActivity mBaseActivity;

    private ImageView mImgBg;
    private LinearLayout mLlContent;
    private TextView mTvWelcome;
    private LinearLayout mLlBackHome;
    private Button mBtnQQ;
    private Button mBtnWeixin;
    private Button mBtnWeibo;
    private View mBtnClose;

    /**
     * Created once in initViews and reused: LoadTask shows it while downloading, and
     * loadingdismiss hides it after each share request.
     */
    private Dialog mLoadingDialog = null;

    //加载分享图片异步任务
    private LoadTask mLoadTask;

    //Tencent对象
    private Tencent tencent;
    //新浪微博分享对象
    private IWeiboShareAPI mWeiboShareAPI = null;
    //新浪微博分享类型。1：客户端分享，2：未安装客户端时分享
    private int mShareType = SHARE_CLIENT;
    /**
     * sendMultiMessage reads these two values, which doShareToSina sets just before. SHARE_CLIENT
     * sends straight to the installed client, and SHARE_ALL_IN_ONE sends with auth info and a
     * stored token.
     */
    public static final int SHARE_CLIENT = 1;
    public static final int SHARE_ALL_IN_ONE = 2;
    //微信分享api
    private IWXAPI mWeixinApi;
    //控制执行哪个分享类型。
    private String mFromType;
    //保存图片是否成功
    private boolean mIsSaveSuccess = false;

    /**
     * LoadTask downloads the share image to this file. doShareToWeixin reads it back for the
     * thumbnail, and getImageObj reads it for a Weibo image object.
     */
    private String shareImgPath = Setting.TEMP_PATH + File.separator + "shareimg.jpg";

    public DialogParkSuccess(BaseActivity context) {
        super(context, R.style.dim_dialog);
        this.mBaseActivity = context;
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initViews() {
        setContentView(R.layout.dialog_park_success);
        // Touches outside don't close the dialog. The close icon or a successful share press
        // dismisses it.
        setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        // The window fills the screen and dims what lies behind it by half.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.5f;
        window.setAttributes(params);

        mImgBg = (ImageView)findViewById(R.id.img_bg);
        mBtnQQ = (Button)findViewById(R.id.btn_qq);
        mBtnWeixin = (Button)findViewById(R.id.btn_weixin);
        mBtnWeibo = (Button)findViewById(R.id.btn_weibo);
        // The close control is an ImageView but is kept as a View, because only its click listener
        // is used.
        mBtnClose = (ImageView)findViewById(R.id.img_close);


        // The background is 686/750 of the display width and keeps a 686:761 width-to-height
        // ratio, using integer division. For example, a width of 1080 gives 1080*686/750 = 987 and
        // 761*987/686 = 1094.
        int imgBgWight = Setting.DISPLAY_WIDTH * 686 / 750;
        int imgBgHeight = 761 * imgBgWight / 686;

        mImgBg.getLayoutParams().width = imgBgWight;
        mImgBg.getLayoutParams().height = imgBgHeight;

        // The loading dialog is built here once, so LoadTask and loadingdismiss always work on the
        // same instance.
        mLoadingDialog = LoadingDialog.createLoadingDialog(mBaseActivity);

        addListeners();
    }

    /**
     * Only the link varies between calls. The image URL, title and content are fixed, so isNoLack
     * can fail only if the link is null.
     */
    public void setShareContent(String link) {
        sharecontent = new ShareContentBean();
        sharecontent.setImg_url("http://app.example/logo.png");
        sharecontent.setLink(link);

        sharecontent.setTitle("预约停车，用任我行！");
        sharecontent.setContent("任我行---畅享自在车生活");
    }

    private void addListeners() {
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnQQ.setOnClickListener(this);
        mBtnWeixin.setOnClickListener(this);
        mBtnWeibo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case runs isNoLack first. If a field is missing, a toast names it and the dialog
        // stays open. Otherwise the dialog is dismissed after the share or the download starts,
        // whether or not the client was found.
        switch (v.getId()) {
            case R.id.btn_qq:
                if (isNoLack()) {
                    if (isQQClientAvailable(mBaseActivity)) {
                        // QQ shares to Qzone with the image URL itself, so it never needs the
                        // downloaded file or LoadTask.
                        onQQZoneShare();
                    } else {
                        MyToast.makeText(mBaseActivity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
                    }
                    dismiss();
                }
                break;
            case R.id.btn_weixin:
                if (isNoLack()) {
                    if (isWeixinAvilible(mBaseActivity)) {
                        // mFromType tells LoadTask.onPostExecute which share to run once the
                        // download ends. This button always targets the timeline, through
                        // doShareToWeixin(true).
                        mFromType = "weixin_circle";
                        // The first press downloads the image. Once a LoadTask has finished,
                        // mIsSaveSuccess is true and later presses share directly.
                        if (mIsSaveSuccess)
                            doShareToWeixin(true);
                        else
                            getBitmapTask();
                    } else {
                        MyToast.makeText(mBaseActivity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                    // Dismissing doesn't cancel a running LoadTask. Only cancelling the loading
                    // dialog does that, through stop(), so the share still starts from
                    // onPostExecute.
                    dismiss();
                }
                break;
            case R.id.btn_weibo:
                if (isNoLack()) {
                    // There is no install check for Weibo here, because doShareToSina picks a send
                    // path both with and without the client.
                    mFromType = "sina";
                    if (mIsSaveSuccess)
                        doShareToSina();
                    else
                        getBitmapTask();
                    dismiss();
                }
                break;
        }
    }


    /**
     * 检查微信client
     * */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for an exact name match. It returns false when the list is
        // null or no package matches.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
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
     * 检查是否有QQ客户端
     */
    public static boolean isQQClientAvailable(Context context) {
        // Uses the same linear scan as isWeixinAvilible, matching the QQ package name.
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

    private void doShareToSina() {
        // A new API object is created and registered on every Weibo share.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mBaseActivity, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        // Without the client, a multi message goes through the auth path. A client whose support
        // API is at least 10351 gets a multi message, and an older client gets a text-only single
        // message.
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            mShareType = SHARE_ALL_IN_ONE;
            // Sends text plus a webpage card but no image, even though LoadTask has downloaded
            // one.
            sendMultiMessage(true, false, true, false, false, false);
        } else {
            mShareType = SHARE_CLIENT;
            if (mWeiboShareAPI.getWeiboAppSupportAPI() >= 10351 ){
                sendMultiMessage(true, false, true, false, false, false);
            } else {
                sendSingleMessage(true, false, false, false, false);
            }
        }
    }

    /**
     * Only hasText, hasImage and hasWebpage are read. The music, video and voice flags have no
     * effect.
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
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

        // Without the client, the request carries the stored access token, or an empty string if
        // none is saved. A token returned in onComplete is saved, so later shares reuse it.
        if(mShareType == SHARE_CLIENT){
            // 3. 发送请求消息到微博，唤起微博分享界面
            mWeiboShareAPI.sendRequest(mBaseActivity, request);
        }else if(mShareType == SHARE_ALL_IN_ONE){
            // Builds the auth info from the app key, the default OAuth redirect URL and the scope
            // "all".
            AuthInfo authInfo = new AuthInfo(mBaseActivity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "all");
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mBaseActivity);
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            mWeiboShareAPI.sendRequest(mBaseActivity, request, authInfo, token, new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException e) {
                }

                @Override
                public void onComplete(Bundle bundle) {
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.writeAccessToken(mBaseActivity, newToken);
                }

                @Override
                public void onCancel() {
                }
            });
        }
        // The loading dialog is hidden as soon as the request has been handed to the SDK, not when
        // the share finishes.
        loadingdismiss();
    }

    /**
     * Only hasText is read. The text goes into mediaObject because a single message holds just one
     * object.
     */
    private void sendSingleMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo) {
        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        if(hasText){
            weiboMessage.mediaObject = getTextObj();
        }


        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(mBaseActivity, request);
        loadingdismiss();
    }

    /** 获取分享的文本模板。 */
    private String getSharedText() {
        String text=sharecontent.getContent();
        return text;
    }

    /** 创建文本消息对象。 */
    private TextObject getTextObj() {
        TextObject textObject=new TextObject();
        textObject.text=getSharedText();
        return textObject;
    }

    /** 创建图片消息对象。 */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        File file = new File(shareImgPath);
        // BitmapFactory.decodeFile returns null when the file is missing or can't be decoded, so
        // the image object then holds no bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

 /** 创建多媒体（网页）消息对象。 */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // Each call gets a fresh GUID. The thumbnail is the launcher icon, not the downloaded
        // image, and tapping the card opens the share link.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = sharecontent.getTitle();
        mediaObject.description = sharecontent.getContent();
        Bitmap bitmap = BitmapFactory.decodeResource(mBaseActivity.getResources(), R.drawable.ic_launcher);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = sharecontent.getLink();
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }
    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                mBaseActivity.showToast("分享成功");
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                mBaseActivity.showToast("取消分享");
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                mBaseActivity.showToast("分享失败");
                break;
        }
    }


    private void onQQZoneShare(){
        //腾讯开放平台上的appId
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mBaseActivity);
        final Bundle params = new Bundle();
        // Builds an image-text share from title, summary and target URL, with an image list
        // holding just the single fixed image URL.
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE,
                QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, sharecontent.getTitle());
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, sharecontent.getContent());
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, sharecontent.getLink());
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(sharecontent.getImg_url());
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
        doShareToQzone(params);
        loadingdismiss();
    }

    /**
     * Does nothing when the loading dialog was never created or isn't showing, so every share path
     * can call it unconditionally.
     */
    private void loadingdismiss() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }

    private void doShareToQzone(final Bundle params) {
        // The share call runs on a new thread. The listener reports cancel, error or success
        // through QQUtil toasts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQzone(mBaseActivity, params, new IUiListener() {
                    @Override
                    public void onCancel() {
                        QQUtil.toastMessage(mBaseActivity, "取消分享");
                    }
                    @Override
                    public void onError(UiError e) {
                        QQUtil.toastMessage(mBaseActivity, "分享失败");
                    }
                    @Override
                    public void onComplete(Object response) {
                        QQUtil.toastMessage(mBaseActivity, "分享成功");
                    }
                });
            }
        }).start();
    }

    private void doShareToWeixin(boolean isToFriend) {
        // The API object is created and registered on every Weixin share.
        mWeixinApi = WXAPIFactory.createWXAPI(mBaseActivity, "YOUR_WEIXIN_APP_ID", true);
        mWeixinApi.registerApp("YOUR_WEIXIN_APP_ID");
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = sharecontent.getTitle();

        WXWebpageObject webObj = new WXWebpageObject();
        // With an empty link, webpageUrl is left unset.
        if(!sharecontent.getLink().equals(""))
            webObj.webpageUrl = sharecontent.getLink();

        WXMediaMessage msg = new WXMediaMessage();
        msg.title = sharecontent.getTitle();
        msg.description = sharecontent.getContent();
        // A thumbnail is added only when the image URL is non-empty and the downloaded file
        // exists. A first decode reads just the bounds.
        if(!sharecontent.getImg_url().equals("")) {
            File file = new File(shareImgPath);
            if (file.exists()) {
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(shareImgPath, op); // 获取尺寸信息
                // The sample size is the larger of height/150 and width/150, truncated. For
                // example, a 600-wide, 450-high image gives max(3.0, 4.0) = 4, which decodes to
                // about 150x112.
                if (op.outHeight > 150 || op.outWidth > 150) {// 如果尺寸大于150*150
                    if (op.outHeight * 1.0 / 150 > op.outWidth * 1.0 / 150)
                        op.inSampleSize = (int) (op.outHeight * 1.0 / 150);
                    else
                        op.inSampleSize = (int) (op.outWidth * 1.0 / 150);
                }
                // The second decode, now with the sample size, produces the actual scaled bitmap
                // for the thumbnail.
                op.inJustDecodeBounds = false;// 获取新的大小
                Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), op);
                // 设置缩略图
                msg.setThumbImage(bmp);
            }
        }
        msg.mediaObject = webObj;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // isToFriend true selects the timeline scene. False leaves the request's scene at its
        // default.
        if (isToFriend) {
            // Only a support API above 0x21020001 sets the timeline scene. Otherwise a toast
            // warns and no request is sent.
            if (mWeixinApi.getWXAppSupportAPI() > 0x21020001) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                mBaseActivity.showToast("安装的微信版本过低，无法分享到朋友圈");
                loadingdismiss();
                return;
            }
        }

        // 调用api接口发送数据到微信
        mWeixinApi.sendReq(req);
        loadingdismiss();
    }

    /**
     * A new LoadTask is made on each call, because an AsyncTask instance can execute only once.
     */
    private void getBitmapTask() {
        mLoadTask = new LoadTask();
        mLoadTask.execute();
    }

    /**
     * Checks content, image URL, link and title in that order. The first null one shows its toast
     * and the method returns false. Empty strings pass.
     */
    private boolean isNoLack(){
        if (sharecontent.getContent() == null) {//分享内容
            mBaseActivity.showToast("缺少分享内容");
        } else if (sharecontent.getImg_url() == null) {//图片
            mBaseActivity.showToast("缺少分享图片");
        } else if (sharecontent.getLink() == null) {//访问网址
            mBaseActivity.showToast("缺少分享链接");
        } else if (sharecontent.getTitle() == null) {//标题
            mBaseActivity.showToast("缺少分享标题");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Shows the loading dialog, downloads the image off the UI thread, and then runs the share
     * chosen by mFromType on the UI thread.
     */
    class LoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When the loading dialog isn't already showing, a cancel listener is attached first,
            // so cancelling it cancels this task through stop().
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            } else {
                mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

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
            // A null or empty URL skips the download. Download exceptions are printed and
            // swallowed, so onPostExecute still runs.
            if (url!= null && url.length() > 0) {
                try {
                    ShareActivity.download(url, shareImgPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The flag is set whenever the task completes, whether or not a file was written, so
            // later presses skip the download.
            mIsSaveSuccess = true;

            // "sina" goes to doShareToSina. "weixin" and "weixin_circle" re-check the Weixin
            // install and then share to a chat or the timeline. "email" does nothing.
            if(!mFromType.equals("email")) {
                if (mFromType.equals("sina")) {
                    doShareToSina();
                } else if (mFromType.equals("weixin")) {
                    if (isWeixinAvilible(mBaseActivity)) {
                        doShareToWeixin(false);
                    } else {
                        MyToast.makeText(mBaseActivity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                } else if (mFromType.equals("weixin_circle")) {
                    if (isWeixinAvilible(mBaseActivity)) {
                        doShareToWeixin(true);
                    } else {
                        MyToast.makeText(mBaseActivity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        //取消下载
        private void stop() {
            // Cancels with interruption and clears the reference. A cancelled AsyncTask skips
            // onPostExecute, so no share starts.
            if (mLoadTask != null) {
                mLoadTask.cancel(true);
                mLoadTask = null;
            }
        }
    }


}
