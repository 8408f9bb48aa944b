/*
 * Binds a list of CommentBean reviews into rows that show the reviewer's name, the part of the
 * comment time before the first space, the text and a star rating. Each row's holder looks up its
 * views once, and initViews refills them from the list position on every getView call.
 */
package com.android.carwashing.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.CommentBean;
import com.valterex.renwoxing.R;

import java.util.List;
import java.util.regex.PatternSyntaxException;

public class CommentListAdapter extends BaseAdapter {
	private List<CommentBean> mData = null;
	private BaseActivity mBaseActivity = null;
	
	public CommentListAdapter(BaseActivity activity, List<CommentBean> data) {
		mData = data;
		mBaseActivity = activity;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(mBaseActivity).inflate(R.layout.listitem_commentlist, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.initViews(position);
		return convertView;
	}

	private class ViewHolder {
		TextView mNickName = null;
		TextView mDate = null;
		RatingBar mRatingBar = null;
		TextView mContent = null;
		
		public ViewHolder(View v) {
			mNickName = (TextView) v.findViewById(R.id.nickname);
			mDate = (TextView) v.findViewById(R.id.date);
			mRatingBar = (RatingBar) v.findViewById(R.id.star);
			mContent = (TextView) v.findViewById(R.id.content);
		}
		
		public void initViews(int position) {
			CommentBean cb = mData.get(position);
			// Cleared first so a recycled row shows no name when the user has neither a nickname
			// nor a phone.
			mNickName.setText("");
			if(cb.getUser() != null){
				if(!TextUtils.isEmpty(cb.getUser().getNick_name()))
					mBaseActivity.setText(mNickName, cb.getUser().getNick_name());
				else if(!TextUtils.isEmpty(cb.getUser().getPhone())){
					// With no nickname the phone is masked: spaces are removed, then the first
					// three and last four characters are kept with **** between, so 11 digits show
					// as 3 digits, ****, 4 digits. After spaces are removed the phone needs at
					// least four characters, or subSequence throws.
					String phone = cb.getUser().getPhone().replace(" ", "");
					StringBuilder nickName = new StringBuilder(phone.subSequence(0, 3));
					nickName.append("****");
					nickName.append(phone.subSequence(phone.length()-4, phone.length()));
					mNickName.setText(nickName);
				}
			}
			try {
				// Only the part before the first space is shown; a null time raises
				// NullPointerException here and the date is left blank.
				mBaseActivity.setText(mDate, cb.getTime().split(" ")[0]);
			} catch (NullPointerException e) {
				mDate.setText("");
			} catch (PatternSyntaxException e) {
				mDate.setText("");
			}
			
			mBaseActivity.setText(mContent, cb.getContent());
			// The level is cast to float, and the bar shows that value as its rating.
			mRatingBar.setRating((float) cb.getLevel());
		}
	}
}
