/*
 * Confirmation screen with one button. Tapping it returns to CarServiceActivity and closes this
 * screen. All other lifecycle hooks do nothing.
 */
package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.more.CarServiceActivity;
import com.valterex.renwoxing.R;

public class OrderOkActivity extends BaseActivity {
    private Button submit;
    @Override
    protected void getIntentData() {

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_examinationorder_ok);
        submit=(Button)findViewById(R.id.order_ok);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(OrderOkActivity.this, CarServiceActivity.class);
                // If CarServiceActivity is already in the task, the activities above it are
                // cleared and the user returns to it instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing also removes this screen when no earlier CarServiceActivity exists for
                // CLEAR_TOP to clear back to.
                finish();
            }
        });
    }

    @Override
    protected void addListeners() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void requestOnCreate() {

    }
}
