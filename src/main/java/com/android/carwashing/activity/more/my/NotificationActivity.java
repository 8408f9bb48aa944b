/*
 * Shows the message list of the user held in MyApplication.mUserInfo, kept in a local database
 * through NotificationDao and refreshed from the server by GetMsgTask. The list is first filled
 * from the database, reversed from the DAO's order, and requestOnCreate then fetches messages
 * newer than the stored last-request time, saves them to the database and reloads the list from
 * there. The right title-bar button toggles an edit mode (isDel) in which rows can be checked and
 * deleted in bulk, or deleted one at a time; DeleteMsgTask removes them on the server, then from
 * mDatas and the database. An unread count in shared preferences goes up for each fetched message
 * and down when an unread row is opened.
 */
package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.db.dao.NotificationDao;
import com.android.carwashing.listener.MyOnLoadListener;
import com.android.carwashing.netdata.bean.NoticeBean;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.netdata.result.GetMsgResult;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.ConfirmDialog;
import com.fushi.lib.communication.http.JSONAccessor;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.util.DensityUtils;
import com.google.gson.Gson;
import com.valterex.renwoxing.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NotificationActivity extends BaseActivity implements
		View.OnClickListener {
	private PullToRefreshListView mListView = null;
	private NotificationAdapter mAdapter = null;
	private FrameLayout mLeave = null;
	private TextView mTitle;
	private TextView mTitleRight = null;
	/**
	 * True while in edit mode; it sets the right title text and, through ViewHolder.isDelete,
	 * which controls each row shows.
	 */
	private boolean isDel = false;

	private List<NoticeBean> mDatas;
	private NotificationDao mNotificationDao;
	/**
	 * 49dp converted to pixels: the width and height requested when merchant logos are loaded.
	 */
	private int PIC_WIGHT;
	private DeleteMsgTask mDeleteMsgTask;
	private GetMsgTask mGetMsgTask;

	private ConfirmDialog mConfirmDialog;

	@Override
	protected void onDestroy() {
		if (mGetMsgTask != null) {
			mGetMsgTask.stop();
		}
		if (mDeleteMsgTask != null) {
			mDeleteMsgTask.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_notification_layout);
		mListView = (PullToRefreshListView) findViewById(R.id.mynotification_list);
		mTitle = (TextView) findViewById(R.id.titlebar_title);
		mLeave = (FrameLayout) findViewById(R.id.titlebar_back);
		mTitleRight = (TextView) findViewById(R.id.titlebar_right_text);
		PIC_WIGHT = DensityUtils.dp2px(mBaseActivity, 49.0F);

		mDatas = new ArrayList<NoticeBean>();
		// If the DAO cannot be built, the exception is only printed and mNotificationDao stays
		// null.
		try {
			mNotificationDao = new NotificationDao(myApplication.getmHelper());
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		mConfirmDialog = new ConfirmDialog(mBaseActivity, "确认删除?");
	}

	@Override
	protected void addListeners() {
		mLeave.setOnClickListener(this);

		mTitleRight.setOnClickListener(this);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down leaves edit mode before fetching again.
				isDel = false;
				setTitleRightState(isDel);
				doGetMsgTask();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;

		case R.id.titlebar_right_text:
			// The button's current text decides the branch: "编辑" enters edit mode, any other text
			// means the user is asking to delete the checked rows.
			if (mTitleRight.getText().toString().equals("编辑")) {
				// 编辑删除
				if (listNull(mDatas))
					break;

				isDel = true;
				setTitleRightState(isDel);

			} else {
				// Pressing delete with nothing checked only leaves edit mode; no dialog is shown.
				if (getCheckNum() == 0) {

					isDel = false;
					setTitleRightState(isDel);

					break;
				}

				// The listener is set again on each use because the same dialog also serves the
				// per-row delete button.
				mConfirmDialog
						.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {

							@Override
							public void onConfirm() {
								mConfirmDialog.dismiss();
								doDeleteMsgTask(getDeleteIds());
							}

							@Override
							public void onCancel() {
								mConfirmDialog.dismiss();
							}
						});
				mConfirmDialog.show();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Joins the ids of checked, non-null items with commas and strips the trailing comma. For
	 * example, checked ids 5 and 9 build "5,9," and return "5,9"; with nothing checked the result
	 * is "".
	 */
	public String getDeleteIds() {
		String result = "";
		if (mDatas != null) {
			for (int i = 0; i < mDatas.size(); i++) {
				if (mDatas.get(i) != null && mDatas.get(i).isCheck() == true) {
					result += mDatas.get(i).getId() + ",";
				}
			}
		}

		if (!isEmpty(result)) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * Counts the non-null items whose check flag is set; a null list counts as 0.
	 */
	private int getCheckNum() {
		int result = 0;
		if (mDatas == null)
			return result;

		for (int i = 0; i < mDatas.size(); i++) {
			if (mDatas.get(i) != null && mDatas.get(i).isCheck()) {
				result++;
			}
		}

		return result;
	}

	/**
	 * Also notifies the adapter, so every visible row redraws its controls for the new mode;
	 * mAdapter must already exist when this is called.
	 */
	private void setTitleRightState(boolean isDel) {
		if (isDel) {
			mTitleRight.setText("删除");
			mTitleRight.setTextColor(Color.parseColor("#fe6e56"));
		} else {
			mTitleRight.setText("编辑");
			mTitleRight.setTextColor(Color.parseColor("#0096cd"));
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initViews() {
		mTitle.setText("消息");
		mTitleRight.setText("编辑");
		mTitleRight.setVisibility(View.VISIBLE);

		mAdapter = new NotificationAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// Must come after mAdapter is created, because setTitleRightState calls
		// notifyDataSetChanged on it.
		setTitleRightState(isDel);
		showPreDatas();
	}

	private void doGetMsgTask() {
		mGetMsgTask = new GetMsgTask();
		mGetMsgTask.execute();
	}

	@Override
	protected void requestOnCreate() {
		doGetMsgTask();
	}

	private void doDeleteMsgTask(String ids) {
		mDeleteMsgTask = new DeleteMsgTask(mBaseActivity, ids);
		mDeleteMsgTask.execute();
	}

	/**
	 * Replaces mDatas with a new list from the database for the current user. The adapter reads
	 * the field on every call, so it sees the new list once notified. If the query throws, mDatas
	 * stays as the cleared list and the screen shows nothing.
	 */
	private void showPreDatas() {
		mDatas.clear();
		try {
			mDatas = mNotificationDao.getNoticeList(MyApplication.mUserInfo
					.getId());
			Collections.reverse(mDatas);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		mAdapter.notifyDataSetChanged();
	}

	// = 服务器请求的业务 = //

	/** 删除消息 */
	public class DeleteMsgTask extends AsyncTask<Void, Void, BaseResult> {
		JSONAccessor accessor;

		private BaseActivity mBaseActivity;
		private String ids;

		public DeleteMsgTask(BaseActivity mBaseActivity, String ids) {
			this.mBaseActivity = mBaseActivity;
			this.ids = ids;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog stays up until onPostExecute, whatever the outcome.
			mLoadingDialog.show();
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			accessor = new JSONAccessor(mBaseActivity, 1);
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "delMsg");
			// The same comma-separated string is used for a single id or for many.
			mapParams.put("message_id", ids);
			return accessor.execute("http://www.service.example/carwashing/message", mapParams,
					BaseResult.class);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			// Releases the accessor and clears mDeleteMsgTask before the result is handled.
			stop();
			ResultHandler.Handle(mBaseActivity, result,
					new ResultHandler.OnHandleListener<BaseResult>() {

						@Override
						public void onSuccess(BaseResult result) {
							// For each id in the string, removes the first entry in mDatas whose
							// id equals it; ids with no match are skipped. For example, "5,9"
							// removes the entry for 5, then the entry for 9.
							for (int i = 0; i < ids.split(",").length; i++) {
								String id = ids.split(",")[i];
								for (int j = 0; j < mDatas.size(); j++) {
									if (mDatas.get(j) != null
											&& mDatas.get(j).getId() != null
											&& mDatas.get(j).getId()
													.equals(id)) {
										mDatas.remove(j);
										break;
									}
								}
							}

							try {
								// Removes the same ids from the database so the next showPreDatas
								// does not bring them back.
								mNotificationDao.deleteNoticeByIds(ids);
							} catch (SQLException e) {
								e.printStackTrace();
							}

							// When the last item is gone, edit mode ends, which also refreshes the
							// adapter; otherwise only a refresh is needed.
							if (mDatas.size() == 0) {
								// 删除完了
								isDel = false;
								setTitleRightState(isDel);
							} else {
								mAdapter.notifyDataSetChanged();
							}

						}

						@Override
						public void onNetError() {
						}

						@Override
						public void onError(int code, String desc) {
						}
					});

		}

		/**
		 * Stops the network call and cancels the task held in mDeleteMsgTask.
		 */
		public void stop() {
			if (accessor != null) {
				accessor.stop();
				accessor = null;
			}

			if (mDeleteMsgTask != null) {
				mDeleteMsgTask.cancel(true);
				mDeleteMsgTask = null;
			}
		}
	}

	/** 获取消息列表 */
	private class GetMsgTask extends AsyncTask<Void, Void, GetMsgResult> {
		JSONAccessor accessor;
		/**
		 * Set just before the request is sent, and saved as the next "last_time" only on success.
		 */
		long requestTime;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected GetMsgResult doInBackground(Void... params) {
			accessor = new JSONAccessor(mBaseActivity, 1);
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "getMsg");
			mapParams.put("user_id", MyApplication.mUserInfo.getId());
			mapParams.put("type", 0);
			// Sends the time of the previous request, or 0 on first run. The new timestamp is
			// taken before the request is sent and saved only when it succeeds.
			mapParams.put("last_time",
					mPreferences.getLong("PREF_KEY_LAST_TIME", 0));
			requestTime = System.currentTimeMillis();
			return accessor.execute("http://www.service.example/carwashing/message", mapParams,
					GetMsgResult.class);
		}

		@Override
		protected void onPostExecute(GetMsgResult result) {
			super.onPostExecute(result);
			// Releases the accessor before the result is handled. mGetMsgTask is cleared only if
			// it still refers to this task, so a newer refresh is left alone.
			stop();
			// Ends the pull indicator on every outcome, including errors.
			mListView.onRefreshComplete();

			ResultHandler.Handle(mBaseActivity, result,
					new ResultHandler.OnHandleListener<GetMsgResult>() {

						@Override
						public void onSuccess(GetMsgResult result) {
							// The timestamp is saved on every success, even when no messages came
							// back.
							mEditor.putLong("PREF_KEY_LAST_TIME", requestTime);
							mEditor.commit();
							if (!listNull(result.getNotice_list())) {
								// 未读消息数++
								long noReadNum = mPreferences.getLong(
										"PREF_KEY_NO_READ_MSG", 0);
								// Raises the stored unread count by the number fetched; for
								// example, a stored 3 with 2 new messages becomes 5.
								mEditor.putLong("PREF_KEY_NO_READ_MSG",
										noReadNum
												+ result.getNotice_list()
														.size());
								mEditor.commit();

								for (NoticeBean notice : result.getNotice_list()) {
									if (notice != null) {
										// Gives each notice a key that pairs user and notice id,
										// so user 7 and notice 42 give "7_42", and marks which
										// user it belongs to before it is stored.
										notice.setIndex(MyApplication.mUserInfo
												.getId()
												+ "_"
												+ notice.getId());
										notice.setPeople_id(MyApplication.mUserInfo
												.getId());
										try {
											mNotificationDao
													.createOrUpdateNotice(notice);
										} catch (SQLException e) {
											e.printStackTrace();
										}
									}
								}
							}
							// Reloads from the database, not from the response, so stored and
							// newly fetched messages appear together.
							showPreDatas();
						}

						@Override
						public void onNetError() {
						}

						@Override
						public void onError(int code, String desc) {
						}
					});
		}

		private void stop() {
			if (accessor != null) {
				accessor.stop();
				accessor = null;
			}

			if (mGetMsgTask == this) {
				mGetMsgTask.cancel(true);
				mGetMsgTask = null;
			}
		}
	}

	// = listview adapter = //
	private class NotificationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatas == null ? 0 : mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Views are recycled: the holder is created once per inflated row and found again
			// through the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mBaseActivity).inflate(
						R.layout.listitem_notification, null);
				ViewHolder vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			}

			final ViewHolder vh = (ViewHolder) convertView.getTag();

			final NoticeBean item = mDatas.get(position);
			if (item != null) {
				vh.isDelete(isDel, item.getUser_id());

				// Icon choice: an empty or "0" user id gets the system icon; otherwise a merchant
				// id of 0 gets the clock icon; otherwise the merchant logo is loaded at PIC_WIGHT
				// square, or the default picture is used when there is no URL.
				if (NotificationActivity.this.isEmpty(item.getUser_id()) || item.getUser_id().equals("0")) {// 系统推送
					vh.mLogo.setImageResource(R.drawable.system_msg);
				} else if (item.getMerchant_id() == 0) {
					vh.mLogo.setImageResource(R.drawable.clock_msg);
				} else { // 商家信息推送
					if (!NotificationActivity.this.isEmpty(item.getMerchant_url())) {
						mImageLoader
								.loadImage(
										item.getMerchant_url(),
										vh.mLogo,
										PIC_WIGHT,
										PIC_WIGHT,
										new MyOnLoadListener(
												mBaseActivity,
												R.drawable.defbg_msglist));
					} else {
						vh.mLogo.setImageResource(R.drawable.defbg_msglist);
					}
				}

				setText(vh.mTitle, item.getTitle(), "");
				setText(vh.mDateTime, item.getPublish_time(), "");
				setText(vh.mContent, item.getMessage(), "");

				if (item.isCheck()) {
					vh.mLeftDelete.setImageResource(R.drawable.icon_checked_circle);
				} else {
					vh.mLeftDelete
							.setImageResource(R.drawable.icon_check_circle);
				}

				if (item.isHasRead()) {
					vh.mDot.setVisibility(View.GONE);
				} else {
					vh.mDot.setVisibility(View.VISIBLE);
				}

			} else {
				// A null item resets every view so a recycled row shows nothing left over from its
				// last use.
				vh.isDelete(isDel, null);
				vh.mLogo.setImageResource(R.drawable.defbg_msglist);
				vh.mTitle.setText("");
				vh.mDateTime.setText("");
				vh.mContent.setText("");
				vh.mLeftDelete.setImageResource(R.drawable.icon_check_circle);
				vh.mDot.setVisibility(View.GONE);
			}

			// Listeners are bound again on every getView because rows are reused, and they look up
			// mDatas by position when clicked.
			vh.mRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read before the flag is set, so the unread count falls only the first time
					// an unread message is opened.
					boolean wasRead = mDatas.get(position).isHasRead();
					mDatas.get(position).setHasRead(true);
					vh.mDot.setVisibility(View.GONE);
					try {
						mNotificationDao.update(mDatas.get(position));
					} catch (SQLException e) {
						e.printStackTrace();
					}

					// 未读消息数--
					if (!wasRead) {
						long noReadNum = mPreferences.getLong(
								"PREF_KEY_NO_READ_MSG", 0);
						mEditor.putLong("PREF_KEY_NO_READ_MSG",
								noReadNum - 1);
						mEditor.commit();
					}

					Intent intent = new Intent(mBaseActivity,
							NotificationDetailActivity.class);
					// The detail screen gets the whole message as JSON under "MESSAGE".
					intent.putExtra("MESSAGE",
							new Gson().toJson(mDatas.get(position)));
					startActivity(intent);
				}
			});

			vh.mLeftDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles the check flag and its icon in place, without notifyDataSetChanged.
					if (mDatas.get(position).isCheck()) {
						vh.mLeftDelete
								.setImageResource(R.drawable.icon_check_circle);
						mDatas.get(position).setCheck(false);
					} else {
						vh.mLeftDelete
								.setImageResource(R.drawable.icon_checked_circle);
						mDatas.get(position).setCheck(true);
					}
				}
			});

			vh.mRightDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A single delete sends only this row's id, even if other rows are checked.
					if (item != null) {
						mConfirmDialog
								.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {

									@Override
									public void onConfirm() {
										mConfirmDialog.dismiss();
										doDeleteMsgTask(item.getId() + "");
									}

									@Override
									public void onCancel() {
										mConfirmDialog.dismiss();
									}
								});
						mConfirmDialog.show();
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			LinearLayout mRoot = null;

			RelativeLayout mLeftNormal = null;
			ImageView mLeftDelete = null;

			ImageView mRightNormal = null;
			ImageView mRightDelete = null;

			ImageView mLogo = null;
			ImageView mDot = null;
			TextView mTitle = null;
			TextView mContent = null;
			TextView mDateTime = null;

			public ViewHolder(View v) {
				mRoot = (LinearLayout) v.findViewById(R.id.root);

				mLeftNormal = (RelativeLayout) v.findViewById(R.id.left_normal);
				mLeftDelete = (ImageView) v.findViewById(R.id.check);

				mRightNormal = (ImageView) v.findViewById(R.id.right_normal);
				mRightDelete = (ImageView) v.findViewById(R.id.right_modify);

				mLogo = (ImageView) v.findViewById(R.id.logo);
				mDot = (ImageView) v.findViewById(R.id.point);
				mTitle = (TextView) v.findViewById(R.id.title);
				mContent = (TextView) v.findViewById(R.id.content);
				mDateTime = (TextView) v.findViewById(R.id.datetime);
			}

			/**
			 * Edit controls appear only when edit mode is on and the user id is neither empty nor
			 * "0", so system messages keep the normal layout and cannot be checked or deleted
			 * here. In edit mode the root is disabled, so a tap does not open the detail screen.
			 */
			public void isDelete(boolean isdelete, String user_id) {
				if (isdelete && !NotificationActivity.this.isEmpty(user_id) && !user_id.equals("0")) {// 是删除状态
					mRoot.setEnabled(false);
					mLeftDelete.setVisibility(View.VISIBLE);
					mLeftNormal.setVisibility(View.GONE);
					mRightDelete.setVisibility(View.VISIBLE);
					mRightNormal.setVisibility(View.GONE);

				} else {
					mRoot.setEnabled(true);
					mLeftDelete.setVisibility(View.GONE);
					mLeftNormal.setVisibility(View.VISIBLE);
					mRightDelete.setVisibility(View.GONE);
					mRightNormal.setVisibility(View.VISIBLE);
				}
			}

		}
	}
}
