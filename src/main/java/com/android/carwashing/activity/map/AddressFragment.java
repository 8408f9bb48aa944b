/*
 * Lists the user's saved addresses in a list with pull-to-refresh off, with a rename and a delete
 * control on each row. doMyAddressTask loads the list with request type 1 and swaps in the result;
 * it runs once in initViews and is public so the hosting screen can trigger a reload. Row controls
 * go through doEditAddressTask, which sends the change and, only on success, patches the local
 * list and redraws. Any load or edit task still held is stopped in onDestroy.
 */
package com.android.carwashing.activity.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseFragment;
import com.android.carwashing.netdata.bean.AddressBean;
import com.android.carwashing.task.EditAddressTask;
import com.android.carwashing.task.MyAddressTask;
import com.android.carwashing.views.AddEditDailog;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.List;

public class AddressFragment extends BaseFragment {

	private PullToRefreshListView mListView;
	private HistoryAdapter mAdapter;
	private List<AddressBean> mList;
	private AddEditDailog mDialog;
	private MyAddressTask mMyAddressTask;
	private EditAddressTask mEditAddressTask;

	@Override
	public void onDestroy() {
		// Each held task is stopped and its reference dropped before the fragment is torn down.
		if (mMyAddressTask != null) {
			mMyAddressTask.stop();
			mMyAddressTask = null;
		}
		if (mEditAddressTask != null) {
			mEditAddressTask.stop();
			mEditAddressTask = null;
		}
		super.onDestroy();
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.history_fragment, null);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.h_f_listview);
		// Pull-to-refresh is turned off; the rows only change through the load and edit tasks.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);

		return view;
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void addListeners() {

	}

	@Override
	protected void initViews(View view) {
		// One dialog is built and reused for every rename; each edit click replaces its completion
		// listener.
		mDialog = new AddEditDailog(mBaseActivity);
		mList = new ArrayList<AddressBean>();
		mAdapter = new HistoryAdapter();
		mListView.setAdapter(mAdapter);
		doMyAddressTask();
	}

	@Override
	protected void requestonViewCreated() {

	}

	public void doMyAddressTask() {
		// 请求类型 1: 我的地址
		int type = 1;
		// Each call builds a new task and overwrites the field, so onDestroy stops only the most
		// recent load.
		mMyAddressTask = new MyAddressTask(mBaseActivity, type);
		mMyAddressTask.setOnSuccessListener(new MyAddressTask.AddressListener() {

			@Override
			public void onAddressSuccess(List<AddressBean> list) {
				// The result replaces mList entirely; the adapter reads mList on every call, so
				// notifying is enough to redraw.
				mList = list;

				mAdapter.notifyDataSetChanged();
			}
		});

		mMyAddressTask.execute();
	}

	/**
	 * editType 1: 修改名称, 2: 删除
	 */
	private void doEditAddressTask(final int editType, List<AddressBean> list,
			final int pos, final String name) {
		// Taking the object now means that if the rows shift while the request is in flight, for
		// example after an earlier delete at a lower index, the rename or removal still hits this
		// entry and not a neighbouring row.
		final AddressBean item = list.get(pos);
		mEditAddressTask = new EditAddressTask(mBaseActivity, editType, list,
				pos, name);
		mEditAddressTask
				.setOnSuccessListener(new EditAddressTask.EditAddressListener() {

					@Override
					public void onEditSuccess() {
						// Type 1 renames the row, any other type removes it. The row is the item
						// that was at pos when the request was made.
						if (editType == 1) {
							item.setName(name);
						} else {
							mList.remove(item);
						}
						mAdapter.notifyDataSetChanged();
					}
				});
		mEditAddressTask.execute();
	}

	private class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null mList shows as an empty list instead of failing.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public AddressBean getItem(int position) {

			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		class ViewHolder {
			TextView title;
			FrameLayout edit;
			FrameLayout delete;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mBaseActivity.getLayoutInflater().inflate(
						R.layout.address_item, parent, false);
		        holder.title = (TextView) convertView.findViewById(R.id.a_i_name);
		        holder.edit = (FrameLayout) convertView.findViewById(R.id.a_i_love_fl);
		        holder.delete = (FrameLayout) convertView.findViewById(R.id.a_i_delete_fl);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Falls back to a blank title when the row is missing or its name is empty, which also
			// clears text left over on a recycled view.
			if(mList != null && mList.size() > position && mList.get(position) != null &&
					!mBaseActivity.isEmpty(mList.get(position).getName())){
				mBaseActivity.setText(holder.title, mList.get(position).getName());
			}else{
				holder.title.setText("");
			}
			// Listeners are reattached on every bind because a recycled view still carries the
			// previous row's listeners; each one captures this call's position.
			final ViewHolder holder1 = holder;
			holder.edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.setCompleteListener(new AddEditDailog.CompleteListener() {
						
						@Override
						public void complete(String name) {
							doEditAddressTask(1, mList, position, name);
						}
					});
					mDialog.show();
					// Pre-fills the dialog with the trimmed title currently shown in the row.
					mDialog.setmInputText(holder1.title.getText().toString().trim());
				}
			});
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type 2 deletes the row; no name is needed, so null is passed.
					doEditAddressTask(2, mList, position, null);
				}

			});
			
			
			return convertView;
		}
	}
}
