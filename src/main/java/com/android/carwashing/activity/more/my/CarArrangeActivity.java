/*
 * Shows the signed-in user's cars in a list and lets them add a car, open one for editing, or mark
 * one as the default. MyCarsTask fetches the car list from the server and replaces the contents of
 * the shared list field, which CarArrageAdapter renders. Tapping a row's select icon runs
 * EditCarsTask with edit type 1, and on success changeCheck leaves only that row flagged as
 * default. Adding and editing open CarEditActivity, and the list is fetched again in onResume and
 * onRestart, so the screen reloads from the server when it returns to the foreground.
 */
package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.CarBean;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.netdata.result.MyCarsResult;
import com.android.carwashing.utils.ResultHandler;
import com.baidu.navisdk.util.common.StringUtils;
import com.fushi.lib.communication.http.JSONAccessor;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarArrangeActivity extends BaseActivity {

	/**
	 * Request code for the add-car launch; the refreshed list arrives through the onResume fetch.
	 */
	private int REQUST_CODE_ADDCAR = 1006;

	private FrameLayout mBack;
	private TextView mTitle;
	private TextView mRightTv;

	private ListView mListView;
	/**
	 * Shared by the adapter, the item click handler and both tasks; the positions passed to
	 * EditCarsTask and CarEditActivity index into this list.
	 */
	private List<CarBean> list;
	private CarArrageAdapter mAdapter;

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_car_arrange);
		mBack = (FrameLayout) findViewById(R.id.titlebar_back);
		mTitle = (TextView) findViewById(R.id.titlebar_title);
		mListView = (ListView) findViewById(R.id.car_arrange_listview);
		mRightTv = (TextView) findViewById(R.id.titlebar_right_text);

		// The list and adapter are created here so getCount and the click handlers have a list
		// before the first fetch completes.
		list = new ArrayList<CarBean>();
		mAdapter = new CarArrageAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void addListeners() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRightTv.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(CarArrangeActivity.this,
						CarEditActivity.class);
				// TYPE 0 here and TYPE 1 on row clicks separate the add launch from the edit
				// launch of the same screen.
				intent.putExtra("TYPE", 0);
				CarArrangeActivity.this.startActivityForResult(intent,
						REQUST_CODE_ADDCAR);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent = new Intent(CarArrangeActivity.this,
						CarEditActivity.class);
				intent.putExtra("TYPE", 1);
				intent.putExtra("POSITION", pos);
				// The row's bean goes along with its position in the list.
				intent.putExtra("CAR", (Serializable) list.get(pos));
				startActivity(intent);
			}

		});
	}

	@Override
	protected void initViews() {
		mTitle.setText("车辆管理");
		mRightTv.setText("添加");
		mRightTv.setVisibility(View.VISIBLE);
	}

	@Override
	protected void requestOnCreate() {
		doMyCarsTask();
	}

	private MyCarsTask mMyCarsTask;

	private void doMyCarsTask() {
		mMyCarsTask = new MyCarsTask();
		mMyCarsTask.execute();
	}

	private EditCarsTask mEditCarsTask;

	/**
	 * Per EditCarsTask's field comment, 1 sets the default and 2 deletes; this screen only calls
	 * it with 1.
	 */
	private void changeDefault(int editType, int pos) {
		mEditCarsTask = new EditCarsTask(editType, pos);
		mEditCarsTask.execute();
	}

	/**
	 * *********************************************** 车辆列表Adapter
	 * *********************************************
	 */
	private class CarArrageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero rows when the list is null or empty.
			return ((listNull(list)) ? 0 : list.size());
		}

		@Override
		public CarBean getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int postion, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				// ViewHolder caching: a recycled view already carries its holder in the tag, so
				// the findViewById lookups run only when a row is first inflated.
				view = getLayoutInflater().inflate(R.layout.item_mycarlist,
						null);
				holder = new ViewHolder();
				holder.tv_carNum = (TextView) view.findViewById(R.id.carNum);
				holder.tv_series = (TextView) view.findViewById(R.id.carType);
				holder.iv_select = (ImageView) view.findViewById(R.id.select);
				view.setTag(holder);
			}
			CarBean item = list.get(postion);
			holder.tv_carNum.setText(item.getCar_licence());
			// The brand and series are separated by full-width spaces.
			String carInfo = item.getCar_brand() + "　　"
					+ item.getCar_series();
			// If either part is missing, the text is hidden with INVISIBLE rather than GONE, so
			// the row keeps its space.
			if (StringUtils.isEmpty(item.getCar_brand())
					|| StringUtils.isEmpty(item.getCar_series())) {
				holder.tv_series.setText(" ");
				holder.tv_series.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_series.setText(carInfo);
				holder.tv_series.setVisibility(View.VISIBLE);
			}
			if (item.getIs_default() == 1)
				holder.iv_select.setImageResource(R.drawable.icon_selected);
			else
				holder.iv_select.setImageResource(R.drawable.icon_normal);
			// A new listener is attached on every bind because a recycled view may now show a
			// different position.
			holder.iv_select.setOnClickListener(new CarClickListener(postion));
			return view;
		}

		private class ViewHolder {
			public TextView tv_carNum;
			public ImageView iv_select;
			public TextView tv_series;
		}
		
		private class CarClickListener extends OnSingleClickListener{

			int pos;
			
			public CarClickListener(int pos){
				this.pos = pos;
			}
			
			@Override
			public void doOnClick(View v) {
				// Skips the request if the list has shrunk since this row was bound.
				if(list.size()>pos)
					changeDefault(1, pos);
			}
			
		}

	}

	/**
	 * *********************************************** 编辑车辆Task
	 * *********************************************
	 */

	private class EditCarsTask extends AsyncTask<Void, Void, BaseResult> {

		JSONAccessor accessor;

		// 编辑车辆种类，1默认，2删除
		int editType;
		
		int pos;

		public EditCarsTask(int editType, int pos) {
			this.editType = editType;
			this.pos = pos;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog.show();
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			// Kept in a field so stop() can end the request.
			accessor = new JSONAccessor(mBaseActivity, 1);
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "editCars");
			mapParams.put("user_id", MyApplication.mUserInfo.getId());
			mapParams.put("edit_type", editType);
			// The list is read here on the background thread, using the position captured when the
			// task was created.
			mapParams.put("car_id", list.get(pos).getId());
			
			// Each optional car field is sent only when it is non-null, so absent values are left
			// out of the request.
			if (list.get(pos).getCar_licence() != null)
				mapParams.put("car_licence",
						list.get(pos).getCar_licence());
			if (list.get(pos).getCar_brand() != null)
				mapParams.put("car_brand",
						list.get(pos).getCar_brand());
			if (list.get(pos).getCar_series() != null)
				mapParams.put("car_series",
						list.get(pos).getCar_series());
			if (list.get(pos).getCar_type() != null)
				mapParams.put("car_type",
						list.get(pos).getCar_type());
			if (list.get(pos).getMileage() != null)
				mapParams.put("mileage",
						list.get(pos).getMileage());
			if (list.get(pos).getEngine_no() != null)
				mapParams.put("engine_no",
						list.get(pos).getEngine_no());
			if (list.get(pos).getVin() != null)
				mapParams.put("vin",
						list.get(pos).getVin());
			if (list.get(pos).getYear_time() != null)
				mapParams.put("year_time",
						list.get(pos).getYear_time());
			if (list.get(pos).getInsurance_time() != null)
				mapParams.put("insurance_time",
						list.get(pos).getInsurance_time());
			if (list.get(pos).getCar_color() != null)
				mapParams.put("car_color",
						list.get(pos).getCar_color());
			if (list.get(pos).getPic() != null)
				mapParams.put("pic",
						list.get(pos).getPic());
			// A set-default request always sends is_default 1; any other edit type resends the
			// car's current flag.
			if(editType==1){
				mapParams.put("is_default", 1);
			}else{
				mapParams.put("is_default", list.get(pos).getIs_default());
			}

			return accessor.execute("http://api.carwash.example/carwashing/my",
					mapParams, BaseResult.class);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			// Clears the accessor and the activity's task reference, so a later changeDefault call
			// builds a fresh task.
			stop();

			ResultHandler.Handle(mBaseActivity, result,
					new ResultHandler.OnHandleListener<BaseResult>() {

						@Override
						public void onSuccess(BaseResult result) {
							if (editType==1) {
								// Only the local flags change on success; the list is not fetched
								// again here.
								changeCheck(pos);
							} else if (editType==2) {
								// When the deleted car was the default, the first remaining car
								// becomes the default. Example: deleting position 0 from [A
								// default, B] leaves [B] with B as the default.
								boolean deletDef = false;
								if(list.get(pos).getIs_default()==1)
									deletDef = true;
								list.remove(pos);
								if(deletDef&&list.size()>=1)
									list.get(0).setIs_default(1);
										
							}
							// Redraws the rows once the list has been updated.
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

		private void stop() {
			if (accessor != null) {
				accessor.stop();
				accessor = null;
			}
			if (mEditCarsTask != null) {
				mEditCarsTask.cancel(true);
				mEditCarsTask = null;
			}
		}

	}

	/**
	 * *********************************************** 车辆列表Task
	 * *********************************************
	 */

	public class MyCarsTask extends AsyncTask<Void, Void, MyCarsResult> {

		JSONAccessor accessor;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog.show();
		}

		@Override
		protected MyCarsResult doInBackground(Void... params) {
			// Kept in a field so stop() can end the request.
			accessor = new JSONAccessor(mBaseActivity, 1);
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "myCars");
			mapParams.put("user_id", MyApplication.mUserInfo.getId());

			return accessor.execute("http://api.carwash.example/carwashing/my",
					mapParams, MyCarsResult.class);
		}

		@Override
		protected void onPostExecute(MyCarsResult result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			stop();

			ResultHandler.Handle(mBaseActivity, result,
					new ResultHandler.OnHandleListener<MyCarsResult>() {

						@Override
						public void onSuccess(MyCarsResult result) {
							// The old rows are always cleared; a null or empty car list from the
							// server leaves the screen empty.
							list.clear();
							if (!listNull(result.getCar_list()))
								list.addAll(result.getCar_list());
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

		private void stop() {
			if (accessor != null) {
				accessor.stop();
				accessor = null;
			}
			// Drops the activity's reference so the next doMyCarsTask call starts a new task.
			if (mMyCarsTask != null) {
				mMyCarsTask.cancel(true);
				mMyCarsTask = null;
			}
		}

	}
	
	/**
	 * Makes the given position the only default. Example: with four cars and pos 2, the flags
	 * become 0, 0, 1, 0.
	 */
	public void changeCheck(int pos){
		for(int i = 0;i < list.size(); i++){
			if(i==pos){
				list.get(i).setIs_default(1);
			}
			else{
				list.get(i).setIs_default(0);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the foreground reloads the list from the server.
		doMyCarsTask();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Android calls onResume after onRestart, so a restart starts two fetches, and mMyCarsTask
		// keeps only the newer one; the notify call redraws the current rows before either fetch
		// finishes.
		doMyCarsTask();
		mAdapter.notifyDataSetChanged();
	}

}
