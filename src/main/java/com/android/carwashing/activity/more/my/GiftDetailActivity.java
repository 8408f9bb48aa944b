/*
 * Shows one gift pack's details and lets the user claim it with a password. On create, a
 * background task sends action "getGiftDetail" with the current user id and the gift ID from the
 * intent. On success it stores the returned GiftVo, and initDatas fills in the picture, name,
 * button state, merchant, validity text and description. The draw button opens DialogDrawGift,
 * whose confirm callback runs ReceiveGiftTask. When the claim succeeds, the button is greyed out
 * and the activity result returns POSITION with RESULT_OK. Both tasks are registered with addTask
 * before they execute.
 */
package com.android.carwashing.activity.more.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.netdata.bean.GiftVo;
import com.android.carwashing.netdata.param.ReceiveGiftParams;
import com.android.carwashing.netdata.result.GetGiftDetailResult;
import com.android.carwashing.task.ReceiveGiftTask;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.BitmapUtils;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.DialogDrawGift;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fushi.lib.util.DensityUtils;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.util.HashMap;

/**
 * 
 * 描述：礼包详情界面
 */
public class GiftDetailActivity extends BaseActivity {
    private GetGiftDetailTask mGetGiftDetailTask;
    /**
     * List position received from the caller, 0 if absent; it is handed to the dialog and returned
     * unchanged in the result intent.
     */
    private int POS;
    /**
     * Gift id, 0 if absent; it is sent as "id" in the detail request and used to build the receive
     * params.
     */
    private long ID;
    private FrameLayout mBack;
    private TextView mTvGoods;
    private Button mBtnDraw;
    private TextView mTvMerchantName;
    private TextView mTvValidate;
    private TextView mTvInstruction;
    private FrameLayout mFlImg;
    private ImageView mImgLoad;
    /**
     * Picture size in pixels, fixed in findViews and also used as Glide's override size so the
     * decoded bitmap matches the frame.
     */
    private int PIC_HEIGHT;
    private int PIC_WIGHT;
    private int mPicCorner; // 图片圆角
    private GiftVo mGiftDetail;
    private DialogDrawGift mDialogDrawGift; // 领取礼包弹框
    private ReceiveGiftTask mReceiveGiftTask;

    @Override
    protected void getIntentData() {
        POS = getIntent().getIntExtra("POSITION", 0);
        ID = getIntent().getLongExtra("ID", 0);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        setContentView(R.layout.gift_detail);
        mBack = (FrameLayout) findViewById(R.id.titlebar_back);
        mFlImg = (FrameLayout) findViewById(R.id.fl_img);
        mImgLoad = (ImageView) findViewById(R.id.img_load);
        mTvGoods = (TextView) findViewById(R.id.tv_goods);
        mBtnDraw = (Button) findViewById(R.id.btn_draw);
        mTvMerchantName = (TextView) findViewById(R.id.tv_merchant_name);
        mTvValidate = (TextView) findViewById(R.id.tv_validate);
        mTvInstruction = (TextView) findViewById(R.id.tv_instruction);
        mDialogDrawGift = new DialogDrawGift(mBaseActivity);
        mPicCorner = DensityUtils.dp2px(mBaseActivity, 2);
        // Width is screen width minus 30dp; height keeps a 690:352 ratio, multiplied before
        // dividing to limit truncation, e.g. width 1000 gives 1000*352/690 = 510.
        PIC_WIGHT = Setting.DISPLAY_WIDTH - DensityUtils.dp2px(mBaseActivity, 30);
        PIC_HEIGHT = PIC_WIGHT * 352 / 690;
        // Sets the frame height before the first layout pass, so the image area has its final size
        // before any bitmap arrives.
        mFlImg.getLayoutParams().height = PIC_HEIGHT;
    }

