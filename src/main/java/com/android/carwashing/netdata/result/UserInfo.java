/*
 * Caches the signed-in user's profile in a private SharedPreferences file and mirrors each value
 * in an in-memory field. The Context constructor loads every key with a default. After that,
 * getters read only the fields. Setters, saveUserInfo and clearUserInfo write the preference,
 * commit it and update the field, so the file and this instance move together. The no-argument
 * constructor makes a bare value holder with no preferences behind it, which can be passed to
 * saveUserInfo as the source. Each instance takes a snapshot of the file when it is built, so
 * writes made through another instance are not seen until a new one is constructed.
 */
package com.android.carwashing.netdata.result;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.carwashing.utils.CommonUtils;

/**
 * 个人信息
 *
 */
public class UserInfo {
    /**
     * Used only to open the preference file; it stays null when the no-argument constructor is
     * used.
     */
    private Context mContext;

    /**
     * Backing store for every field. It is opened in private mode under one fixed file name, so
     * all instances built with a Context share the same data.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * One editor reused for the life of the instance; every setter and both bulk methods stage
     * puts on it and then commit. It is assigned only in the Context constructor, so writing
     * methods require an instance built that way.
     */
    private SharedPreferences.Editor mEditor;

    // 用户账号
    private String phone;

    // 用户密码
    private String password;

    // ID
    private long id;

    // 昵称
    private String nick_name;

    // 真实姓名
    private String real_name;

    // 头像URL
    private String portrait_url;

    // 积分
    private long point;

    // 余额
    private String balance;

    // 用户类别
    private int type;
    
    // 是否接收推送
    private int is_receive_push;

    // 是否支持信用卡在线支付
    private boolean credit_pay;

    // qq用户唯一标示
    private String qq_id;

    // wx用户唯一标示
    private String wx_id;

    // sina用户唯一标示
    private String sina_id;

    // 未完成订单
    private long unfinished_order;

    // 是否需要显示提醒
    private int needshowalert;

    // 移动停车卡充值的状态
    private int movecard_state;

    /**
     * Builds a plain value holder: no preferences and no editor, with fields at Java defaults
     * (null strings, zero numbers, false) rather than the empty strings the Context constructor
     * loads. Only the getters are meant for such an instance.
     */
    public UserInfo() {

    }

    /**
     * Loads each cached value with a default that matches its type: empty string for text, 0 for
     * numbers, false for credit_pay. These defaults equal what clearUserInfo and
     * saveUserInfo(null) write, so a never-saved cache and a cleared one read back the same; for
     * example, getId() returns 0 in both. Each key must be read with the same type it is written
     * with in this class, since SharedPreferences throws ClassCastException on a mismatch.
     */
    public UserInfo(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(
                "CAR_WASHING_CACHE", Context.MODE_PRIVATE);
        phone = mSharedPreferences.getString("PREF_KEY_PHONE", "");
        password = mSharedPreferences.getString("PREF_KEY_PASSWORD", "");
        id = mSharedPreferences.getLong("PREF_KEY_ID", 0);
        nick_name = mSharedPreferences.getString("PREF_KEY_NICK_NAME", "");
        real_name = mSharedPreferences.getString("PREF_KEY_REAL_NAME", "");
        portrait_url = mSharedPreferences.getString(
                "PREF_KEY_PORTRAIT_URL", "");
        point = mSharedPreferences.getLong("PREF_KEY_POINT", 0);
        balance = mSharedPreferences.getString("PREF_KEY_BALANCE", "");
        type = mSharedPreferences.getInt("PREF_KEY_TYPE", 0);
        is_receive_push = mSharedPreferences
                .getInt("PREF_KEY_IS_RECEIVE_PUSH", 0);
        credit_pay = mSharedPreferences.getBoolean("PREF_KEY_CREDITPAY",
                false);
        qq_id = mSharedPreferences.getString("PREF_KEY_QQ_ID", "");
        wx_id = mSharedPreferences.getString("PREF_KEY_WX_ID", "");
        sina_id = mSharedPreferences.getString("PREF_KEY_SINA_ID", "");
        unfinished_order = mSharedPreferences.getLong(
                "PREF_KEY_UNFINISH_ORDER", 0);
        needshowalert = mSharedPreferences.getInt(
                "PREF_KEY_NEED_SHOW_ALERT", 0);
        movecard_state = mSharedPreferences.getInt(
                "PREF_KEY_MOVE_CARD_STATE", 0);

        if (mSharedPreferences != null) {
            mEditor = mSharedPreferences.edit();
        }
    }

