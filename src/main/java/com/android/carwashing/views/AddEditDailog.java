/*
 * Shows a single-line text dialog whose input is submitted with the keyboard's done action. On
 * done, the trimmed text goes to the registered CompleteListener and the dialog closes. Blank
 * input keeps the dialog open and shows a toast through the hosting BaseActivity. The input view
 * exists only after onCreate, which runs when the dialog is first shown.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.utils.CommonUtils;
import com.valterex.renwoxing.R;

public class AddEditDailog extends Dialog {

    private EditText mInput;

    /**
     * Optional; when it is null, done still dismisses the dialog but the text is dropped.
     */
    private CompleteListener mListener = null;
    /**
     * Must be a BaseActivity whenever blank input is submitted, because the toast branch casts it.
     */
    private Context mContext;

    public AddEditDailog(Context context, boolean cancelable) {
        super(context, R.style.darkdialog);
        mContext = context;
    }

    public AddEditDailog(Context context) {
        super(context, R.style.darkdialog);
mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_edit_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        mInput = (EditText) findViewById(R.id.add_edit);
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean handled = false;
                // Other editor actions return false, so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Whitespace-only input counts as empty: for example "  " trims to length 0
                    // and takes the toast branch.
                    if (mInput.getText().toString().trim().length() > 0) {
                        if (mListener != null) {
                            mListener.complete(mInput.getText().toString().trim());
                        }
                        dismiss();
                    } else {
                        ((BaseActivity) mContext).showToast("请输入名称");
                    }
                    // Reported as consumed in both branches, so the keyboard's own done behavior
                    // does not also run.
                    handled = true;
                }
                return handled;
            }
        });

    }


    public void show() {
        super.show();
    }


    public void setCompleteListener(CompleteListener listener) {
        this.mListener = listener;
    }

    /**
     * Does nothing until onCreate has found the view, so call it after show. Non-empty text puts
     * the cursor at its end, so "abc" gives selection 3.
     */
    public void setmInputText(String text) {
        if (mInput != null) {
            if (!CommonUtils.isEmpty(text)) {
                mInput.setText(text);
                mInput.setSelection(text.length());
            } else {
                mInput.setText("");
            }
        }
    }

    public interface CompleteListener {
        void complete(String a_name);
    }
}
