/*
 * Shows a three-tab screen about vehicle inspection, where tapping a header calls changeContent to
 * highlight that header, show its underline and content panel, and hide the other two. The first
 * tab holds a ListView fed by the inner ListAdapter, which reads the list field that initData
 * fills with fixed station entries and numbers the rows from 1. A separate button opens the phone
 * dialer. Every view field is assigned in createView, so addListeners and initViews depend on it
 * having run first.
 */
package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseFragment;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.List;

public class ExaminationNoticeFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Tab headers: the selected one gets the grey3 background and the others common_white.
	 */
	private LinearLayout position;
	private LinearLayout notice;
	private LinearLayout material;
	/**
	 * Underline images under each header; only the selected tab's underline is VISIBLE.
	 */
	private ImageView line_position;
	private ImageView line_notice;
	private ImageView line_material;
	
	/**
	 * Content panels, one per tab, switched between VISIBLE and GONE so that only one shows at a
	 * time.
	 */
	private LinearLayout con_position;
	private LinearLayout con_notice;
	private LinearLayout con_material;
	
	private ListView list_position;
	private ImageView call;
	
	/**
	 * Station rows shared by initData, which creates the list, and ListAdapter, which reads it;
	 * the field is null until initData runs.
	 */
	private List<Pos> list;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_examination_notice, container, false);
		
		position = (LinearLayout) view.findViewById(R.id.examination_position);
		notice = (LinearLayout) view.findViewById(R.id.examination_notice);
		material = (LinearLayout) view.findViewById(R.id.examination_material);
		
		line_position = (ImageView) view.findViewById(R.id.line_0);
		line_notice= (ImageView) view.findViewById(R.id.line_1);
		line_material = (ImageView) view.findViewById(R.id.line_2);
		
		con_position = (LinearLayout) view.findViewById(R.id.ll_position);
		list_position = (ListView) view.findViewById(R.id.list_position);
		con_notice  = (LinearLayout) view.findViewById(R.id.ll_notice);
		con_material  = (LinearLayout) view.findViewById(R.id.ll_material);
		
		call = (ImageView) view.findViewById(R.id.call);
		return view;
	}
	
	@Override
	protected void getIntentData() {}

	@Override
	protected void addListeners() {
		position.setOnClickListener(this);
		notice.setOnClickListener(this);
		material.setOnClickListener(this);
		call.setOnClickListener(this);
	}

	@Override
	protected void initViews(View view) {
		// Selects the first tab before any click, so exactly one panel is visible on entry.
		changeContent(0);
		// Fills the list before the adapter is attached, so the first layout pass sees all 23 rows
		// rather than an empty list.
		initData();
		ListAdapter adapter = new ListAdapter();
		list_position.setAdapter(adapter);
	}

	@Override
	protected void requestonViewCreated() {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.examination_position:
			changeContent(0);
			break;
		case R.id.examination_notice:
			changeContent(1);
			break;
		case R.id.examination_material:
			changeContent(2);
			break;
		case R.id.call:
			// Open the dialer with the service hotline prefilled
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + "400-000-0000");
			intent.setData(data);
			startActivity(intent);

			break;

		default:
			break;
		}
	}
	
	/**
	 * Tag 0 selects position and 1 selects notice; any other value falls to the last branch and
	 * selects material, so changeContent(5) behaves like changeContent(2). Each branch sets all
	 * nine views, so no highlight from the previous tab is left behind after a switch.
	 */
	private void changeContent(int tag){
		if (tag == 0) {
			line_position.setVisibility(View.VISIBLE);
			line_notice.setVisibility(View.GONE);
			line_material.setVisibility(View.GONE);
			position.setBackgroundColor(getResources().getColor(R.color.grey3));
			notice.setBackgroundColor(getResources().getColor(R.color.common_white));
			material.setBackgroundColor(getResources().getColor(R.color.common_white));
			con_position.setVisibility(View.VISIBLE);
			con_notice.setVisibility(View.GONE);
			con_material.setVisibility(View.GONE);
			
		}else if(tag == 1){
			line_position.setVisibility(View.GONE);
			line_notice.setVisibility(View.VISIBLE);
			line_material.setVisibility(View.GONE);
			position.setBackgroundColor(getResources().getColor(R.color.common_white));
			notice.setBackgroundColor(getResources().getColor(R.color.grey3));
			material.setBackgroundColor(getResources().getColor(R.color.common_white));
			con_position.setVisibility(View.GONE);
			con_notice.setVisibility(View.VISIBLE);
			con_material.setVisibility(View.GONE);
		}else{
			line_position.setVisibility(View.GONE);
			line_notice.setVisibility(View.GONE);
			line_material.setVisibility(View.VISIBLE);
			position.setBackgroundColor(getResources().getColor(R.color.common_white));
			notice.setBackgroundColor(getResources().getColor(R.color.common_white));
			material.setBackgroundColor(getResources().getColor(R.color.grey3));
			con_position.setVisibility(View.GONE);
			con_notice.setVisibility(View.GONE);
			con_material.setVisibility(View.VISIBLE);
		}
	}
	
	// Inspection station name and address
	class Pos{
		public String name;
		public String position;
	}
	
	/**
	 * Assigns a new list on each call, so a second call replaces the entries instead of
	 * duplicating them; the order of the add calls is the numbering shown in the list.
	 */
	private void initData(){
		list = new ArrayList<ExaminationNoticeFragment.Pos>();
		
		Pos pos = new Pos();
		pos.name = "山东华兴汽车检测服务有限公司";
		pos.position = "济南市历下区丁家南路中段";
		list.add(pos);
		
		// A fresh Pos is created for every entry, because reusing one object would leave every
		// list slot pointing at the same instance, and all rows would show the last values
		// assigned.
		pos = new Pos();
		pos.name = "济南市政务汽车检测中心";
		pos.position = "济南市市中区望岳路898号";
		list.add(pos);
		
		pos = new Pos();
		pos.name = "济南东岳机动车检测有限公司";
		pos.position = "济南市市中区二环南路7308号";
		list.add(pos);
		
		pos = new Pos();
		pos.name = "济南忠祥汽车检测有限公司";
		pos.position = "济南市市中区党家街道办事处罗而村";
		list.add(pos);
		
		pos = new Pos();
		pos.name = "济南三盛机动车检验有限公司";
		pos.position = "山东省济南市市中区党家办事处        枣林村村南";
		list.add(pos);
		
		pos = new Pos();
		pos.name = "山东润华机动车检测服务有限责任公司";
		pos.position = "220国道北侧，槐荫区段店镇新庞村";
		list.add(pos);
		
		pos = new Pos();
		pos.name = "济南三安汽车检测服务有限公司";
		pos.position = "济南市槐荫区美里湖街道办事处        郑店村村南二轮地片";
		list.add(pos);
		
		pos = new Pos();
		pos.name = "济南华新汽车检测有限公司";
		pos.position = "济南市槐荫区西外环路8号";
		list.add(pos);
		
		pos = new Pos();
		pos.name = "山东交运汽车检测有限公司";
		pos.position = "济南市槐荫区济齐路65号";
		list.add(pos);
		
		pos = new Pos();
		pos.name = "济南黄岸港机动车安全检测有限公司";
		pos.position = "济南市天桥区北外环张家庄61号";
		list.add(pos);
		
		pos = new Pos();
		pos.name = "济南骋华机动车检测有限公司";
		pos.position = "济南市天桥区太平庄";
		list.add(pos);
		
		pos = new Pos();
		pos.name = "济南正元机动车检测有限公司";
		pos.position = "济南市历城区工业北路100号";
		list.add(pos);
		
		pos = new Pos();
		pos.name = "济南馨禾缘机动车检测有限公司";
		pos.position = "济南市历城区机场路曹官庄";
		list.add(pos);
		
		pos = new Pos();
		pos.name = "济南捷骋机动车检测有限公司";
		pos.position = "济南市历城区荷花街道裕华路中段路西";
		list.add(pos);
		
		pos = new Pos();
		pos.name = "济南文源汽车检测有限公司";
		pos.position = "山东省济南市历城区仲宫镇二仙村103线路东";
		list.add(pos);
		
		pos = new Pos();
		pos.name = "济南君冠机动车检测有限公司";
		pos.position = "济南市历城区港沟街道旅游路与港九路  路口东500米路南";
		list.add(pos);
		
		pos = new Pos();
		pos.name = "济南大正机动车检测有限公司";
		pos.position = "山东省济南市历城区仲宫镇店子村村北";
		list.add(pos);
		
		pos = new Pos();
		pos.name = "济南三益汽车服务有限公司";
		pos.position = "济南市长清区归德镇凤鸣村东";
		list.add(pos);
		
		pos = new Pos();
		pos.name = "济南方通汽车检测服务有限公司";
		pos.position = "济南市长清区峰山路南段西侧";
		list.add(pos);
		
		pos = new Pos();
		pos.name = "济南通顺汽车服务有限公司";
		pos.position = "济南市长清区平安街道办事处南桥村西";
		list.add(pos);
		
		pos = new Pos();
		pos.name = "济南润达机动车检测服务有限公司";
		pos.position = "山东省济南市长清区平安街道办事处经十西路9201,9202号";
		list.add(pos);
		
		pos = new Pos();
		pos.name = "济南正通机动车检测安全有限公司";
		pos.position = "高新区孙村街道田家村村北";
		list.add(pos);
		
		pos = new Pos();
		pos.name = "济南彩龙汽车检测服务有限公司";
		pos.position = "济南市高新区世纪大道与科新路路口南行800米路西";
		list.add(pos);
		
	}
	
	public class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reports 0 while list is still null, so the ListView can be attached before the data
			// exists without dereferencing null.
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, since the entries have no key of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated and their three TextViews are cached in a ViewHolder stored as
			// the view's tag; recycled rows take the holder back from the tag, so findViewById is
			// not repeated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_examination, parent, false);
				holder.tv_count = (TextView) convertView.findViewById(R.id.count);
				holder.tv_name = (TextView) convertView.findViewById(R.id.name);
				holder.tv_position = (TextView) convertView.findViewById(R.id.position);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Pos pos = list.get(position);
			// Numbers rows from 1, so position 0 shows "1." and the last of the 23 rows shows
			// "23.".
			holder.tv_count.setText((position + 1) + ".");
			holder.tv_name.setText(pos.name);
			holder.tv_position.setText(pos.position);
			
			return convertView;
		}

		public class ViewHolder {
			public TextView tv_count;
			public TextView tv_name;
			public TextView tv_position;
		}

	}
}
