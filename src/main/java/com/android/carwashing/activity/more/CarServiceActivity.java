/*
 * Builds a car-services screen made of three parts: an auto-advancing image banner with position
 * dots, a grid of recommended events fetched over HTTP, and a row of service entries that open
 * other screens. A handler moves the ViewPager forward every three seconds. The page-change
 * listener turns the page index into a dot index by taking it modulo the image count. Fetched
 * events are stored in reInfo, which GridAdapter reads, while a background task loads the user's
 * cars and keeps the default one in carBean. Service clicks pass the location string and carBean
 * on to other screens, and several entries require login first.
 */
package com.android.carwashing.activity.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.more.my.ExaminationActivity;
import com.android.carwashing.activity.more.my.IllegalActivity;
import com.android.carwashing.activity.more.my.InsuranceActivity;
import com.android.carwashing.activity.more.my.MaintainInfoActivity;
import com.android.carwashing.activity.more.my.RepairActivity;
import com.android.carwashing.activity.more.my.RescueActivity;
import com.android.carwashing.adapter.ViewPagerAdapter;
import com.android.carwashing.netdata.bean.CarBean;
import com.android.carwashing.netdata.bean.HttpResult;
import com.android.carwashing.netdata.bean.RecommentInfo;
import com.android.carwashing.netdata.result.MyCarsResult;
import com.android.carwashing.utils.BitmapUtils;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.HttpHelper;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.VerticalGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fushi.lib.communication.http.JSONAccessor;
import com.fushi.lib.util.DensityUtils;
import com.valterex.renwoxing.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车服务
 */
