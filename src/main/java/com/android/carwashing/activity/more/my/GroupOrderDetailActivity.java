/*
 * Shows one group-buy order by merging three fetched results: the order detail, the voucher code
 * record and the linked activity detail, all drawn into the page by setView. initViews starts the
 * voucher request and the order request together. When the order arrives, its merchant, event and
 * event id are stored and the activity detail is requested; that callback draws the page. If the
 * voucher arrives after the activity detail, it draws the page again, so setView can run twice and
 * clears most of its dynamic rows before adding. The bottom button follows the order status: pay,
 * request a refund through a confirm dialog, or show a finished state.
 */
package com.android.carwashing.activity.more.my;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.PayAllTypesActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.more.SellerDetailActivity;
import com.android.carwashing.listener.OnAuthClickListener;
import com.android.carwashing.netdata.bean.ContentBean;
import com.android.carwashing.netdata.bean.Event;
import com.android.carwashing.netdata.bean.EventBean;
import com.android.carwashing.netdata.bean.Exchange;
import com.android.carwashing.netdata.bean.Merchant;
import com.android.carwashing.netdata.bean.OrderDetail;
import com.android.carwashing.netdata.bean.OrderInfo;
import com.android.carwashing.netdata.bean.ShareContentBean;
import com.android.carwashing.netdata.bean.TagBean;
import com.android.carwashing.netdata.param.ActivityIdParam;
import com.android.carwashing.netdata.param.CancelOrderParam;
import com.android.carwashing.netdata.result.ActivityDetailResult;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.task.CancelOrderTask;
import com.android.carwashing.task.GetActivityDetailTask;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.BitmapUtils;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.ResultHandler.OnHandleListener;
import com.android.carwashing.views.CommonShare;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fushi.lib.util.DensityUtils;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.util.List;

public class GroupOrderDetailActivity extends BaseActivity{

	private FrameLayout back;
	private FrameLayout mShare;
	private RatingBar ratingBar;
	private TextView score;
	private TextView tv_description;
	private TextView timeEnd;
	private TextView code;
	private TextView statu;
	private TextView tv_content;
	private TextView tv_price;
	private TextView tv_originPrice;
	private TextView tv_selled_left;
	private LinearLayout ll_labels_mid_area;
	private LinearLayout ll_labels_mid;
	private TextView tv_merchantname;
	private TextView tv_position;
	private TextView tv_distance;
	private LinearLayout ll_labels_merchant;
	private LinearLayout ll_content;
	private LinearLayout ll_merchant;
	private TextView time;
	private TextView rule;
	private TextView order_num;
	private TextView pay_time;
	private TextView tv_num;
	private TextView price;
	private TextView phone;
	private ImageView merchantPic;
	private LinearLayout ll_call;
	private Button goBuy;

	// 图片圆角半径
	private int PIC_CORNER;
	
	/**
	 * Order id from the intent, 0 when the extra is missing; it is appended to both fetch URLs and
	 * sent as the order id of the refund request.
	 */
	private long ORDER_ID;
	/**
	 * List position from the intent, handed back unchanged to the payment screen and in the refund
	 * result.
	 */
	private int POSITION;
	private long MERCHANT_ID;
	/**
	 * Order object from the intent, passed on untouched to the payment screen.
	 */
	private OrderInfo ORDERINFO;

	// 获取活动详情
	private GetActivityDetailTask mGetActivityDetailTask = null;
	/**
	 * Activity detail, set only by the handler callback; setView reads its picture, counts, tags
	 * and content list, and the voucher task redraws only once it is non-null.
	 */
	private EventBean mResult = null;
	private GroupOrderTask groupOrderTask;
	private OrderDetail orderDetail = null;
	private Merchant merchant = null;
	private Event event = null;
	/**
	 * Event id taken from the order detail; while it is null the activity detail is never
	 * requested.
	 */
	private String mEventId;
	
	private GetExchangeTask exchangeTask;
	/**
	 * Voucher record from GetExchangeTask; while it is null, setView leaves the code and status
	 * text as the layout defines them.
	 */
	private Exchange exchange = null;

