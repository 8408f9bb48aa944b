/*
 * Base class for the map home screens, covering three merchant categories: parking, car wash and
 * valet parking. CATE holds the current category as one of the WASH, PARK or HELP strings. The
 * views, map objects and lists in the protected fields are used here but never created here, so a
 * subclass must set them before any method runs. getListByType copies a merchant list into mPList,
 * builds one pager page per merchant (two per page for a car-wash search) into viewContainter and
 * refreshes mAdapter. The add*Market methods put map markers into a marker list. Page click
 * handlers read mPList, mCurLocation and CATE only when clicked and open detail screens, booking,
 * navigation or the phone dialer.
 */
package com.android.carwashing.activity.map;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.ParkingBookActivity;
import com.android.carwashing.activity.ParkingPointDetailActivity;
import com.android.carwashing.activity.base.NaviActivity;
import com.android.carwashing.activity.more.BookStepActivity;
import com.android.carwashing.activity.more.CarWashPayDoneActivity;
import com.android.carwashing.activity.more.SellerDetailActivity;
import com.android.carwashing.netdata.SearchHistoryManager;
import com.android.carwashing.netdata.bean.AddressBean;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.bean.ServiceBean;
import com.android.carwashing.netdata.bean.TagBean;
import com.android.carwashing.netdata.param.NearMerchantListParam;
import com.android.carwashing.utils.CommonUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.fushi.lib.util.DensityUtils;
import com.valterex.renwoxing.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseHomeActivity extends NaviActivity {
	
	/**
	 * Zoom level last set by moveAndZoomMap, so the screen can recall the zoom it asked for.
	 */
	protected float mCurZoom;
	//以上是百度地图相关
	protected final String WASH = "洗车", PARK = "停车", HELP = "代客泊车", MYLOCATION = "我的位置"; 
	/**
	 * Current category, compared by equals against WASH, PARK or HELP. It picks page layouts,
	 * marker visibility and which screen a click opens, so it must be set through changeByLeft
	 * before getListByType runs.
	 */
	protected String CATE;
	protected EditText mInput;
	protected TextView mTvSearch;
	protected ImageView mImgDetail;
	
	/**
	 * Map and location state shared by every page and marker handler. A null mCurLocation makes
	 * distances show as 0 and makes navigation clicks show a toast instead.
	 */
	protected BaiduMap mBaiduMap;
	protected MapView mMapView;
	protected BDLocation mCurLocation;
	protected LocationClient mLocClient;
	protected LatLng mCenter;
	protected boolean afterLocMoveMap = true;
	protected String mCurLatLng = "";
	/** 记录从搜索界面返回回来后，下一页应该展示的上面的列表**/
	protected boolean mIsSearch;
	/**
	 * Radius constants in metres. buildNearMerchantListParam does not read them and sends its own
	 * fixed distance.
	 */
	protected static final int SEARCH_RADIUS = 20000;
	protected static final int DEF_RADIUS = 5000; //默认范围
	
	protected LinearLayout mSearchLayout;
	protected boolean type = false,
					  traffic = false;
	protected Button mMapType,
					 mBtnAmplify, 
					 mBtnReduce, 
					 mBtnMyLoc, 
					 mTraffic;
	protected LinearLayout mLlAmpRed;
	protected LinearLayout mBottomLayout;
	
	protected MyLocationConfiguration.LocationMode mCurrentMode;
	protected BitmapDescriptor mCurrentMarker;
	//以下是路径规划相关
	protected Overlay routeOverlay = null;
	
	protected long exitTime = 0;
	
	protected LinearLayout mMore;
	protected RelativeLayout mOrder;
	protected LinearLayout mNear;
	protected LinearLayout mPay;
	protected TextView mDrive;
	
	/**
	 * Merchants behind the pager pages. getListByType clears it and refills it in place, so the
	 * page click handlers, which look merchants up by index when clicked, see the newest list.
	 */
	protected List<MerchantBean> mPList;
	
	/**
	 * Last x offset given to indicateAnim, used as the start of the next slide so the indicator
	 * moves on from where it stopped.
	 */
	private int offSet = 0;
	protected LinearLayout title;
	protected LinearLayout line;
	
	protected PoiSearch mPoiSearch;
	/** 记录当前点击的是第几个点**/
	protected int mPListPosition = -1, mPrePListPosition = -1;
	protected boolean mIsNavi = false;
	protected HomeActivity.HomeViewPager mAdapter;
	protected ViewPager mImageVp;
	/**
	 * Index in mPList of the selected merchant in the two-per-page search layout. Page i marks its
	 * first slot when this equals i*2 and its second when it equals i*2+1. For example, 3 selects
	 * the second slot of page 1.
	 */
	protected int mVpPosition = 0;
	protected boolean mFocusFromSearch = true;
	
////////////////////////虚拟泊车下拉列表开始
	protected EditText mSStartLoc;
	protected ImageView mSStartCollectIcon;
	protected EditText mSTargetLoc;
	protected ImageView mSTargetCollectIcon;
	protected RelativeLayout mSExChange;
	protected TextView mSNavi;
	protected ListView mSListView;
	protected SearchHistoryManager mSearchHistoryManager;
	protected RelativeLayout mOtherVoice;
	protected RelativeLayout mVoice;
	protected ImageView mImgVoice;
	//////////////////////虚拟泊车下拉列表开始结束
	
	//////////////////////停车列表展示和添加的气泡  开始
	protected FrameLayout mWashHome;
	protected FrameLayout mPark;
	protected LinearLayout mWashMore;
	protected LinearLayout mWashGet;
	protected LinearLayout mWashDiscount;
	protected TextView mHelpCar;
	protected ImageView mWashHomeImg;
	protected ImageView mWashGetImg;
	protected ImageView mWashDiscountImg;
	protected HorizontalScrollView mAddScroll;
	protected LinearLayout mAddLl;
	protected LinearLayout mLineIndicate;
	protected LinearLayout mWashBottom;
	/**
	 * Pages shown by mImageVp through mAdapter. They are rebuilt as a whole on each getListByType
	 * call and are not reused.
	 */
	protected List<View> viewContainter;
	protected List<Marker> mMarkerList;
	protected List<AddressBean> mAddress;
	
	/**
	 * Size keys read by getParkMarkerSize: MarkBig gives the larger marker image, and any other
	 * string gives the smaller one.
	 */
	protected String MarkBig = "MarkBig";
    protected String MarkSmall = "MarkSmall";
    //////////////////////停车列表展示和添加的气泡  结束
    
	protected GeoCoder mGeoSearch; //根据经纬度获取详细地址信息
	
	/**
	 * Opens booking for a merchant, or the login screen if checkLogin fails. PARK and HELP both
	 * open ParkingBookActivity, with ORDER_TYPE 1 and 3. WASH fills a CarWashPayDoneActivity.Data
	 * from the merchant's first service and opens BookStepActivity.
	 */
	protected void startOrderActicvity(MerchantBean mb, String curType){
        if(checkLogin()){
	        Intent intent = new Intent();
    		intent.putExtra("EXTRA_MERCHANTID", mb.getId());
    		
    		if(PARK.equals(curType)){
				intent.putExtra("ORDER_TYPE", 1);
				intent.setClass(mBaseActivity, ParkingBookActivity.class);
			}else if(WASH.equals(curType)){
			    // If the merchant has no extension object or no service list, the
			    // NullPointerException lands here and the method returns without opening anything.
			    try{
			        CarWashPayDoneActivity.Data data = new CarWashPayDoneActivity.Data();
	                data.setMerchantName(mb.getName());
	                data.setMerchantTel(mb.getPhone());
	                data.setMerhantId(mb.getId());
	                // An empty service list throws IndexOutOfBoundsException, which is swallowed.
	                // serviceName and money then keep whatever values Data starts with.
	                try {
	                    data.serviceName = mb.getMerchantExtend().getService_list().get(0).getName();
	                    data.money = getOrderMoneyByUserType(mb.getMerchantExtend().getService_list().get(0));
	                } catch (IndexOutOfBoundsException e){}
			        // A money value of -1 from getOrderMoneyByUserType means this user may not
			        // book. The method shows a toast and stops before startActivity.
			        if(data.money == -1){
	                    showToast("金卡会员专享");
	                    return;
	                }
			        
			        intent.putExtra("EXTRA_OBJECT", data);
			        intent.setClass(mBaseActivity, BookStepActivity.class);
			    }catch(NullPointerException e){
			        return;
			    }
			}else if(HELP.equals(curType)){
				intent.putExtra("ORDER_TYPE", 3);
				intent.setClass(mBaseActivity, ParkingBookActivity.class);
			}
    		
    		startActivity(intent);
        }else{
            startActivity(new Intent(mBaseActivity, LoginActivity.class));
        }
	}
	
	/**
	 * Adds one parking marker at the merchant's coordinates, drawn from a small-size view built by
	 * getParkMarkerView. Each Marker is appended to markerList so the caller can find or replace
	 * it later by the same index as its merchant.
	 */
	protected void addParkMarket(List<Marker> markerList, MapView mapView, BaiduMap baiduMap,
	        MerchantBean bean){
        LatLng point = new LatLng(String2Double(bean.getLatitude()), String2Double(bean.getLongitude()));
        View view = getParkMarkerView(mapView, bean, MarkSmall);
        OverlayOptions overlayOptions = new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromView(view)).zIndex(9).draggable(true);
        Marker marker = (Marker)baiduMap.addOverlay(overlayOptions);
        markerList.add(marker);
    }
	
	/**
	 * Inflates the parking marker layout and colours it by the merchant's is_full value. 0 gives
	 * green, 1 yellow and 2 red. Each colour uses its "_book" variant when the tags include id 1,
	 * as tested by isOrderWash. A missing extension or any other value gives grey.
	 */
	protected View getParkMarkerView(MapView mapView, MerchantBean bean,String size){
	    // The map view is passed as the parent only so layout params are created. Passing false
	    // keeps the view detached, which BitmapDescriptorFactory.fromView needs in order to render
	    // it as an icon.
	    View view = mBaseActivity.getLayoutInflater().inflate(R.layout.home_park_point, mapView, false);
        ImageView bg = (ImageView)view.findViewById(R.id.h_p_p_bg);
        
        getParkMarkerSize(size, bg);
        
        if(bean.getMerchantExtend() != null){
            if(bean.getMerchantExtend().getIs_full() == 0){
                if(isOrderWash(bean.getTag_list())){
                    bg.setBackgroundResource(R.drawable.mark_park_green_book);
                }else{
                    bg.setBackgroundResource(R.drawable.mark_park_green);
                }
            }else if(bean.getMerchantExtend().getIs_full() == 1){
                if(isOrderWash(bean.getTag_list())){
                    bg.setBackgroundResource(R.drawable.mark_park_yellow_book);
                }else{
                    bg.setBackgroundResource(R.drawable.mark_park_yellow);
                }
            }else if(bean.getMerchantExtend().getIs_full() == 2){
                if(isOrderWash(bean.getTag_list())){
                    bg.setBackgroundResource(R.drawable.mark_park_red_book);
                }else{
                    bg.setBackgroundResource(R.drawable.mark_park_red);
                }
            }else{
                bg.setBackgroundResource(R.drawable.mark_park_grey);
            }
        }else{
            bg.setBackgroundResource(R.drawable.mark_park_grey);
        }
        
        return view;
	}

    /**
     * Resizes the marker background through its RelativeLayout params: 40x69 dp for MarkBig and
     * 27x46 dp otherwise. Both sizes keep about the same aspect ratio. The cast assumes the
     * image's parent in home_park_point is a RelativeLayout.
     */
    private void getParkMarkerSize(String size, ImageView bg) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bg.getLayoutParams();
        if(MarkBig.equals(size)){
            params.width = DensityUtils.dp2px(mBaseActivity, 40);
            params.height = DensityUtils.dp2px(mBaseActivity, 69);
        }else{
            params.width = DensityUtils.dp2px(mBaseActivity, 27);
            params.height = DensityUtils.dp2px(mBaseActivity, 46);
        }
        bg.setLayoutParams(params);
    }
    
	/**
	 * Adds a car-wash marker built from the fixed home_wash_point layout, so every wash marker
	 * looks the same whatever the merchant data. The marker is appended to markerList like the
	 * parking markers.
	 */
	protected void addWashMarket(List<Marker> markerList, MapView mapView, BaiduMap baiduMap,
			MerchantBean bean, LinearLayout bottom, LinearLayout discount){
		LatLng point = new LatLng(String2Double(bean.getLatitude()), String2Double(bean.getLongitude()));
    	View view = mBaseActivity.getLayoutInflater().inflate(R.layout.home_wash_point, mapView, false);
        OverlayOptions overlayOptions = new MarkerOptions().position(point)
        				.icon(BitmapDescriptorFactory.fromView(view)).zIndex(9).draggable(true);
        Marker marker = (Marker)baiduMap.addOverlay(overlayOptions);
        markerList.add(marker);
	}
	
	/**
	 * Adds a valet-parking marker using the help_point drawable at the merchant's coordinates and
	 * records it in markerList.
	 */
	protected void addHelpMarket(List<Marker> markerList, MapView mapView, BaiduMap baiduMap,
			MerchantBean bean){
		LatLng point = new LatLng(String2Double(bean.getLatitude()), String2Double(bean.getLongitude()));
    	OverlayOptions overlayOptions = new MarkerOptions().position(point)
    	 		.icon(BitmapDescriptorFactory.fromResource(R.drawable.help_point)).zIndex(9).draggable(true);
         Marker marker = (Marker)mBaiduMap.addOverlay(overlayOptions);
         markerList.add(marker);
	}
	
	/**
	 * 获取停车点击气泡布局
	 * @param bean
	 * @return
	 */
	protected View getParkView(MerchantBean bean){
		// Builds the popup for a tapped parking marker. Merchants with an extension and tag id 1
		// get point_click2, which shows the booking price. Regular members see order_money and
		// users passing isGoldOrCrowdUser see vip_order_money. Other merchants get point_click
		// with name and day and night prices. The view tag, "order" or "unorder", lets the caller
		// tell which layout it received.
		View layout = null;
        if(bean.getMerchantExtend() != null && isOrderWash(bean.getTag_list())){
        	layout = getLayoutInflater().inflate(R.layout.point_click2, null);
        	TextView orderprice = (TextView) layout.findViewById(R.id.p_c2_price);
        	if(bean.getMerchantExtend() != null){
        		if(!isGoldOrCrowdUser(MyApplication.mUserInfo)){
        			orderprice.setText(bean.getMerchantExtend().getOrder_money() + "元/次");
        		}else{
        			orderprice.setText(bean.getMerchantExtend().getVip_order_money() + "元/次");
        		}
        	}else{
        		orderprice.setText("0元/次");
        	}
        	
        	layout.setTag("order");
        }else{
        	layout = getLayoutInflater().inflate(R.layout.point_click, null);
        	TextView title = (TextView) layout.findViewById(R.id.p_c_title);
        	title.setText(bean.getName());
        	TextView msg1 = (TextView) layout.findViewById(R.id.p_c_msg);
        	TextView msg2 = (TextView) layout.findViewById(R.id.p_c_msg2);
        	if(bean.getMerchantExtend() != null){
        		msg1.setText("白天:" + bean.getMerchantExtend().getDay_price());
        		msg2.setText("晚上:" + bean.getMerchantExtend().getNight_price());
        	}
           
        	layout.setTag("unorder");
        }
        return layout;
	}
	
	/**
	 * 获取洗车点击气泡布局
	 * @param bean
	 * @return
	 */
	protected View getWashView(MerchantBean bean){
		// Builds the popup for a car-wash marker, showing only the merchant name and address
		// through the inherited setText helper.
		View layout = null;
		   layout = getLayoutInflater().inflate(R.layout.valet_park_marker, mMapView, false);
		   TextView tvName = (TextView)layout.findViewById(R.id.tv_name);
	       TextView tvAddress = (TextView)layout.findViewById(R.id.tv_address);
	       setText(tvName, bean.getName());
	       setText(tvAddress, bean.getAddress());
		return layout;
	}
	
	/**
	 * 切换商家列表与底部栏的显示
	 * @param show
	 */
	protected void setPositionVisisiable(boolean show){
        // Shows or hides the merchant list area for the current category. With show true, parking
        // search results use the horizontal scroller and everything else uses the image pager, and
        // the bottom bar is hidden. With show false, both lists are hidden and the bottom bar
        // comes back only for PARK.
        if(show){
            if(PARK.equals(CATE)){
                if(isSearch()){
                    mImageVp.setVisibility(View.INVISIBLE);
                    mAddScroll.setVisibility(View.VISIBLE);
                }else{
                    mImageVp.setVisibility(View.VISIBLE);
                    mAddScroll.setVisibility(View.GONE);
                }
            }else{
                mImageVp.setVisibility(View.VISIBLE);
                mAddScroll.setVisibility(View.GONE);
            }
            mBottomLayout.setVisibility(View.INVISIBLE);
        }else{
            mImageVp.setVisibility(View.INVISIBLE);
            mAddScroll.setVisibility(View.GONE);
            if(PARK.equals(CATE)){
                mBottomLayout.setVisibility(View.VISIBLE);
            }else{
                mBottomLayout.setVisibility(View.INVISIBLE);
            }
        }
        // The my-location and zoom buttons sit in the same space as the lists. They are hidden
        // while either list is visible and shown again once both are hidden.
        if(mAddScroll.getVisibility() == View.VISIBLE || mImageVp.getVisibility() == View.VISIBLE){
        	myLocAmpRedBtnsVis(false);
        }else{
        	myLocAmpRedBtnsVis(true);
        }
        
	}

    /**
     * Toggles the my-location button and the zoom-in/zoom-out group together, using INVISIBLE
     * rather than GONE so the layout around them does not shift.
     */
    private void myLocAmpRedBtnsVis(boolean show) {
    	if(show){
    		mBtnMyLoc.setVisibility(View.VISIBLE);
    		mLlAmpRed.setVisibility(View.VISIBLE);
    	}else{
    		mBtnMyLoc.setVisibility(View.INVISIBLE);
    		mLlAmpRed.setVisibility(View.INVISIBLE);
    	}
		
	}

    /**
     * 切换分类
     * @param left
     */
	protected void changeByLeft(String left) {
		// Switches the category and updates the header and bottom controls to match. When the
		// search layout is visible, the text search button replaces the voice icon (PARK) or the
		// detail icon (WASH and HELP). Only PARK slides the indicator to 0 and shows the bottom
		// bar, and only HELP marks mHelpCar as selected. Any other string updates CATE and nothing
		// else.
		CATE = left;
		int searchBarHeight = DensityUtils.dp2px(mBaseActivity, 42);
		if(left.equals(PARK)){
			if(mSearchLayout.getVisibility() == View.VISIBLE){
				mTvSearch.setVisibility(View.VISIBLE);
				mImgVoice.setVisibility(View.GONE);
			}else{
				mImgVoice.setVisibility(View.VISIBLE);
				mTvSearch.setVisibility(View.GONE);
			}
			mImgDetail.setVisibility(View.GONE);
			mOtherVoice.setVisibility(View.GONE);
			mPark.setSelected(true);
			mHelpCar.setSelected(false);
			indicateAnim(0);
			mBottomLayout.setVisibility(View.VISIBLE);
		}else if(left.equals(WASH)){
			if(mSearchLayout.getVisibility() == View.VISIBLE){
				mTvSearch.setVisibility(View.VISIBLE);
				mImgDetail.setVisibility(View.GONE);
			}else{
				mImgDetail.setVisibility(View.VISIBLE);
				mTvSearch.setVisibility(View.GONE);
			}
			mImgVoice.setVisibility(View.GONE);
			mOtherVoice.setVisibility(View.VISIBLE);
			mPark.setSelected(false);
			mHelpCar.setSelected(false);
			mBottomLayout.setVisibility(View.GONE);
		}else if(left.equals(HELP)){
			if(mSearchLayout.getVisibility() == View.VISIBLE){
				mTvSearch.setVisibility(View.VISIBLE);
				mImgDetail.setVisibility(View.GONE);
			}else{
				mImgDetail.setVisibility(View.VISIBLE);
				mTvSearch.setVisibility(View.GONE);
			}
			mImgVoice.setVisibility(View.GONE);
			mOtherVoice.setVisibility(View.VISIBLE);
			mPark.setSelected(false);
			mHelpCar.setSelected(true);
			mBottomLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 底部分类标题的滑动动画
	 * @param x
	 */
	private void indicateAnim(int x) {
		// Slides the category indicator from the previous offset to x in 200 ms. fillAfter keeps
		// it at x after the animation ends, and storing x in offSet makes the next slide start
		// there.
		TranslateAnimation ta = new TranslateAnimation(offSet, x, 0, 0);
		offSet = x;
		ta.setDuration(200);
		ta.setFillAfter(true);
		mLineIndicate.startAnimation(ta);
	}
	
	/**
	 * Replaces the list of merchants and rebuilds every pager page for the current CATE, then
	 * calls notifyDataSetChanged. It resets mVpPosition to 0 so the first merchant starts
	 * selected. A list that listNull rejects leaves mPList empty, giving zero pages.
	 */
	protected void getListByType(List<MerchantBean> list){
        mVpPosition = 0; //点开显示第一项
	    mPList.clear();
	    if(!listNull(list)){
	        mPList.addAll(list);
	    }
	    viewContainter.clear();
	    if(PARK.equals(CATE)){
	        // PARK gives one home_park_item page per merchant, showing address, name, distance
	        // from mCurLocation, price description and parking status. Each handler captures the
	        // loop index, so it acts on the merchant the page was built for.
	        for(int i = 0 ; i < mPList.size() ; i ++){
	            final int index = i;
	            View convertView =mBaseActivity.getLayoutInflater().inflate(R.layout.home_park_item, mMapView, false);
	            TextView status = (TextView) convertView.findViewById(R.id.h_p_status);
	            ImageView lableOrder = (ImageView) convertView.findViewById(R.id.wash_order_lable);
	            LinearLayout order = (LinearLayout) convertView.findViewById(R.id.h_wash_order);
	            TextView tvContOrder = (TextView) convertView.findViewById(R.id.tv_cont_order);
	            TextView view = (TextView) convertView.findViewById(R.id.h_p_order_text);
	            TextView address = (TextView) convertView.findViewById(R.id.h_point_position);
	            TextView name = (TextView) convertView.findViewById(R.id.h_p_title);
	            TextView distance = (TextView) convertView.findViewById(R.id.h_p_distance);
	            TextView price = (TextView) convertView.findViewById(R.id.h_p_price);
	            LinearLayout navi = (LinearLayout) convertView.findViewById(R.id.h_p_navi);
	            LinearLayout lableDetail = (LinearLayout) convertView.findViewById(R.id.wash_detail_lable);
	            
	            MerchantBean item = mPList.get(i);
	            if(item.getAddress() == null){
	                address.setText("");
	            }else{
	                address.setText(item.getAddress());
	            }
	            name.setText(item.getName());
	            double dis = 0;
	            if(mCurLocation != null){
	                dis = CommonUtils.getDistance(mCurLocation.getLatitude(), mCurLocation.getLongitude(),
	                        String2Double(item.getLatitude()), String2Double(item.getLongitude()));
				}
	            // With no current location, dis stays 0, so Format shows the value for zero
	            // distance and no error occurs.
	            distance.setText(Format(dis));
	            price.setText(item.getPrice_description() + "");
	            if(item.getMerchantExtend() != null){
	                getParkStatus(item.getMerchantExtend().getIs_full(), status);
	            }else{
	                getParkStatus(-1, status);
	            }
	            
	            // Only merchants tagged with id 1 get a working booking button, which passes the
	            // current CATE to startOrderActicvity. The others hide tv_cont_order's opposite
	            // state and make the booking area unclickable.
	            if(isOrderWash(item.getTag_list())) {
	                lableOrder.setSelected(true);
	                tvContOrder.setVisibility(View.GONE);
	                order.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startOrderActicvity(mPList.get(index), CATE);
                        }
                    });
	            } else {
	                lableOrder.setSelected(false);
	                tvContOrder.setVisibility(View.VISIBLE);
	                order.setClickable(false);
	            }
	            
	            navi.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mCurLocation == null){
                            showToast("无法定位到您的位置");
                        }else{
                            // The navigation target is read through mPListPosition rather than the
                            // captured index, so it depends on that field pointing at a valid
                            // entry when the button is pressed.
                            double lat = String2Double(mPList.get(mPListPosition).getLatitude());
                            double lng = String2Double(mPList.get(mPListPosition).getLongitude());
                            startNavi("我的位置", mCurLocation.getLatitude(), mCurLocation.getLongitude(),
                                    mPList.get(mPListPosition).getName(), lat, lng);
	                    }
					}
				});
	            
	            lableDetail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mBaseActivity, ParkDetailActivity.class);
                        intent.putExtra("EXTRA_MERCHANTID", mPList.get(index).getId());
                        startActivity(intent);
                    }
                });
	            viewContainter.add(convertView);
	        }
	    }else if(WASH.equals(CATE)){
	    	if(isSearch()){
	    		 // Car-wash search results put two merchants on each page, so the page count
	    		 // rounds up. With 5 merchants there are (5+1)/2 = 3 pages: page 0 holds 0 and 1,
	    		 // page 1 holds 2 and 3, and page 2 holds only 4.
	    		 for(int i = 0 ; i < (mPList.size() + 1) / 2 ; i ++){
	                 final int index = i;
	                 View convertView =mBaseActivity.getLayoutInflater().inflate(R.layout.home_vp_item, mMapView, false);
	                 LinearLayout layout1 = (LinearLayout) convertView.findViewById(R.id.h_v_i_layout1);
	                 LinearLayout layout2 = (LinearLayout) convertView.findViewById(R.id.h_v_i_layout2);
	                 ImageView img1 = (ImageView) convertView.findViewById(R.id.h_v_i_img1);
	                 ImageView img2 = (ImageView) convertView.findViewById(R.id.h_v_i_img2); 
	                 TextView name1 = (TextView) convertView.findViewById(R.id.h_v_i_name1);
	                 TextView name2 = (TextView) convertView.findViewById(R.id.h_v_i_name2);
	                 TextView status1 = (TextView) convertView.findViewById(R.id.h_v_i_status1);
	                 TextView status2 = (TextView) convertView.findViewById(R.id.h_v_i_status2);
	                 TextView distace1 = (TextView) convertView.findViewById(R.id.h_v_i_distance1);
	                 TextView distace2 = (TextView) convertView.findViewById(R.id.h_v_i_distance2);
	                 LinearLayout detail1 = (LinearLayout) convertView.findViewById(R.id.h_v_i_detail1);
	                 LinearLayout detail2 = (LinearLayout) convertView.findViewById(R.id.h_v_i_detail2);
	                 TextView price1 = (TextView) convertView.findViewById(R.id.h_v_i_price1);
	                 TextView price2 = (TextView) convertView.findViewById(R.id.h_v_i_price2);
	                 LinearLayout navi1 = (LinearLayout) convertView.findViewById(R.id.h_v_i_navi1);
	                 LinearLayout navi2 = (LinearLayout) convertView.findViewById(R.id.h_v_i_navi2);
	                
	                 LinearLayout order1 = (LinearLayout) convertView.findViewById(R.id.h_v_i_order1);
	                 LinearLayout order2 = (LinearLayout) convertView.findViewById(R.id.h_v_i_order2);
	                 ImageView clock1 = (ImageView) convertView.findViewById(R.id.iv_clock1);
	                 ImageView clock2 = (ImageView) convertView.findViewById(R.id.iv_clock2);
	                 TextView book1 = (TextView) convertView.findViewById(R.id.tv_book1);
	                 TextView book2 = (TextView) convertView.findViewById(R.id.tv_book2);
	                 
	                 // Both booking areas start hidden in this layout. Their listeners and colours
	                 // are still set further down, but the user sees them only if something makes
	                 // them visible later.
	                 order1.setVisibility(View.GONE);
	                 order2.setVisibility(View.GONE);
	                 //以下为最上方虚拟泊车下方的item列表
	                 if(mVpPosition == (index * 2)){
	                 	 layout1.setSelected(true);
	                 	 layout2.setSelected(false);
	                 }else if(mVpPosition == (index * 2 + 1)){
	                 	 layout1.setSelected(false);
	                 	 layout2.setSelected(true);
	                 }else{
	                 	 layout1.setSelected(false);
	                 	 layout2.setSelected(false);
	                 }
	                 
	                 //如果是奇数且是最后一个就不显示第二个item了(layout2)
	                 MerchantBean item1 = mPList.get(i * 2);
	                 MerchantBean item2 = null;
	                 if(i * 2 + 1 < mPList.size()) {
	                	 img2.setVisibility(View.VISIBLE);
	                	 layout2.setVisibility(View.VISIBLE);
	                	 item2 = mPList.get(i * 2 + 1);
	                 }else{
	                	 img2.setVisibility(View.INVISIBLE);
	                	 layout2.setVisibility(View.INVISIBLE);
	                 }
	                 name1.setText(item1.getName());
	                 double dis1 = 0;
	                 if(mCurLocation != null){
	                     dis1 = CommonUtils.getDistance(mCurLocation.getLatitude(), mCurLocation.getLongitude(),
	                             String2Double(item1.getLatitude()), String2Double(item1.getLongitude()));
	                 }
	                 distace1.setText(Format(dis1));
	                 price1.setText("收费价格: " + item1.getPrice_description());
	                 if(item1.getMerchantExtend() != null){
	                 	// The small image next to a merchant shows only when empty_port is above
	                 	// 0. Without an extension object the status text is removed and the image
	                 	// hidden.
	                 	if(item1.getMerchantExtend().getEmpty_port() > 0){
	                 		img1.setVisibility(View.VISIBLE);
	                 		img1.setSelected(false);
	                 	}else{
	                 		img1.setVisibility(View.INVISIBLE);
	                 	}
	                 	status1.setVisibility(View.VISIBLE);
	                     getParkStatus(item1.getMerchantExtend().getIs_full(), status1);
	                 }else{
	                 	 status1.setVisibility(View.GONE);
	                	 img1.setVisibility(View.INVISIBLE);
	                 }
	                 if(item2 != null){
	                	 layout2.setVisibility(View.VISIBLE);
	                	 name2.setText(item2.getName());
		                 double dis2 = 0;
		                 if(mCurLocation != null){
		                     dis2 = CommonUtils.getDistance(mCurLocation.getLatitude(), mCurLocation.getLongitude(),
		                             String2Double(item2.getLatitude()), String2Double(item2.getLongitude()));
		                 }
		                 distace2.setText(Format(dis2));
		                 price2.setText("收费价格: " + item2.getPrice_description());
		                 if(item2.getMerchantExtend() != null){
		                	if(item2.getMerchantExtend().getEmpty_port() > 0){
		                		img2.setVisibility(View.VISIBLE);
		                		img2.setSelected(false);
		                	}else{
		                		img2.setVisibility(View.INVISIBLE);
		                	}
		                	
		                	 status2.setVisibility(View.VISIBLE);
		                	 getParkStatus(item2.getMerchantExtend().getIs_full(), status2);
		                 }else{
		                	 status2.setVisibility(View.GONE);
		                	 img2.setVisibility(View.INVISIBLE);
		                 }
	                 }else{
	                	 img2.setVisibility(View.INVISIBLE);
	                	 layout2.setVisibility(View.INVISIBLE);
	                 }
	                 
	                 // The first page's first image is forced visible and selected, whatever its
	                 // empty_port value, which marks the top result.
	                 if(index == 0){
	                 	img1.setVisibility(View.VISIBLE);
	                 	img1.setSelected(true);
	                 }
	                 
	                 // Slot clicks pass a null bean because the selection cases only use the page
	                 // index. Detail, navigation and booking listeners carry the slot's merchant
	                 // so navigation can read its coordinates directly.
	                 layout1.setOnClickListener(new VpListener(null, index));
	                 layout2.setOnClickListener(new VpListener(null, index));
	                 detail1.setOnClickListener(new VpListener(item1, index));
	                 detail2.setOnClickListener(new VpListener(item2, index));
	                 navi1.setOnClickListener(new VpListener(item1, index));
	                 navi2.setOnClickListener(new VpListener(item2, index));
	                 // On the last page of an odd-length list item2 is null. The resulting
	                 // exception is caught here, so order2 keeps its inflated defaults while
	                 // order1 has already been set up.
	                 try{
	                     if(isOrderWash(item1.getTag_list())) {
	                         order1.setOnClickListener(new VpListener(item1, index));
	                         clock1.setSelected(true);
	                         book1.setTextColor(Color.parseColor("#0097cd"));
	                     } else {
	                         order1.setOnClickListener(null);
	                         clock1.setSelected(false);
	                         book1.setTextColor(Color.parseColor("#d9d6d6"));
	                     }
	                     
	                     if(isOrderWash(item2.getTag_list())) {
	                         order2.setOnClickListener(new VpListener(item2, index));
	                         clock2.setSelected(true);
	                         book2.setTextColor(Color.parseColor("#0097cd"));
	                     } else {
	                         order2.setOnClickListener(null);
	                         clock2.setSelected(false);
	                         book2.setTextColor(Color.parseColor("#d9d6d6"));
	                     }
	                 }catch(NullPointerException e){}
	                 
	                 viewContainter.add(convertView);
	    		 }
	    	}else{
	    		// Non-search car-wash results use one home_wash_item page per merchant. Distance
	    		// is formatted with FormatDis(dis, 1), and the detail label opens
	    		// SellerDetailActivity without asking for location.
	    		for(int i = 0 ; i < mPList.size() ; i ++){
	                final int index = i;
	                View convertView =mBaseActivity.getLayoutInflater().inflate(R.layout.home_wash_item, mMapView, false);
	                TextView address = (TextView) convertView.findViewById(R.id.h_point_position);
	                TextView name = (TextView) convertView.findViewById(R.id.h_p_title);
	                TextView distance = (TextView) convertView.findViewById(R.id.h_p_distance);
	                TextView price = (TextView) convertView.findViewById(R.id.h_p_price);
	                LinearLayout lableDetail = (LinearLayout) convertView.findViewById(R.id.wash_detail_lable);
	                
	                MerchantBean item = mPList.get(i);
	                if(item.getAddress() == null){
	                    address.setText("");
	                }else{
	                    address.setText(item.getAddress());
	                }
	                name.setText(item.getName());
	                double dis = 0;
	                if(mCurLocation != null){
	                    dis = CommonUtils.getDistance(mCurLocation.getLatitude(), mCurLocation.getLongitude(),
	                            String2Double(item.getLatitude()), String2Double(item.getLongitude()));
	                }
	                distance.setText(FormatDis(dis, 1));
	                price.setText(item.getPrice_description() + "");
	                lableDetail.setOnClickListener(new OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        startActicvity(index, SellerDetailActivity.class, false);
	                    }
	                });
	                viewContainter.add(convertView);
	            }
	    	}
	    }else{
	        // Every other category, including HELP, uses h_position_item pages driven by
	        // valetpark_full. A value of 0 allows booking with ORDER_TYPE 3 after the login check.
	        // Any other value, or a missing extension, greys out the booking text and disables its
	        // clicks.
	        for(int i = 0 ; i < mPList.size() ; i ++){
	            final int index = i;
	            View convertView =mBaseActivity.getLayoutInflater().inflate(R.layout.h_position_item, mMapView, false);
	            TextView name = (TextView) convertView.findViewById(R.id.h_p_title);
	            ImageView imgStatus = (ImageView) convertView.findViewById(R.id.img_status);
	            TextView status = (TextView) convertView.findViewById(R.id.h_p_status);
	            TextView price = (TextView) convertView.findViewById(R.id.h_p_price);
	            TextView orderText = (TextView) convertView.findViewById(R.id.h_p_order_text);
	            LinearLayout lableDetail = (LinearLayout) convertView.findViewById(R.id.wash_detail_lable);
	            TextView valetParkNow = (TextView) convertView.findViewById(R.id.tv_valet_park_now);
	            final MerchantBean item = mPList.get(i);
	            mBaseActivity.setText(name, item.getName());
	            mBaseActivity.setText(price, item.getPrice_description());
	            if(item.getMerchantExtend() != null){
	                if(item.getMerchantExtend().getValetpark_full() == 0){
	                    imgStatus.setImageResource(R.drawable.parker);
	                    status.setText("人员充足");
	                    status.setTextColor(Color.parseColor("#3cbfc7"));
	                    orderText.setTextColor( 
	                            getResources().getColor(R.color.text_black2));
	                    orderText.setOnClickListener(new OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            if(checkLogin()){
	                                Intent intent = new Intent();
	                                intent.putExtra("EXTRA_MERCHANTID", mPList.get(index).getId());
	                                intent.putExtra("ORDER_TYPE", 3);
	                                intent.setClass(mBaseActivity, ParkingBookActivity.class);
	                                startActivity(intent);
	                            }else{
	                                startActivity(new Intent(mBaseActivity, LoginActivity.class));
	                            }
	                        }
	                    });
	                }else{
	                    imgStatus.setImageResource(R.drawable.hr_notenough);
	                    status.setText("人员紧张");
	                    status.setTextColor(Color.parseColor("#f5697a"));
	                    orderText.setTextColor(Color.parseColor("#d9d6d6"));
	                    orderText.setClickable(false);
	                }
	            }else{
	                imgStatus.setImageResource(R.drawable.hr_notenough);
	                status.setText("暂无信息");
	                status.setTextColor(Color.parseColor("#f5697a"));
	                orderText.setTextColor(Color.parseColor("#d9d6d6"));
	                orderText.setClickable(false);
	            }
	            
	            lableDetail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActicvity(index, ParkingPointDetailActivity.class, true);
                    }
                });
	            
	            // The call action opens the dialer for the merchant's phone, captured as the final
	            // item. A phone that isEmpty rejects shows a toast instead.
	            valetParkNow.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mBaseActivity.isEmpty(item.getPhone())){
                        	showToast("暂无商家电话");
                        }else{
                            Intent phoneIntent = new Intent("android.intent.action.DIAL",
                                    Uri.parse("tel:" + item.getPhone()));
                            startActivity(phoneIntent);
                        }
                    }
                });
	            
	            viewContainter.add(convertView);
	        }
	    }
	    mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Treats the screen as showing search results when the input box has any text or mIsSearch was
	 * set on returning from the search screen. Either one switches PARK and WASH to their search
	 * layouts.
	 */
	public boolean isSearch(){
	    return mInput.getText().toString().length() > 0 || mIsSearch;
	}
    
    /**
     * Opens cls for the merchant at position in mPList, passing its id as EXTRA_MERCHANTID and
     * needLoc as NEED_LOC. The position must be a valid mPList index when the click happens.
     */
    private void startActicvity(int position, Class<?> cls, boolean needLoc){
        Intent intent = new Intent(mBaseActivity, cls);
        intent.putExtra("EXTRA_MERCHANTID", mPList.get(position).getId());
        intent.putExtra("NEED_LOC", needLoc);
        startActivity(intent);
    }
	
	/**
	 * Click handler for the two-per-page search pages. position is the page index, not a merchant
	 * index. Outside PARK the merchant index is position*2 for the first slot and position*2+1 for
	 * the second.
	 */
	class VpListener implements OnClickListener{
		MerchantBean bean;
		int position;
		
		/**
		 * bean may be null. Only the navigation cases read it, and those listeners are always
		 * given the slot's merchant.
		 */
		public VpListener(MerchantBean bean, int position){
			this.bean = bean;
			this.position = position;
		}
		
		/**
		 * Dispatches on the clicked view's id. Slot clicks hide any open map info window, move
		 * mVpPosition to that merchant and refresh the adapter. Detail, booking and navigation ids
		 * open the matching screen or route for the current CATE. Ids with no case do nothing.
		 */
		@Override
		public void onClick(View v) {
		    // CATE is trimmed before this comparison only, so a category with surrounding spaces
		    // still takes the PARK branch here.
		    if(PARK.equals(CATE.trim())){
		        switch (v.getId()) {
                case R.id.h_v_i_detail1: //切换到商家详情
                    startActicvity(position, ParkDetailActivity.class, true);
                    break;
                case R.id.h_v_i_order1: //预约
                    startOrderActicvity(mPList.get(position), CATE);
                    break;
                case R.id.h_v_i_navi1: //跳转至导航页
                    if(mCurLocation == null){
                        showToast("无法定位到您的位置");
                    }else{
                        double lat = String2Double(bean.getLatitude());
                        double lng = String2Double(bean.getLongitude());
                        startNavi(
                        		mCurLocation.getLatitude(), 
                        		mCurLocation.getLongitude(),
                                bean.getName(), lat, lng);
                    }
                    break;
                default:
                    break;
                }
		    }else{
		        switch (v.getId()) {
                case R.id.h_v_i_layout1: //选中该项
					mBaiduMap.hideInfoWindow();
					mVpPosition = position * 2;
					mAdapter.notifyDataSetChanged();
					break;
                case R.id.h_v_i_layout2: //选中该项
					mBaiduMap.hideInfoWindow();
					mVpPosition = position * 2 + 1;
					mAdapter.notifyDataSetChanged();
                    break;
                case R.id.h_v_i_detail1: //切换到商家详情
                    if(PARK.equals(CATE)){
                        startActicvity(position * 2, ParkDetailActivity.class, true);
                    }else if(WASH.equals(CATE)){
                        startActicvity(position * 2, SellerDetailActivity.class, false);
                    }else if("代泊".equals(CATE)){
                        startActicvity(position * 2, ParkingPointDetailActivity.class, true);
                    }
                    break;
                case R.id.h_v_i_detail2: //切换到商家详情
                    if(PARK.equals(CATE)){
                        startActicvity(position * 2 + 1, ParkDetailActivity.class, true);
                    }else if(WASH.equals(CATE)){
                        startActicvity(position * 2 + 1, SellerDetailActivity.class, false);
                    }else if("代泊".equals(CATE)){
                        startActicvity(position * 2 + 1, ParkingPointDetailActivity.class, true);
                    }
                    break;
                case R.id.h_v_i_order1: //预约
                    startOrderActicvity(mPList.get(position * 2), CATE);
                    break;
                case R.id.h_v_i_order2: //预约
                    startOrderActicvity(mPList.get(position * 2 + 1), CATE);
                    break;
                case R.id.h_v_i_navi1://跳转至导航页
                case R.id.h_v_i_navi2://跳转至导航页
                    if(mCurLocation == null){
                        showToast("无法定位到您的位置");
                    }else{
                        double lat = String2Double(bean.getLatitude());
                        double lng = String2Double(bean.getLongitude());
                        startNavi(
                        		mCurLocation.getLatitude(), 
                        		mCurLocation.getLongitude(),
                                bean.getName(), lat, lng);
                    }
                    break;
                default:
                    break;
                }
		    }
		}
	}
	
	
	
	/**
	 * Pans the map to the given coordinates as text, converted with String2Double, and keeps the
	 * current zoom.
	 */
	protected void moveMap(String lat, String lng){
	
		LatLng latLng = new LatLng(String2Double(lat), String2Double(lng));
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
		mBaiduMap.animateMapStatus(msu);
		
	}
	
	/**
	 * Pans and zooms in one animation. mCurZoom is updated first, so it holds the requested zoom
	 * even while the animation is still running.
	 */
	protected void moveAndZoomMap(double lat, double lng, float zoom){
		
		mCurZoom = zoom;
		LatLng latLng = new LatLng(lat, lng);
		MapStatus mMapStatus = new MapStatus.Builder().target(latLng).zoom(zoom).build();
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.animateMapStatus(msu);
		
	}
	
	
	
	/**
	 * Builds a getLocList request around latlng. The distance is always "2000" and type is sent as
	 * text, so type 2 becomes "2". keywords is passed through unchanged, including null.
	 */
	protected static NearMerchantListParam buildNearMerchantListParam(String latlng, int type, String keywords){
		
		NearMerchantListParam param = new NearMerchantListParam();
		param.setAction("getLocList");
		param.setLocation(latlng);
		param.setDistance("2000");
		param.setType(type + "");
		param.setKeyword(keywords);
		return param;
		
	}
	
	/**
	 * Joins two strings where text1 is drawn at 16 dp and text2 at 8 dp, both converted to pixels
	 * because AbsoluteSizeSpan(int) takes pixels. SPAN_EXCLUSIVE_EXCLUSIVE keeps text added later
	 * at either end from taking on either size.
	 */
	protected SpannableStringBuilder setMultiText(String text1, String text2){
		
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		int big = DensityUtils.dp2px(mBaseActivity, 16);
		int small = DensityUtils.dp2px(mBaseActivity, 8);
		
		SpannableString ss1 = new SpannableString(text1);
		ss1.setSpan(new AbsoluteSizeSpan(big), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		ssb.append(ss1);
	
		SpannableString ss2 = new SpannableString(text2);
		ss2.setSpan(new AbsoluteSizeSpan(small), 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		ssb.append(ss2);
		
		return ssb;
		
	}
    
    /**
     * Makes view open the dialer with phone filled in. ACTION_DIAL only pre-fills the number and
     * needs the user to place the call, so no call permission is involved.
     */
    protected void addCallAction(View view, final String phone){
    	
    	view.setOnClickListener(new OnClickListener() {
    		
			@Override
			public void onClick(View v) {
			    Intent phoneIntent = new Intent("android.intent.action.DIAL",
                    Uri.parse("tel:" + phone));
				startActivity(phoneIntent);
			}
		});
    	
    }
	
	/**
	 * True when any tag in the list has id 2. A null or empty list gives false, and the scan stops
	 * at the first match.
	 */
	public static boolean is10YuanWash(List<TagBean> list){
		if(list != null && list.size() > 0){
			for(int i = 0; i < list.size(); i ++){
				if(list.get(i).getId() == 2){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * True when any tag has id 1. This class uses it to pick the "_book" parking markers, the
	 * booking popup and the enabled booking buttons. A null or empty list gives false.
	 */
	public static boolean isOrderWash(List<TagBean> list){
		if(list != null && list.size() > 0){
			for(int i = 0; i < list.size(); i ++){
				if(list.get(i).getId() == 1){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * True when any tag has id 3. A null or empty list gives false.
	 */
	public static boolean is6yaunHelp(List<TagBean> list){
		if(list != null && list.size() > 0){
			for(int i = 0; i < list.size(); i ++){
				if(list.get(i).getId() == 3){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * True when any tag has id 4. A null or empty list gives false.
	 */
	public static boolean isFreeFirst(List<TagBean> list){
		if(list != null && list.size() > 0){
			for(int i = 0; i < list.size(); i ++){
				if(list.get(i).getId() == 4){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns an info-window listener that opens the dialer for phone. The number is captured when
	 * the listener is built, so each window dials the merchant it was made for.
	 */
	protected OnInfoWindowClickListener windowListener(final String phone){
    	OnInfoWindowClickListener listener = new OnInfoWindowClickListener() {
			public void onInfoWindowClick() {
			    Intent phoneIntent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + phone));
                startActivity(phoneIntent);
			}
		};
		return listener;
    }
	
	/**
	 * Sets status text and colour from a parking state: 0 green, 1 orange, 2 red. Any other value,
	 * including the -1 passed when a merchant has no extension, gets the grey no-information text.
	 */
	protected void getParkStatus(int parkstate, TextView tv) {
		if(parkstate == 0){
			tv.setText("车位充足");
			tv.setTextColor(Color.parseColor("#07bd44"));
		}else if(parkstate == 1){
			tv.setText("车位紧张");
			tv.setTextColor(Color.parseColor("#fb7e0a"));
		}else if(parkstate == 2){
			tv.setText("已停满");
			tv.setTextColor(Color.parseColor("#fe2e48"));
		}else{
			tv.setText("无信息");
			tv.setTextColor(Color.parseColor("#ababab"));
		}
	}
	
	/**
	 * Sorts list in place by ascending distance. The explicit comparisons avoid overflow or
	 * truncation from subtracting values. Collections.sort is stable, so merchants at equal
	 * distance keep their incoming order.
	 */
	protected void getOrderList(List<MerchantBean> list){
		Collections.sort(list, new Comparator<MerchantBean>() {
			public int compare(MerchantBean o1, MerchantBean o2) {
				return o1.getDistance() > o2.getDistance() ? 1 : (o1.getDistance() < o2.getDistance() ? -1 : 0);
			}
		});
	}
	
	/**
	 * True when any service in the list has is_hot equal to 1. A null or empty list gives false.
	 */
	public static boolean isHot(List<ServiceBean> list){
		if(list != null && list.size() > 0){
			for(int i = 0; i < list.size(); i ++){
				if(list.get(i).getIs_hot() == 1){
					return true;
				}
			}
		}
		return false;
	}
	
    /**
     * Returns the external storage root path only while the storage state is MEDIA_MOUNTED,
     * otherwise null. Callers must check for null before building file paths from the result.
     */
    protected String getSdcardDir() {
 		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
 			return Environment.getExternalStorageDirectory().toString();
 		}
 		return null;
     }
}
