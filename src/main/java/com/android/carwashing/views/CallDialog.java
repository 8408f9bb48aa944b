/*
 * Shows a call prompt anchored to the bottom of the screen, whose single button opens the phone
 * dialer with a fixed number and then closes the dialog. onCreate sizes the window to
 * Setting.DISPLAY_WIDTH, wraps its height and applies the dialog_anim window animation.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.carwashing.common.Setting;
import com.valterex.renwoxing.R;

public class CallDialog extends Dialog {


    /**
     * Used to start the dialer activity from the button.
     */
    private Context mContext;
    private ImageView mCall;

    public CallDialog(Context context, boolean cancelable) {
        super(context, R.style.dim_dialog);
        mContext = context;

    }

    public CallDialog(Context context) {

        super(context, R.style.dim_dialog);

        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The attributes are edited after setContentView and written back with setAttributes so
        // the window applies the new width, height and gravity.
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = Setting.DISPLAY_WIDTH;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;//设置重力
        window.setAttributes(wl);
        getWindow().setWindowAnimations(R.style.dialog_anim);//设置弹出消失动画

        mCall = (ImageView) findViewById(R.id.c_d_btn);

        mCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer and leaves placing the call to the user, so
                // this step needs no call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567"));
                mContext.startActivity(intent);
                dismiss();
            }
        });

    }


    public void show() {
        super.show();
    }


}
