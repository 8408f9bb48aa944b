/*
 * Runs the chat screen between the signed-in user and one merchant. getIntentData registers a
 * receiver for "chatdata" broadcasts, reads the merchant and launch flags from the intent, and
 * loads cached messages from the database. initViews binds mCurDisplayChatData to the adapter, and
 * requestOnCreate then fills that list. It first shows cached rows ten at a time and otherwise
 * asks the server for history. Pulling down asks for type 1 records before the earliest shown time
 * stamp, and pulling up asks for type 2 records after the latest. Every fetched, sent or broadcast
 * message is written back to the database, and messages for other merchants become system
 * notifications.
 */
package com.android.carwashing.activity.more.chat;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.TitleActivity;
import com.android.carwashing.adapter.ChattingAdapter;
import com.android.carwashing.db.dao.ChatDetailDao;
import com.android.carwashing.netdata.bean.ChatDetailBean;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.param.ChatDetailParam;
import com.android.carwashing.netdata.param.ChatParam;
import com.android.carwashing.netdata.param.MerchantIdParam;
import com.android.carwashing.netdata.result.ChatDetailResult;
import com.android.carwashing.netdata.result.MerchantDetailResult;
import com.android.carwashing.netdata.result.SendChatMsgResult;
import com.android.carwashing.task.GetChatDetailRecordTask;
import com.android.carwashing.task.GetMerchantDetailTask;
import com.android.carwashing.task.SendChatMsgTask;
import com.android.carwashing.utils.IPhotoPicker.BitmapListener;
import com.android.carwashing.utils.IPhotoPicker.ReturnType;
import com.android.carwashing.utils.PhotoPicker;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.MsgSendingDialog;
import com.android.carwashing.views.PhotoPickerDialog;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshBase.Mode;
import com.fushi.lib.listview.PullToRefreshBase.OnRefreshListener2;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 聊天室(与商家聊天界面)
 */
public class ChattingRoomActivity extends TitleActivity {
    /**
     * Holds the text to send; buildChatParam reads it and empties it when a text message is built.
     */
    private EditText mInput;
    /**
     * Its mode is switched between DISABLED, PULL_FROM_START, BOTH and PULL_FROM_END as loading
     * progresses, which decides which pull gestures can start a refresh.
     */
    private PullToRefreshListView mListView;
   
    private FrameLayout mAddPhoto; // 相册
    private FrameLayout mAddCollect; // 收藏
    private FrameLayout mAddImg; // 加号按钮
    private LinearLayout mAddLayout; // 相册与收藏布局
    private FrameLayout mKeyBoard; // 收键盘
    
    /**
     * When true, the theme is changed before inflation and the keyboard button opens
     * ChatMenuActivity instead of hiding the keyboard.
     */
    private boolean isFromMenu; // 是否来自菜单界面
    /** 商家信息 */
    private MerchantBean mMerchantBean;
    /** 聊天数据(当前显示) */
    private List<ChatDetailBean> mCurDisplayChatData;
    /** 从数据库取得的缓存的聊天数据 */
    private List<ChatDetailBean> mDataBaseCacheChatData;
    /** 也就是数据库缓存的聊天数据偏移量 */
    private int mDBOffset;
    /** 从数据库缓存的聊天数据显示条数(每页) */
    private int mCacheCount;
    
    /**
     * Created lazily by showSendingDialog and reused for every send; each send callback dismisses
     * it.
     */
    private Dialog mSendingDialog;
    /**
     * Registered in getIntentData and unregistered in onDestroy, so it is live for the whole life
     * of the activity.
     */
    private ChatDataReceiver mReceiver;
    /**
     * Wraps mCurDisplayChatData, so every change to that list is followed by notifyDataSetChanged.
     */
    private ChattingAdapter mAdapter;
    /**
     * Each message fetched, sent or received is saved through createOrUpdate on this object.
     */
    private ChatDetailDao mChatDetailDao; // 聊天记录数据库
    /**
     * Set from the EXTRA_TYPE extra, which sendChatNotification sets to true; it is cleared after
     * the first type 2 result so the jump to the bottom happens once.
     */
    private boolean fromNotification;// 从通知跳转过来
    /**
     * Built on the first tap of the photo entry; onActivityResult forwards results to it only once
     * it exists.
     */
    private PhotoPicker mPhotoPicker = null;
    /**
     * Created once and reused, wrapping the same picker each time it is shown.
     */
    private PhotoPickerDialog mPhotoPickerDialog = null;
    private File mPicFile = null;

