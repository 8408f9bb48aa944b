/*
 * Hosts three tabs in one container: two HuodongFragment instances and a ChatFragment, switched by
 * the bottom buttons, with a title bar that changes per tab. findViews creates the fragments, or
 * reuses them by tag after recreation, and shows tab 0. setFragmentVisiable hides all of them,
 * shows one, records mCurrentFragment and slides an underline under the matching bottom button.
 * The title-bar right button acts on whichever tab mCurrentFragment names: it opens the scanner on
 * tabs 0 and 1 and the chat search on tab 2. Keyword searches always go to the fragment at index
 * 1.
 */
package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing.activity.CaptureActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.base.BaseFragment;
import com.android.carwashing.activity.more.HuodongFragment;
import com.android.carwashing.activity.more.chat.BusinessSerchActivity;
import com.android.carwashing.activity.more.chat.ChatFragment;
import com.android.carwashing.common.Setting;
import com.valterex.renwoxing.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends BaseActivity implements View.OnClickListener{

	// 标题栏掉头功能
	private FrameLayout mLeave = null;
	// 标题栏右边功能
	private FrameLayout mTitleRight = null;
	// 中间下部分功能选项
	private LinearLayout mMy = null;
	private LinearLayout mActivity = null;
	private LinearLayout mChat = null;
	// 选项卡页面
	private List<BaseFragment> mFragmentList = null;
	private FragmentManager mFragmentManager = null;

	// 标题栏上面显示的按钮文字
	private TextView mTabLeft = null;
	private TextView mTabRight = null;
	// 标题右边按钮背景图片
	private ImageView mIvChat = null;
	private ImageView mIvActivity = null;
	// 底部按钮图片
	private ImageView mIvMyB = null;
	private ImageView mIvSaleB = null;
	private ImageView mIvChatB = null;
	// 作为标题的输入按钮
	private EditText mInput = null;
	private ImageView mIVSearch = null;
	private TextView mTitleBarTitle = null;
	private LinearLayout mSearch = null;
	private LinearLayout mTab = null;
	private View mLine = null;
	/**
	 * Holds the left edge of the underline after its last move; the next animation starts from it.
	 */
	private int offSet = 0;
	// 记录是在那个页面上
	private int mCurrentFragment;

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		// 设置view
		setContentView(R.layout.more_layout);
		// 标题栏掉头
		mLeave = (FrameLayout) findViewById(R.id.titlebar_back);
		mMy = (LinearLayout) findViewById(R.id.ll_more_my);
		mActivity = (LinearLayout) findViewById(R.id.ll_more_activity);
		mChat = (LinearLayout) findViewById(R.id.ll_more_chat);
		// 标题右边按钮
		mTitleRight = (FrameLayout) findViewById(R.id.titlebar_right);
		mIvChat = (ImageView) findViewById(R.id.iv_titlebar_chat);
		mIvActivity = (ImageView) findViewById(R.id.iv_titlebar_activity);
		// 标题
		mTitleBarTitle = (TextView) findViewById(R.id.titlebar_title);
		mSearch = (LinearLayout) findViewById(R.id.titlebar_search);
		mTab = (LinearLayout) findViewById(R.id.titlebar_tab);

		mLine = findViewById(R.id.v_more);
		// Makes the underline one third of the screen wide, so it matches one of the three bottom
		// buttons.
		mLine.getLayoutParams().width = Setting.DISPLAY_WIDTH / 3;
		
		mTabLeft = (TextView) findViewById(R.id.tv_titlebar_tab_left);
		mTabRight = (TextView) findViewById(R.id.tv_titlebar_tab_right);

		// 底部按钮图片
		mIvMyB = (ImageView) findViewById(R.id.iv_more_my); // 我的
		mIvSaleB = (ImageView) findViewById(R.id.iv_more_sale); // 特惠
		mIvChatB = (ImageView) findViewById(R.id.iv_more_chat); // 交流
		mIVSearch = (ImageView) findViewById(R.id.iv_titlebar_search);
		mInput = (EditText) findViewById(R.id.et_titlebar_search);
		// 初始化选项卡
		mFragmentList = new ArrayList<BaseFragment>();
		mFragmentManager = getSupportFragmentManager();
		// After recreation the manager already holds the fragments under these tags, so they are
		// reused in order rather than added again. Otherwise new ones are added under tags
		// more_tab_0 to more_tab_2, and setFragmentVisiable(0) then leaves only the first showing.
		if (savedInstanceState != null && mFragmentManager.findFragmentByTag("more_tab_0") != null
				&& mFragmentManager.findFragmentByTag("more_tab_1") != null
				&& mFragmentManager.findFragmentByTag("more_tab_2") != null) {
			for (int i = 0; i < 3; i++)
				mFragmentList.add((BaseFragment) mFragmentManager.findFragmentByTag("more_tab_" + i));
		} else {
			mFragmentList.add(new HuodongFragment());
			mFragmentList.add(new HuodongFragment());
			mFragmentList.add(new ChatFragment());

			FragmentTransaction ft = mFragmentManager.beginTransaction();
			ft.add(R.id.fl_container, mFragmentList.get(0), "more_tab_0")
			  .add(R.id.fl_container, mFragmentList.get(1), "more_tab_1")
			  .add(R.id.fl_container, mFragmentList.get(2), "more_tab_2");
			ft.commit();
		}
		setFragmentVisiable(0);
	}

	@Override
	protected void addListeners() {
		mLeave.setOnClickListener(this);
		mMy.setOnClickListener(this);
		mActivity.setOnClickListener(this);
		mChat.setOnClickListener(this);
		mTabLeft.setOnClickListener(this);
		mTabRight.setOnClickListener(this);
		mTitleRight.setOnClickListener(this);

		mIVSearch.setOnClickListener(this);

		mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeybroad();
					doSearch();
				}
				// Every editor action is reported as handled, including non-search ones.
				return true;
			}
		});
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void requestOnCreate() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:// 掉头
			finish();
			break;
		case R.id.iv_titlebar_search:
			doSearch();
			break;
		case R.id.titlebar_right:
			// On tabs 0 and 1 the scanner opens only when the package holds the camera permission;
			// otherwise a short toast is shown.
			if (mCurrentFragment == 0 || mCurrentFragment == 1) {
				
				String permName = "android.permission.CAMERA";
				  String pkgName = this.getPackageName();
				  int reslut = this.getPackageManager().checkPermission(permName, pkgName);
				  // 检查摄像头权限
				  if (reslut == PackageManager.PERMISSION_GRANTED) {
				  	Intent intent = new Intent(this,CaptureActivity.class);
				  	startActivity(intent);
				  }else {
					  Toast.makeText(this, "需要摄像头权限", Toast.LENGTH_SHORT).show();
			}
			} else {
				// On the chat tab the search screen receives the chat fragment's current list and
				// list type. This relies on index 2 being a ChatFragment.
				Intent intent = new Intent(mBaseActivity,
						BusinessSerchActivity.class);
				intent.putExtra("CAHT_LIST",
						(Serializable) ((ChatFragment) mFragmentList.get(2)).mList);
				intent.putExtra("CHAT_TYPE",
						((ChatFragment) mFragmentList.get(2)).mType);
				startActivity(intent);
			}
			break;
		case R.id.tv_titlebar_tab_left:
			tabClicked(true);
			break;
		case R.id.tv_titlebar_tab_right:
			tabClicked(false);
			break;
		case R.id.ll_more_my:
			setFragmentVisiable(0);
			break;
		case R.id.ll_more_activity:
			setFragmentVisiable(1);
			break;
		case R.id.ll_more_chat:
			setFragmentVisiable(2);
			break;
		default:
			break;
		}
	}

	private void doSearch() {
		// An empty box shows a prompt. Otherwise the keyword goes to the fragment at index 1,
		// whatever tab is showing.
		if (mInput.getText() == null
				|| TextUtils.isEmpty(mInput.getText().toString())) {
			showToast("请输入搜索内容");
			return;
		}
		((HuodongFragment) mFragmentList.get(1)).doSearch(mInput.getText()
				.toString());
	}

	/**
	 * True means the left tab, which sets list info 1 on the chat fragment; false means the right
	 * tab, which sets 2. The text colours and background swap to mark the chosen side.
	 */
	private void tabClicked(boolean selected) {
		if (selected) {
			chatSelected();
		} else {
			attentionSelected();
		}
	}

	private void chatSelected() {
		mTabLeft.setTextColor(Color.parseColor("#ffffff"));
		mTabRight.setTextColor(Color.parseColor("#0096cd"));
		mTab.setBackgroundResource(R.drawable.bg_chattab1);
		((ChatFragment) mFragmentList.get(2)).setListInfo(1);
	}

	private void attentionSelected() {
		mTabLeft.setTextColor(Color.parseColor("#0096cd"));
		mTabRight.setTextColor(Color.parseColor("#ffffff"));
		mTab.setBackgroundResource(R.drawable.bg_chattab);
		((ChatFragment) mFragmentList.get(2)).setListInfo(2);
	}

	private void setFragmentVisiable(int position) {
		mCurrentFragment = position;
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out);// 效果
		// Hiding every fragment first leaves exactly one shown once the transaction commits.
		for (BaseFragment bf : mFragmentList)
			ft.hide(bf);
		// Tabs 0 and 1 show the activity icon on the right button, and tab 2 shows the chat icon.
		if (position == 0 || position == 1) {
			mIvActivity.setVisibility(View.VISIBLE);
			mIvChat.setVisibility(View.INVISIBLE);
		} else if (position == 2) {
			mIvActivity.setVisibility(View.INVISIBLE);
			mIvChat.setVisibility(View.VISIBLE);
		}
		mTitleRight.setVisibility(View.VISIBLE);
		// The underline moves to the tab position times a third of the screen width. With a width
		// of 1080, tab 2 puts it at 720.
		if (position == 0) {
			indicateAnim(0);
			mTitleBarTitle.setVisibility(View.VISIBLE);
			mSearch.setVisibility(View.INVISIBLE);
			mTab.setVisibility(View.INVISIBLE);
		} else if (position == 1) {
			indicateAnim(Setting.DISPLAY_WIDTH / 3);
			mTitleBarTitle.setVisibility(View.INVISIBLE);
			mSearch.setVisibility(View.VISIBLE);
			mTab.setVisibility(View.INVISIBLE);
		} else if (position == 2) {
			indicateAnim(Setting.DISPLAY_WIDTH * 2 / 3);
			mTitleBarTitle.setVisibility(View.INVISIBLE);
			mSearch.setVisibility(View.INVISIBLE);
			mTab.setVisibility(View.VISIBLE);
		}
		changeBottomImageState(position);
		ft.show(mFragmentList.get(position)).commit();
	}

	private void indicateAnim(int x) {
		// Animates from the previous offset rather than from zero. With a width of 1080, going
		// from tab 1 to tab 2 slides the line from 360 to 720. setFillAfter keeps the line drawn
		// at its end point.
		TranslateAnimation ta = new TranslateAnimation(offSet, x, 0, 0);
		offSet = x;
		ta.setDuration(200);
		ta.setFillAfter(true);
		mLine.startAnimation(ta);
	}

	private void changeBottomImageState(int position) {
		if (position == 0) {
			mIvMyB.setImageResource(R.drawable.icon_my_selected);
			mIvSaleB.setImageResource(R.drawable.icon_sale);
			mIvChatB.setImageResource(R.drawable.icon_chat);
		} else if (position == 1) {
			mIvMyB.setImageResource(R.drawable.icon_my);
			mIvSaleB.setImageResource(R.drawable.icon_sale_selected);
			mIvChatB.setImageResource(R.drawable.icon_chat);
		} else if (position == 2) {
			mIvMyB.setImageResource(R.drawable.icon_my);
			mIvSaleB.setImageResource(R.drawable.icon_sale);
			mIvChatB.setImageResource(R.drawable.icon_chat_selected);
		}
	}

	/**
	 * Serves the fragments from mFragmentList by position; the count follows the list size.
	 */
	private class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return mFragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}
	}

	/**
	 * Returns the search box text as typed, untrimmed.
	 */
	public String getActivityKeyWord() {
		return mInput.getText().toString();
	}

	public FrameLayout getRight() {
		return mTitleRight;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the search bar is visible, a press outside the input's on-screen rectangle hides
		// the keyboard. The event is still passed on, so the touch also reaches its target.
		if (mSearch.getVisibility() == View.VISIBLE
				&& ev.getAction() == MotionEvent.ACTION_DOWN) {
			Rect rt = new Rect();
			mInput.getGlobalVisibleRect(rt);
			if (!rt.contains((int) ev.getX(), (int) ev.getY())) {
				hideKeybroad();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
