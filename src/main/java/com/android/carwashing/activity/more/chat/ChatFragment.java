/*
 * Shows a list of merchants in one of two modes held in mType: chat records (1) and followed
 * merchants (2). When the views are set up, two cached lists are filled from the local database
 * through ChatListDao. Each onResume or setListInfo call then swaps the shown list to the cache
 * for the chosen mode and starts a network task. That task replaces the cache, refreshes the
 * adapter and writes each merchant back to the database, tagged with its mode. A "chatdata"
 * broadcast re-runs the chat refresh while in chat mode; the adapter, both tasks and the receiver
 * all share mList, the two caches and mType.
 */
package com.android.carwashing.activity.more.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseFragment;
import com.android.carwashing.activity.more.my.MoreActivity;
import com.android.carwashing.db.dao.ChatListDao;
import com.android.carwashing.db.dao.PublishTimeDao;
import com.android.carwashing.listener.MyOnLoadListener;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.bean.MerchantBeanDao;
import com.android.carwashing.netdata.param.UserIdParam;
import com.android.carwashing.netdata.result.ChatListResult;
import com.android.carwashing.netdata.result.MyCollectionResult;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.ResultHandler;
import com.fushi.lib.communication.http.JSONAccessor;
import com.fushi.lib.util.DensityUtils;
import com.valterex.renwoxing.R;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ChatFragment extends BaseFragment {
	
//	VARIABLES
    public List<MerchantBean> mList;
    /**
     * Running chat-list task, or null; ChatListTask.stop clears it.
     */
    private ChatListTask mChatListTask;
	private ChatAdapter mAdapter;
	/**
	 * Running follow-list task, or null; MyCollectionTask.stop clears it.
	 */
	private MyCollectionTask mMyCollectionTask;
	private ListView mChatLv;
	private MoreActivity mActivity;
	/**
	 * Logo size in pixels, used as both width and height when loading merchant pictures in follow
	 * mode.
	 */
	private int mPicSize;
	/**
	 * Per-mode caches: mListChat for mode 1 and mListAtte for mode 2, shown at once while the
	 * network refresh runs.
	 */
	private List<MerchantBean> mListChat, mListAtte;
	private Boolean listInit = false;
	/**
	 * 1 selects chat records and 2 selects followed merchants; the adapter and the click handler
	 * read it when they run, not when the task started.
	 */
	public int mType = 1;
	private ChatListDao mChatListDao;
	private PublishTimeDao mTimeDao;
	private ChatDataReceiver mReceiver;
	
    @Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat, container, false);
		mChatLv = (ListView) view.findViewById(R.id.chat_list);

		// 50 dp converted to pixels for the current screen density.
		mPicSize = DensityUtils.dp2px(mBaseActivity, 50);
		return view;
	}
	
	@Override
	protected void getIntentData() {
		try {
		    // Both DAOs are built on the application's shared database helper.
		    mChatListDao = new ChatListDao(myApplication.getmHelper());
		    mTimeDao = new PublishTimeDao(myApplication.getmHelper());
        } catch (SQLException e) {
            e.printStackTrace();
        }
		
		mReceiver = new ChatDataReceiver();
		// Relies on mActivity having been set in onAttach; onDestroy unregisters this receiver.
		mActivity.registerReceiver(mReceiver, new IntentFilter("chatdata"));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MoreActivity) activity;
	}

	@Override
	protected void initViews(View view) {
		mList = new ArrayList<MerchantBean>();
		mListChat = new ArrayList<MerchantBean>();
		mListAtte = new ArrayList<MerchantBean>();
		
		mAdapter = new ChatAdapter();
		mChatLv.setAdapter(mAdapter);
		
		
		try {
		    // Rows stored with chat source 1, written by ChatListTask; source 2 rows are written
		    // by MyCollectionTask.
		    List<MerchantBeanDao> list = mChatListDao.getChatList(1);
            addDaoList(list, mListChat);
            mList.addAll(mListChat);
            mAdapter.notifyDataSetChanged();
            list = mChatListDao.getChatList(2);
            addDaoList(list, mListAtte);
            // mList now holds the chat rows followed by the followed rows; setListInfo from
            // onResume later clears it down to one mode.
            mList.addAll(mListAtte);
        } catch (SQLException e) {
            e.printStackTrace();
        }
		
		
		// Resets to chat mode, so the onResume that follows shows and refreshes chat records.
		mType = 1;
	}
	
	/**
	 * Copies only id, coordinates, name and type into new beans. Fields not copied, such as last
	 * chat time, content, intro and picture URL, stay unset on cached rows until a network result
	 * replaces them.
	 */
	private void addDaoList(List<MerchantBeanDao> list, List<MerchantBean> goalList) {
	    for (int i = 0; i < list.size(); i++) {
            MerchantBean bean = new MerchantBean();
            bean.setId(list.get(i).getId());
            bean.setLatitude(list.get(i).getLatitude());
            bean.setLongitude(list.get(i).getLongitude());
            bean.setName(list.get(i).getName());
            bean.setType(list.get(i).getType());
            goalList.add(bean);
        }
	}

	@Override
	protected void addListeners() {

	}

	@Override
	protected void requestonViewCreated() {
		
	}
	@SuppressLint("SimpleDateFormat")
    public String getChatTime() {
		// Pattern gives a two-digit month and day, each followed by its Chinese unit character,
		// for the device's current date.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
		Calendar calendar = Calendar.getInstance();
		return dateFormat.format(calendar.getTime());
	}
	
	/**
	 * Shows the cached rows for the mode at once, then stops any earlier task of the same mode and
	 * starts a fresh one. Any type other than 1 or 2 only updates mType.
	 */
	public void setListInfo(int type) {
		mType = type;
		if (type == 1) { // 聊天记录
			mList.clear();
			mList.addAll(mListChat);
			mAdapter.notifyDataSetChanged();
			// stop cancels the old task and nulls the field, so at most one chat task is tracked
			// at a time.
			if (mChatListTask != null)
				mChatListTask.stop();
			mChatListTask = new ChatListTask(mBaseActivity);
			mChatListTask.execute();
		} else if (type == 2) { // 我的关注
			mList.clear();
			mList.addAll(mListAtte);
			mAdapter.notifyDataSetChanged();
			if (mMyCollectionTask != null) 
				mMyCollectionTask.stop();
			mMyCollectionTask = new MyCollectionTask();
			mMyCollectionTask.execute();
		}
	}

	public class ChatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public MerchantBean getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the row's ViewHolder stored in its tag; new rows are inflated once and
            // tagged.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mBaseActivity).inflate(
                        R.layout.chat_friends_list_view, null);
                holder.logo = (ImageView) convertView
                        .findViewById(R.id.chat_friends_list_img);
                holder.name = (TextView) convertView
                        .findViewById(R.id.chat_friend_list_name_tv);
                holder.msg = (TextView) convertView
                        .findViewById(R.id.chat_message_record_tv);
                holder.layout = (LinearLayout) convertView
                        .findViewById(R.id.chat_friends_list_layout);
                holder.time = (TextView) convertView
                        .findViewById(R.id.chat_list_record_time_tv);
                holder.smallImg = (ImageView) convertView
                        .findViewById(R.id.attention_classify_img);
                convertView.setTag(holder);
            }
            final MerchantBean item = mList.get(position);
            holder.name.setText(item.getName());
            // Chat mode shows the last chat time and message, and uses the category icon as the
            // logo. Follow mode hides the time, shows the intro, loads the merchant picture as the
            // logo and puts the category icon in the small image.
            if (mType == 1) {
                holder.time.setVisibility(View.VISIBLE);
                setText(holder.time, item.getLast_chattime());
                setText(holder.msg, item.getLast_content());
                holder.smallImg.setVisibility(View.INVISIBLE);
                
                // Types "1", "2" and "3" each set a matching icon and name colour; any other type
                // leaves what a recycled row already had.
                if ("1".equals(item.getType())) { // 停车场
                    holder.logo.setImageResource(R.drawable.chat_list_parking_item);
                    holder.name.setTextColor(Color.parseColor("#566992"));
                } else if ("2".equals(item.getType())) { // 洗车行
                    holder.logo.setImageResource(R.drawable.chat_list_washing_item);
                    holder.name.setTextColor(Color.parseColor("#af0a5f"));
                } else if ("3".equals(item.getType())) { // 救援
                    holder.logo.setImageResource(R.drawable.chat_list_help_item);
                    holder.name.setTextColor(Color.parseColor("#77bf80"));
                }
            } else if (mType == 2) {
                holder.time.setVisibility(View.INVISIBLE);
                setText(holder.msg, item.getIntro());
                holder.smallImg.setVisibility(View.VISIBLE);
                // An empty picture URL falls back straight to the default drawable; otherwise the
                // picture is loaded at mPicSize by mPicSize.
                if (!mBaseActivity.isEmpty(item.getPic_url())) {
                    mImageLoader.loadImage(item.getPic_url(), holder.logo,
                            mPicSize, mPicSize, new MyOnLoadListener(
                                    mBaseActivity,
                                    R.drawable.defbg_sellerdetail));
                } else {
                    holder.logo
                            .setImageResource(R.drawable.defbg_sellerdetail);
                }
                
                if ("1".equals(item.getType())) { // 停车场
                    holder.smallImg.setBackgroundResource(R.drawable.chat_list_parking_item);
                    holder.name.setTextColor(Color.parseColor("#566992"));
                } else if ("2".equals(item.getType())) { // 洗车行
                    holder.smallImg.setBackgroundResource(R.drawable.chat_list_washing_item);
                    holder.name.setTextColor(Color.parseColor("#af0a5f"));
                } else if ("3".equals(item.getType())) { // 救援
                    holder.smallImg.setBackgroundResource(R.drawable.chat_list_help_item);
                    holder.name.setTextColor(Color.parseColor("#77bf80"));
                }
            }

            // The listener is replaced on every bind, so it always captures the item now at this
            // position.
            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    final Intent intent = new Intent();
                    intent.putExtra("STORE_NAME", item.getName());
                    // Longitude comes first, e.g. longitude 116.4 and latitude 39.9 give
                    // "116.4,39.9".
                    intent.putExtra("LATLNG", new StringBuilder(String
                            .valueOf(item.getLongitude())).append(",")
                            .append(item.getLatitude()).toString());
                    intent.putExtra("MERCHANT_ID", item.getId());
                    intent.putExtra("TYPE", item.getType());
                    if (mType == 1) {
                        // Chat mode also passes the whole bean and a true flag to the chat room;
                        // follow mode opens the menu screen with only the four shared extras.
                        intent.putExtra("EXTRA_OBJECT", item);
                        intent.putExtra("EXTRA_FLAG", true);
                        intent.setClass(mBaseActivity, ChattingRoomActivity.class);
                    } else {
                        intent.setClass(mBaseActivity, ChatMenuActivity.class);
                    }
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView msg;
            TextView time;
            ImageView logo;
            ImageView smallImg;
            LinearLayout layout;
        }
    }
	
	/**
	 * Ignores broadcasts while in follow mode; in chat mode it redraws from the cache and fetches
	 * the chat list again.
	 */
	public class ChatDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mType == 1) {
                setListInfo(mType);
            }
        }
    }
	
	/**
	 * Fetches the chat-record merchants for the signed-in user and, on success, stores them as the
	 * mode-1 cache and database rows.
	 */
	private class ChatListTask extends
			BaseAsyncTask<UserIdParam, Void, ChatListResult> {

		public ChatListTask(Context context) {
			super(context);

		}

		@Override
		protected ChatListResult doInBackground(UserIdParam... params) {
			// Builds its own parameter instead of reading the execute arguments, which setListInfo
			// never passes; MyApplication.mUserInfo must be set.
			UserIdParam param = new UserIdParam();
			param.setAction("chatList");
			param.setUser_id(String.valueOf(MyApplication.mUserInfo.getId()));
			return accessor.execute("http://www.server.example/carwashing/message", param, ChatListResult.class);
		}

		/**
		 * Besides the base stop, cancels whichever task the fragment field points to and clears
		 * that field.
		 */
		@Override
		public void stop() {
			super.stop();
			if (mChatListTask != null) {
				mChatListTask.cancel(true);
				mChatListTask = null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ChatListResult result) {
			super.onPostExecute(result);
			ResultHandler.Handle(mBaseActivity, result,
					new ResultHandler.OnHandleListener<ChatListResult>() {

						@Override
						public void onSuccess(ChatListResult result) {
						    // A null result or merchant list keeps the current cache and rows
						    // unchanged.
						    if (result == null || result.getMerchant() == null)
                                return;
                            
							// Cache and shown list are both replaced, so later switches back to
							// chat mode show this result immediately.
							mListChat.clear();
							mListChat.addAll(result.getMerchant());
							mList.clear();
							mList.addAll(result.getMerchant());
							mAdapter.notifyDataSetChanged();
							// Each merchant is upserted with chat source 1 and its last chat time
							// and content, so initViews can rebuild this list on the next start.
							for (int i = 0; i < mList.size(); i++) {
							    MerchantBeanDao beanDao = new MerchantBeanDao();
							    beanDao.setChatFrom(1);
							    beanDao.setId(mList.get(i).getId());
							    beanDao.setLatitude(mList.get(i).getLatitude());
							    beanDao.setLongitude(mList.get(i).getLongitude());
							    beanDao.setName(mList.get(i).getName());
							    beanDao.setType(mList.get(i).getType());
							    beanDao.setLast_chattime(mList.get(i).getLast_chattime());
							    beanDao.setLast_content(mList.get(i).getLast_content());
							    try {
							        mChatListDao.createOrUpdate(beanDao);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
							}
						}

						@Override
						public void onError(int error, String desc) {

						}

						@Override
						public void onNetError() {

						}
					});
		}
	}
	
	// 查看我的关注
	private class MyCollectionTask extends  AsyncTask<Void, Void, MyCollectionResult>{
		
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
			// The user id goes in as the raw value returned by getId, unlike ChatListTask, which
			// turns it into a string.
			mapParams.put("user_id", MyApplication.mUserInfo.getId());
			return accessor.execute("http://www.server.example/carwashing/my", mapParams, MyCollectionResult.class);
		}
		
		@Override
		protected void onPostExecute(MyCollectionResult result) {
			super.onPostExecute(result);
			// Releases the accessor and clears mMyCollectionTask before the result is handled.
			stop();
			ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<MyCollectionResult>() {

				@Override
				public void onSuccess(MyCollectionResult result) {
				    // A null or empty merchant list leaves the follow cache and the shown rows
				    // unchanged.
				    if (!listNull(result.getMerchant_list())) {
				        mListAtte.clear();
				        mListAtte.addAll(result.getMerchant_list());
				        mList.clear();
				        mList.addAll(result.getMerchant_list());
				        mAdapter.notifyDataSetChanged();
				        for (int i = 0; i < mList.size(); i++) {
				            MerchantBeanDao beanDao = new MerchantBeanDao();
				            // Source 2 rows store only id, coordinates, name and type; they carry
				            // no chat time or content.
				            beanDao.setChatFrom(2);
                            beanDao.setId(mList.get(i).getId());
                            beanDao.setLatitude(mList.get(i).getLatitude());
                            beanDao.setLongitude(mList.get(i).getLongitude());
                            beanDao.setName(mList.get(i).getName());
                            beanDao.setType(mList.get(i).getType());
                            try {
                                mChatListDao.createOrUpdate(beanDao);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            
                        }
                    }
                }

				@Override
				public void onError(int error, String desc) {
					
				}

				@Override
				public void onNetError() {
					
				}
			});
		}
		
		/**
		 * Stops the accessor only if one exists, then cancels and clears the task the fragment
		 * field points to.
		 */
		private void stop() {
			if (accessor != null) {
				accessor.stop();
				accessor = null;
			}
			if (mMyCollectionTask != null) {
				mMyCollectionTask.cancel(true);
				mMyCollectionTask = null;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the fragment becomes visible, for example after returning from the chat room,
		// the current mode is redrawn and fetched again.
		setListInfo(mType);
	}

	@Override
	public void onDestroy() {
		// The null check and reset stop the receiver from being unregistered twice.
		if (mReceiver != null) {
			mActivity.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}
}
