/*
 * Shows the signed-in user's saved merchants and saved events in one swipe-menu list, with two
 * tabs that switch between them. Merchants are loaded by MyCollectionTask into mList, and events
 * by an HttpHelper GET request into events. Each list backs its own adapter. changeSelected swaps
 * the adapter, the swipe-menu creator and the click listeners on the single list view. Swiping a
 * row shows one menu item that opens the shared confirm dialog. Confirming runs CancleCollecTask,
 * which removes the row at that index once the server reports success.
 */
package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.ParkingPointDetailActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.map.ParkDetailActivity;
import com.android.carwashing.activity.more.HuodongDetailActivity;
import com.android.carwashing.activity.more.SellerDetailActivity;
import com.android.carwashing.listener.MyOnLoadListener;
import com.android.carwashing.netdata.bean.Event;
import com.android.carwashing.netdata.bean.HttpResult;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.netdata.result.MyCollectionResult;
import com.android.carwashing.utils.HttpHelper;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.ConfirmDialog;
import com.android.carwashing.views.SwipeMenu;
import com.android.carwashing.views.SwipeMenuCreator;
import com.android.carwashing.views.SwipeMenuItem;
import com.android.carwashing.views.SwipeMenuListView;
import com.fushi.lib.communication.http.JSONAccessor;
import com.fushi.lib.util.DensityUtils;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All rows come from two lists owned by the activity. Both adapters and both async paths read and
 * change those lists on the UI thread, except the worker step of CancleCollecTask.
 */
public class CollectionActivity extends BaseActivity {
	
	/**获取网络图片宽高像素*/
	public int PIC_WIGHT;
	public int PIC_HEIGHT;
	
	private TextView title_text;
	private FrameLayout back;
	private SwipeMenuListView coll_List;
	private LinearLayout merchant;
	private LinearLayout goods;
	private ImageView line_m;
	private ImageView line_g;
	
	private MyCollectionTask mMyCollectionTask;
	private CancleCollecTask mCancleCollecTask;
	/**
	 * Merchant rows, replaced as a whole on each successful MyCollectionTask. A list position is
	 * used directly as the index for both item clicks and cancel requests.
	 */
	private List<MerchantBean> mList = new ArrayList<MerchantBean>();
	private MerchantAdapter mAdapter = new MerchantAdapter();
	
	/**
	 * Holds the raw array from the last event response, which is then copied element by element
	 * into events.
	 */
	private Event[] event;
	/**
	 * Backs gAdapter. Entries are appended by doEventTask and removed one at a time by a
	 * successful event cancel.
	 */
	private List<Event> events = new ArrayList<Event>();
    private GoodsAdapter gAdapter=new GoodsAdapter();
	
	/**
	 * One dialog serves both tabs. Its button listener is set again on every swipe-menu click, so
	 * onConfirm always acts on the most recent row and tab.
	 */
	private ConfirmDialog mConfirmDialog;
	
