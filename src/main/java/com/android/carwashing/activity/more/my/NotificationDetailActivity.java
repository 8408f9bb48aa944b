/*
 * Shows one notice in detail. getIntentData parses the JSON string in the "MESSAGE" extra into a
 * NoticeBean with Gson. findViews binds the body and time text views. initViews then fills the
 * title bar, time and body from that bean, so it needs both earlier steps to have run first.
 */
package com.android.carwashing.activity.more.my;

import android.os.Bundle;
import android.widget.TextView;

import com.android.carwashing.activity.base.TitleActivity;
import com.android.carwashing.netdata.bean.NoticeBean;
import com.google.gson.Gson;
import com.valterex.renwoxing.R;

public class NotificationDetailActivity extends TitleActivity {

    private TextView mContent = null;
    private TextView mTimeTv;
    private NoticeBean mNotice;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        String notice = getIntent().getStringExtra("MESSAGE");
        // A missing or empty extra still yields an empty bean, so initViews can call its getters
        // without a null check.
        if(!mBaseActivity.isEmpty(notice)){
            mNotice = new Gson().fromJson(notice, NoticeBean.class);
        }else{
            mNotice = new NoticeBean();
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        setContentView(R.layout.notificationdetail_activity);

        mContent = (TextView)findViewById(R.id.content);
        mTimeTv = (TextView)findViewById(R.id.datetime);

    }

    @Override
    protected void addListeners() {
        super.addListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();
        showBackBtn();
        // A notice without a title gets a blank title bar rather than whatever the layout holds.
        if(!mBaseActivity.isEmpty(mNotice.getTitle())){
            setTitleText(mNotice.getTitle());
        }else{
            setTitleText("");
        }
        setText(mTimeTv, mNotice.getPublish_time(), "");
        setText(mContent, mNotice.getMessage(), "");
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();

    }
}
