/*
 * Shows search results among followed businesses as rows with a category badge, name and latest
 * news, reusing recycled rows through a ViewHolder kept in the view tag. getView first resets the
 * time, badge visibility and texts, then fills them only for results that pass its checks.
 */
package com.android.carwashing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.carwashing.utils.AttentionFriends;
import com.valterex.renwoxing.R;

import java.util.List;

public class SerchingAdapter extends BaseAdapter {
	private static final String TAG = "SerchingAdapter";
	/**
	 * May be null, which shows zero rows; the caller's list is read on every bind.
	 */
	private List<AttentionFriends> mSerchingResultList;
	private Context context;
	
	public SerchingAdapter(Context context, List<AttentionFriends> messages) {
		this.context = context;
		mSerchingResultList = messages;
	}
	
	@Override
	public int getCount() {
		return mSerchingResultList != null ? mSerchingResultList.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read results from their own list.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			// Inflated without a parent, so the row root's layout width and height attributes are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_friends_list_view, null);
			holder.mFriendsTypeImg = (ImageView) convertView.findViewById(R.id.chat_friends_list_img);
			holder.mLastMsgTime = (TextView) convertView.findViewById(R.id.chat_list_record_time_tv);
			holder.mBusinessName = (TextView) convertView.findViewById(R.id.chat_friend_list_name_tv);
			holder.mBusinessNews = (TextView) convertView.findViewById(R.id.chat_message_record_tv);
			holder.mAttentionClassify = (ImageView) convertView.findViewById(R.id.attention_classify_img);

			convertView.setTag(holder);
			
		}
		// Reset before any early return so a recycled row never keeps the previous result's name
		// or news; search rows always hide the message time.
		holder.mLastMsgTime.setVisibility(View.GONE);
		holder.mAttentionClassify.setVisibility(View.VISIBLE);
		holder.mBusinessName.setText("");
		holder.mBusinessNews.setText("");
		if (mSerchingResultList != null) {
			
			// Type 0, a null name or null news returns early without setting text, so such a row
			// shows empty name and news.
			if(mSerchingResultList.get(position).getType() ==0) {
				
				return convertView;
			}
			if (mSerchingResultList.get(position).getBusinessName() == null){
				return convertView;
			}
			if (mSerchingResultList.get(position).getBusinessNews() == null) {
				
				return convertView;
			}
			
			// Types 1 to 3 choose the badge background; any other type keeps the background the
			// recycled row already had.
			if(mSerchingResultList.get(position).getType() == 1) {
				
				holder.mAttentionClassify.setBackgroundResource(R.drawable.chat_list_parking_classify);
				
			}else if(mSerchingResultList.get(position).getType() == 2) {
				holder.mAttentionClassify.setBackgroundResource(R.drawable.chat_list_washing_classify);
				
			}else if(mSerchingResultList.get(position).getType() == 3) {
				holder.mAttentionClassify.setBackgroundResource(R.drawable.chat_list_rene_classify);
			}
			holder.mBusinessName.setText(mSerchingResultList.get(position).getBusinessName());
			holder.mBusinessNews.setText(mSerchingResultList.get(position).getBusinessNews());
		}
		
		return convertView;
	}
	
	class ViewHolder {
		/*
		 * 建立ViewHolder类，是复用代码的关键，是将每项的子组件定义成全局变量，这样子组件的findViewById()
		 * 就可以只执行一次，而不是每次都执行
		 */
		ImageView mFriendsTypeImg;
		TextView mLastMsgTime;
		TextView mBusinessName;
		TextView mBusinessNews;
		ImageView mAttentionClassify;
		
	}
}