public class CarServiceActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout back;
    private TextView tv_title, tv_insurance, tv_rescue, tv_wash, tv_cosmetology, tv_examination, tv_maintain, tv_illegal, tv_repair;
    /**
     * Location string taken from the launching intent; the wash and cosmetology entries do nothing
     * while it is null.
     */
    private String mLatlng; //定位
    private VerticalGridView gv_recommend;
    private GridAdapter gvAdapter;
    private ViewPager vp_image;
    /**
     * Two rows of banner views, each holding one ImageView per entry of mImageRes, built in
     * initViewPager and handed to ViewPagerAdapter together with the resource array.
     */
    private ImageView[][] mImageViews;
    /**
     * Milliseconds between automatic banner advances; used both for the first post and for each
     * repost inside the handler.
     */
    private final long delay = 3000;
    /**
     * Message code the handler reacts to; any other code is ignored.
     */
    private final int AUTO = 0;
    /**
     * Banner images; their count sets the number of dots, the size of each mImageViews row and the
     * modulo used to pick the active dot.
     */
    private int mImageRes[] = {R.drawable.pic_insurance, R.drawable.pic_wash, R.drawable.pic_cosmetology};
    private ImageView[] mDots;
    private ViewPagerAdapter imageAdapter;
    private int width;
    //点间的距离
    private int padding;

    /**
     * Dot size scaled from a 17-pixel base on a 1080-pixel-wide screen, computed in findViews.
     */
    private int newWidth;

    private LinearLayout ll_image;

    private MyCarsTask mMyCarsTask;
    /**
     * Stays null until MyCarsTask succeeds and finds a car whose is_default is 1; several click
     * branches pass it on even while it is null.
     */
    private CarBean carBean;

    /**
     * Corner radius in pixels for rounded grid thumbnails, set from 4dp in initViews.
     */
    private int PIC_CORNER;

    /**
     * Recommended events from getData; null means the grid shows no rows.
     */
    private RecommentInfo[] reInfo = null;

    @Override
    protected void getIntentData() {
        mLatlng = getIntent().getStringExtra("LATLNG");
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_carservice);
        back = (FrameLayout) findViewById(R.id.titlebar_back);
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        gv_recommend = (VerticalGridView) findViewById(R.id.recommend);
        tv_insurance = (TextView) findViewById(R.id.insurance);
        tv_rescue = (TextView) findViewById(R.id.rescue);
        tv_wash = (TextView) findViewById(R.id.wash);
        tv_cosmetology = (TextView) findViewById(R.id.cosmetology);
        tv_examination = (TextView) findViewById(R.id.examination);
        tv_maintain = (TextView) findViewById(R.id.maintain);
        tv_illegal = (TextView) findViewById(R.id.illegal);
        tv_repair = (TextView) findViewById(R.id.repair);
        // Starts the asynchronous event request; its callback refreshes gvAdapter when the result
        // arrives.
        getData();
        gvAdapter = new GridAdapter();
        gv_recommend.setAdapter(gvAdapter);

        vp_image = (ViewPager) findViewById(R.id.vp_service_title);
        ll_image = (LinearLayout) findViewById(R.id.dot_title);
        width = getResources().getDisplayMetrics().widthPixels;
        // 动态改变间距
        newWidth = (int) (17 * divideWidth(width, 1080, 10));
        padding = (int) (9 * divideWidth(width, 1080, 10));
        ll_image = (LinearLayout) findViewById(R.id.dot_title);
        // The banner is set up before the dots, and both rely on newWidth and padding computed
        // just above.
        initViewPager();
        initDots();
        vp_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // The pager index grows without end, so the modulo folds it back into the dot
                // range: page 151 with three images selects dot 1.
                setCurrentDots(arg0 % mImageRes.length);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
    }

    @Override
    protected void addListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_insurance.setOnClickListener(this);
        tv_rescue.setOnClickListener(this);
        tv_wash.setOnClickListener(this);
        tv_cosmetology.setOnClickListener(this);
        tv_examination.setOnClickListener(this);
        tv_maintain.setOnClickListener(this);
        tv_illegal.setOnClickListener(this);
        tv_repair.setOnClickListener(this);
    }

    @Override
    protected void requestOnCreate() {
        // Loads the user's cars in the background so carBean is ready for the service clicks.
        doMyCarsTask();
    }

    @Override
    protected void initViews() {
        tv_title.setText("车服务");
        gv_recommend.setFocusable(false);
        // Converts 4dp to pixels for the current display density.
        PIC_CORNER = DensityUtils.dp2px(mBaseActivity, 4);
    }

    /**
     * double 除法
     *
     * @param value1
     * @param value2
     * @param scale  四舍五入,保留位数（小数）
     * @return
     */
    public double divideWidth(int value1, int value2, int scale) {
        BigDecimal one = new BigDecimal(Double.toString(value1));
        BigDecimal two = new BigDecimal(Double.toString(value2));
        // 保留位数（小数）  ，保留方式（四色五入）
        return one.divide(two, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Creates one dot per banner image, adds it to ll_image and keeps it in mDots so
     * setCurrentDots can restyle it later.
     */
    private void initDots() {
        mDots = new ImageView[mImageRes.length];
        for (int i = 0; i < mImageRes.length; i++) {
            ImageView iv = new ImageView(mBaseActivity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    newWidth, newWidth);
            lp.leftMargin = padding;
            lp.rightMargin = padding;
            lp.width = 20;
            lp.height = 20;
            iv.setLayoutParams(lp);
            iv.setImageResource(R.drawable.icon_dot_normal);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ll_image.addView(iv);
            mDots[i] = iv;
        }
        // Marks the first dot as selected, which matches the starting page chosen in initViewPager
        // because that page index is a multiple of the image count.
        mDots[0].setImageResource(R.drawable.icon_dot_selector);
    }


    /**
     * Builds the banner views, attaches the adapter and starts the auto-advance loop.
     */
    private void initViewPager() {
        mImageViews = new ImageView[2][];
        mImageViews[0] = new ImageView[mImageRes.length];
        mImageViews[1] = new ImageView[mImageRes.length];
        for (int i = 0; i < mImageViews.length; i++) {
            for (int j = 0; j < mImageViews[i].length; j++) {
                ImageView iv = new ImageView(mBaseActivity);
                // Each row repeats the same images in the same order, so views in the same column
                // of both rows show the same picture.
                iv.setBackgroundResource(mImageRes[j]);
                mImageViews[i][j] = iv;
            }
        }
        imageAdapter = new ViewPagerAdapter(mImageViews, mImageRes);
        vp_image.setAdapter(imageAdapter);
        // Starts at image count times 50 (150 for three images) so the user can also swipe
        // backward, and since 150 % 3 is 0 the first image and first dot line up.
        vp_image.setCurrentItem(mImageRes.length * 50);
        // First auto-advance post; the handler reposts itself after every move, so the loop runs
        // until onDestroy clears the queue.
        mHandler.sendEmptyMessageDelayed(AUTO, delay);
    }

    /**
     * Highlights only the dot at currentPosition and resets all others, so exactly one dot is
     * selected after each call.
     */
    private void setCurrentDots(int currentPosition) {

        for (int i = 0; i < mDots.length; i++) {
            // 选中状态
            if (i == currentPosition) {
                mDots[i].setImageResource(R.drawable.icon_dot_selector);
            } else { // 非选中状态
                mDots[i].setImageResource(R.drawable.icon_dot_normal);

            }
        }
    }


    /**
     * Moves the pager forward one page per AUTO message and schedules the next one, creating an
     * endless timed loop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case AUTO:
                    // Reads the current page at run time, so a manual swipe resets the point the
                    // next advance starts from.
                    int index = vp_image.getCurrentItem();
                    ++index;
                    vp_image.setCurrentItem(index);
                    mHandler.sendEmptyMessageDelayed(AUTO, delay);
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    protected void onDestroy() {
        // Removes every pending AUTO message so the loop stops and no longer touches vp_image
        // after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void getData() {
        String url = "http://carwash.example/carwashing/api/getEventInfoList/8";
        // Requests the event list as an array of RecommentInfo; a null result leaves reInfo and
        // the grid unchanged.
        HttpHelper.sendGetRequest(url, RecommentInfo[].class, new HttpHelper.HttpGetRequestCallback<RecommentInfo[]>() {
            @Override
            public void onFinished(HttpResult<RecommentInfo[]> result) {
                if (result != null) {
                    reInfo = result.data;
                    // Makes the grid re-query getCount and getView with the new array.
                    gvAdapter.notifyDataSetChanged();
                }

            }
        });


    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.titlebar_back:
                finish();
                break;
            case R.id.insurance:

                // Insurance, rescue, maintain and repair send users who fail checkLogin to
                // LoginActivity instead of the service screen.
                if (checkLogin()) {
                    intent = new Intent(this, InsuranceActivity.class);
                    intent.putExtra("LATLNG", mLatlng);
                    intent.putExtra("CARINFO", carBean);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mBaseActivity, LoginActivity.class));
                }

                break;
            case R.id.rescue:
                if (checkLogin()) {
                    startActivity(new Intent(mBaseActivity, RescueActivity.class));
                } else {
                    startActivity(new Intent(mBaseActivity, LoginActivity.class));
                }


                break;
            case R.id.wash:
                // Without a location nothing starts, so the tap is ignored.
                if (mLatlng != null) {
                    intent = new Intent(mBaseActivity, EventMerchantListActivity.class).putExtra("EVENT_TYPE", 1).putExtra("LATLNG", mLatlng);
                    startActivity(intent);
                }

                break;
            case R.id.cosmetology:
                if (mLatlng != null) {
                    intent = new Intent(mBaseActivity, EventMerchantListActivity.class);
                    intent.putExtra("LATLNG", mLatlng);
                    intent.putExtra("EVENT_TYPE", 4);
                    startActivity(intent);
                }

                break;
            case R.id.examination:
                // Examination and illegal open without a login check and pass carBean even if it
                // is still null.
                intent = new Intent(mBaseActivity, ExaminationActivity.class).putExtra("CARINFO", carBean);
                startActivity(intent);
                break;
            case R.id.maintain:
                // Maintenance picks one of three targets: with no default car it opens the info
                // screen with tag 0; with an incomplete car it opens the same screen with tag 1
                // and the car; with a complete car it goes to the merchant list.
                if (checkLogin()) {
                    if (carBean == null) {
                        startActivity(new Intent(mBaseActivity, MaintainInfoActivity.class).putExtra("LATLNG", mLatlng).putExtra("tag", 0));
                    } else if (!checkCarInfo()) {
                        startActivity(new Intent(mBaseActivity, MaintainInfoActivity.class).putExtra("LATLNG", mLatlng).putExtra("tag", 1).putExtra("CARINFO", carBean));
                    } else {
                        intent = new Intent(mBaseActivity, EventMerchantListActivity.class);
                        intent.putExtra("LATLNG", mLatlng);
                        // SINGLE_TOP reuses an instance of the list screen if it is already on top
                        // instead of stacking another.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("EVENT_TYPE", 2);
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(mBaseActivity, LoginActivity.class));
                }


                break;
            case R.id.illegal:
                intent = new Intent(this, IllegalActivity.class).putExtra("CARINFO", carBean);
                startActivity(intent);
                break;
            case R.id.repair:
                if (checkLogin()) {
                    intent = new Intent(this, RepairActivity.class).putExtra("LATLNG", mLatlng).putExtra("CARINFO", carBean);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mBaseActivity, LoginActivity.class));
                }

                break;
        }
    }

    /**
     * Keeps the task in mMyCarsTask so stop() can cancel it and clear the reference once the
     * result is in.
     */
    private void doMyCarsTask() {
        mMyCarsTask = new MyCarsTask();
        mMyCarsTask.execute(new Void[0]);
    }

    public class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Zero rows until the event array has arrived.
            return reInfo == null ? 0 : reInfo.length;
        }

        @Override
        public RecommentInfo getItem(int position) {
            return reInfo[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Uses the holder pattern: a new row is inflated and its views looked up once, and a
            // recycled row gets them back from its tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_service, parent, false);
                holder = new ViewHolder();
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final RecommentInfo info = reInfo[position];
            if (info != null) {
                final String imageUrl = info.listPicPath;
                // Resets the thumbnail first so a recycled row does not briefly show the previous
                // item's picture.
                holder.iv_img.setImageResource(R.drawable.def_img);
                if (!CommonUtils.isEmpty(imageUrl)) {
                    Glide.with(mBaseActivity)
                            .load(imageUrl)
                            .asBitmap()
                            .placeholder(R.drawable.def_img)// 图片加载出来前的默认图片
                            .centerCrop()
                            .into(new BitmapImageViewTarget(holder.iv_img) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    if (resource != null) {
                                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        // Glide hands over a center-cropped bitmap, which is given
                                        // rounded corners of PIC_CORNER pixels before display.
                                        view.setImageBitmap(BitmapUtils.roundCorner(resource, PIC_CORNER));
                                    } else {
                                        view.setImageResource(R.drawable.def_img);// 访问失败是的默认图片
                                    }
                                }
                            });
                } else {
                    holder.iv_img.setImageResource(R.drawable.def_img);
                }
                holder.tv_name.setText(info.merchantName);
                holder.tv_description.setText(info.name);
                holder.tv_money.setTextColor(getResources().getColor(R.color.yellow3));
                holder.tv_money.setText("￥" + info.price);
                holder.tv_price.setText("商场价" + info.originPrice);
                // Adds the strike-through flag to the existing paint flags so the original price
                // appears crossed out next to the price.
                holder.tv_price.getPaint().setFlags(holder.tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mBaseActivity, HuodongDetailActivity.class);
                    // The event id is passed as a string extra by joining it with an empty string.
                    intent.putExtra("EXTRA_EVENTID", info.id + "");
                    startActivity(intent);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public ImageView iv_img;
            public TextView tv_name;
            public TextView tv_description;
            public TextView tv_money;
            public TextView tv_price;
        }
    }

    /**
     * 获取车信息
     */
    private class MyCarsTask extends AsyncTask<Void, Void, MyCarsResult> {
        JSONAccessor accessor;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected MyCarsResult doInBackground(Void... params) {
            // Runs off the main thread; the request sends action myCars and the current user's id
            // taken from MyApplication.mUserInfo.
            accessor = new JSONAccessor(mBaseActivity, 1);
            HashMap<String, Object> mapParams = new HashMap<String, Object>();
            mapParams.put("action", "myCars");
            mapParams.put("user_id", MyApplication.mUserInfo.getId());
            accessor.enableJsonLog(true);
            return accessor.execute("http://carwash.example/carwashing/my", mapParams, MyCarsResult.class);
        }

        @Override
        protected void onPostExecute(MyCarsResult result) {
            super.onPostExecute(result);
            // Releases the accessor and drops the task reference before the result is handled, so
            // a later doMyCarsTask starts from a clear state.
            stop();
            // ResultHandler chooses which of the three callbacks runs; network and server errors
            // are ignored here, so carBean stays as it was.
            ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<MyCarsResult>() {
                @Override
                public void onNetError() {
                }

                @Override
                public void onSuccess(MyCarsResult result) {
                    if (!listNull(result.getCar_list())) {
                        // Appends to the shared list, then scans all of it, so when more than one
                        // car has is_default 1 the last one found wins.
                        list.addAll(result.getCar_list());
                        for (CarBean i : list) {
                            if (i.getIs_default() == 1) {
                                carBean = i;
                            }
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                }
            });
        }

        private void stop() {
            if (accessor != null) {
                accessor.stop();
                accessor = null;
            }
            if (mMyCarsTask != null) {
                // Cancelling here is called from the task's own onPostExecute, after
                // doInBackground has already returned.
                mMyCarsTask.cancel(true);
                mMyCarsTask = null;
            }
        }
    }

    /**
     * Holds every car received by MyCarsTask; it is only added to, never cleared.
     */
    private List<CarBean> list = new ArrayList<>();

    /**
     * True only when a car is set and its licence, brand, type, series and mileage are all
     * non-null; it checks presence, not content.
     */
    boolean checkCarInfo() {
        if (carBean != null && carBean.getCar_licence() != null && carBean.getCar_brand() != null && carBean.getCar_type() != null && carBean.getCar_series() != null && carBean.getMileage() != null) {
            return true;
        }
        return false;
    }
}
