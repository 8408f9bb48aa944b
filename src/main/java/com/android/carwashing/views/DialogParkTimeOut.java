/*
 * Shows a full-screen dimmed dialog with a scaled background image, one line of text and a confirm
 * button that dismisses it. The caller builds it with a BaseActivity, fills the text with
 * setContent and then shows it.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.common.Setting;
import com.valterex.renwoxing.R;

public class DialogParkTimeOut extends Dialog {

    private BaseActivity mBaseActivity;

    private ImageView mImgBg;
    private TextView mTvContent;
    private Button mBtnConfirm;

    public DialogParkTimeOut(BaseActivity context) {
        super(context, R.style.dim_dialog);
        this.mBaseActivity = context;
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initViews() {
        setContentView(R.layout.dialog_park_time_out);
        // Touches outside don't close the dialog. The confirm button dismisses it.
        setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.5f;
        // The window fills the screen, is centred and dims what lies behind it by half.
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        mImgBg = (ImageView)findViewById(R.id.img_bg);
        mTvContent = (TextView)findViewById(R.id.tv_content);
        mBtnConfirm = (Button)findViewById(R.id.btn_confirm);

        // The background is 686/750 of the display width and keeps a 686:670 width-to-height
        // ratio. For example, a width of 1080 gives 987 and 670*987/686 = 963.
        int imgBgWight = Setting.DISPLAY_WIDTH * 686 / 750;
        int imgBgHeight = 670 * imgBgWight / 686;

        mImgBg.getLayoutParams().width = imgBgWight;
        mImgBg.getLayoutParams().height = imgBgHeight;

        addListeners();
    }

    /**
     * When BaseActivity.isEmpty reports the content as empty, the text is set to an empty string
     * instead of keeping earlier text.
     */
    public void setContent(String content) {
        if(!mBaseActivity.isEmpty(content)) {
            mTvContent.setText(content);
        } else {
            mTvContent.setText("");
        }
    }

    private void addListeners() {
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
