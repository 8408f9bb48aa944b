/*
 * Order list entry holding ids, merchant name, address and phone, status, times as strings,
 * amounts, car plate, a nested MerchantBean, and payment, complaint, cancel and coupon data. It is
 * Serializable, so serializing an instance whose merchant is set only works if MerchantBean is
 * Serializable too.
 */
package com.android.carwashing.netdata.bean;

import java.io.Serializable;

/**
 * 订单列表
 * 
 */
public class OrderBean implements Serializable {

	/**
	 * id and user_id are longs here, while several other order records in this package use other
	 * shapes for the same data.
	 */
	private long id;
	private long user_id;
	private String merchantname; // 门店名
	/**
	 * status and complaint_status are plain ints with no named values in this class.
	 */
	private int status;
	private String accepttime; // 接单时间
	/**
	 * money and total_money are separate fields; neither is worked out from the other here, so
	 * each must be set on its own.
	 */
	private double money;	//金额
	private String detail;	//门店名称

	/**
	 * order_time, time, accepttime and paytime are kept as strings, so they must be parsed before
	 * they can be compared or formatted.
	 */
	private String order_time; // 预约时间
	private String time;   // 下单时间
	private String car_num;	//车牌号
	/**
	 * Nested object; Java serialization writes it together with the order.
	 */
	private MerchantBean merchant;

	private int complaint_status;
	private int paytype;
	private String paytime;

	/**
	 * int flag, with no meaning given to its values here; it is only stored and returned.
	 */
	private int canparkcancel;

	private String work_order; // 工单号
	
	private double total_money; //总金额
	
	/**
	 * order_type has a getter and a setter placed in different parts of the class.
	 */
	private int order_type;  //订单类型
	
	private String order_trade_num;//订单流水号
	
	/**
	 * Marks coupon use as an int rather than a boolean, so callers compare numbers.
	 */
	private int usecoupon;  //是否使用过优惠券

	private int buycount;  //购买数量
	
	private String userphone;  //客户手机号
	
	private String merchantphone;  //商家手机号
	
	private String merchantaddress;  //商家地址
	
	/**
	 * Has a getter and setter like the other fields, with the setter placed further down in the
	 * class.
	 */
	private int pay_last_time;
	
	
	
	public String getAccepttime() {
		return accepttime;
	}

	public void setAccepttime(String accepttime) {
		this.accepttime = accepttime;
	}

	public int getUsecoupon() {
		return usecoupon;
	}

	public void setUsecoupon(int usecoupon) {
		this.usecoupon = usecoupon;
	}

	public int getOrder_type() {
		return order_type;
	}

	public String getOrder_trade_num() {
		return order_trade_num;
	}

	public void setOrder_trade_num(String order_trade_num) {
		this.order_trade_num = order_trade_num;
	}

	public int getPay_last_time() {
		return pay_last_time;
	}

	public String getMerchantaddress() {
		return merchantaddress;
	}

	public void setMerchantaddress(String merchantaddress) {
		this.merchantaddress = merchantaddress;
	}

	public String getMerchantphone() {
		return merchantphone;
	}

	public void setMerchantphone(String merchantphone) {
		this.merchantphone = merchantphone;
	}

	public String getUserphone() {
		return userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public int getBuycount() {
		return buycount;
	}

	public void setBuycount(int buycount) {
		this.buycount = buycount;
	}

	public void setPay_last_time(int pay_last_time) {
		this.pay_last_time = pay_last_time;
	}

	public double getTotal_money() {
		return total_money;
	}

	public void setTotal_money(double total_money) {
		this.total_money = total_money;
	}

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}

	public String getWork_order() {
		return work_order;
	}

	public void setWork_order(String work_order) {
		this.work_order = work_order;
	}

	public int getCanparkcancel() {
		return canparkcancel;
	}

	public void setCanparkcancel(int canparkcancel) {
		this.canparkcancel = canparkcancel;
	}

	public String getMerchantname() {
		return merchantname;
	}

	public void setMerchantname(String merchantname) {
		this.merchantname = merchantname;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public int getPaytype() {
		return paytype;
	}

	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}

	public int getComplaint_status() {
		return complaint_status;
	}

	public void setComplaint_status(int complaint_status) {
		this.complaint_status = complaint_status;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}


	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public MerchantBean getMerchant() {
		return merchant;
	}

	public void setMerchant(MerchantBean merchant) {
		this.merchant = merchant;
	}

	public String getCar_num() {
		return car_num;
	}

	public void setCar_num(String car_num) {
		this.car_num = car_num;
	}
	

}
