/*
 * Shows a two-tab booking screen for a vehicle inspection plus an order button, with the tabs
 * toggled by changeContent in the same way as the notice tabs. getIntentData takes the CarBean
 * passed in the fragment arguments under "CARINFO". When checkLogin succeeds, the order button
 * forwards that bean under the same key to ExaminationInfoActivity; otherwise it opens
 * LoginActivity.
 */
package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.base.BaseFragment;
import com.android.carwashing.netdata.bean.CarBean;
import com.valterex.renwoxing.R;

public class ExaminationOrderFragment extends BaseFragment implements View.OnClickListener {
	private LinearLayout accompany;
	private LinearLayout agent;
	private ImageView line_accompany;
	private ImageView line_agent;
	private LinearLayout con_accompany;
	private LinearLayout con_agent;
	private LinearLayout order;
	
	private CarBean carBean;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_examination_order, container, false);
		
		accompany = (LinearLayout) view.findViewById(R.id.examination_accompany);
		agent = (LinearLayout) view.findViewById(R.id.examination_agent);
		
		line_accompany = (ImageView) view.findViewById(R.id.line_0);
		line_agent = (ImageView) view.findViewById(R.id.line_1);
		
		con_accompany = (LinearLayout) view.findViewById(R.id.ll_accompany);
		
		con_agent = (LinearLayout) view.findViewById(R.id.ll_agent);
		
		order = (LinearLayout) view.findViewById(R.id.examination_order);
		return view;
	}

	@Override
	protected void getIntentData() {
		// Requires the fragment to be created with arguments; with none set, getArguments returns
		// null and the next line throws.
		Bundle bundle = getArguments();
		carBean = (CarBean) bundle.getSerializable("CARINFO");
	}

	@Override
	protected void addListeners() {
		accompany.setOnClickListener(this);
		agent.setOnClickListener(this);
		order.setOnClickListener(this);
	}

	@Override
	protected void initViews(View view) {
		// Starts on the first tab, so one content panel is showing before any click.
		changeContent(0);
	}

	@Override
	protected void requestonViewCreated() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.examination_accompany:
			changeContent(0);
			break;
		case R.id.examination_agent:
			changeContent(1);
			break;
		case R.id.examination_order:
			// When the user is not logged in, they go to LoginActivity without the car data being
			// passed on, so the order must be tapped again after signing in.
			if (checkLogin()) {
				Intent intent = new Intent(getActivity(), ExaminationInfoActivity.class);
				intent.putExtra("CARINFO", carBean);
				startActivity(intent);
			} else {
				startActivity(new Intent(mBaseActivity, LoginActivity.class));
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * Unlike the notice fragment, a tag other than 0 or 1 reaches default and leaves the current
	 * selection unchanged.
	 */
	private void changeContent(int tag) {
		switch (tag) {
		case 0:
			accompany.setBackgroundColor(getResources().getColor(R.color.grey3));
			agent.setBackgroundColor(getResources().getColor(R.color.common_white));
			line_accompany.setVisibility(View.VISIBLE);
			line_agent.setVisibility(View.GONE);
			con_accompany.setVisibility(View.VISIBLE);
			con_agent.setVisibility(View.GONE);
			break;

		case 1:
			accompany.setBackgroundColor(getResources().getColor(R.color.common_white));
			agent.setBackgroundColor(getResources().getColor(R.color.grey3));
			line_accompany.setVisibility(View.GONE);
			line_agent.setVisibility(View.VISIBLE);
			con_accompany.setVisibility(View.GONE);
			con_agent.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
}
