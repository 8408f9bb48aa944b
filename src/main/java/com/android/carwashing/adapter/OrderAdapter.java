/*
 * Fills a list of the user's orders, one row per OrderInfo, grouping rows under date headers and
 * choosing an icon, status text and action button by order type and status. getView binds the
 * picture, header, time and row click, then calls getState for the per-type icon, status and
 * button; setTime writes the payment countdown for unpaid parking bookings. Button taps go to
 * EvaluateListener, PayOrderListener or doExChangeTask, and each of these starts another activity.
 * doExChangeTask first fetches the order's voucher over HTTP and stores it in the shared exchange
 * field.
 */
package com.android.carwashing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing.activity.PayAllTypesActivity;
import com.android.carwashing.activity.more.HuodongDetailActivity;
import com.android.carwashing.activity.more.my.Coupon2dCodeActivity;
import com.android.carwashing.activity.more.my.EvaluateActivity;
import com.android.carwashing.activity.more.my.GroupOrderDetailActivity;
import com.android.carwashing.activity.more.my.ParkBookDetailActivity;
import com.android.carwashing.netdata.bean.Exchange;
import com.android.carwashing.netdata.bean.HttpResult;
import com.android.carwashing.netdata.bean.OrderInfo;
import com.android.carwashing.utils.BitmapUtils;
import com.android.carwashing.utils.CommonUtils;
import com.android.carwashing.utils.HttpHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fushi.lib.util.DensityUtils;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Seconds left to pay, rewritten by getState for each unpaid parking row; one field shared by
	 * all rows, not kept per order.
	 */
	long lastTime;
	private List<OrderInfo> orderInfos;
	/**
	 * Picture size and corner radius in pixels, converted in both constructors from 79x59 dp and 2
	 * dp so Glide decodes each picture to the row's size.
	 */
	private int PIC_WIGHT;
	private int PIC_HEIGHT;
	private int PIC_CORNER;
	private Exchange exchange;

	/**
	 * exchange is the first voucher; a "使用" tap replaces it with the order's voucher fetched
	 * from the server, whose id ends the coupon QR payload.
	 */
	public OrderAdapter(Context context, List<OrderInfo> orderInfos, Exchange exchange) {

		this.context = context;
		this.orderInfos = orderInfos;
		this.exchange = exchange;
		PIC_WIGHT = DensityUtils.dp2px(context, 79);
		PIC_HEIGHT = DensityUtils.dp2px(context, 59);
		PIC_CORNER = DensityUtils.dp2px(context, 2);
	}

	/**
	 * Leaves exchange null until a voucher tap in doExChangeTask fills it.
	 */
	public OrderAdapter(Context context, List<OrderInfo> orderInfos) {

		this.context = context;
		this.orderInfos = orderInfos;
		PIC_WIGHT = DensityUtils.dp2px(context, 79);
		PIC_HEIGHT = DensityUtils.dp2px(context, 59);
		PIC_CORNER = DensityUtils.dp2px(context, 2);
	}

	@Override
	public int getCount() {

		// A null list shows as an empty list instead of failing.
		return orderInfos == null ? 0 : orderInfos.size();
	}

	@Override
	public OrderInfo getItem(int position) {
		return orderInfos.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_unpay, parent, false);

			holder = new ViewHolder();

			holder.title = (RelativeLayout) convertView.findViewById(R.id.title);
			holder.iv_merchant = (ImageView) convertView.findViewById(R.id.img_merchant);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.order_type);
			holder.tv_merchant = (TextView) convertView.findViewById(R.id.merchant_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.order_time);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_ordertype);
			holder.tv_state = (TextView) convertView.findViewById(R.id.order_state);
			holder.tv_paynow = (TextView) convertView.findViewById(R.id.pay_now);
			holder.tv_titletime = (TextView) convertView.findViewById(R.id.title_time);
			holder.line = convertView.findViewById(R.id.line);
			// Set only when the row is first inflated, so a recycled row keeps the position it was
			// created for; setTime reads this tag.
			holder.tv_state.setTag(position);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderInfo info = orderInfos.get(position);

		String time = CommonUtils.getTimeLongToStr(info.time, context);
		String title_time = CommonUtils.getTime(info.time);

		// 同一天的订单只显示一次日期标题
		if (position == 0) {
			holder.tv_titletime.setText(title_time);
			holder.title.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.GONE);
		} else {
			// Compares the formatted times of this order and the one above. When they match, the
			// header is hidden and a divider line shows instead; the first row always gets a
			// header.
			if (CommonUtils.getTimeLongToStr(orderInfos.get(position).time, context).equals(
					CommonUtils.getTimeLongToStr(orderInfos.get(position - 1).time, context))) {
				holder.title.setVisibility(View.GONE);
				holder.line.setVisibility(View.VISIBLE);
			} else {
				holder.tv_titletime.setText(title_time);
				holder.title.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.GONE);
			}
		}
		// 图片的显示
		final String imageUrl = info.merchantPic;
		if (!CommonUtils.isEmpty(imageUrl)) {

			// Decodes at the fixed row size with centre crop, then rounds the corners before
			// showing; the placeholder shows while loading.
			Glide.with(context).load(imageUrl).asBitmap().placeholder(R.drawable.def_img).override(PIC_WIGHT, PIC_HEIGHT)
					.centerCrop().into(new BitmapImageViewTarget(holder.iv_merchant) {

						@Override
						protected void setResource(Bitmap resource) {
							// A null bitmap falls back to the default picture.
							if (resource != null) {
								view.setScaleType(ImageView.ScaleType.CENTER_CROP);
								view.setImageBitmap(BitmapUtils.roundCorner(resource, PIC_CORNER));
							} else {
								view.setImageResource(R.drawable.def_img);
							}
						}

					});
		} else {
			// Clearing the pending request stops a recycled row from later receiving the picture
			// of the order it showed before.
			Glide.clear(holder.iv_merchant);
			holder.iv_merchant.setImageResource(R.drawable.def_img);
		}

		if (info.merchantName != null) {
			holder.tv_merchant.setText(info.merchantName);
		}

		// Group-buy orders, type 4, show no order time.
		if (info.orderType == 4) {

			holder.tv_time.setVisibility(View.GONE);
		} else {

			holder.tv_time.setText(time);
			holder.tv_time.setVisibility(View.VISIBLE);
		}
		// The status name written next replaces whatever getState put in tv_type, including the
		// orderTypeName it sets for parking bookings.
		getState(holder.iv_type, holder.tv_state, holder.tv_paynow, holder.tv_type, position, info);
		holder.tv_type.setText(info.statusName);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only types 1 and 4 open a detail screen; rows of other types do nothing when
				// tapped.
				if (info.orderType == 1) {
					Intent intent = new Intent(context, ParkBookDetailActivity.class);
					intent.putExtra("ORDER_INFO", info);
					intent.putExtra("ORDER_ID", info.id);
					intent.putExtra("MERCHANT_ID", info.merchantId);
					intent.putExtra("POSITION", position);
					intent.putExtra("TAG", 0);
					context.startActivity(intent);

				} else if (info.orderType == 4) {

					if (info.status == 3) {// 参加过的优惠券活动
						Intent in = new Intent(context, HuodongDetailActivity.class);

						// The event id travels as a string extra.
						in.putExtra("EXTRA_EVENTID", info.eventId + "");

						context.startActivity(in);
					} else {
						Intent intent = new Intent(context, GroupOrderDetailActivity.class);
						intent.putExtra("ORDER_INFO", info);
						intent.putExtra("ORDER_ID", info.id);
						intent.putExtra("MERCHANT_ID", info.merchantId);
						intent.putExtra("POSITION", position);
						context.startActivity(intent);
					}

				}

			}

		});

		return convertView;
	}

	public class ViewHolder {
		public ImageView iv_merchant;
		public ImageView iv_type;
		public TextView tv_merchant;
		public TextView tv_time;
		public TextView tv_type;
		public TextView tv_state;
		public TextView tv_paynow;
		public RelativeLayout title;
		public TextView tv_titletime;
		public View line;
	}

	public void getState(ImageView iv_type, TextView tv_statu, TextView tv_pay, TextView tv_type, final int position,
			final OrderInfo info) {

		// Cleared first because rows are recycled and later branches fill only some of these
		// texts.
		tv_pay.setText("");
		tv_statu.setText("");
		tv_type.setText("");

		final Short type = info.orderType;

		final int statu = info.status;
		final Double money = info.money;
		final String statuName = info.statusName;
		final long orderTime = info.accepttime;
		final long currentTime = System.currentTimeMillis();

		// 停车预约订单
		if (type.shortValue() == 1) {
			iv_type.setImageResource(R.drawable.ic_park);
			tv_type.setText(info.orderTypeName);
			tv_type.setTextColor(Color.parseColor("#a2a7ac"));

			if (statu == 0) {

				tv_pay.setVisibility(View.GONE);
				tv_statu.setText(statuName);

			} else if (statu == 2) {
				tv_pay.setVisibility(View.GONE);
				tv_statu.setText(statuName);

			} else if (statu == 3) {

				tv_pay.setVisibility(View.GONE);
				tv_statu.setText(statuName);
			} else if (statu == 4) {
				tv_pay.setVisibility(View.GONE);
				tv_statu.setText(statuName);
			} else if (statu == 6) {// 已删除
				tv_pay.setVisibility(View.GONE);
				tv_statu.setText(statuName);

			} else if (statu == 7) {

				tv_statu.setTextSize(12);

				// 剩余支付时间（秒），下单后20分钟内有效
				lastTime = (20 * 60 * 1000 + orderTime - currentTime) / 1000;

				// For an order accepted 5 minutes ago, lastTime is (1,200,000 - 300,000) / 1000 =
				// 900, shown as 15分0秒. Once 20 minutes have passed it is zero or less, and setTime
				// marks the order cancelled.
				setTime(info, tv_statu, tv_statu.getTag().toString(), lastTime);
				tv_pay.setVisibility(View.VISIBLE);
				tv_pay.setText("立即支付");
				// The status, 7, goes in the listener's type slot.
				tv_pay.setOnClickListener(new PayOrderListener(info, position, statu));

			} else if (statu == 10) {

				tv_pay.setVisibility(View.VISIBLE);
				tv_pay.setText("评价");
				tv_pay.setOnClickListener(new EvaluateListener(info, position));
				tv_statu.setText(statuName);
			} else if (statu == 11) {

				tv_pay.setVisibility(View.VISIBLE);
				tv_pay.setText("评价");
				tv_pay.setOnClickListener(new EvaluateListener(info, position));
				tv_statu.setText(statuName);
			}
		}

		// Types 2 and 3 set only the icon and hide the button.
		if (type.shortValue() == 2) {
			iv_type.setImageResource(R.drawable.ic_hpark);
			tv_pay.setVisibility(View.GONE);
		}

		if (type.shortValue() == 3) {
			iv_type.setImageResource(R.drawable.ic_driving);
			tv_pay.setVisibility(View.GONE);
		}

		if (type.shortValue() == 4) {
			iv_type.setImageResource(R.drawable.ic_service);
			// 团购订单
			if (statu == 0) {
				tv_type.setText(info.statusName);
				tv_statu.setText("总价：￥" + money);
				tv_pay.setVisibility(View.VISIBLE);
				tv_pay.setText("付款");
				// Here the order type goes in the listener's type slot.
				tv_pay.setOnClickListener(new PayOrderListener(info, position, type));
			} else if (statu == 1) {
				tv_type.setText(info.statusName);
				tv_statu.setText("总价：￥" + money);
				tv_pay.setText("使用");
				tv_pay.setVisibility(View.VISIBLE);
				tv_pay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The code screen opens once the order's voucher has arrived.
						doExChangeTask(info.id);
					}
				});

			} else if (statu == 2) { // 拼团成功，待评价
				tv_type.setText(info.statusName);

				tv_statu.setText("总价：￥" + money);
				tv_pay.setVisibility(View.VISIBLE);
				tv_pay.setText("评价");
				tv_pay.setOnClickListener(new EvaluateListener(info, position));

			} else if (statu == 3) {

				tv_pay.setVisibility(View.GONE);
				tv_statu.setText("总价：￥" + money);
			} else if (statu == 4) {
				tv_type.setText(info.statusName);
				tv_statu.setText("总价：￥" + money);
				tv_pay.setVisibility(View.GONE);
			}

			// 优惠券订单
		} else if (type.shortValue() == 5) {
			iv_type.setImageResource(R.drawable.ic_park);
			tv_type.setText(info.statusName);
			tv_statu.setText("总价：￥" + money);
			tv_pay.setVisibility(View.GONE);

		}
	}

	/**
	 * Writes the countdown text. Because the tag argument is read from the same view, the check
	 * always passes whenever getState calls this.
	 */
	private void setTime(OrderInfo info, TextView tv, String tag, long lastTime) {

		if (tv.getTag().toString().equals(tag)) {
			String showTime = "";
			if (lastTime <= 0) {
				// Changes the shared OrderInfo, so the next bind of this row takes the status-4
				// branch instead of counting down.
				info.status = 4;
				showTime = "已取消";
			} else {
				// For 90 seconds, min is 1 and sec is 30, giving 1分30秒.
				if (lastTime / 60 >= 1) {
					long min = lastTime / 60;
					long sec = lastTime % 60;
					showTime = min + "分" + sec + "秒";

				} else if (lastTime / 60 < 1 && lastTime > 0) {
					showTime = lastTime + "秒";
				}

			}

			tv.setText(showTime);
		}
	}

	/**
	 * Opens the evaluation screen for one order, passing merchant id, order id and row position.
	 */
	private class EvaluateListener extends OnSingleClickListener {

		private OrderInfo oInfo;

		private int pos;

		public EvaluateListener(OrderInfo oInfo, int pos) {
			this.oInfo = oInfo;
			this.pos = pos;
		}

		@Override
		public void doOnClick(View v) {
			Intent intent = new Intent(context, EvaluateActivity.class);
			intent.putExtra("MERCHANT_ID", oInfo.merchantId);
			intent.putExtra("ORDER_ID", oInfo.id);
			intent.putExtra("POSITION", pos);
			context.startActivity(intent);
		}
	}

	// 订单支付
	public class PayOrderListener extends OnSingleClickListener {

		private OrderInfo order;
		private int position;
		private int type;

		/**
		 * type holds the status for parking rows and the order type for group-buy rows; doOnClick
		 * sends only the order and the position.
		 */
		public PayOrderListener(OrderInfo order, int position, int type) {
			this.order = order;
			this.position = position;
			this.type = type;
		}

		@Override
		public void doOnClick(View v) {
			// The whole OrderInfo travels as an extra, so the payment screen gets the order as it
			// stood at tap time.
			Intent intent = new Intent(context, PayAllTypesActivity.class);
			intent.putExtra("ORDER_INFO", order);
			intent.putExtra("POSITION", position);
			context.startActivity(intent);

		}
	}

	/**
	 * Sends a GET for the voucher of this order, then shows its QR code; a null voucher or an id
	 * of 0 gives the prefix with no id.
	 */
	private void doExChangeTask(long orderId) {
		String url = "http://api.orderhost.example/carwashing/api/getUserEventByOrderId/" + orderId;

		HttpHelper.sendGetRequest(url, Exchange.class, new HttpHelper.HttpGetRequestCallback<Exchange>() {

			@Override
			public void onFinished(HttpResult<Exchange> result) {
				// The fetched voucher replaces the one given to the constructor and stays in the
				// field after the code screen opens.
				exchange = result.data;
				Intent intent = new Intent(context, Coupon2dCodeActivity.class);
				if (exchange != null) {
					if (exchange.id == 0) {
						intent.putExtra("pic", "renwoxing,coupon,");
					} else {
						intent.putExtra("pic", "renwoxing,coupon," + exchange.id);
					}
				} else {
					intent.putExtra("pic", "renwoxing,coupon,");
				}
				context.startActivity(intent);
			}
		});

	}

}