	@Override
	protected void getIntentData() {
		Intent mIntent = getIntent();
		ORDERINFO = (OrderInfo) mIntent.getSerializableExtra("ORDER_INFO");
		ORDER_ID = mIntent.getLongExtra("ORDER_ID", 0);
		POSITION = mIntent.getIntExtra("POSITION", 0);
		
		MERCHANT_ID = mIntent.getLongExtra("MERCHANT_ID", 0);
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_groupbuy_detail);
		back = (FrameLayout) findViewById(R.id.titlebar_back);
		mShare = (FrameLayout) findViewById(R.id.titlebar_right);

		ratingBar = (RatingBar) findViewById(R.id.group_ratingBar);
		score = (TextView) findViewById(R.id.tv_score);
		tv_description = (TextView) findViewById(R.id.store_desc_name);
		timeEnd = (TextView) findViewById(R.id.timeEnd);
		code = (TextView) findViewById(R.id.code);
		statu = (TextView) findViewById(R.id.statu);
		tv_content = (TextView) findViewById(R.id.store_desc_content);
		tv_price = (TextView) findViewById(R.id.detail_now_price);
		tv_originPrice = (TextView) findViewById(R.id.detail_old_price);
		tv_selled_left = (TextView) findViewById(R.id.tv_selled_left);
		ll_labels_mid_area = (LinearLayout) findViewById(R.id.ll_add_labels_mid_area);
		ll_labels_mid = (LinearLayout) findViewById(R.id.ll_add_labels_mid);
		tv_merchantname = (TextView) findViewById(R.id.merchantname);
		tv_position = (TextView) findViewById(R.id.position);
		tv_distance = (TextView) findViewById(R.id.distance);
		ll_labels_merchant = (LinearLayout) findViewById(R.id.ll_add_labels_merchant);
		ll_content = (LinearLayout) findViewById(R.id.service_items_add_layout);
		time = (TextView) findViewById(R.id.time);
		rule = (TextView) findViewById(R.id.rule);
		order_num = (TextView) findViewById(R.id.order_num);
		phone = (TextView) findViewById(R.id.phone_num);
		pay_time = (TextView) findViewById(R.id.pay_time);
		tv_num = (TextView) findViewById(R.id.num);
		price = (TextView) findViewById(R.id.money);
		merchantPic = (ImageView) findViewById(R.id.store_desc_banner);
		ll_merchant = (LinearLayout) findViewById(R.id.ll_merchant);
		ll_call = (LinearLayout) findViewById(R.id.ll_phone);
		goBuy = (Button) findViewById(R.id.buy_now_btn);
	}

	@Override
	protected void addListeners() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 分享
		mShare.setOnClickListener(new OnAuthClickListener(mBaseActivity) {
			@Override
			public void doOnClick(View v) {
				// Sharing needs both the event and the activity detail, so taps before they have
				// loaded do nothing.
				if (event != null && mResult != null) {
					// 弹出分享
					ShareContentBean share = new ShareContentBean();
					share.setImg_url(mResult.getPic_url());
					share.setLink(mResult.getShare_url());
					share.setTitle(mResult.getName());
					share.setContent(mResult.getInfo());
					CommonShare commonShare = new CommonShare(mBaseActivity,
							R.style.dialog, mBaseActivity, share);
					commonShare.setWindowParams(R.layout.share_dialog, -1, -2,
							Gravity.BOTTOM, true, true);
					commonShare.show();
				}
			}
		});

		// 总店
		ll_merchant.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (event != null) {
					// If merchant is still null, reading level_random throws a
					// NullPointerException that is caught here, so the tap does nothing.
					try {
						Intent intent = new Intent(mBaseActivity,
								SellerDetailActivity.class);
						intent.putExtra("EXTRA_MERCHANTID",
								event.merchantId);
						intent.putExtra("LEVEL_RANDOM", merchant.level_random);
						intent.putExtra("NEED_LOC", false);
						startActivity(intent);
					} catch (NumberFormatException e) {
					} catch (NullPointerException e) {
					}
				}
			}
		});

		// 打电话
		ll_call.setOnClickListener(new OnAuthClickListener(mBaseActivity) {
			@Override
			public void doOnClick(View v) {
				if (merchant != null) {
					// ACTION_DIAL opens the dialer with the merchant number filled in; placing the
					// call is left to the user.
					try {
						// 拨打商家电话
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + merchant.phone));
						startActivity(intent);
					} catch (NullPointerException e) {
					}
				}
			}
		});

		// 点击团购码进入二维码
		code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mBaseActivity, Coupon2dCodeActivity.class);
				// The code screen gets a comma-joined string ending in the voucher id; with no
				// voucher, or an id of 0, the string ends right after the last comma.
				if(exchange != null && exchange.id != 0){
					intent.putExtra("pic", "renwoxing,coupon," + exchange.id);
				}else{
					intent.putExtra("pic", "renwoxing,coupon," + "");
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initViews() {
		// Both requests start together and may finish in either order;
		// GetExchangeTask.onPostExecute handles a voucher that arrives after the page is drawn.
		getexChangeDetail();
		
		// 获取详情
		doOrderDetail();

		// 圆角半径
		PIC_CORNER = DensityUtils.dp2px(mBaseActivity, 2);
	}

	/**
	 * Nothing is fetched here; every request starts from initViews.
	 */
	@Override
	protected void requestOnCreate() {

	}

	/**
	 * Fills each section from orderDetail, event, merchant, mResult and exchange. It is called
	 * from the activity detail callback, and again from GetExchangeTask when the voucher lands
	 * last, so each block has to give the same result when run twice.
	 */
	private void setView() {
		// Without both the order and its event, the screen closes with a toast instead of drawing.
		if (orderDetail != null && event != null) {
			// 图片
			String imageUrl = mResult.getPic_url();
			if (!CommonUtils.isEmpty(imageUrl)) {
				// Glide loads the picture as a bitmap so that setResource can round its corners by
				// PIC_CORNER pixels before showing it; the placeholder shows until then.
				Glide.with(mBaseActivity).load(imageUrl).asBitmap()
						.placeholder(R.drawable.def_img).centerCrop()
						.into(new BitmapImageViewTarget(merchantPic) {
							@Override
							protected void setResource(Bitmap resource) {
								if (resource != null) {
									view.setScaleType(ImageView.ScaleType.CENTER_CROP);
									view.setImageBitmap(BitmapUtils.roundCorner(
											resource, PIC_CORNER));
								} else {
									view.setImageResource(R.drawable.def_img);
								}
							}
						});
			} else {
				merchantPic.setImageResource(R.drawable.def_img);
			}

			// 评分
			if (merchant != null) {
				// A level of 0 sets a rating of 0.01 rather than 0, while the score text still
				// reads 0分.
				if (merchant.level != 0) {
					ratingBar.setRating((float) merchant.level);
				} else {
					ratingBar.setRating((float) 0.01);
				}
				score.setText(merchant.level + "分");
				score.setTextColor(this.getResources().getColor(R.color.yellow3));
			}

			// 标题
			tv_description.setText(event.name);

			// 详情
			tv_content.setText(orderDetail.detail);

			// 有效期
			timeEnd.setText("有效期至 : " + CommonUtils.getTimeLongToStr(event.validityEnd, mBaseActivity));
			// The voucher may still be missing on the first pass; the code and status are then
			// filled by the redraw from GetExchangeTask.
			if (exchange != null) {
				code.setText("团券码:" + exchange.exchangeCode);

				// 团券状态
				int status = exchange.status;
				// Status 0 means unused, 1 used and 2 expired; any other value leaves the status
				// text as it was.
				if (status == 0) {
					statu.setText("未消费");
				} else if (status == 1) {
					statu.setText("已消费");
				} else if (status == 2) {
					statu.setText("已过期");
				}
			}

			// 现价
			if (event.price != 0) {
				tv_price.setText("￥" + event.price);
			} else {
				tv_price.setText("￥0.0");
			}

			// 原价
			if (event.originPrice != 0) {
				tv_originPrice.setText("原价：￥" + event.originPrice);
			} else {
				tv_originPrice.setText("原价：￥0.0");
			}

			// 已售 剩余
			String sellLeft = "";
			// Missing sell or left counts show as 0, so the line always has both parts, for
			// example 月销：12件  剩余：3.
			if (!isEmpty(mResult.getSell_count())) {
				sellLeft = "月销：" + mResult.getSell_count() + "件";
			} else {
				sellLeft = "月销：0件";
			}

			if (!isEmpty(mResult.getLeft_count())) {
				sellLeft += "  剩余：" + mResult.getLeft_count();
			} else {
				sellLeft += "  剩余：0";
			}
			tv_selled_left.setText(sellLeft);

			// 特色
			if (mResult.getTag_list() != null && mResult.getTag_list().size() > 0) {
				ll_labels_mid.removeAllViews();
				// 用于判断 当无tag内容时隐藏掉 该标签区域
				boolean isNull = false;
				// Only tags 6, 7, 9, 10 and 11 go in this middle row; tags 5 and 8 go to the
				// merchant row further down. For tags [5, 6] this row gets one label and stays
				// visible; for [5] alone it is hidden.
				for (int i = 0; i < mResult.getTag_list().size(); i++) {
					int tagId = mResult.getTag_list().get(i).getId();
					if (tagId == 6 || tagId == 7 || tagId == 9 || tagId == 10
							|| tagId == 11) {
						isNull = true;
						addLabel(mBaseActivity, ll_labels_mid, tagId);
					}
				}

				if (isNull) {
					ll_labels_mid_area.setVisibility(View.VISIBLE);
				} else {
					ll_labels_mid_area.setVisibility(View.GONE);
				}
			} else {
				ll_labels_mid_area.setVisibility(View.GONE);
			}

			if (merchant != null) {
				// 商家
				tv_merchantname.setText(merchant.name);

				// 商家地址
				tv_position.setText(merchant.address);

				// 计算距离
				double dis = CommonUtils.getDistance(merchant.latitude,
						merchant.longitude, event.latitude, event.longitude) / 1000;
				// The getDistance value between the merchant and event coordinates is divided by
				// 1000 before Format, so 2500 becomes 2.5.
				tv_distance.setText("距离" + Format(dis));
			}

			// 商家可用规则
			ll_labels_merchant.removeAllViews();
			// The merchant row is cleared on every pass and then filled with tags 5 and 8 only;
			// addLabel gives these a 7dp left margin rather than 12dp.
			if (mResult.getTag_list() != null && mResult.getTag_list().size() > 0) {
				for (int i = 0; i < mResult.getTag_list().size(); i++) {
					if (mResult.getTag_list().get(i).getId() == 5
							|| mResult.getTag_list().get(i).getId() == 8) {
						addLabel(mBaseActivity, ll_labels_merchant, mResult
								.getTag_list().get(i).getId());
					}
				}
			}

			// 套餐内容
			ll_content.removeAllViews();
			// Null entries are skipped but still counted in i, so addServiceItem sees the real
			// index; if the last entry is null, the row before it keeps its divider.
			if (!listNull(mResult.getContentlist())) {
				for (int i = 0; i < mResult.getContentlist().size(); i++) {
					if (mResult.getContentlist().get(i) != null) {
						addServiceItem(mResult.getContentlist().get(i), i, mResult
								.getContentlist());
					}
				}
			}

			// 有效期
			String beginTime = CommonUtils.getTimeLongToStr(event.validityBegin, mBaseActivity);
			String endTime = CommonUtils.getTimeLongToStr(event.validityEnd, mBaseActivity);
			// Shows the validity range as begin至end, with both dates formatted the same way as the
			// expiry line above.
			time.setText(beginTime + "至" + endTime);

			// 使用说明
			if (event.rule == null) {
				// With no rule from the server, a default usage note (one car per voucher) is
				// shown.
				rule.setText("每张限一车使用");
			} else {
				rule.setText(event.rule);
			}

			// 订单号
			order_num.setText("订单号：" + orderDetail.id);

			// 购买手机号
			String num = MyApplication.mUserInfo.getPhone();
			// The phone number shown belongs to the logged-in user, not to the order.
			phone.setText("购买手机号：" + num);

			// 付款时间
			String time = CommonUtils.getTimeLongToStr(orderDetail.time, mBaseActivity);
			// Status 0 labels the time as the order time and 1 as the payment time; for other
			// statuses pay_time keeps its layout text.
			if (orderDetail.status == 0) {
				pay_time.setText("下单时间：" + time);
			} else if (orderDetail.status == 1) {
				pay_time.setText("付款时间：" + time);
			}

			// 数量
			tv_num.setText("数量：1");

			// 总价
			price.setText("总价：" + orderDetail.money + "元");
		} else {
			finish();
			showToast("该团购券不存在!");
		}

		// 0代表未付款 1代表已付款 2代表已消费 4代表已退款
		if (orderDetail.status == 0) {
			// Unpaid: the button opens the payment screen with the order, position and event type,
			// and closes this screen.
			goBuy.setText("立即支付");
			goBuy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mBaseActivity,
							PayAllTypesActivity.class);
					mIntent.putExtra("ORDER_INFO", ORDERINFO);
					mIntent.putExtra("POSITION", POSITION);
					mIntent.putExtra("EVENT_TYPE", mResult.getType());
					startActivity(mIntent);
					finish();
				}
			});
		} else if (orderDetail.status == 1) {// 已付款---申请退款
			// Paid: the refund button asks for confirmation in popDialog before any request is
			// sent.
			goBuy.setText("申请退款");
			goBuy.setBackgroundResource(R.color.grey3);
			goBuy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popDialog();
				}
			});
		} else if (orderDetail.status == 2) {
			//不可点击
			code.setClickable(false);
			// Together with the line above, a consumed order's code stops opening the QR screen
			// and turns grey, and the button below is disabled.
			code.setTextColor(getResources().getColor(R.color.grey3));
			goBuy.setText("消费成功");
			goBuy.setBackgroundResource(R.color.grey3);
			goBuy.setClickable(false);
		
		} else if (orderDetail.status == 4) {
			// Refunded: a disabled grey button. Any other status, such as 3, keeps the button as
			// the layout defines it.
			goBuy.setText("已经退款");
			goBuy.setClickable(false);
			goBuy.setBackgroundResource(R.color.grey3);
		}
	}

	/**
	 * 获取单个订单信息
	 */
	public void doOrderDetail() {
		// The result arrives in GroupOrderTask.onPostExecute, which chains the activity detail
		// request.
		groupOrderTask = new GroupOrderTask(mBaseActivity);
		addTask(groupOrderTask);
		groupOrderTask.execute();
	}

	/**
	 * 动态加载标签
	 * 
	 * @param context
	 * @param llAdd
	 * @param type
	 */
	public static void addLabel(Context context, LinearLayout llAdd, int type) {
		// Each call appends two views: a one-character badge with a coloured background and white
		// 10sp text, then brown 12sp text that completes the phrase. An unknown type still appends
		// both views, empty and with no margin.
		TextView texyView = new TextView(context);
		TextView textViewLater = new TextView(context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams paramsLater = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int mPix = DensityUtils.dp2px(context, 2);
		texyView.setPadding(mPix, mPix, mPix, mPix);
		texyView.setSingleLine(true);
		textViewLater.setSingleLine(true);

		texyView.setTextColor(Color.parseColor("#ffffff"));
		texyView.setTextSize(10);

		textViewLater.setTextColor(context.getResources().getColor(
				R.color.brown));
		textViewLater.setTextSize(12);
		// Merchant tags 5 and 8 get a 7dp left margin and feature tags get 12dp; the margin sits
		// on the badge, so it separates each label pair from the one before it.
		switch (type) {
		case 5: // 认证商家
			params.setMargins(DensityUtils.dp2px(context, 7), 0, 0, 0);
			texyView.setBackgroundResource(R.drawable.shape_yellow_corner);
			texyView.setText("认");
			textViewLater.setText("证商家");
			break;

		case 6: // 免预约
			params.setMargins(DensityUtils.dp2px(context, 12), 0, 0, 0);
			texyView.setBackgroundResource(R.drawable.shape_tiffany_little_corner2);
			texyView.setText("免");
			textViewLater.setText("免预约");
			break;

		case 7: // 夜间营业
			params.setMargins(DensityUtils.dp2px(context, 12), 0, 0, 0);
			texyView.setBackgroundResource(R.drawable.shape_drak_corner);
			texyView.setText("夜");
			textViewLater.setText("间营业");
			break;

		case 8: // 节假日可用
			params.setMargins(DensityUtils.dp2px(context, 7), 0, 0, 0);
			texyView.setBackgroundResource(R.drawable.shape_red_corner);
			texyView.setText("节");
			textViewLater.setText("日可用");
			break;

		case 9: // 用户专享
			params.setMargins(DensityUtils.dp2px(context, 12), 0, 0, 0);
			texyView.setBackgroundResource(R.drawable.shape_orange_corner);
			texyView.setText("新");
			textViewLater.setText("用户专享");
			break;

		case 10: // 随时退
			params.setMargins(DensityUtils.dp2px(context, 12), 0, 0, 0);
			texyView.setBackgroundResource(R.drawable.shape_yellow_corner);
			texyView.setText("退");
			textViewLater.setText("随时退");
			break;

		case 11: // 过期退
			params.setMargins(DensityUtils.dp2px(context, 12), 0, 0, 0);
			texyView.setBackgroundResource(R.drawable.shape_red_corner);
			texyView.setText("退");
			textViewLater.setText("过期退");
			break;

		default:
			break;
		}
		texyView.setLayoutParams(params);
		textViewLater.setLayoutParams(paramsLater);
		// 将内容展示
		llAdd.addView(texyView);
		llAdd.addView(textViewLater);
	}
	

	/**
	 * 自定义弹框选择
	 */
	private void popDialog() {

		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout when first shown and would overwrite an earlier setContentView.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final Dialog dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_layout);

		// 对话框控件
		TextView title = (TextView) window.findViewById(R.id.dg_content);
		TextView cancel = (TextView) window
				.findViewById(R.id.dg_negativeButton);
		TextView login = (TextView) window
				.findViewById(R.id.dg_positiveButton);

		title.setText("请问您确定退款吗？");
		// The labels are swapped relative to the view ids: the negative-button view reads 确定 and
		// starts the refund, while the positive-button view reads 取消 and only closes the dialog.
		cancel.setText("确定");
		login.setText("取消");

		// 确定退款
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

				// The refund is sent as a cancelOrder action, with the user id and ORDER_ID as
				// strings.
				CancelOrderParam param = new CancelOrderParam();
				param.setAction("cancelOrder");
				param.setUser_id(String.valueOf(MyApplication.mUserInfo.getId()));
				param.setOrder_id(ORDER_ID + "");

				addTask(new CancelOrderTask(mBaseActivity).setCallBackListener(
						new OnHandleListener<BaseResult>() {
							@Override
							public void onSuccess(BaseResult result) {
								// The caller gets RESULT_OK with the list position, plus
								// HAS_CANCLE when the order is paid, which is the only status that
								// opens this dialog.
								showToast("取消成功");
								Intent mIntent = new Intent();
								mIntent.putExtra("POSITION", POSITION);
								if (1 == orderDetail.status) {
									mIntent.putExtra("HAS_CANCLE", true);
								}
								setResult(RESULT_OK, mIntent);
								finish();
							}

							// Errors and network failures are ignored: no message is shown and the
							// screen stays open.
							@Override
							public void onError(int code, String message) {

							}

							@Override
							public void onNetError() {

							}
						}).execute(param));
			}
		});

		// 取消
		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
	}

	/**
	 * 获取活动详情
	 */
	private void doGetActivityDetailTask() {
		// Stops any earlier request so that only the newest one can call setView.
		if (mGetActivityDetailTask != null) {
			mGetActivityDetailTask.stop();
		}

		// Without an event id or a network connection, no request is made and the page stays
		// unfilled, because only the callback draws it.
		if (mEventId == null || !isNetworkAvailable())
			return;

		mGetActivityDetailTask = new GetActivityDetailTask(mBaseActivity, true);
		mGetActivityDetailTask.setCallBackListener(handler);

		ActivityIdParam param = new ActivityIdParam();
		param.setAction("getDetail");
		param.setEvent_id(mEventId);
		param.setUser_id(String.valueOf(MyApplication.mUserInfo.getId()));
		addTask(mGetActivityDetailTask.execute(param));
	}

	/**
	 * 获取活动详情的回调
	 */
	OnHandleListener<ActivityDetailResult> handler = new OnHandleListener<ActivityDetailResult>() {
		@Override
		public void onSuccess(ActivityDetailResult result) {
			// mResult has to be stored before setView, which reads it throughout.
			mResult = result.getEvent();

			setView();
		}

		@Override
		public void onError(int code, String message) {
		}

		@Override
		public void onNetError() {
		}
	};
	
	/**
	 * 订单详情Task
	 */
	public class GroupOrderTask extends BaseAsyncTask<Void, Void, OrderDetail> {

		public GroupOrderTask(Context context) {
			super(context);
		}

		@Override
		protected OrderDetail doInBackground(Void... params) {
			// Fetches the order by ORDER_ID appended to the path; accessor_get parses the reply
			// into OrderDetail.
			String url = "https://api.carwash-service.example/carwashing/api/getorderdetails/" + ORDER_ID;
			return accessor_get.execute(url, null, OrderDetail.class);
		}

		@Override
		protected void onPostExecute(OrderDetail result) {
			super.onPostExecute(result);
			// A null result leaves the page empty: no activity detail is requested and no message
			// is shown.
			if (result != null) {
				orderDetail = result;
				
				merchant = orderDetail.merchant;
				event = orderDetail.event;
				
				// The event id has to be stored before the next call, which returns early while it
				// is null.
				mEventId = orderDetail.eventId;
				
				// 获取团购详情
				doGetActivityDetailTask();
			}
		}
	}
	
	/**
	 * 获取团购券码Task
	 */
	public class GetExchangeTask extends BaseAsyncTask<Void, Void, Exchange> {
		public GetExchangeTask(Context context) {
			super(context);
		}
		
		@Override
		protected Exchange doInBackground(Void... params) {
			// Looks up the voucher record by the same order id as the order request.
			String url = "https://api.carwash-service.example/carwashing/api/getUserEventByOrderId/" + ORDER_ID;
			return accessor_get.execute(url, null, Exchange.class);
		}
		
		@Override
		protected void onPostExecute(Exchange result) {
			super.onPostExecute(result);
			if(result != null){
				exchange = result;
				// Redraws only if the activity detail has already drawn the page; otherwise that
				// callback draws it later and picks up this voucher then.
				if (mResult != null && event != null) {
					setView();
				}
			}
		}
		
	}
	
	/**
	 * Starts the voucher request; initViews calls this before the order request.
	 */
	private void getexChangeDetail(){
		exchangeTask = new GetExchangeTask(mBaseActivity);
		addTask(exchangeTask);
		exchangeTask.execute();
	}

	/**
	 * 套餐内容设置
	 * 
	 * @param data
	 * @param pos
	 * @param list
	 */
	private void addServiceItem(final ContentBean data, int pos,
			List<ContentBean> list) {
		// Inflates one row per content entry, showing the name, times count and original price,
		// and appends it to ll_content.
		LayoutInflater inflater = LayoutInflater.from(this);
		View loaction = inflater.inflate(R.layout.item_hd_dt_services, null);

		TextView name = (TextView) loaction.findViewById(R.id.service_item_name);
		TextView num = (TextView) loaction.findViewById(R.id.service_item_num);
		TextView price = (TextView) loaction.findViewById(R.id.service_item_price);
		
		View line = loaction.findViewById(R.id.line);

		setText(name, data.getContent());
		// Missing times show as 0次 and a missing price as 0.00元; a present price is passed through
		// String2Double first.
		if (!isEmpty(data.getTimes())) {
			num.setText("次数："+data.getTimes() + "次");
		} else {
			num.setText("次数：0次");
		}

		if (!isEmpty(data.getPrice())) {
			price.setText("原价："+CommonUtils.String2Double(data.getPrice()) + "元");
		} else {
			price.setText("原价：0.00元");
		}

		// Only the last index hides the divider: for a list of 3, rows 0 and 1 show it and row 2
		// does not.
		if (pos == list.size() - 1) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		ll_content.addView(loaction);
	}
}
