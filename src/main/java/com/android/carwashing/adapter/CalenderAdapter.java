/*
 * Shows a list of DateBean days as 40dp square cells and tracks one selected position, where -1
 * means none. getView styles each cell from the day's optional and curDate flags and from whether
 * its row is the selected one. A click toggles the selection, writes the chosen day's
 * year-month-date text into the TextView passed in, and redraws the list so every cell restyles.
 * The selection index is the only state that changes, and it lives in the adapter.
 */
package com.android.carwashing.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.netdata.bean.DateBean;
import com.fushi.lib.util.DensityUtils;
import com.valterex.renwoxing.R;

import java.util.List;

public class CalenderAdapter extends BaseAdapter{

	/**
	 * Index of the selected day in dateBean, or -1 when nothing is selected; the constructor's
	 * value sets the first selection and clicks change it.
	 */
	private int sPosition = -1;
	private Context context;
	private List<DateBean> dateBean;
	private TextView tv_selectDay;
	public CalenderAdapter(Context context, List<DateBean> dateBean, int sPosition, TextView tv_selectDay) {
		this.context = context;
		this.dateBean = dateBean;
		this.sPosition = sPosition;
		this.tv_selectDay = tv_selectDay;
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
		return dateBean == null?0:dateBean.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dateBean.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		
		final ViewHolder holder;
        if(v == null){
        	
			// The holder caches the single TextView lookup, so recycled rows skip findViewById.
			v = LayoutInflater.from(context).inflate(R.layout.item_selectcity, arg2, false);
			holder = new ViewHolder();
			holder.date = (TextView)v.findViewById(R.id.select_city);
			v.setTag(holder);
			
		}else{
			holder = (ViewHolder) v.getTag();
		}
        
        final DateBean item = dateBean.get(position);
        
        holder.date.setText(item.date);
        
        // Sizes are converted from dp so each cell is 40x40 dp at any screen density, e.g. 80x80
        // px at density 2.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        	 	DensityUtils.dp2px(context, 40),DensityUtils.dp2px(context, 40));
        params.gravity = Gravity.CENTER;
        holder.date.setLayoutParams(params);
        
        //如果是选中的日期
        if(position == sPosition){
        	
			//设置可选字体为白色
			holder.date.setTextColor(context.getResources().getColor(R.color.common_white));
			//设置选中、可选背景
			holder.date.setBackgroundResource(R.drawable.bg_update);
			
			if(item.optional){
				//将能预约的日期设置为可以点击的字体
				holder.date.setTextColor(context.getResources().getColor(R.color.blue_green));
			}
			
			if(item.curDate){
				
				//如果该item为当前日期，设置边框
				holder.date.setBackgroundResource(R.drawable.bg_blue_border_circle);
			}
			
		}else{
			
			if(item.optional){
				
				//设置可以预约的时间的字体颜色
				holder.date.setTextColor(context.getResources().getColor(R.color.blue_green));
			}else{
				//如果日期不可预约，设置不可点击
				holder.date.setClickable(false);
			}
			
			if(item.curDate){
				
				holder.date.setBackgroundResource(R.drawable.bg_blue_border_circle);
			}
		}
        // A click stores this position as selected, or -1 when this position is already selected.
        // It writes the date to tv_selectDay and redraws, so the final styling below applies.
        holder.date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(sPosition == position){
					
					sPosition = -1;
				}else
					sPosition = position;
				
				
				// The three fields are joined with hyphens exactly as they are held; this text is
				// written even when the click clears the selection.
				tv_selectDay.setText(new StringBuilder().append(item.year)
						.append("-").append(item.month).append("-").append(item.date));
			
				notifyDataSetChanged();
				
			}
		});
        
        
        // This pass decides the look that is shown: for the selected row, the white text and
        // bg_update background are applied last, so they win over the optional and curDate styling
        // set just before them.
        if(position == sPosition){
        	
        	if(item.optional){
				//将能预约的日期设置为可以点击的字体
				holder.date.setTextColor(context.getResources().getColor(R.color.blue_green));
			}else{

				holder.date.setClickable(false);
			}
			
			if(item.curDate){
				//如果该item为当前日期，设置边框
				holder.date.setBackgroundResource(R.drawable.bg_blue_border_circle);
			}
        	
			//设置可选字体为白色
			holder.date.setTextColor(context.getResources().getColor(R.color.common_white));
			//设置选中、可选背景
			holder.date.setBackgroundResource(R.drawable.bg_update);

        	
        }else{
        	
        	// Black text and a transparent background are set first to clear whatever a recycled
        	// view last showed; the optional colour and the current-day border then override this
        	// reset where they apply.
        	holder.date.setTextColor(context.getResources().getColor(R.color.text_black));
			holder.date.setBackgroundResource(R.color.transparent);
				
			if(item.optional){
				//设置可以预约的时间的字体颜色
				holder.date.setTextColor(context.getResources().getColor(R.color.blue_green));
			}else{
				//如果日期不可预约，设置不可点击
				holder.date.setClickable(false);
			}
			if(item.curDate){
				
				holder.date.setBackgroundResource(R.drawable.bg_blue_border_circle);
			}
       }
        
		return v;
	}
	
	/**
	 * One holder is stored per inflated row through setTag.
	 */
	class ViewHolder{
		
		public TextView date;
	}
	
}
