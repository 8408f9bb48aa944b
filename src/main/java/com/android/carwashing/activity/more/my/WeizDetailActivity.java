/*
 * Shows a list of hard-coded entries under a fixed title, with a back button that closes the
 * screen. requestOnCreate sets the title and attaches an adapter that always reports two rows.
 * Each row is inflated fresh and gets a fine line and a points line whose values are drawn in an
 * accent colour.
 */
package com.android.carwashing.activity.more.my;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

public class WeizDetailActivity extends BaseActivity {

	private FrameLayout mBack;
	private TextView mTitle;
	private ListView mListView;
	private WeizAdapter mAdapter;

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_weiz_detail);
		mBack = (FrameLayout) findViewById(R.id.titlebar_back);
		mTitle = (TextView) findViewById(R.id.titlebar_title);
		mListView = (ListView) findViewById(R.id.weiz_list);
	}

	@Override
	protected void addListeners() {
		mBack.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void requestOnCreate() {
		mTitle.setText("鲁A25789");
		mAdapter = new WeizAdapter();
		mListView.setAdapter(mAdapter);
	}

	private class WeizAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is fixed at 2; getItem and getItemId return null and 0, so nothing here
			// relies on item data.
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so every getView call inflates a new row view.
			View view = getLayoutInflater().inflate(
					R.layout.item_weiz_detail, null);
			TextView fine = (TextView) view.findViewById(R.id.weiz_fine);
			TextView point = (TextView) view.findViewById(R.id.weiz_point);
			SpannableString ss = new SpannableString("罚款：￥300.0");
			SpannableString ss1 = new SpannableString("扣分：0");
			// The span starts at index 3, just after the three characters "罚款：", so only "￥300.0"
			// is coloured; in the same way only "0" in "扣分：0" is coloured.
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fc6e56")), 3,
					ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#fc6e56")), 3,
					ss1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			// append adds the spanned text after any text the layout already holds in these views.
			fine.append(ss);
			point.append(ss1);
			return view;
		}

	}
}
