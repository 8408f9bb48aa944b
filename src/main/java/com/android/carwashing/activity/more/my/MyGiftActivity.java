/*
 * Shows the signed-in user's gifts in a pull-to-refresh list with two tabs, fetched by
 * GetMyGiftListTask using the type held in mType. Tapping a tab sets mType to 1 or 2, slides the
 * indicator line under it and reloads the list. A row's button opens DialogDrawGift with that
 * row's position, and a confirmed password runs ReceiveGiftTask, whose success removes the row.
 * Tapping a row opens GiftDetailActivity with request code 1030, and an OK result carrying a
 * POSITION removes that row. The list mDatas backs the adapter, and each fetch replaces its
 * contents.
 */
package com.android.carwashing.activity.more.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.netdata.bean.GiftVo;
import com.android.carwashing.netdata.param.ReceiveGiftParams;
import com.android.carwashing.netdata.result.GetMyGiftListResult;
import com.android.carwashing.task.ReceiveGiftTask;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.BitmapUtils;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.DialogDrawGift;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.util.DensityUtils;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的礼包
 *
 */
public class MyGiftActivity extends BaseActivity {
	
	private FrameLayout mBack;
	private TextView mTitle;
	private TextView mTvNoDraw;
	private TextView mTvHasDraw;
	private ImageView mLineIndicate;
	private TextView mTvUseDirection;
	private PullToRefreshListView mListView;
	private Adapter mAdapter;
	private List<GiftVo> mDatas;
	private DialogDrawGift mDialogDrawGift;
	private GetMyGiftListTask mGetMyGiftListTask;
	private ReceiveGiftTask mReceiveGiftTask;
	private int mType;
	/**
	 * Pixel size of 55dp, passed to Glide as both width and height so every thumbnail loads
	 * square.
	 */
	private int PIC_WIGHT;
	/**
	 * Rounded default image, shown when a gift has no picture URL or Glide delivers a null bitmap.
	 */
	private Bitmap mDefBitmap;
	/**
	 * Current x of the indicator in pixels and the start point of the next slide, since
	 * setFillAfter only draws it there and leaves its layout position unchanged.
	 */
	private int offSet = 0;

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		this.setContentView(R.layout.my_gift);
		mBack = (FrameLayout) this.findViewById(R.id.titlebar_back);
		mTitle = (TextView) this.findViewById(R.id.titlebar_title);
		mTvNoDraw = (TextView) this.findViewById(R.id.tv_no_draw);
		mTvHasDraw = (TextView) this.findViewById(R.id.tv_has_draw);
		mLineIndicate = (ImageView) this.findViewById(R.id.a_line);
		// Half the screen width, so the line spans exactly one of the two tabs.
		mLineIndicate.getLayoutParams().width = Setting.DISPLAY_WIDTH / 2;
		mTvUseDirection = (TextView) this.findViewById(R.id.tv_direction_for_use);
		mListView = (PullToRefreshListView) this.findViewById(R.id.listview);
		// Starts at 1 to match the first tab, which initViews selects and requestOnCreate loads.
		mType = 1;
		PIC_WIGHT = DensityUtils.dp2px(mBaseActivity, 55);
		mDefBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defimg);
		mDefBitmap = BitmapUtils.getRoundBitmap(mDefBitmap);
		mDialogDrawGift = new DialogDrawGift(mBaseActivity);
		
		mDatas = new ArrayList<>();
		mAdapter = new Adapter();
		mListView.setAdapter(mAdapter);
		// Only pulling down is enabled, so the empty onPullUpToRefresh below is never needed.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	protected void addListeners() {
		mBack.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
		
		mTvNoDraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelect(0);
			}
		});
		
		mTvHasDraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelect(1);
			}
		});
		
		mTvUseDirection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mBaseActivity, GiftUseDirectionActivity.class));
			}
		});
		
		// pos is the row index that getView handed to setPOS before showing the dialog; an empty
		// password only shows a toast and sends no request.
		mDialogDrawGift.setmListener(new DialogDrawGift.onBtnsListener() {
			@Override
			public void confirmClick(int pos, String pswd) {
				if(isEmpty(pswd)) {
					showToast("请输入密码");
				} else {
					ReceiveGiftParams params = getReceiveGiftParams(mDatas.get(pos).getId(), pswd);
					doReceiveGiftTask(pos, params);
				}
			}
		});
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				doGetMyGiftListTask();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}
	
	/**
	 * pos is captured by the success listener, so that same index is removed from mDatas once the
	 * gift is claimed and the dialog is closed.
	 */
	private void doReceiveGiftTask(int pos, ReceiveGiftParams params) {
		mReceiveGiftTask = new ReceiveGiftTask(mBaseActivity);
		addTask(mReceiveGiftTask);
		mReceiveGiftTask.setOnSuccessListener(new ReceiveGiftTask.SuccessListener() {
			@Override
			public void onSuccess() {
				mDialogDrawGift.dismiss();
				mDatas.remove(pos);
				mAdapter.notifyDataSetChanged();
			}
		});
		mReceiveGiftTask.execute(params);
	}
	
	/**
	 * Index 0 maps to type 1 and index 1 to type 2; for example setSelect(1) sets mType to 2,
	 * slides the line to DISPLAY_WIDTH/2 and reloads, and picking the current tab again still
	 * reloads.
	 */
	private void setSelect(int index) {
		if (index == 0) {
			mType = 1;
			mTvNoDraw.setSelected(true);
			mTvHasDraw.setSelected(false);
			indicateAnim(0);
		} else {
			mType = 2;
			mTvNoDraw.setSelected(false);
			mTvHasDraw.setSelected(true);
			indicateAnim(Setting.DISPLAY_WIDTH/2);
		} 
		doGetMyGiftListTask();
	}
	
	/**
	 * On a 1080px-wide screen, moving to the second tab animates from offSet 0 to 540 over 200ms,
	 * and offSet then holds 540 for the next move back.
	 */
	private void indicateAnim(int x) {
		TranslateAnimation ta = new TranslateAnimation(offSet, x, 0, 0);
		offSet = x;
		ta.setDuration(200);
		ta.setFillAfter(true);
		mLineIndicate.startAnimation(ta);
	}

	@Override
	protected void initViews() {
		mTitle.setText("我的礼包");
		mTvNoDraw.setSelected(true);
	}

	@Override
	protected void requestOnCreate() {
		doGetMyGiftListTask();
	}
	
	/**
	 * A new task is made on every call, and its background step reads mType when it runs, so the
	 * tab must be set before this is called.
	 */
	private void doGetMyGiftListTask() {
		mGetMyGiftListTask = new GetMyGiftListTask(mBaseActivity);
		addTask(mGetMyGiftListTask);
		mGetMyGiftListTask.execute();
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1030 is the request code used by the row click, and a missing POSITION defaults to -1,
		// which removes nothing.
		if(requestCode==1030 && resultCode==RESULT_OK && data != null) {
			int pos = data.getIntExtra("POSITION", -1);
			if(pos != -1) {
				mDatas.remove(pos);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty.
			return mDatas==null ? 0 : mDatas.size();
		}

		@Override
		public GiftVo getItem(int positon) {
			return mDatas.get(positon);
		}

		@Override
		public long getItemId(int positon) {
			// Row ids are just positions, so they change when a row is removed.
			return positon;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder in its tag, so views are only looked
			// up once per inflated row.
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = getLayoutInflater().inflate(R.layout.item_my_gift, null);
				holder = new ViewHolder();
				holder.img = (ImageView) view.findViewById(R.id.img);
				holder.tvMerchantName = (TextView) view.findViewById(R.id.tv_merchant_name);
				holder.tvGoods = (TextView) view.findViewById(R.id.tv_goods);
				holder.btnDraw = (Button) view.findViewById(R.id.btn_draw);
				holder.tvValidate = (TextView) view.findViewById(R.id.tv_validate);
				view.setTag(holder);
			}
			final GiftVo item = getItem(pos);
			String imageUrl = item.getPicurl();
			if(!CommonUtils.isEmpty(imageUrl)) {
				// Glide loads a square, center-cropped bitmap, shows defimg while loading, and
				// rounds the result in setResource before it is set.
				Glide.with(mBaseActivity).load(imageUrl).asBitmap().placeholder(R.drawable.defimg).override(PIC_WIGHT, PIC_WIGHT).centerCrop().into(new BitmapImageViewTarget(holder.img) {
					@Override
					protected void setResource(Bitmap resource) {
						if(resource != null) {
							this.view.setImageBitmap(BitmapUtils.getRoundBitmap(resource));
						} else {
							this.view.setImageBitmap(mDefBitmap);
						}
				    }
				});
			} else {
				holder.img.setImageBitmap(mDefBitmap);
			}
			setText(holder.tvMerchantName, item.getMerchantname());
			setText(holder.tvGoods, item.getGiftname());
			// Start and end give "start-end", start alone adds "开始", end alone adds "截止", and with
			// neither the label reads "有效期  " followed by nothing.
			String validate = "";
			if(!mBaseActivity.isEmpty(item.getStarttime())) {
				validate = CommonUtils.getTimeStrToStr(item.getStarttime(), 1, 5);
				if(!mBaseActivity.isEmpty(item.getEndtime())) {
					validate = validate + "-" + CommonUtils.getTimeStrToStr(item.getEndtime(), 1, 6);
				} else {
					validate = validate + "开始";
				}
			} else if(!mBaseActivity.isEmpty(item.getEndtime())) {
				validate = CommonUtils.getTimeStrToStr(item.getEndtime(), 1, 5) + "截止";
			}
			holder.tvValidate.setText("有效期  " + validate);
			// 判断: 0可领取，1已领取，其他过期
			if(item.getState() == 0) {
				holder.btnDraw.setBackgroundResource(R.drawable.shape_tiffany_little_corner2);
				holder.btnDraw.setText("领取");
				holder.btnDraw.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog keeps this row's position so that confirmClick claims the
						// right gift.
						mDialogDrawGift.setPOS(pos);
						mDialogDrawGift.show();
					}
				});
			} else if(item.getState() == 1) {
				holder.btnDraw.setBackgroundResource(R.drawable.shape_grey_with_cornor2);
				holder.btnDraw.setText("已领取");
				holder.btnDraw.setClickable(false);
			} else {
				holder.btnDraw.setBackgroundResource(R.drawable.shape_grey_with_cornor2);
				holder.btnDraw.setText("已过期");
				holder.btnDraw.setClickable(false);
			}
			 // Both the position and the gift id go to the detail screen, and the position comes
			 // back in the result for onActivityResult to remove.
			 view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mBaseActivity, GiftDetailActivity.class);
					intent.putExtra("POSITION", pos);
					intent.putExtra("ID", item.getId());
					startActivityForResult(intent, 1030);
				}
			});
			return view;
		}
		
		private class ViewHolder {
			public ImageView img;
			public TextView tvMerchantName;
			public TextView tvGoods;
			public Button btnDraw;
			public TextView tvValidate;
		}
	}
	
	/**
	 * Fetches the gift list for the current user and tab, then refills mDatas on the main thread.
	 */
	private class GetMyGiftListTask extends BaseAsyncTask<Void, Void, GetMyGiftListResult> {
		
		public GetMyGiftListTask(Context context) {
			super(context);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected GetMyGiftListResult doInBackground(Void... params) {
			// The request carries the action name, the user id and the tab type, which is 1 or 2.
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "getMyGiftList");
			mapParams.put("user_id", MyApplication.mUserInfo.getId());
			mapParams.put("type", mType);
			return accessor.execute("http://www.service.example/carwashing/gift", mapParams, GetMyGiftListResult.class);
		}
		
		@Override
		protected void onPostExecute(GetMyGiftListResult result) {
			super.onPostExecute(result);
			// The refresh spinner is stopped before the result is handled, so it ends on success
			// and on error alike.
			stop();
			mListView.onRefreshComplete();
			ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<GetMyGiftListResult>() {
				@Override
				public void onSuccess(GetMyGiftListResult result) {
					// The old rows are cleared before adding, so the list always reflects one
					// fetch, and a gift list that listNull rejects leaves it empty; net errors and
					// other errors leave the existing rows as they are.
					mDatas.clear();
					if(!listNull(result.getGiftList())) {
						mDatas.addAll(result.getGiftList());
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
	}
}
