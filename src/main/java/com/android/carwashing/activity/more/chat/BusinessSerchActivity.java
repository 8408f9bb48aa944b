/*
 * Shows a searchable list of merchants handed over by the caller, and each row opens a chat room
 * for that merchant. getIntentData reads the list and keeps a full copy in mOriList. The adapter
 * always renders mList. Each edit in the search box runs NameFilter over mOriList, and
 * publishResults swaps the matches into mList. The CHAT_TYPE extra picks one of two row layouts in
 * getView: recent chats or merchant intros.
 */
package com.android.carwashing.activity.more.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.db.dao.PublishTimeDao;
import com.android.carwashing.listener.MyOnLoadListener;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.fushi.lib.util.DensityUtils;
import com.valterex.renwoxing.R;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: BusinessSerchActivity
 * @Description: 即时通讯首页搜索界面
 */
public class BusinessSerchActivity extends BaseActivity{
	
	private FrameLayout mBakFl;
	private EditText mSerchingEt;
	private ListView mListView;
	private List<MerchantBean> mList;
	/**
	 * Full unfiltered list. Every filter pass starts from it, so shortening the query can bring
	 * back rows an earlier query removed.
	 */
	private List<MerchantBean> mOriList;
	private ChatAdapter mAdapter;
	private PublishTimeDao mTimeDao;
	/**
	 * Row style selector: 1 shows last chat time and content, 2 shows intro and remote picture,
	 * and any other value leaves the row text and images as inflated or recycled.
	 */
	private int mType;
	/**
	 * Pixel size passed as both width and height to loadImage for merchant pictures.
	 */
	private int mImgWight;

	@Override
	protected void getIntentData() {
		// CHAT_TYPE defaults to 1 when absent.
		mType = getIntent().getIntExtra("CHAT_TYPE", 1);
		mList = (List<MerchantBean>) getIntent().getSerializableExtra("CAHT_LIST");
		// A missing CAHT_LIST extra gives an empty list rather than null, so getCount and the
		// filter never dereference null.
		if (mList == null) {
			mList = new ArrayList<MerchantBean>();
		}
		// Copied into a separate list because the filter later replaces mList with its own result
		// list.
		mOriList = new ArrayList<MerchantBean>();
		mOriList.addAll(mList);
		try {
			mTimeDao = new PublishTimeDao(myApplication.getmHelper());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_businessserch);
		mBakFl = (FrameLayout)findViewById(R.id.titlebar_back);
		mSerchingEt = (EditText)findViewById(R.id.business_serching_et);
		mListView = (ListView)findViewById(R.id.business_serching_list);
		mImgWight = DensityUtils.dp2px(mBaseActivity, 50);
	}