    @Override
    protected void addListeners() {
        mBack.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                finish();
            }
        });
        mDialogDrawGift.setmListener(new DialogDrawGift.onBtnsListener() {

            @Override
            public void confirmClick(int pos, String pswd) {
                // An empty password only shows a toast; the dialog stays open and no request is
                // made.
                if (isEmpty(pswd)) {
                    showToast("请输入密码");
                } else {
                    // The pos passed in is the value the dialog received through setPOS.
                    ReceiveGiftParams params = getReceiveGiftParams(ID, pswd);
                    doReceiveGiftTask(pos, params);
                }
            }
        });
        // This default listener passes POS to the dialog; initDatas replaces it when the loaded
        // state is 0.
        mBtnDraw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialogDrawGift.setPOS(POS);
                mDialogDrawGift.show();
            }
        });
    }

    private void doReceiveGiftTask(int pos, ReceiveGiftParams params) {
        // A new task object is created for every confirm, so each claim attempt runs its own task.
        mReceiveGiftTask = new ReceiveGiftTask(mBaseActivity);
        addTask(mReceiveGiftTask);
        mReceiveGiftTask.setOnSuccessListener(new ReceiveGiftTask.SuccessListener() {

            @Override
            public void onSuccess() {
                // On success the dialog closes and the button takes the same look as state 1 in
                // initDatas.
                mDialogDrawGift.dismiss();
                mBtnDraw.setBackgroundResource(R.drawable.shape_grey_with_cornor2);
                mBtnDraw.setText("已领取");
                mBtnDraw.setClickable(false);
                Intent intent = new Intent();
                intent.putExtra("POSITION", POS);
                // The activity stays open, so the caller gets RESULT_OK with POSITION only when
                // the user leaves this page.
                setResult(RESULT_OK, intent);
            }
        });
        mReceiveGiftTask.execute(params);
    }

    @Override
    protected void initViews() {

    }

    private void initDatas() {
        if (mGiftDetail != null) { // 基本信息
            String imageUrl = mGiftDetail.getPicurl();
            // Clears the previous bitmap first, so a missing URL or a failed load shows nothing
            // rather than an old picture.
            mImgLoad.setImageBitmap(null);
            if (!CommonUtils.isEmpty(imageUrl)) {
                Glide.with(mBaseActivity).load(imageUrl).asBitmap().placeholder(0)
                        .override(PIC_WIGHT, PIC_HEIGHT).centerCrop().into(new BitmapImageViewTarget(mImgLoad) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        // The loaded bitmap is given rounded corners of mPicCorner pixels before
                        // display; a null resource leaves the view unchanged.
                        if (resource != null) {
                            view.setImageBitmap(BitmapUtils.roundCorner(resource, mPicCorner));
                        }
                    }
                });
            }
            setText(mTvGoods, mGiftDetail.getGiftname());
            // State codes are 0 claimable, 1 claimed, 2 expired; any other value keeps the button
            // as it is in the layout.
            switch (mGiftDetail.getState()) {
            case 0: // 可领取
                mBtnDraw.setBackgroundResource(R.drawable.shape_tiffany_little_corner2);
                mBtnDraw.setText("领取");
                // setOnClickListener also makes the button clickable again.
                mBtnDraw.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialogDrawGift.show();
                    }
                });
                break;
            case 1: // 已领取
                mBtnDraw.setBackgroundResource(R.drawable.shape_grey_with_cornor2);
                mBtnDraw.setText("已领取");
                // setClickable(false) comes after every listener assignment, so the button stays
                // disabled even though the earlier listener is still attached.
                mBtnDraw.setClickable(false);
                break;
            case 2: // 已过期
                mBtnDraw.setBackgroundResource(R.drawable.shape_grey_with_cornor2);
                mBtnDraw.setText("已过期");
                mBtnDraw.setClickable(false);
                break;
            default:
                break;
            }
            setText(mTvMerchantName, mGiftDetail.getMerchantname());
            // Validity text cases: start and end give "start-end", start only gives "start开始", end
            // only gives "end截止", and neither leaves just "有效期:".
            String validate = "";
            if (!mBaseActivity.isEmpty(mGiftDetail.getStarttime())) {
                validate = CommonUtils.getTimeStrToStr(mGiftDetail.getStarttime(), 1, 5);
                if (!mBaseActivity.isEmpty(mGiftDetail.getEndtime())) {
                    validate += "-" + CommonUtils.getTimeStrToStr(mGiftDetail.getEndtime(), 1, 6);
                } else {
                    validate += "开始";
                }
            } else if (!mBaseActivity.isEmpty(mGiftDetail.getEndtime())) {
                validate = CommonUtils.getTimeStrToStr(mGiftDetail.getEndtime(), 1, 5) + "截止";
            }
            mTvValidate.setText("有效期:" + validate);
            setText(mTvInstruction, mGiftDetail.getGiftdes());

        } else {
            // Reached when a successful response carries no gift; the fields are cleared and the
            // button is disabled with "信息暂无".
            mImgLoad.setImageBitmap(null);
            mTvMerchantName.setText("");
            mBtnDraw.setBackgroundResource(R.drawable.shape_grey_with_cornor2);
            mBtnDraw.setText("信息暂无");
            mBtnDraw.setClickable(false);
            mTvMerchantName.setText("");
            mTvValidate.setText("有效期:");
            mTvInstruction.setText("");
        }
    }

    @Override
    protected void requestOnCreate() {
        doGetGiftDetailTask();
    }

    private void doGetGiftDetailTask() {
        mGetGiftDetailTask = new GetGiftDetailTask(mBaseActivity);
        addTask(mGetGiftDetailTask);
        mGetGiftDetailTask.execute();
    }

    /**
     * Loads gift details off the UI thread, showing the loading dialog for the duration of the
     * request and passing the result to ResultHandler.
     */
    private class GetGiftDetailTask extends BaseAsyncTask<Void, Void, GetGiftDetailResult> {

        public GetGiftDetailTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingDialog.show();
        }

        @Override
        protected GetGiftDetailResult doInBackground(Void... params) {
            HashMap<String, Object> mapParams = new HashMap<String, Object>();
            mapParams.put("action", "getGiftDetail");
            // MyApplication.mUserInfo is dereferenced here, so it must already be set when the
            // task runs.
            mapParams.put("user_id", MyApplication.mUserInfo.getId());
            mapParams.put("id", ID);
            return accessor.execute("http://www.service.example/carwashing/gift", mapParams, GetGiftDetailResult.class);
        }

        @Override
        protected void onPostExecute(GetGiftDetailResult result) {
            super.onPostExecute(result);
            stop();
            mLoadingDialog.dismiss();

            // Network and server errors have empty handlers, so the page keeps its layout contents
            // and the loading dialog is already dismissed.
            ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<GetGiftDetailResult>() {

                @Override
                public void onSuccess(GetGiftDetailResult result) {
                    mGiftDetail = result.getGift();
                    initDatas();
                }

                @Override
                public void onNetError() {
                }

                @Override
                public void onError(int code, String message) {
                }
            });
        }

    }
}
