/*
 * Lists EventBean events in two row layouts: type "5" gets the travel layout, and every other type
 * gets the group-purchase layout with store name, service label, distance, prices and sales.
 * getView inflates a layout, picks the matching holder through getViewHolder, then lets the holder
 * fill the row. Both holders extend BaseViewHolder, which appends a footer to every row and shows
 * it only on the last row, according to mState. Images come through the hosting activity's image
 * loader. setLoadViewState switches the footer between its shown and hidden modes.
 */
package com.android.carwashing.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.more.HuodongFragment;
import com.android.carwashing.netdata.bean.EventBean;
import com.android.carwashing.utils.CommonUtils;
import com.fushi.lib.util.ImageLoader;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HuodongAdapter extends BaseAdapter {
	/**
	 * Service names indexed by event type minus one, so types 1 to 7 map to the seven entries.
	 */
	private String[] mTypes = {"洗车", "保养", "维修", "美容", "旅游", "其他", "线下"};
	
	/**
	 * Footer mode read by BaseViewHolder.initViews: 1 shows the footer and 3 hides it; any other
	 * value leaves the footer's visibility unchanged.
	 */
	private int mState = 1;
	private List<EventBean> mData = null;
	private HuodongFragment mFragment = null;
	/**
	 * Set to the footer of the last bound row.
	 */
	private View mLoadMore = null;
	
	public HuodongAdapter(HuodongFragment fragment, List<EventBean> data) {
		mData = data;
		mFragment = fragment;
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
	public int getItemViewType(int position) {
		// The type string must parse as an integer or Integer.valueOf throws; only 5 maps to
		// Travel.
		int type = Integer.valueOf(mData.get(position).getType());
		return type == 5 ? Type.Travel : Type.Grouppurch;
	}

	@Override
	public int getViewTypeCount() {
		// Values from getItemViewType must stay below this count; they are 0 and 1.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IViewHolder viewHolder = null;
		// Rows are recycled only among rows of the same view type, so a reused convertView always
		// carries the holder class that matches its layout.
		if(convertView == null) {
			if(getItemViewType(position) == Type.Grouppurch) {
				convertView = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_hd_type_one, null);
			} else if(getItemViewType(position) == Type.Travel) {
				convertView = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_hd_type_two, null);
			}
			viewHolder = getViewHolder(getItemViewType(position));
			viewHolder.findViews(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (IViewHolder) convertView.getTag();			
		}
		
		viewHolder.initViews(position);
		return convertView;
	}
	
	/**
	 * Returns null for any type other than Travel or Grouppurch.
	 */
	public IViewHolder getViewHolder(int type) {
		if(type == Type.Travel) {
			return new TravelHolder();
		} else if(type == Type.Grouppurch) {
			return new GrouppurchHolder();
		}
		return null;
	}

	private static class Type {
		static final int Travel = 0;
		static final int Grouppurch = 1;
	}
	
	interface IViewHolder {
		void findViews(View v);
		void initViews(int position);
	}
	
	class BaseViewHolder implements IViewHolder {
		LinearLayout convertView = null;
		
		View tranDivider = null;
		View bDivider1 = null;
		View bDivider2 = null;
		
		View bottomView = null;
		
		public BaseViewHolder() {
			// Each holder inflates its own footer, so every row owns one footer view.
			bottomView = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.hd_footer_view, null);
		}
		
		@Override
		public void findViews(View v) {
			convertView = (LinearLayout) v;
			tranDivider = v.findViewById(R.id.translate_divider);
			
			bDivider1 = v.findViewById(R.id.bDivider1);
			bDivider2 = v.findViewById(R.id.bDivider2);
			// The footer is appended once, when the row is created; later binds only change its
			// visibility.
			convertView.addView(bottomView);
		}

		@Override
		public void initViews(int position) {
			// The last row hides its dividers and is the only row whose footer can show; a click
			// on that footer sets mState to 1.
			if(position == mData.size()-1) {
				//尾部
				tranDivider.setVisibility(View.GONE);
				bDivider1.setVisibility(View.GONE);
				bDivider2.setVisibility(View.GONE);
				
				bottomView.setOnClickListener(new OnSingleClickListener() {
					@Override
					public void doOnClick(View v) {
						setLoadViewState(1);							
					}
				});
				
				mLoadMore = bottomView;
				
				//底部“点击加载更多/已显示全部”状态处理
				if(mState == 1) { //正常或加载中状态
					bottomView.setVisibility(View.VISIBLE);
				} else if(mState == 3) {//没有更多数据
					bottomView.setVisibility(View.GONE);
					bDivider1.setVisibility(View.VISIBLE);
					bDivider2.setVisibility(View.VISIBLE);
				}
			} else {
				// A row that was last before and is reused higher up gets its dividers back and
				// its footer hidden.
				if(tranDivider.getVisibility() == View.GONE)
					tranDivider.setVisibility(View.VISIBLE);
				bDivider1.setVisibility(View.VISIBLE);
				bDivider2.setVisibility(View.VISIBLE);
				bottomView.setVisibility(View.GONE);
			}

		}
		
	}
	
	class TravelHolder extends BaseViewHolder {
		LinearLayout storePart = null;
		View divider = null;
		
		ImageView hdImg = null;
		TextView hdName = null;
		TextView hdType = null;
		
		public TravelHolder() {
		}
		
		@Override
		public void findViews(View v) {
			super.findViews(v);
			
			storePart = (LinearLayout) v.findViewById(R.id.hd_store_layout);
			divider = v.findViewById(R.id.divider);
			
			// The store part is hidden once, at creation; recycling within the travel type keeps
			// it hidden.
			storePart.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			
			hdImg = (ImageView) v.findViewById(R.id.hd_image);
			hdName = (TextView) v.findViewById(R.id.hd_name);
			hdType = (TextView) v.findViewById(R.id.hd_type);
		}
		
		public void initViews(int position) {
			super.initViews(position);
			EventBean data = mData.get(position);
			
			// For travel rows, info becomes the title with the travel icon after it, and the event
			// name goes into the type label.
			addIcon(hdName, data.getInfo());
			
			hdType.setText(data.getName());
			
			// Requests a 270x198 image; a null bitmap falls back to the default activity picture,
			// as does a blank URL.
			if(data.getList_pic_url() != null && !data.getList_pic_url().trim().equals("")) {
				((BaseActivity) mFragment.getActivity()).mImageLoader.loadImage(data.getList_pic_url(), hdImg, 270, 198, new ImageLoader.OnLoadListener() {
					
					@Override
					public void onLoad(Bitmap bitmap, View view) {
						if(bitmap != null) {
							((ImageView) view).setImageBitmap(bitmap);
						} else {
							hdImg.setImageResource(R.drawable.defbg_activity);
						}
						
					}
				});
			} else {
				hdImg.setImageResource(R.drawable.defbg_activity);
			}
		}
	}
	
	class GrouppurchHolder extends BaseViewHolder {
		LinearLayout storePart = null;
		View divider = null;
		TextView storeName = null;
		TextView tuan = null;
		TextView service = null;
		TextView distance = null;
		ImageView hdImg = null;
		TextView hdName = null;
		TextView nowPrice = null;
		TextView oldPrice = null;
		TextView sold = null;
		
		public GrouppurchHolder() {
		}
		
		@Override
		public void findViews(View v) {
			super.findViews(v);
			
			storePart = (LinearLayout) v.findViewById(R.id.hd_store_layout);
			divider = v.findViewById(R.id.divider);
			
			storePart.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			
			storeName = (TextView) v.findViewById(R.id.store_name);
			tuan = (TextView) v.findViewById(R.id.is_tuan);
			service = (TextView) v.findViewById(R.id.service_type);
			distance = (TextView) v.findViewById(R.id.distance);
			hdImg = (ImageView) v.findViewById(R.id.hd_image);
			
			hdName = (TextView) v.findViewById(R.id.hd_name);
			nowPrice = (TextView) v.findViewById(R.id.now_price);
			oldPrice = (TextView) v.findViewById(R.id.old_price);
			sold = (TextView) v.findViewById(R.id.hd_sold);
		}
		
		public void initViews(int position) {
			super.initViews(position);
			EventBean data = mData.get(position);
			if(data.getMerchant() != null) {
				if(data.getMerchant().getName() != null)
					storeName.setText(data.getMerchant().getName());
				else
					storeName.setText("");
			} else {
				storeName.setText("");
			}
			
			// The group-purchase marker is hidden on every row.
			tuan.setVisibility(View.INVISIBLE);
			
			try {
				// For example, type "3" gives mTypes[2] plus "服务", and a type outside 1..7 shows
				// only "服务". If the conversion throws NullPointerException or
				// NumberFormatException, the label keeps its previous text.
				int type = CommonUtils.String2Int(data.getType());
				if(type > 0 && type < 8)
					service.setText(mTypes[type-1] + "服务");
				else
					service.setText("服务");
			} catch (NullPointerException e) {
			} catch (NumberFormatException e) {
			}
			
			//显示距离
			try {
				// A missing or unparsable distance shows "0米" instead.
				distance.setText(getDistance(Float.valueOf(data.getDistance())));
			} catch (NumberFormatException e) {
				distance.setText("0米");
			} catch (NullPointerException e) {
				distance.setText("0米");
			}
			
			if(data.getList_pic_url() != null && !data.getList_pic_url().trim().equals("")) {
				((BaseActivity) mFragment.getActivity()).mImageLoader.loadImage(data.getList_pic_url(), hdImg, 270, 198, new ImageLoader.OnLoadListener() {
					
					@Override
					public void onLoad(Bitmap bitmap, View view) {
						if(bitmap != null) {
							((ImageView) view).setImageBitmap(bitmap);
						} else {
							hdImg.setImageResource(R.drawable.defbg_activity);
						}
						
					}
				});
			} else {
				hdImg.setImageResource(R.drawable.defbg_activity);
			}
			
			hdName.setText(data.getName());

			//原价划线
			nowPrice.setText("￥"+data.getPrice());
			oldPrice.setText("￥"+data.getOrigin_price());
			// OR-ing in the strike-through flag keeps the paint's other flags while it crosses out
			// the original price.
			oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			sold.setText("已售"+data.getSell_count());
		}
	}
	
	private void addIcon(TextView v, String content) {
		String rexg = "TT";
		// A full-width space and the marker "TT" are appended; the colour span covers everything
		// before the marker, the space included.
		String s = content+"　"+rexg;
		SpannableStringBuilder ssb = new SpannableStringBuilder(s);
		ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#323232")), 0, ssb.length()-rexg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ImageSpan is = new ImageSpan(mFragment.getActivity(), R.drawable.icon_travel, ImageSpan.ALIGN_BASELINE);
		Pattern pattern = Pattern.compile(rexg);
		Matcher matcher = pattern.matcher(ssb.toString());
		// Each match of the marker receives the icon span, so the travel drawable is drawn in
		// place of the two letters, aligned to the text baseline.
		while(matcher.find()){
			ssb.setSpan(is, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		v.setText(ssb);
	}
	
	public static String getDistance(double dis) {
		// Divides by 1000 and keeps two decimals, e.g. 1534 gives "1.53" plus "公里".
		return String.format("%.2f", dis/1000) + "公里";
	}

	/**
	 * Only stores the mode; the footer changes on the next bind of the last row.
	 */
	public void setLoadViewState(int State) {
		mState = State;
	}
}
