/*
 * Shows the signed-in user's cars in a single-choice list and sends the chosen car on to a
 * maintenance or traffic-violation flow. The flow is picked by the "TYPE" intent extra,
 * "MAINTAININFO" or "ILLEGALACTIVITY". MyCarsTask posts action "myCars" with the user id and
 * refills the shared `list` field. The inner adapter reads that same field to draw rows.
 * `seletedPosition` is shared between the item-click handler, the adapter's icon choice and the OK
 * button, with -1 meaning no car is chosen. The "add" text in the title bar opens the matching
 * car-entry screen with request code 1029, and a successful result for that code reloads the list.
 */
package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.more.EventMerchantListActivity;
import com.android.carwashing.netdata.bean.CarBean;
import com.android.carwashing.netdata.result.MyCarsResult;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.communication.http.JSONAccessor;
import com.fushi.lib.listview.PullToRefreshListView;
import com.valterex.renwoxing.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarSelectActivity extends BaseActivity{

	private TextView title_text;
	private TextView title_right;
	private FrameLayout back;
	private Button ok;
	private PullToRefreshListView carList;
	private CarArrageAdapter mAdapter;
	private List<CarBean> list;
	private MyCarsTask mMyCarsTask;
	/**
	 * Location string passed through from the launching intent and forwarded unchanged to
	 * IllegalActivity and MaintainInfoActivity.
	 */
	private String mLatlng="";
	@Override
	protected void getIntentData() {
		Intent data = getIntent();
		mLatlng = data.getStringExtra("LATLNG");
		// TYPE decides which screens both title-bar "add" and OK lead to; any value other than the
		// two checked strings makes both buttons do nothing.
		TYPE = data.getStringExtra("TYPE");
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.layout_maintainselect);
		title_text = (TextView) findViewById(R.id.titlebar_title);
		title_right = (TextView) findViewById(R.id.titlebar_right_text);
		back = (FrameLayout) findViewById(R.id.titlebar_back);
		carList = (PullToRefreshListView) findViewById(R.id.carList);
		ok = (Button) findViewById(R.id.btn_ok);
		// The list is created once here and later only cleared and refilled, so the adapter, which
		// reads this field on every call, always sees the current data.
		list = new ArrayList<CarBean>();
		mAdapter = new CarArrageAdapter();
		carList.setAdapter(mAdapter);
		carList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// list positions are shifted by one relative to the adapter; tapping the selected car again clears the selection
				if ((position-1)!=seletedPosition) {
					seletedPosition = position-1;
				} else {
					seletedPosition = -1;
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void addListeners() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CarSelectActivity.this.finish();
			}
		});
		
		// "add" opens an empty entry screen, with tag 0 for maintenance and tag 1 plus LATLNG for
		// violations, using request code 1029, which onActivityResult listens for.
		title_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (TYPE.equals("MAINTAININFO")) {
					Intent carEmty = new Intent(CarSelectActivity.this,
							MaintainInfoActivity.class);
					carEmty.putExtra("tag", 0);
					startActivityForResult(carEmty, 1029);
					CarSelectActivity.this.finish();
				}else if (TYPE.equals("ILLEGALACTIVITY")) {
					Intent illegal = new Intent(CarSelectActivity.this,
							IllegalActivity.class);
					illegal.putExtra("tag", 1);
					illegal.putExtra("LATLNG", mLatlng);
					startActivityForResult(illegal, 1029);
					CarSelectActivity.this.finish();
				}
			}
		});
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For maintenance, a selected car with complete details goes to the merchant list
				// with EVENT_TYPE 2 and this screen stays open. Otherwise the car is sent to
				// MaintainInfoActivity to be completed.
				if (TYPE.equals("MAINTAININFO")) {
					if (seletedPosition!=-1) {
						if (checkCarInfo(list.get(seletedPosition))) {
							Intent intent = new Intent(CarSelectActivity.this,EventMerchantListActivity.class);
							intent.putExtra("EVENT_TYPE",2);
							startActivity(intent);
						}else {
							showToast("请完善车辆信息!");
							Intent infoIntent = new Intent(CarSelectActivity.this, MaintainInfoActivity.class);
							infoIntent.putExtra("CARINFO", (Serializable) list.get(seletedPosition));
							infoIntent.putExtra("tag", 1);
							infoIntent.putExtra("LATLNG", mLatlng);
							// NO_HISTORY keeps the info screen off the back stack once the user
							// leaves it.
							infoIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							startActivity(infoIntent);
							CarSelectActivity.this.finish();
						}
					}else {
						showToast("请选择车辆!");
					}
				}else if (TYPE.equals("ILLEGALACTIVITY")) {
					// For violations, the selected car is handed to IllegalActivity with tag 1 and
					// this screen closes; with nothing selected only a toast is shown.
					if (seletedPosition!=-1) {
						Intent intent = new Intent(CarSelectActivity.this,IllegalActivity.class);
						intent.putExtra("CARINFO", (Serializable) list.get(seletedPosition));
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						intent.putExtra("tag", 1);
						startActivity(intent);
						CarSelectActivity.this.finish();
					}else {
						showToast("请选择车辆!");
					}
				}
			}
		});
	}

	@Override
	protected void initViews() {
		title_text.setText("选择车辆");
		title_right.setText("添加");
		title_right.setTextColor(getResources().getColor(R.color.blue_green));
		title_right.setVisibility(View.VISIBLE);
	}

	@Override
	protected void requestOnCreate() {
		doMyCarsTask();
	}

	/**
	 * AsyncTask instances run only once, so each reload builds a fresh MyCarsTask.
	 */
	private void doMyCarsTask() {
		mMyCarsTask = new MyCarsTask();
		mMyCarsTask.execute();
	}

	public class CarArrageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through a ViewHolder stored as the view's tag. The row whose index
		 * equals seletedPosition gets icon_selected and the rest get icon_normal. Example: tapping
		 * list position 3 sets seletedPosition to 2, so adapter row 2 shows the selected icon
		 * after notifyDataSetChanged.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_mycarlist, null);
				vh = new ViewHolder();
				vh.carNum = (TextView) convertView.findViewById(R.id.carNum);
				vh.carType = (TextView) convertView.findViewById(R.id.carType);
				vh.selected = (ImageView) convertView.findViewById(R.id.select);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			CarBean c = list.get(position);
			if (c != null) {
				vh.carNum.setText(c.getCar_licence());
				vh.carType.setText(c.getCar_type());
				vh.selected.setSelected(false);
			}

			if (position == seletedPosition) {
				vh.selected.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_selected));
			} else {
				vh.selected.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_normal));
			}
			return convertView;
		}

		class ViewHolder {
			public TextView carNum;
			public TextView carType;
			public ImageView selected;
		}
	}

	private String TYPE;
	/**
	 * -1 means no car selected; the OK button checks this before reading `list`.
	 */
	private int seletedPosition = -1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is reloaded only when the 1029 request returns RESULT_OK with a non-null
		// intent.
		if (requestCode==1029&&resultCode==RESULT_OK&&data!=null) {
			doMyCarsTask();
		}
	}
	
	private class MyCarsTask extends AsyncTask<Void, Void, MyCarsResult> {

		JSONAccessor accessor;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog.show();
		}

		@Override
		protected MyCarsResult doInBackground(Void... params) {
			accessor = new JSONAccessor(mBaseActivity, 1);
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "myCars");
			mapParams.put("user_id", MyApplication.mUserInfo.getId());
			return accessor.execute("http://carwash.example/carwashing/my",
					mapParams, MyCarsResult.class);
		}

		@Override
		protected void onPostExecute(MyCarsResult result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			// The dialog is dismissed and the accessor released before the result is dispatched,
			// so this happens whether the call succeeded or not.
			stop();

			ResultHandler.Handle(mBaseActivity, result,
					new ResultHandler.OnHandleListener<MyCarsResult>() {

						@Override
						public void onSuccess(MyCarsResult result) {
							// Clearing first means a success with an empty or null car_list leaves
							// an empty list rather than stale rows.
							list.clear();
							if (!listNull(result.getCar_list())) {
								list.addAll(result.getCar_list());
							}
							mAdapter.notifyDataSetChanged();
						}

						@Override
						public void onNetError() {

						}

						@Override
						public void onError(int errorCode, String errorMsg) {

						}
					});
		}

		/**
		 * Stops and drops the accessor, then cancels and clears mMyCarsTask, so the next
		 * doMyCarsTask starts from a fresh task.
		 */
		private void stop() {
			if (accessor != null) {
				accessor.stop();
				accessor = null;
			}
			if (mMyCarsTask != null) {
				mMyCarsTask.cancel(true);
				mMyCarsTask = null;
			}
		}
	}
}