    /**
     * Copies every field of userinfo into both the preference file and this instance. All puts are
     * staged and committed once at the end, so one write covers the whole profile. A null argument
     * takes the reset branch and writes the same defaults as clearUserInfo.
     */
    public void saveUserInfo(UserInfo userinfo) {
        if (null != userinfo) {
            // Text fields go through CommonUtils.isEmpty, and any value it reports empty is
            // replaced by "" in both the preference and the field. The cache therefore holds ""
            // rather than whatever empty form the source carried.
            if (!CommonUtils.isEmpty(userinfo.getPhone())) {
                mEditor.putString("PREF_KEY_PHONE", userinfo.getPhone());
                phone = userinfo.getPhone();
            } else {
                mEditor.putString("PREF_KEY_PHONE", "");
                phone = "";
            }
            if (!CommonUtils.isEmpty(userinfo.getPassword())) {
                mEditor.putString("PREF_KEY_PASSWORD", userinfo.getPassword());
                password = userinfo.getPassword();
            } else {
                mEditor.putString("PREF_KEY_PASSWORD", "");
                password = "";
            }
            // Numeric and boolean fields are copied as given with no check. For example, a source
            // id of 0 stores 0, which is the same value a reset leaves behind.
            mEditor.putLong("PREF_KEY_ID", userinfo.getId());
            id = userinfo.getId();
            if (!CommonUtils.isEmpty(userinfo.getNick_name())) {
                mEditor.putString("PREF_KEY_NICK_NAME",
                        userinfo.getNick_name());
                nick_name = userinfo.getNick_name();
            } else {
                mEditor.putString("PREF_KEY_NICK_NAME", "");
                nick_name = "";
            }
            if (!CommonUtils.isEmpty(userinfo.getReal_name())) {
                mEditor.putString("PREF_KEY_REAL_NAME",
                        userinfo.getReal_name());
                real_name = userinfo.getReal_name();
            } else {
                mEditor.putString("PREF_KEY_REAL_NAME", "");
                real_name = "";
            }
            if (!CommonUtils.isEmpty(userinfo.getPortrait_url())) {
                mEditor.putString("PREF_KEY_PORTRAIT_URL",
                        userinfo.getPortrait_url());
                portrait_url = userinfo.getPortrait_url();
            } else {
                mEditor.putString("PREF_KEY_PORTRAIT_URL", "");
                portrait_url = "";
            }
            mEditor.putLong("PREF_KEY_POINT", userinfo.getPoint());
            point = userinfo.getPoint();
            if (!CommonUtils.isEmpty(userinfo.getBalance())) {
                mEditor.putString("PREF_KEY_BALANCE", userinfo.getBalance());
                balance = userinfo.getBalance();
            } else {
                mEditor.putString("PREF_KEY_BALANCE", "");
                balance = "";
            }
            mEditor.putInt("PREF_KEY_TYPE", userinfo.getType());
            type = userinfo.getType();
            mEditor.putInt("PREF_KEY_IS_RECEIVE_PUSH",
                    userinfo.getIs_receive_push());
            is_receive_push = userinfo.getIs_receive_push();
            mEditor.putBoolean("PREF_KEY_CREDITPAY",
                    userinfo.getCreditPay());
            credit_pay = userinfo.getCreditPay();
            if (!CommonUtils.isEmpty(userinfo.getQq_id())) {
                mEditor.putString("PREF_KEY_QQ_ID", userinfo.getQq_id());
                qq_id = userinfo.getQq_id();
            } else {
                mEditor.putString("PREF_KEY_QQ_ID", "");
                qq_id = "";
            }
            if (!CommonUtils.isEmpty(userinfo.getWx_id())) {
                mEditor.putString("PREF_KEY_WX_ID", userinfo.getWx_id());
                wx_id = userinfo.getWx_id();
            } else {
                mEditor.putString("PREF_KEY_WX_ID", "");
                wx_id = "";
            }
            if (!CommonUtils.isEmpty(userinfo.getSina_id())) {
                mEditor.putString("PREF_KEY_SINA_ID", userinfo.getSina_id());
                sina_id = userinfo.getSina_id();
            } else {
                mEditor.putString("PREF_KEY_SINA_ID", "");
                sina_id = "";
            }
            mEditor.putLong("PREF_KEY_UNFINISH_ORDER",
                    userinfo.getUnfinished_order());
            unfinished_order = userinfo.getUnfinished_order();
            mEditor.putInt("PREF_KEY_NEED_SHOW_ALERT",
                    userinfo.getNeedshowalert());
            needshowalert = userinfo.getNeedshowalert();
            mEditor.putInt("PREF_KEY_MOVE_CARD_STATE",
                    userinfo.getMovecard_state());
            movecard_state = userinfo.getMovecard_state();

        } else {
            mEditor.putLong("PREF_KEY_ID", 0);
            mEditor.putString("PREF_KEY_PHONE", "");
            mEditor.putString("PREF_KEY_PASSWORD", "");
            mEditor.putString("PREF_KEY_NICK_NAME", "");
            mEditor.putString("PREF_KEY_REAL_NAME", "");
            mEditor.putString("PREF_KEY_PORTRAIT_URL", "");
            mEditor.putLong("PREF_KEY_POINT", 0);
            mEditor.putString("PREF_KEY_BALANCE", "");
            mEditor.putInt("PREF_KEY_TYPE", 0);
            mEditor.putInt("PREF_KEY_IS_RECEIVE_PUSH", 0);
            mEditor.putBoolean("PREF_KEY_CREDITPAY", false);
            mEditor.putString("PREF_KEY_QQ_ID", "");
            mEditor.putString("PREF_KEY_WX_ID", "");
            mEditor.putString("PREF_KEY_SINA_ID", "");
            mEditor.putLong("PREF_KEY_UNFINISH_ORDER", 0);
            mEditor.putInt("PREF_KEY_NEED_SHOW_ALERT", 0);
            mEditor.putInt("PREF_KEY_MOVE_CARD_STATE", 0);
            phone = "";
            password = "";
            id = 0;
            nick_name = "";
            real_name = "";
            portrait_url = "";
            point = 0;
            balance = "";
            type = 0;
            is_receive_push = 0;
            credit_pay = false;
            qq_id = "";
            wx_id = "";
            sina_id = "";
            unfinished_order = 0;
            needshowalert = 0;
            movecard_state = 0;
        }
        // A single commit for either branch. It runs synchronously on the calling thread, its
        // boolean result is ignored, and the fields above are already updated whatever it returns.
        mEditor.commit();
    }

