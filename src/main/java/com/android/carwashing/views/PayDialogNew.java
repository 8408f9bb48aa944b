/*
 * Shows a payment sheet pinned to the bottom of the screen, whose layout is chosen by the type
 * given at construction. Type 0 shows the money_confirmed panel and type 1 shows the money_input
 * panel. onCreate inflates the layout and runs the setup steps in a fixed order, then preselects
 * the first payment-method icon. The two method icons behave as a radio pair through changeSelect.
 * The Done key on the amount field hides the soft keyboard through the InputMethodManager that
 * findViews looks up.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.common.Setting;
import com.android.carwashing.netdata.bean.PayInfo;
import com.android.carwashing.netdata.result.ChargeResult;
import com.android.carwashing.utils.PayReceivedListener;
import com.valterex.renwoxing.R;

public class PayDialogNew extends Dialog implements View.OnClickListener, PayReceivedListener
{

	private static final String TAG = "PayDialogNew";

	private Context context;

	private LinearLayout ll_svip, ll_vip;

	private Button btn_ok;

	private EditText et_input;

	private ImageView s_ali, s_weixin;

	private LinearLayout ll_root;

	private InputMethodManager manager;

	/**
	 * 0不输入，SVIP1可输入，VIP
	 */
	private int STYPE; //0不输入，SVIP1可输入，VIP

	/**
	 * Only stores the context and type, because no views exist until onCreate. STYPE is read only
	 * by initViews and has no setter, so the panel choice is fixed once the dialog is built.
	 */
	public PayDialogNew(Context context, int type)
	{
		super(context, R.style.dialog);
		this.context = context;
		this.STYPE = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paydialog_layout_new);

		// findViews must run before addListeners and initViews, which dereference the fields it
		// fills. changeSelect(1) runs last so the first icon starts selected.
		initData();
		findViews();
		addListeners();
		initViews();
		configureDialog();
		changeSelect(1);

	}

	protected void initData()
	{

	}

	protected void configureDialog()
	{
		setCanceledOnTouchOutside(true);

		// Makes the window as wide as the display and attaches it to the bottom edge;
		// onWindowAttributesChanged applies the edited attributes to the window.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = Setting.DISPLAY_WIDTH;
		lp.gravity = Gravity.BOTTOM;
		this.onWindowAttributesChanged(lp);

		this.getWindow().setWindowAnimations(R.style.dialog_anim);
	}

	int rootInvisibleHeight;

	protected void findViews()
	{

		ll_root = (LinearLayout) findViewById(R.id.root);
		ll_svip = (LinearLayout) findViewById(R.id.money_confirmed);
		ll_vip = (LinearLayout) findViewById(R.id.money_input);

		et_input = (EditText) findViewById(R.id.et_input_money);

		s_ali = (ImageView) findViewById(R.id.select_statu_al);
		s_weixin = (ImageView) findViewById(R.id.select_statu_w);

		btn_ok = (Button) findViewById(R.id.ok);

		// Uses the context passed at construction; only the Done handler below uses this manager.
		manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	protected void addListeners()
	{

		s_ali.setOnClickListener(this);
		s_weixin.setOnClickListener(this);

		  et_input.setOnEditorActionListener(new TextView.OnEditorActionListener()
		  {

		   @Override
		   public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		   {

		    // Done toggles the soft keyboard, which hides it while it is shown, and returns true
		    // so the action is consumed. Any other action returns false so the default handling
		    // still runs.
		    if (actionId == EditorInfo.IME_ACTION_DONE)
		    {
		    	manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		     return true;
		    }

		    return false;
		   }
		  });

	}

	protected void initViews()
	{
		// A type other than 0 or 1 matches no case, so both panels keep whatever visibility the
		// layout declares.
		switch (STYPE)
		{
		case 0:

			ll_svip.setVisibility(View.VISIBLE);
			ll_vip.setVisibility(View.GONE);
			break;
		case 1:
			ll_svip.setVisibility(View.GONE);
			ll_vip.setVisibility(View.VISIBLE);

			break;
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.select_statu_al:
			changeSelect(1);
			break;
		case R.id.select_statu_w:
			changeSelect(2);
			break;
		}

	}

	private void changeSelect(int i)
	{
		// Both icons are cleared first so at most one ends up selected. A value other than 1 or 2
		// leaves neither selected.
		s_ali.setSelected(false);
		s_weixin.setSelected(false);

		if (i == 1)
		{
			s_ali.setSelected(true);

		}
		else if (i == 2)
		{
			s_weixin.setSelected(true);

		}

	}

	@Override
	public void onSuccess(ChargeResult mResult)
	{

	}

	@Override
	public void onConfirm()
	{

	}

	@Override
	public void onFail()
	{

	}

	@Override
	public void onCancle()
	{

	}

	@Override
	public void onOrderSuccess(ChargeResult mResult)
	{

	}

	@Override
	public void onParkSuccess(PayInfo mResult)
	{

	}
}
