/*
 * Two-button confirmation dialog, centred over a half-dimmed screen, whose views are built in the
 * constructor so that the setters work right after construction. Cancel dismisses it. Confirm
 * calls the registered listener with the position stored by setPOS and leaves dismissing to that
 * listener.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.valterex.renwoxing.R;

public class DialogConfirm extends Dialog {
    /**
     * Receives the value last passed to setPOS.
     */
    public interface onBtnsListener {
        void confirmClick(int pos);
    }

    private TextView mContent = null;
    private Button mCancle;
    private Button mConfirm = null;
    private EditText mEtPswd;
    private onBtnsListener mListener;
    private int POS;
    private BaseActivity mBaseActivity;

    public DialogConfirm(BaseActivity activity) {
        super(activity, R.style.dim_dialog);
        this.mBaseActivity = activity;
        // Views are built here rather than in onCreate, so callers can set the title and button
        // texts before show.
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initViews() {
        this.setContentView(R.layout.dialog_confirm);
        // Touching outside does not close the dialog; only the cancel button or the listener's
        // code dismisses it.
        this.setCanceledOnTouchOutside(false);
        final Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = (float) 0.5;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        mContent = (TextView) this.findViewById(R.id.tv_title);
        mCancle = (Button) this.findViewById(R.id.btn_cancle);
        mConfirm = (Button) this.findViewById(R.id.btn_confirm);
        this.addListeners();
    }

    private void addListeners() {
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DialogConfirm.this.dismiss();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setmListener must have been called before the user presses confirm. The dialog
                // stays open after this call.
                mListener.confirmClick(POS);
            }
        });
    }

    public void setPOS(int pOS) {
        POS = pOS;
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) for String arguments and writes to the content text
     * view, not the window title. A null or blank title clears the text.
     */
    public void setTitle(String title) {
        if (title != null && !title.trim().equals("")) {
            mContent.setText(title);
        } else {
            mContent.setText("");
        }
    }

    public void setLeftBtn(String leftString) {
        mCancle.setText(leftString);
    }

    public void setRightBtn(String rightString) {
        mConfirm.setText(rightString);
    }

    public void setmListener(onBtnsListener mListener) {
        this.mListener = mListener;
    }

}