    /**
     * Same effect as saveUserInfo(null): every key and field goes back to the constructor's
     * defaults, so a later new UserInfo(context) reads id 0 and empty strings. The commit comes
     * first, its result is ignored, and the fields are reset regardless.
     */
    public void clearUserInfo() {
        mEditor.putLong("PREF_KEY_ID", 0);
        mEditor.putString("PREF_KEY_NICK_NAME", "");
        mEditor.putString("PREF_KEY_REAL_NAME", "");
        mEditor.putString("PREF_KEY_PHONE", "");
        mEditor.putString("PREF_KEY_PASSWORD", "");
        mEditor.putString("PREF_KEY_PORTRAIT_URL", "");
        mEditor.putLong("PREF_KEY_POINT", 0);
        mEditor.putString("PREF_KEY_BALANCE", "");
        mEditor.putInt("PREF_KEY_TYPE", 0);
        mEditor.putInt("PREF_KEY_IS_RECEIVE_PUSH", 0);
        mEditor.putBoolean("PREF_KEY_CREDITPAY", false);
        mEditor.putString("PREF_KEY_QQ_ID", "");
        mEditor.putString("PREF_KEY_WX_ID", "");
        mEditor.putString("PREF_KEY_SINA_ID", "");
        mEditor.putLong("PREF_KEY_UNFINISH_ORDER", 0);
        mEditor.putInt("PREF_KEY_NEED_SHOW_ALERT", 0);
        mEditor.putInt("PREF_KEY_MOVE_CARD_STATE", 0);
        mEditor.commit();

        id = 0;
        nick_name = "";
        real_name = "";
        phone = "";
        password = "";
        portrait_url = "";
        point = 0;
        balance = "";
        type = 0;
        is_receive_push = 0;
        credit_pay = false;
        qq_id = "";
        wx_id = "";
        sina_id = "";
        unfinished_order = 0;
        needshowalert = 0;
        movecard_state = 0;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Setters write through: the value is committed to the file and then stored in the field, one
     * synchronous commit per call. Unlike saveUserInfo, values are not normalized, so an empty
     * string goes straight to the editor as given.
     */
    public void setPhone(String phone) {
        this.mEditor.putString("PREF_KEY_PHONE", phone);
        this.mEditor.commit();
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.mEditor.putString("PREF_KEY_PASSWORD", password);
        this.mEditor.commit();
        this.password = password;
    }

    public long getId() {
        return id;
    }

    /**
     * Written like any other key; storing 0 reads back the same as a cleared cache.
     */
    public void setId(long id) {
        this.mEditor.putLong("PREF_KEY_ID", id);
        this.mEditor.commit();
        this.id = id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.mEditor.putString("PREF_KEY_NICK_NAME", nick_name);
        this.mEditor.commit();
        this.nick_name = nick_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.mEditor.putString("PREF_KEY_REAL_NAME", real_name);
        this.mEditor.commit();
        this.real_name = real_name;
    }

    public String getPortrait_url() {
        return portrait_url;
    }

    public void setPortrait_url(String portrait_url) {
        this.mEditor.putString("PREF_KEY_PORTRAIT_URL", portrait_url);
        this.mEditor.commit();
        this.portrait_url = portrait_url;
    }

    public long getPoint() {
        return point;
    }

    /**
     * Stored as a long with no range check; 0 is both the load default and the reset value.
     */
    public void setPoint(long point) {
        this.mEditor.putLong("PREF_KEY_POINT", point);
        this.mEditor.commit();
        this.point = point;
    }

    public String getBalance() {
        return balance;
    }

    /**
     * Balance is kept as text, so it is stored and returned exactly as given, with no numeric
     * parsing.
     */
    public void setBalance(String balance) {
        this.mEditor.putString("PREF_KEY_BALANCE", balance);
        this.mEditor.commit();
        this.balance = balance;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.mEditor.putInt("PREF_KEY_TYPE", type);
        this.mEditor.commit();
        this.type = type;
    }
    

    public int getIs_receive_push() {
        return is_receive_push;
    }

    /**
     * Stored as an int flag exactly as passed; 0 is what the constructor loads when the key is
     * absent.
     */
    public void setIs_receive_push(int is_receive_push) {
        this.mEditor.putInt("PREF_KEY_IS_RECEIVE_PUSH", is_receive_push);
        this.mEditor.commit();
        this.is_receive_push = is_receive_push;
    }

    /**
     * The getter name differs from the field name; saveUserInfo reads credit_pay through this
     * method.
     */
    public boolean getCreditPay() {
        return credit_pay;
    }

    /**
     * Unlike the other setters, this one updates the field before the commit. The commit's boolean
     * result is logged next to the new value under the UserInfo tag.
     */
    public void setCreditPay(boolean creditPay) {
        this.credit_pay = creditPay;
        this.mEditor.putBoolean("PREF_KEY_CREDITPAY", creditPay);
        boolean result = this.mEditor.commit();
        Log.i("UserInfo", result + "-----" + creditPay);
    }

    public String getQq_id() {
        return qq_id;
    }

    /**
     * Third-party ids are plain strings; after a reset they read "", the same as a key that was
     * never written.
     */
    public void setQq_id(String qq_id) {
        this.mEditor.putString("PREF_KEY_QQ_ID", qq_id);
        this.mEditor.commit();
        this.qq_id = qq_id;
    }

    public String getWx_id() {
        return wx_id;
    }

    public void setWx_id(String wx_id) {
        this.mEditor.putString("PREF_KEY_WX_ID", wx_id);
        this.mEditor.commit();
        this.wx_id = wx_id;
    }

    public String getSina_id() {
        return sina_id;
    }

    public void setSina_id(String sina_id) {
        this.mEditor.putString("PREF_KEY_SINA_ID", sina_id);
        this.mEditor.commit();
        this.sina_id = sina_id;
    }

    public long getUnfinished_order() {
        return unfinished_order;
    }

    /**
     * Stored as a long under a key spelled differently from the field name; saveUserInfo and the
     * constructor use the same key.
     */
    public void setUnfinished_order(long unfinished_order) {
        this.mEditor.putLong("PREF_KEY_UNFINISH_ORDER", unfinished_order);
        this.mEditor.commit();
        this.unfinished_order = unfinished_order;
    }

    public int getNeedshowalert() {
        return needshowalert;
    }

    /**
     * The int is stored as given; both reset paths set it back to 0.
     */
    public void setNeedshowalert(int needshowalert) {
        this.mEditor.putInt("PREF_KEY_NEED_SHOW_ALERT", needshowalert);
        this.mEditor.commit();
        this.needshowalert = needshowalert;
    }

    public int getMovecard_state() {
        return movecard_state;
    }

    /**
     * Saved and reset together with the other fields by saveUserInfo and clearUserInfo, so a reset
     * returns it to 0.
     */
    public void setMovecard_state(int movecard_state) {
        this.mEditor.putInt("PREF_KEY_MOVE_CARD_STATE", movecard_state);
        this.mEditor.commit();
        this.movecard_state = movecard_state;
    }

}