	@Override
	protected void addListeners() {
		mBakFl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Only afterTextChanged does work. It relies on mAdapter having been created in initViews
		// before the user can type.
		mSerchingEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				if (mSerchingEt.getText().toString() != null) {
					// Filtering is asynchronous. An empty query matches every name because
					// String.contains with an empty sequence is true, which restores the full
					// list.
					mAdapter.getFilter().filter(mSerchingEt.getText().toString());
				}
			}
		});
	}

	@Override
	protected void initViews() {
		mAdapter = new ChatAdapter();
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void requestOnCreate() {
	}
	
	public class ChatAdapter extends BaseAdapter{
		private NameFilter nameFilter;  
		/**
		 * A new list is built for every filter pass and handed to publishResults as the new
		 * mList.
		 */
		private List<MerchantBean> filterList = new ArrayList<MerchantBean>();
		@Override
		public int getCount() {
			// Counts the current filtered list, not mOriList.
			return mList.size();
		}

		@Override
		public MerchantBean getItem(int arg0) {
			return mList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		/**
		 * Created lazily and reused, so all queries go through one Filter instance.
		 */
		public Filter getFilter() {  
		        if (nameFilter == null) {  
		            nameFilter = new NameFilter();  
		        }  
		        return nameFilter;  
		    }  
		
		@SuppressWarnings("unchecked")
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the holder stored in their tag, which skips the findViewById
			// lookups.
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			}
			else {
				holder = new ViewHolder();
				view = LayoutInflater.from(mBaseActivity).inflate(R.layout.chat_friends_list_view, null);
				holder.logo = (ImageView) view.findViewById(R.id.chat_friends_list_img);
				holder.name = (TextView) view.findViewById(R.id.chat_friend_list_name_tv);
				holder.msg = (TextView) view.findViewById(R.id.chat_message_record_tv);
				holder.layout = (LinearLayout) view.findViewById(R.id.chat_friends_list_layout);
				holder.time = (TextView) view.findViewById(R.id.chat_list_record_time_tv);
				holder.smallImg = (ImageView) view.findViewById(R.id.attention_classify_img);
				view.setTag(holder);
			}
			final MerchantBean item = mList.get(position);
			holder.name.setText(item.getName());
			
			if (mType == 1) {
				holder.time.setVisibility(View.VISIBLE);
				setText(holder.time, item.getLast_chattime());
				setText(holder.msg, item.getLast_content());
				holder.smallImg.setVisibility(View.INVISIBLE);
				// Type "1", "2" and "3" each pick a matching icon and name colour. The same
				// mapping is repeated in the type 2 branch, there on the small badge image.
				if ("1".equals(item.getType())) {
					holder.logo.setImageResource(R.drawable.chat_list_parking_item);
					holder.name.setTextColor(Color.parseColor("#566992"));
				}
				else if ("2".equals(item.getType())) {
					holder.logo.setImageResource(R.drawable.chat_list_washing_item);
					holder.name.setTextColor(Color.parseColor("#af0a5f"));
				}
				else if ("3".equals(item.getType())) {
					holder.logo.setImageResource(R.drawable.chat_list_help_item);
					holder.name.setTextColor(Color.parseColor("#77bf80"));
				}
			}
			else if (mType == 2) {
				holder.time.setVisibility(View.INVISIBLE);
				setText(holder.msg, item.getIntro());
				holder.smallImg.setVisibility(View.VISIBLE);
				// With no picture URL, the default seller image is set directly. Otherwise
				// loadImage gets a listener built with the same default drawable.
				if (!mBaseActivity.isEmpty(item.getPic_url())) {
					mImageLoader.loadImage(item.getPic_url(), holder.logo, mImgWight, mImgWight, 
							new MyOnLoadListener(mBaseActivity, R.drawable.defbg_sellerdetail));
				}
				else {
					holder.logo.setImageResource(R.drawable.defbg_sellerdetail);
				}
				if ("1".equals(item.getType())) {
					holder.smallImg.setBackgroundResource(R.drawable.chat_list_parking_item);
					holder.name.setTextColor(Color.parseColor("#566992"));
				}
				else if ("2".equals(item.getType())) {
					holder.smallImg.setBackgroundResource(R.drawable.chat_list_washing_item);
					holder.name.setTextColor(Color.parseColor("#af0a5f"));
				}
				else if ("3".equals(item.getType())) {
					holder.smallImg.setBackgroundResource(R.drawable.chat_list_help_item);
					holder.name.setTextColor(Color.parseColor("#77bf80"));
				}
			}

			// The listener captures this row's item, so a recycled view opens the merchant it
			// currently shows.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mBaseActivity, ChattingRoomActivity.class);
					// The whole MerchantBean is passed under EXTRA_OBJECT for ChattingRoomActivity
					// to read.
					intent.putExtra("EXTRA_OBJECT", item);
					startActivity(intent);
				}
			});
			return view;
		}
		
		class ViewHolder{
			ImageView logo,smallImg;
			TextView name, msg, time;
			LinearLayout layout;
		}
		
		class NameFilter extends Filter {  
	          
	        @Override  
	        protected FilterResults performFiltering(CharSequence charSequence) {  
	            // 我们在performFiltering(CharSequence charSequence)这个方法中定义过滤规则  
	  
	        	filterList = new ArrayList<MerchantBean>();
	            FilterResults filterResults = new FilterResults();  
	                // 过滤出包含关键字的数据  
	                for (MerchantBean mCreateMerchant : mOriList) {  
	                	// Matching is a case-sensitive substring test on the name. For example,
	                	// "Wash" matches "Car Wash Center" but not "car washing".
	                	if (mCreateMerchant.getName().contains(charSequence)) {  
	                		filterList.add(mCreateMerchant);
	                	}  
	                }  
	  
	                filterResults.values = filterList;  
	                //对数据大小赋值    
	                filterResults.count = filterList.size();  
	  
	            return filterResults;  
	        }
	  
	        @Override  
	        protected void publishResults(CharSequence arg0, FilterResults filterResults) {  
	            // 当数据发生改变的时候，我们需要通知adpter，将新数据更新显示  
	            mList = (List<MerchantBean>) filterResults.values;  
	            // Zero matches still replace mList with the empty result, so the list shows
	            // nothing. notifyDataSetInvalidated is used instead of notifyDataSetChanged in
	            // that case.
	            if (filterResults.count > 0) {  
	                mAdapter.notifyDataSetChanged();
	            } else {  
	                mAdapter.notifyDataSetInvalidated();
	            }  
	        }  
		}

	}

	public static void main(String[] args) {

	}
	
	/**
	 * Turns a millisecond timestamp into text with the pattern yyyy-MM-dd hh:mm:ss, using the
	 * default time zone and locale. A new SimpleDateFormat is built on each call.
	 */
	private String FormatTime(long timeMills){     
	    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");     
	    Date date=new Date(timeMills);     
	    String time=sdf.format(date);      
	    return time;}

}