    /**
     * Receiver registration comes first here so that onDestroy always has a registered receiver to
     * remove.
     */
    @Override
    protected void getIntentData() {
        mReceiver = new ChatDataReceiver();
        registerReceiver(mReceiver, new IntentFilter("chatdata"));
        // When opened from a notification, this bean carries only the merchant id, built by
        // constructMerchantBean.
        mMerchantBean = (MerchantBean) getIntent().getSerializableExtra("EXTRA_OBJECT");
        isFromMenu = getIntent().getBooleanExtra("EXTRA_FLAG", false);
        fromNotification = getIntent().getBooleanExtra("EXTRA_TYPE", false);
        try {
            mChatDetailDao = new ChatDetailDao(myApplication.getmHelper());
            // On SQLException the cache stays null, fetchChatRecordFromCache then returns false,
            // and loading falls back to the network. Because cached rows are later inserted at
            // index 0 one by one, they appear oldest at the top only if this list comes back
            // newest first.
            mDataBaseCacheChatData = mChatDetailDao.getMearchatList(String.valueOf(mMerchantBean.getId()),
                    String.valueOf(MyApplication.mUserInfo.getId()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void findViews(Bundle savedInstanceState) {
    	// The theme must be applied before setContentView for it to affect the inflated layout.
    	if (isFromMenu) {
            setTheme(R.style.ThemeActivity);
        }
        setContentView(R.layout.activity_chatting_room);
        mListView = (PullToRefreshListView) findViewById(R.id.chat_msg_lv);
        // initViews later sets the mode to DISABLED until the first data has been requested.
        mListView.setMode(Mode.PULL_FROM_START);
        mInput = (EditText) findViewById(R.id.c_r_input);
        // Makes the keyboard show a send action, which the editor-action listener in addListeners
        // handles.
        mInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mAddImg = (FrameLayout) findViewById(R.id.c_r_addimg);
        mAddLayout = (LinearLayout) findViewById(R.id.c_r_addimg_layout);
        mAddPhoto = (FrameLayout) findViewById(R.id.c_r_add_photo);
        mAddCollect = (FrameLayout) findViewById(R.id.c_r_add_collect);
        // INVISIBLE hides the collection entry but keeps its space in the row.
        mAddCollect.setVisibility(View.INVISIBLE);
        mKeyBoard = (FrameLayout) findViewById(R.id.keyboard);
        
    }

    @Override
    protected void addListeners() {
    	// 下拉或者上拉刷新聊天记录
    	mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            // Pulling down pages through the database cache first and goes to the network only
            // once the cache is used up. An empty list makes get(0) throw
            // IndexOutOfBoundsException, which is caught so the refresh spinner still stops.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 先查询缓存
                if (fetchChatRecordFromCache()) {
                    // After a 300 ms delay, the refresh is completed and the list is positioned at
                    // mCacheCount. If 10 rows were just prepended, the row that used to be first
                    // is now at index 10 and stays in view.
                    mListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                            ((ListView) mListView.getRefreshableView()).setSelection(mCacheCount);
                        }
                    }, 300);
                } else {
                    //  缓存查完了,才去请求网络数据
                    try {
                        // Element 0 is the earliest message shown, so type 1 asks for records
                        // older than it.
                        doRequest(buildChatDetailParam(1,
                                mCurDisplayChatData.get(0).getTime_stamp()));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        stopRefreshing();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                        stopRefreshing();
                    }
                }
            }

            // Pulling up asks for type 2 records newer than the time stamp of the last shown
            // message; an empty or null list is caught the same way as on pull down.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                try {
                    doRequest(buildChatDetailParam(2,
                            mCurDisplayChatData.get(mCurDisplayChatData.size() - 1).getTime_stamp()));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    stopRefreshing();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    stopRefreshing();
                }
            }
        });
    	
        /*** 隐藏键盘 */
        mKeyBoard.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    // From the menu, ChatMenuActivity gets the name, a "longitude,latitude"
                    // string, the id and the type. FLAG_ACTIVITY_REORDER_TO_FRONT brings an
                    // existing instance forward instead of stacking a new one.
                    if (isFromMenu) {
                        // 进入菜单界面
                        Intent intent = new Intent(mBaseActivity, ChatMenuActivity.class);
                        intent.putExtra("STORE_NAME", mMerchantBean.getName());
                        intent.putExtra("LATLNG", (mMerchantBean.getLongitude() + "," + mMerchantBean
                                .getLatitude()));
                        intent.putExtra("MERCHANT_ID", mMerchantBean.getId());
                        intent.putExtra("TYPE", mMerchantBean.getType());
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    } else {
                        hideKeybroad();
                    }
                }
            });
        mKeyBoard.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so it triggers nothing else.
                return true;
            }
        });
        
        /*** 进入商家位置界面 */
        getRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location screen opens only when a merchant bean is present.
                if (mMerchantBean != null) {
                    Intent intent = new Intent(mBaseActivity, SellerLocationActivity.class);
                    intent.putExtra("MERCHANT_BEAN", mMerchantBean);
                    startActivity(intent);
                }
            }
        });
        
        /*** 发送消息 */
        mInput.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for the send action, so the keyboard does not also run its
                // default behavior; other actions are left to the system.
                boolean isHandled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (TextUtils.isEmpty(mInput.getText().toString())) {
                        showToast("请输入内容");
                    } else {
                        // Passing null makes buildChatParam take the typed text instead of a
                        // picture.
                        sendChatMsg(null);
                        hideKeybroad();
                    }
                    isHandled = true;
                }
                return isHandled;
            }
        });
 
        mInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the keyboard, and gaining focus closes the attachment panel,
                // so the two are never both open.
                if (!hasFocus) {
                    hideKeybroad();
                } else {
                    mAddLayout.setVisibility(View.GONE);
                }
            }
        });
        mInput.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				// A tap on an already focused field fires no focus change, so the panel is also
				// closed here.
				mAddLayout.setVisibility(View.GONE);
			}
        });

        mAddImg.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // The keyboard is hidden first so the panel does not open underneath it; the panel
                // visibility is then toggled.
                hideKeybroad();
                if (mAddLayout.getVisibility() == View.GONE) {
                    mAddLayout.setVisibility(View.VISIBLE);
                } else {
                    mAddLayout.setVisibility(View.GONE);
                }
            }
        });

        mAddPhoto.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Configured once for a File result without cropping; getFile sends the picture as
                // a message and closes the panel.
                if (mPhotoPicker == null) {
                    mPhotoPicker = new PhotoPicker(mBaseActivity);
                    mPhotoPicker.enableCrop(false);
                    mPhotoPicker.setReturnType(ReturnType.File);
                    mPhotoPicker.setOnBitmapListener(new BitmapListener() {

                        @Override
                        public void getFile(File file) {
                            sendChatMsg(file);
                            hideKeybroad();
                            mAddLayout.setVisibility(View.GONE);
                        }
                        @Override
                        public void onGetResult() {
                        }
                        
                        @Override
                        public void getBitmap(Bitmap bitmap) {
                            
                        }
                    });
                }
                if (mPhotoPickerDialog == null) {
                    mPhotoPickerDialog = new PhotoPickerDialog(mBaseActivity, mPhotoPicker);
                }
                // Shows the picker dialog, which then drives the picker and calls back into
                // getFile.
                mPhotoPickerDialog.show();
            }
        });

        mAddCollect.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Only hides the keyboard and closes the panel.
                hideKeybroad();
                mAddLayout.setVisibility(View.GONE);
            }
        });
    }
    
    @Override
    protected void initViews() {
    	// The back button finishes with no animation on either side.
    	showMapBtn();
    	 mLeft.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
                 finish();
                 overridePendingTransition(R.anim.none, R.anim.none);
             }
         });
        setTitleText(mMerchantBean.getName());
        // Starts as an empty ArrayList. The HashSet only supplies zero initial elements and does
        // not deduplicate later additions.
        mCurDisplayChatData = new ArrayList<ChatDetailBean>(new HashSet<ChatDetailBean>());
        mAdapter = new ChattingAdapter(mBaseActivity, mCurDisplayChatData);
        mAdapter.setMerchantAvatarUrl(mMerchantBean.getPic_url());
        mListView.setAdapter(mAdapter);
        // Stays disabled until requestOnCreate or a result enables pulling.
        mListView.setMode(Mode.DISABLED); // 开始获取数据后再启用下拉刷新
    }

    /** 聊天记录按时间排序 */
    private void sortChatRecord(List<ChatDetailBean> temp) {
        // Sorts by ascending time stamp, and equal stamps compare as 0. Collections.sort is
        // stable, so stamps 5, 3, 3 become 3, 3, 5 with the two 3s in their prior order.
        Collections.sort(temp, new Comparator<ChatDetailBean>() {

            @Override
            public int compare(ChatDetailBean lhs, ChatDetailBean rhs) {
                int ret = 0;
                if (lhs.getTime_stamp() != rhs.getTime_stamp()) {
                    if (lhs.getTime_stamp() > rhs.getTime_stamp()) {
                        ret = 1;
                    } else if (lhs.getTime_stamp() < rhs.getTime_stamp()) {
                        ret = -1;
                    }
                }
                return ret;
            }
        });
    }
    
    /**
     * Without a network the request is skipped entirely. Otherwise the result is merged into the
     * shown list, and the list is repositioned according to the request type and time stamp.
     */
    private void doRequest(final ChatDetailParam param) {
        if (!isNetworkAvailable())
            return;
        addTask(new GetChatDetailRecordTask(mBaseActivity).setCallBackListener(
                new ResultHandler.OnHandleListener<ChatDetailResult>() {

                    @Override
                    public void onSuccess(ChatDetailResult otherUserResult) {
                        // The spinner is stopped before merging, whatever the outcome.
                        stopRefreshing();
                        if (otherUserResult.getList() != null && otherUserResult.getList().size() > 0) {
                            // 遍历
                            for (int i = otherUserResult.getList().size() - 1; i >= 0; i--) {
                                // Walks the result from last to first, although the sort
                                // afterwards decides the final order.
                                ChatDetailBean beanTemp = otherUserResult.getList().get(i);
                                if (mCurDisplayChatData.size() > 0) {
                                    // 避免重复添加第一条消息
                                    if (!mCurDisplayChatData.get(0).getId().equals(beanTemp.getId())) {
                                        // Only the id of the current first item is checked for
                                        // duplicates, so a result row equal to any other shown row
                                        // is still added.
                                        mCurDisplayChatData.add(beanTemp);
                                    }
                                } else {
                                    mCurDisplayChatData.add(beanTemp);
                                }
                                // 存到数据库.
                                try {
                                    // A database failure is only printed; the row still stays on
                                    // screen.
                                    mChatDetailDao.createOrUpdate(beanTemp);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Sorting after the merge puts both older and newer pages in place,
                            // wherever they were appended.
                            sortChatRecord(mCurDisplayChatData);
                            // The adapter takes the merchant avatar from the first item of the
                            // result.
                            mAdapter.setMerchantAvatarUrl(otherUserResult.getList().get(0).getMerchant_pic_url());
                            mAdapter.notifyDataSetChanged();
                        }
                        // 拉到底部
                        if (param.getType() == 2) {
                            // Type 2 results scroll to the newest message so the user sees what
                            // just arrived.
                            if (!listNull(mCurDisplayChatData)) {
                                ((ListView) mListView.getRefreshableView()).setSelection(mCurDisplayChatData.size() - 1);
                            }
                        }
                        // 刚进入聊天室,数据取完,显示最近一次聊天,并允许下拉刷新
                        if (param.getType() == 1 && param.getTime_stamp() == 0) {
                            // A type 1 request with time stamp 0 is the initial load: it enables
                            // pulling both ways and shows the newest message. An older page with
                            // results instead selects the result size, so if 20 rows arrive, the
                            // row that was first sits at index 20 and stays in place.
                            mListView.setMode(Mode.BOTH);
                            ((ListView) mListView.getRefreshableView()).setSelection(mCurDisplayChatData.size() - 1);
                        }
                        // 加载更早的记录后定位到原来的位置
                        if (param.getType() == 1 && param.getTime_stamp() != 0
                                && otherUserResult.getList() != null && otherUserResult.getList().size() > 0) {
                            ((ListView) mListView.getRefreshableView()).setSelection(otherUserResult.getList().size());
                        }

                        // 最后一页
                        if (param.getType() == 1) {
                            if (otherUserResult.getList() == null || otherUserResult.getList().size() == 0) {
                                // An empty type 1 result means there is nothing older, so only
                                // pull-up stays enabled.
                                mListView.setMode(Mode.PULL_FROM_END);
                            }
                        }

                        // 第一次从通知栏进入聊天室,跳到底部
                        if (fromNotification && param.getType() == 2) {
                            // The first type 2 result after launch from a notification jumps to
                            // the bottom once.
                            fromNotification = false;
                            ((ListView) mListView.getRefreshableView()).setSelection(mCurDisplayChatData.size() - 1);
                        }
                    }

                    @Override
                    public void onNetError() {
                        // Failures only stop the spinner; the shown list is left as it was.
                        stopRefreshing();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        stopRefreshing();
                    }
                }).execute(param));
    }

    /**
     * Completing the refresh only when one is running makes this harmless to call from any path.
     */
    private void stopRefreshing() {
        // 取消刷新状态
        if (mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }
    }

    /**
     * 发送消息
     * @param file 图片文件
     */
    private void sendChatMsg(File file) {
        // The sending dialog is shown before the task starts, and each of the three callbacks
        // dismisses it. buildChatParam runs when execute is called, so the input is cleared at
        // that point, before the server replies.
        if (!isNetworkAvailable()) {
            return;
        }
        showSendingDialog();
        addTask(new SendChatMsgTask(mBaseActivity).setCallBackListener(
                new ResultHandler.OnHandleListener<SendChatMsgResult>() {

                    @Override
                    public void onSuccess(SendChatMsgResult chatMsgResult) {
                        dismissSendingDialog();
                        // The server's copy of the message is what gets shown and saved. With no
                        // chat in the reply, nothing is added, though the dialog is still
                        // dismissed.
                        if (chatMsgResult.getChat() != null) {
                            mCurDisplayChatData.add(chatMsgResult.getChat());
                            mAdapter.setMerchantAvatarUrl(chatMsgResult.getChat().getMerchant_pic_url());
                            mAdapter.notifyDataSetChanged();
                            ((ListView) mListView.getRefreshableView()).setSelection(mCurDisplayChatData.size() - 1);

                            // 存到数据库.
                            try {
                                mChatDetailDao.createOrUpdate(chatMsgResult.getChat());
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onNetError() {
                        dismissSendingDialog();
                        // A network failure gets its own toast, separate from the server error
                        // toast below.
                        showToast("发送失败,请检查网络!");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        dismissSendingDialog();
                        showToast("发送失败");
                    }
                }).execute(buildChatParam(file)));

    }

    @Override
    protected void requestOnCreate() {
        // A notification launch carries only the merchant id, so the full merchant is fetched
        // first, then the title and avatar are updated before chat loading starts.
        if (fromNotification) {
            MerchantIdParam param = new MerchantIdParam();
            param.setAction("detail");
            param.setMerchant_id(mMerchantBean.getId() + "");
            param.setUser_id(String.valueOf(MyApplication.mUserInfo.getId()));

            addTask(new GetMerchantDetailTask(mBaseActivity, true)
                    .setCallBackListener(
                            new ResultHandler.SimpleOnHandleListener<MerchantDetailResult>() {

                                @Override
                                public void onSuccess(MerchantDetailResult result) {
                                    mMerchantBean = result.getMerchant();
                                    // Title and avatar are updated only when the reply contains a
                                    // merchant.
                                    if (mMerchantBean != null) {
                                        mAdapter.setMerchantAvatarUrl(mMerchantBean.getPic_url());
                                        setTitleText(mMerchantBean.getName());
                                    }

                                    // With cached rows, the list shows the newest cached message,
                                    // allows both pulls, and asks for type 2 records after it.
                                    // With no cache, a type 1 request with time stamp 0 starts the
                                    // initial load.
                                    if (fetchChatRecordFromCache()) {
                                        ((ListView) mListView.getRefreshableView()).setSelection(mCurDisplayChatData
                                                .size() - 1);
                                        mListView.setMode(Mode.BOTH);
                                        // 缓存显示后,再请求最新的聊天记录
                                        doRequest(buildChatDetailParam(2,
                                                mCurDisplayChatData
                                                    .get(mCurDisplayChatData.size() - 1).getTime_stamp()));
                                    } else {
                                        doRequest(buildChatDetailParam(1, 0));
                                    }
                                }
                            }).execute(param));
        } else {
            // Same cache-or-network choice as the notification path, minus the merchant fetch,
            // with the same exception handling as the refresh listener.
            if (fetchChatRecordFromCache()) {
                try {
                    doRequest(buildChatDetailParam(2,
                            mCurDisplayChatData.get(mCurDisplayChatData.size() - 1).getTime_stamp()));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    stopRefreshing();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    stopRefreshing();
                }
            } else {
                doRequest(buildChatDetailParam(1, 0));
            }
        }
    }

    // 从缓存获取聊天记录
    private boolean fetchChatRecordFromCache() {
        // Prepends up to ten rows starting at mDBOffset, each at index 0, and advances the offset.
        // For a cache of 25 rows, calls add rows 0 to 9, then 10 to 19, then 20 to 24 with
        // mCacheCount 5; the fourth call returns false.
        boolean ret = false;
        if (mDataBaseCacheChatData != null && mDataBaseCacheChatData.size() > 0
                && mDBOffset < mDataBaseCacheChatData.size()) {
            // The upper bound of this page; the loop also stops at the end of the cache.
            int UpTo = mDBOffset + 10;
            mCacheCount = 0;
            while (mDBOffset < UpTo && mDBOffset < mDataBaseCacheChatData.size()) {
                mCurDisplayChatData.add(0, mDataBaseCacheChatData.get(mDBOffset));
                mCacheCount++;
                mDBOffset++;
            }
            // Notified once after the whole page is inserted, not per row.
            mAdapter.notifyDataSetChanged();
            ret = true;
        }
        return ret;
    }

    // 构建聊天记录查询参数
    private ChatDetailParam buildChatDetailParam(int type, long msgTime) {
        // Page is always 1, and paging moves by time stamp. Type 1 with time stamp 0 marks the
        // initial load that doRequest checks for.
        ChatDetailParam param = new ChatDetailParam();
        param.setAction("chatDetail");
        param.setUser_id(String.valueOf(MyApplication.mUserInfo.getId()));
        param.setMerchant_id(String.valueOf(mMerchantBean.getId()));
        param.setPage(1); // 默认第一页
        param.setTime_stamp(msgTime); // 消息时间戳
        param.setType(type); // 查询聊天记录
        return param;
    }

    // 发送信息或者照片
    private ChatParam buildChatParam(File file){
    	// A picture is sent only if the file is non-null and exists; otherwise the typed text is
    	// sent and the input cleared. Publisher is always "0".
    	ChatParam param =new ChatParam();
    	param.setAction("chat");
        param.setUser_id(String.valueOf(MyApplication.mUserInfo.getId()));
        param.setMerchant_id(String.valueOf(mMerchantBean.getId()));
    	if(file!=null&&file.exists()){
    		param.setPic(file);
    	}else{
    		param.setContent(mInput.getText().toString());
    		mInput.setText("");
    	}
    	param.setPublisher("0");
    	return param;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request 1012 returns result 1013, the shown list is emptied and pulling disabled.
        // Every other result goes to the photo picker if it exists.
        if (requestCode == 1012 && resultCode == 1013) {
            mCurDisplayChatData.clear();
            mAdapter.notifyDataSetChanged();
            mListView.setMode(Mode.DISABLED);
        } else if (mPhotoPicker != null) {
            mPhotoPicker.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in getIntentData.
        unregisterReceiver(mReceiver);
    }

    // 显示发送框
    private void showSendingDialog() {
        // Created on first use and reused for later sends.
        if (mSendingDialog == null) {
            mSendingDialog = new MsgSendingDialog(mBaseActivity);
        }
        mSendingDialog.show();
    }

    // 隐藏发送框
    private void dismissSendingDialog() {
        // Dismisses only a dialog that exists and is showing, so repeated calls do nothing.
        if (mSendingDialog != null && mSendingDialog.isShowing()) {
            mSendingDialog.dismiss();
        }
    }

    /**
     * Handles "chatdata" broadcasts carrying a ChatDetailBean under EXTRA_OBJECT. A message for
     * the open merchant is appended; any other becomes a notification; both kinds are saved to the
     * database.
     */
    public class ChatDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ChatDetailBean msg = (ChatDetailBean) intent.getSerializableExtra("EXTRA_OBJECT");
            // The message's merchant id string is compared with the open merchant's id turned into
            // a string.
            if (msg.getMerchant_id().equals(String.valueOf(mMerchantBean.getId()))) {
                // contains relies on ChatDetailBean's equals to skip a message already shown.
                if (!mCurDisplayChatData.contains(msg)) {
                    mCurDisplayChatData.add(msg);
                    mAdapter.setMerchantAvatarUrl(msg.getMerchant_pic_url());
                    mAdapter.notifyDataSetChanged();
                    ((ListView) mListView.getRefreshableView()).setSelection(mCurDisplayChatData.size() - 1);
                }
            } else {
                sendChatNotification(context, msg);
            }

            // 存到数据库.
            try {
                mChatDetailDao.createOrUpdate(msg);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Before closing, a ChatMenuActivity in the top or second-from-top slot of the app-wide
     * activity list is removed and finished. This runs only when that list has more than two
     * entries, so index - 1 is valid.
     */
    @Override
    public void finish() {
        // 同时关闭栈顶附近的菜单界面
        if (MyApplication.mActivityList.size() > 2) {
            int index = MyApplication.mActivityList.size() - 1;
            Activity activity = null;
            if (MyApplication.mActivityList.get(index) instanceof ChatMenuActivity) {
                activity = MyApplication.mActivityList.remove(index);
                activity.finish();
            } else if (MyApplication.mActivityList.get(index - 1) instanceof ChatMenuActivity) {
                activity = MyApplication.mActivityList.remove(index - 1);
                activity.finish();
            }
        }
        super.finish();
    }

  //在通知栏发通知
    private void sendChatNotification(Context context,ChatDetailBean msg){
        // Text messages show their content and picture messages show "[图片]". The merchant id,
        // parsed as an int, is both the request code and the notification id, so each merchant has
        // one notification. FLAG_CANCEL_CURRENT replaces the older pending intent, and a
        // non-numeric id throws NumberFormatException.
        NotificationManager nm= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder nb=new NotificationCompat.Builder(context);
        nb.setContentTitle("您有新的消息");

        String pic_url = msg.getPic_url();
        if(TextUtils.isEmpty(pic_url)){
            nb.setContentText(msg.getContent());
        }else{
            nb.setContentText("[图片]");
        }
        nb.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher);
        Intent intent = new Intent(context, ChattingRoomActivity.class);
        intent.putExtra("EXTRA_OBJECT", constructMerchantBean(Long.parseLong(msg.getMerchant_id())));
        intent.putExtra("EXTRA_TYPE", true);
        PendingIntent pi = PendingIntent.getActivity(context, Integer.parseInt(msg.getMerchant_id()), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        nb.setContentIntent(pi);
        nm.notify(Integer.parseInt(msg.getMerchant_id()), nb.getNotification());
    }

    /**
     * Only the id is set. requestOnCreate fills in the rest because the notification intent also
     * sets EXTRA_TYPE.
     */
    private MerchantBean constructMerchantBean(long merchantid) {
        MerchantBean mb = new MerchantBean();
        mb.setId(merchantid);
        return mb;
    }
}
