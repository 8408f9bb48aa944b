/*
 * Hosts two swipeable pages, a notice page and an order page, under a title bar with two tab
 * headers and one underline image per tab. initViews builds the fragment list first and then wires
 * the headers and adapter to it, so initFragments must run before initTitle. The CarBean from the
 * launching intent goes only to the order fragment, as its CARINFO argument. Tapping a header
 * moves the ViewPager, and each page change shows the matching underline.
 */
package com.android.carwashing.activity.more.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.CarBean;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.List;

public class ExaminationActivity extends BaseActivity implements View.OnClickListener{
	private FrameLayout back;
	private TextView tv_title;
	private ViewPager vp_content;
	private LinearLayout notice;
	private LinearLayout order;
	private LinearLayout[] titles;
	private ImageView line_notice,line_order;
	
	/**
	 * Null if the launching intent has no CARINFO extra; it is forwarded as is.
	 */
	private CarBean carBean;
	
	private List<Fragment> fragments;
	
	FragmentManager manager = getSupportFragmentManager();
	
	@Override
	protected void getIntentData() {
		carBean = (CarBean) getIntent().getSerializableExtra("CARINFO");
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.layout_examination);
		
		back = (FrameLayout) findViewById(R.id.titlebar_back);
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		vp_content = (ViewPager) findViewById(R.id.vp_content);
		notice = (LinearLayout) findViewById(R.id.examination_notice);
		order = (LinearLayout) findViewById(R.id.examination_order);
		line_notice = (ImageView) findViewById(R.id.line_0);
		line_order = (ImageView) findViewById(R.id.line_1);
		
		
	}

	@Override
	protected void addListeners() {
		back.setOnClickListener(this);
		notice.setOnClickListener(this);
		order.setOnClickListener(this);
		
	}

	@Override
	protected void initViews() {
		tv_title.setText(getResources().getString(R.string.examination));
		initFragments();
		initTitle();
		
		// FragmentStatePagerAdapter may destroy off-screen pages and rebuild them through getItem,
		// which here hands back the same instances from fragments.
		FragmentAdapter fAdapter = new FragmentAdapter(getSupportFragmentManager());
		 vp_content.setAdapter(fAdapter);
		 vp_content
		 .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageSelected(int position) {

				for (int i = 0; i < fragments.size(); i++) {
					if (i == 0) {
						line_notice.setVisibility(View.VISIBLE);
						line_order.setVisibility(View.GONE);
					} else {
						line_order.setVisibility(View.VISIBLE);
						line_notice.setVisibility(View.GONE);
					}
				}

				// Only page 0 shows the notice underline; every other page shows the order
				// underline.
				if (position == 0) {
					line_notice.setVisibility(View.VISIBLE);
					line_order.setVisibility(View.GONE);
				} else {
					line_order.setVisibility(View.VISIBLE);
					line_notice.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	protected void requestOnCreate() {
	
	}
	@Override
	public void onClick(View v) {
		// Only the back button is handled here; other views routed to this listener fall through
		// to default.
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;

		default:
			break;
		}
		
	}
	private void initFragments(){
		fragments = new ArrayList<Fragment>();
		ExaminationNoticeFragment  notice = new ExaminationNoticeFragment(); 
		ExaminationOrderFragment  order = new ExaminationOrderFragment();
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("CARINFO", carBean);
		// Only the order fragment receives the car data.
		order.setArguments(bundle);
		
		fragments.add(notice);
		fragments.add(order);
		
	}
	/**
	 * 初始化标题切换
	 */
	public void initTitle(){
		// Needs fragments already built. Header i is the i-th child of R.id.examination, so that
		// layout must have at least as many children as there are fragments.
		titles = new LinearLayout[fragments.size()];
		LinearLayout layout =(LinearLayout) findViewById(R.id.examination);
		for(int i=0;i<fragments.size();i++){
			titles[i] = (LinearLayout) layout.getChildAt(i);
			// The page index is stored as the tag, so the shared listener shape can read which
			// page to open.
			titles[i].setTag(i);
			titles[i].setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					vp_content.setCurrentItem((Integer)v.getTag());
				}
				
			});
			if(i==0){
				line_notice.setVisibility(View.VISIBLE);
				line_order.setVisibility(View.GONE);
			}else{
				line_notice.setVisibility(View.GONE);
				line_order.setVisibility(View.VISIBLE);
			}
			
		}
		 // After the loop, the underlines are set to match page 0, which the pager shows first.
		 line_notice.setVisibility(View.VISIBLE);
		 line_order.setVisibility(View.GONE);
		
	}
	/**
	 * @ClassName: FragmentAdapter
	 * @Description: ViewPager适配器类
	 */
	public class FragmentAdapter extends FragmentStatePagerAdapter  {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the stored instances rather than new ones, so the order fragment keeps its
			// CARINFO arguments.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}
}