	@Override
	protected void getIntentData() {
		
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.layout_mycollection);
		title_text = (TextView)findViewById(R.id.titlebar_title);
		back = (FrameLayout)findViewById(R.id.titlebar_back);
		coll_List = (SwipeMenuListView)findViewById(R.id.coll_list);
		merchant = (LinearLayout)findViewById(R.id.coll_merchant);
		goods = (LinearLayout)findViewById(R.id.coll_goods);
		line_m = (ImageView)findViewById(R.id.line_0);
		line_g = (ImageView)findViewById(R.id.line_1);
	}

	@Override
	protected void addListeners() {
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		merchant.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				changeSelected(0);
			}
		});
		goods.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				changeSelected(1);
			}
		});
	}
	
    /**
     * Tag 0 shows merchants and tag 1 shows events; any other value changes nothing. Each call
     * rebinds the adapter, menu creator and listeners, so the single list view takes on whichever
     * tab's behaviour was set last.
     */
    private void changeSelected(int tag) {
    	switch(tag){
    	case 0:
    		line_m.setVisibility(View.VISIBLE);
    		line_g.setVisibility(View.INVISIBLE);
    		coll_List.setAdapter(mAdapter);
    		// create a MenuCreator
			SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					// The width goes through the local dp2px, so 50 dp becomes 100 px on a
					// density-2.0 screen.
					SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
					// set item background
					openItem.setBackground(new ColorDrawable(Color.rgb(53, 177,
							186)));
					// set item width
					openItem.setWidth(dp2px(50));
					// set item title
					openItem.setTitle("取消收藏");
					// set item title fontsize
					openItem.setTitleSize(18);
					// set item title font color
					openItem.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(openItem);

				}
			};
			// set creator
			coll_List.setMenuCreator(creator);
			coll_List.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
					// Index 0 is the only case because the creator adds exactly one menu item.
					switch (index) {
					case 0:
						mConfirmDialog.show();
						// The listener is attached after show() but before any button can be
						// pressed. It captures this swipe's position, so a later swipe replaces
						// it.
						mConfirmDialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
							
							@Override
							public void onConfirm() {
								mConfirmDialog.dismiss();
								// false sends the cancel down the merchant branch, using mList and
								// request type 1.
								doCancleCollecTask(position, false);
							}
							
							@Override
							public void onCancel() {
								mConfirmDialog.dismiss();
							}
						});
						break;
					}

				}
			});
			coll_List.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

				@Override
				public void onSwipeStart(int position) {
				}

				@Override
				public void onSwipeEnd(int position) {
				}
			});
    		coll_List.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long arg3) {
					// Guards against an empty list and a null entry at the clicked position before
					// reading the type.
					if(mList!=null&&mList.size()>0&&mList.get(positon)!=null){
						String type=mList.get(positon).getType();
						Intent intent=new Intent();
						// Type "1" and "2" pick their own screens. Any other value, including
						// null, falls through to ParkingPointDetailActivity.
						if("1".equals(type)){//停车场
							intent.setClass(mBaseActivity, ParkDetailActivity.class);
					    }else if("2".equals(type)){//洗车
					    	intent.setClass(mBaseActivity, SellerDetailActivity.class);
					    	intent.putExtra("NEED_LOC", false);
					    }else{
					    	intent.setClass(mBaseActivity, ParkingPointDetailActivity.class);
					    }
						// All three destinations receive the merchant id under the same extra key.
						intent.putExtra("EXTRA_MERCHANTID", mList.get(positon).getId());
					    startActivity(intent);
					}
				}
    		});
    		break;
    	case 1:
    		line_m.setVisibility(View.INVISIBLE);
    		line_g.setVisibility(View.VISIBLE);
    		coll_List.setAdapter(gAdapter);
    		coll_List.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long arg3) {
    			// The event id is turned into a String by concatenation, and the click position
    			// indexes events directly.
    			startActivity(new Intent(mBaseActivity,HuodongDetailActivity.class).putExtra("EXTRA_EVENTID", events.get(positon).id+""));
				}
    		});
    		
    		// create a MenuCreator
    		SwipeMenuCreator eCreator = new SwipeMenuCreator() {

    			@Override
    			public void create(SwipeMenu menu) {
    				SwipeMenuItem openItem = new SwipeMenuItem(
    						getApplicationContext());
    				// set item background
    				openItem.setBackground(new ColorDrawable(Color.rgb(53, 177,
    						186)));
    				// set item width
    				openItem.setWidth(DensityUtils.dp2px(mBaseActivity, 50F));
    				// set item title
    				openItem.setTitle("取消收藏");
    				// set item title fontsize
    				openItem.setTitleSize(18);
    				// set item title font color
    				openItem.setTitleColor(Color.WHITE);
    				// add to menu
    				menu.addMenuItem(openItem);

    			}
    		};
    		// set creator
    		coll_List.setMenuCreator(eCreator);
    		coll_List.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
					switch (index) {
					case 0:
						mConfirmDialog.show();
						mConfirmDialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
							
							@Override
							public void onConfirm() {
								mConfirmDialog.dismiss();
								// true sends the cancel down the event branch, using events and
								// request type 2.
								doCancleCollecTask(position, true);
							}
							
							@Override
							public void onCancel() {
								mConfirmDialog.dismiss();
							}
						});
						break;
					}

				}

    		});
    		coll_List.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

				@Override
				public void onSwipeStart(int position) {
				}

				@Override
				public void onSwipeEnd(int position) {
				}
    		});
    		break;
    	}
     }
	
	@Override
	protected void initViews() {
		// The merchant load only starts here. The adapter shows an empty list until onSuccess
		// fills mList and notifies it.
		doMyCollectionTask();
		changeSelected(0);
		PIC_WIGHT = DensityUtils.dp2px(mBaseActivity, 62F);
		PIC_HEIGHT = DensityUtils.dp2px(mBaseActivity, 63F);
		// Created after changeSelected(0), which is fine because the dialog is only touched inside
		// swipe-menu callbacks that run on later user input.
		mConfirmDialog = new ConfirmDialog(mBaseActivity, "确认取消?");
		title_text.setText("我的收藏");
	}
	
	@Override
	protected void requestOnCreate() {
		// Event loading starts separately from the merchant load, so the two tabs fill
		// independently.
		doEventTask();
	}
	
	
	public class GoodsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return events==null?0:events.size();
		}

		@Override
		public Object getItem(int position) {
			return events.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflating with the parent and false uses the list's layout params without
				// attaching the view twice.
				convertView = getLayoutInflater().inflate(R.layout.item_collection_fevent, parent, false);
				holder.iv_merPic = (ImageView) convertView.findViewById(R.id.back_pic);
				holder.tv_eventInfo = (TextView) convertView.findViewById(R.id.mer_event_info);
				holder.tv_price = (TextView) convertView.findViewById(R.id.event_price);
				holder.tv_originPrice = (TextView) convertView.findViewById(R.id.event_price_originPrice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Event e=events.get(position);
			String PIC=e.pictureUrl;
			// Only null is checked here. A non-null URL, even an empty one, is handed to the
			// loader, with the placeholder supplied through the listener.
			if (PIC != null) {
				mImageLoader.loadImage(PIC, holder.iv_merPic,PIC_WIGHT,PIC_HEIGHT,
						new MyOnLoadListener(mBaseActivity, R.drawable.defbg_conversion));
			} else {
				holder.iv_merPic.setImageResource(R.drawable.defbg_conversion);
			}
			holder.tv_eventInfo.setText(e.name);
			// Prices are concatenated as-is, so whatever Event.price holds is printed after the
			// currency sign.
			holder.tv_price.setText("￥"+e.price);
			holder.tv_originPrice.setText("原价:"+e.originPrice);
			// Strike-through is added to the paint's flags. It runs on every bind because row
			// views are recycled.
			holder.tv_originPrice.getPaint().setFlags(holder.tv_originPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			return convertView;
		}
		
		class ViewHolder {
			public ImageView iv_merPic;
			public TextView tv_eventInfo;
			public TextView tv_price;
			public TextView tv_originPrice;

		}
	}
	
	private void doEventTask() {
		// The user id is appended to the request path and the response is parsed as an Event
		// array. The callback then appends into events.
		HttpHelper.sendGetRequest("http://www.server.example/carwashing/api/getMyFavoriteEvents/"+MyApplication.mUserInfo.getId(), Event[].class,new HttpHelper.HttpGetRequestCallback<Event[]>(){
			@Override
			public void onFinished(HttpResult<Event[]> result) {
				// A null result returns without touching events, and a null data array also leaves
				// the list unchanged.
				if(result!=null){
					event=result.data;
				}else{
					return;
				}
		    	if(event!=null){
		    	  for(Event i:event){
		    		 events.add(i);
		    		 // Notifies after each appended element, so an array of three events triggers
		    		 // three refreshes.
		    		 gAdapter.notifyDataSetChanged();
		    	   }
		    	}
			}
		});
	}
	
	private void doMyCollectionTask() {
		mMyCollectionTask = new MyCollectionTask();
		mMyCollectionTask.execute();
	}
	
	/**
	 * pos is the swiped row index and event selects which list and request type the task uses.
	 */
	private void doCancleCollecTask(int pos, boolean event) {
		mCancleCollecTask = new CancleCollecTask(pos, event);
		mCancleCollecTask.execute();
	}
	
	public class MerchantAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public MerchantBean getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null) {
				// Inflating with a null parent means the row's root layout params are not taken
				// from the list.
				convertView = LayoutInflater.from(mBaseActivity).inflate(R.layout.item_collection, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			MerchantBean item = mList.get(position);
			if(item != null) {
				// isEmpty decides between a network load and the placeholder, so an empty URL
				// shows the placeholder directly.
				if(!mBaseActivity.isEmpty(item.getPic_url())) {
					mImageLoader.loadImage(item.getPic_url(), holder.mLogo, PIC_WIGHT,PIC_HEIGHT,new MyOnLoadListener(mBaseActivity, R.drawable.defbg_conversion));
				} else {
					holder.mLogo.setImageResource(R.drawable.defbg_conversion);
				}
				
				setText(holder.mName, item.getName(), "");
				
				/**商家类型：1为停车场，2为洗车*/
				if(!mBaseActivity.isEmpty(item.getType())){
					holder.mTypePic.setVisibility(View.VISIBLE);
					if(item.getType().equals("1"))
						holder.mTypePic.setImageResource(R.drawable.chat_list_parking_classify);
					else if(item.getType().equals("2"))
						holder.mTypePic.setImageResource(R.drawable.chat_list_washing_classify);
					else if(item.getType().equals("3"))
						holder.mTypePic.setImageResource(R.drawable.chat_list_rene_classify);
					else holder.mTypePic.setVisibility(View.GONE);
				}else holder.mTypePic.setVisibility(View.GONE);
				
				// The label prefix is always shown, with the address appended only when present.
				if(!mBaseActivity.isEmpty(item.getAddress())) {
					setText(holder.mLocation, "地址：" + item.getAddress(), "");
				} else {
					holder.mLocation.setText("地址：");
				}
				
				if(!mBaseActivity.isEmpty(item.getIntro())) {
					setText(holder.mSummary, "简介：" + item.getIntro(), "");
				} else {
					holder.mSummary.setText("简介：");
				}
			} else {
				// A null entry still resets every field, so a recycled view never shows another
				// merchant's data.
				holder.mLogo.setImageResource(R.drawable.defbg_conversion);
				holder.mName.setText("");
				holder.mTypePic.setVisibility(View.GONE);
				holder.mLocation.setText("地址：");
				holder.mSummary.setText("简介：");
			}
			
			return convertView;
		}
		
		class ViewHolder {
			ImageView mLogo = null;
			TextView mName = null;
			TextView mLocation = null;
			TextView mSummary = null;
			ImageView mTypePic;
			
			public ViewHolder(View v) {
				mLogo = (ImageView)v.findViewById(R.id.logo);
				mName = (TextView)v.findViewById(R.id.seller_name);
				mLocation = (TextView)v.findViewById(R.id.seller_location);
				mSummary = (TextView)v.findViewById(R.id.seller_summary);
				mTypePic = (ImageView)v.findViewById(R.id.listitem_collection_type_img);
			}
		}
	}
	
	/**
	 * Fetches the merchant collection in the background and replaces mList on success. Network and
	 * server errors leave the list as it was.
	 */
	private class MyCollectionTask extends AsyncTask<Void, Void, MyCollectionResult> {
		JSONAccessor accessor;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected MyCollectionResult doInBackground(Void... params) {
			accessor = new JSONAccessor(mBaseActivity, 1);
			
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "myCollection");
			// Reads the user id from the application-wide user info. That object must be set
			// before this task runs.
			mapParams.put("user_id", MyApplication.mUserInfo.getId());
			
			return accessor.execute("http://www.server.example/carwashing/my", mapParams, MyCollectionResult.class);
		}

		@Override
		protected void onPostExecute(MyCollectionResult result) {
			super.onPostExecute(result);
			// Releases the accessor and the task field before handling the result.
			stop();
			
			ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<MyCollectionResult>() {

				@Override
				public void onSuccess(MyCollectionResult result) {
					// Clear then refill, so a null or empty merchant_list (per listNull) leaves
					// the tab empty.
					mList.clear();
					if(!listNull(result.getMerchant_list())) {
						mList.addAll(result.getMerchant_list());
					}
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void onNetError() {
					
				}

				@Override
				public void onError(int code, String message) {
					
				}
			});
		}
		
		/**
		 * Stops the network accessor and drops the task reference. AsyncTask.cancel on a task that
		 * has already reached onPostExecute has no effect, so mainly the field is cleared.
		 */
		private void stop() {
			if(accessor != null) {
				accessor.stop();
				accessor = null;
			}
			if(mMyCollectionTask != null) {
				mMyCollectionTask.cancel(true);
				mMyCollectionTask = null;
			}
		}
		
	}
	
	/**
	 * Sends one cancel-collection request for a single row and removes that row locally only when
	 * the server reports success.
	 */
	private class CancleCollecTask extends AsyncTask<Void, Void, BaseResult> {
		JSONAccessor accessor;
		int pos;
		boolean event;
		
		public CancleCollecTask(int pos, boolean event) {
			this.pos = pos;
			this.event = event;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog blocks the screen from before the request until onPostExecute
			// dismisses it.
			mLoadingDialog.show();
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			accessor = new JSONAccessor(mBaseActivity, 1);
			
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "cancelCollect");
			mapParams.put("user_id", MyApplication.mUserInfo.getId());
			
			// Events are sent as type 2 and merchants as type 1. The next line picks the matching
			// id from the same branch.
			mapParams.put("type", event ? 2 : 1);
			// pos is the row index from the swipe and is read on the worker thread. It has to
			// match the same merchant in mList (or event in events) until this task ends, because
			// onSuccess removes by that index too.
			mapParams.put("relative_id", event ? events.get(pos).id : mList.get(pos).getId());
			
			return accessor.execute("http://www.server.example/carwashing/common", mapParams, BaseResult.class);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			stop();
			
			ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<BaseResult>() {

				@Override
				public void onSuccess(BaseResult result) {
					// Only success removes the row. On network or server errors the row stays and
					// nothing is shown by these handlers.
					if (event) {
						events.remove(pos);
						gAdapter.notifyDataSetChanged();
					} else {
						mList.remove(pos);
						mAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onNetError() {
					
				}

				@Override
				public void onError(int code, String message) {
					
				}
			});
		}
		
		/**
		 * Same cleanup as MyCollectionTask.stop, applied to this task's own field.
		 */
		private void stop() {
			if(accessor != null) {
				accessor.stop();
				accessor = null;
			}
			if(mCancleCollecTask != null) {
				mCancleCollecTask.cancel(true);
				mCancleCollecTask = null;
			}
		}
		
	}
	
	/**
	 * applyDimension multiplies by the screen density and the cast truncates, so 50 dp at density
	 * 1.5 gives 75, and at 1.33 gives 66.5, which becomes 66.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

}
