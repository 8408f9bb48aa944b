/*
 * Lets the user pick a vehicle plate, either from a list of saved cars or by typing one in manual
 * mode, and reports the choice to an OnChangeListener on confirm. Views are built in the
 * constructor, so setmSelectedCar can be called before show. Selection state is held in
 * mSelectedCar and in the selected flag of mCheckBox. A list tap leaves manual mode and stores
 * that row's car, and a checkbox tap enables typing and clears the car. Each change refreshes the
 * adapter so that the row markers follow.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.CarBean;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.List;

public class CarNumDialog extends Dialog {


    private ListView mListView;
    /**
     * Never null after construction, because a null argument becomes an empty list; this keeps
     * getCount and getItem usable.
     */
    private List<CarBean> mList;
    /**
     * Its selected state means manual entry mode, and every path that changes it also sets the
     * edit box's enabled state to match.
     */
    private ImageView mCheckBox;
    private EditText mEditText;
    private Button mConfirm;
    /**
     * Used as a BaseActivity for checkPlateNum and as the inflater context. The Context
     * constructor leaves it unset when given any other kind of context.
     */
    private BaseActivity mContext;
    private CarListAdapter mAdapter;
    private TextView mFrom;
    /**
     * The current choice: a saved car from the list, a car with id 0 for a typed plate, or null
     * when nothing is chosen.
     */
    private CarBean mSelectedCar;


    private OnChangeListener mOnChangeListener = null;

    public CarNumDialog(Context context, List<CarBean> list, boolean cancelable) {
        super(context, R.style.darkdialog);
        if (context instanceof BaseActivity) {
            this.mContext = (BaseActivity) context;
        }
        if (list == null) {
            mList = new ArrayList<>();
        } else {
            mList = list;
        }

        // Runs in the constructor rather than in onCreate, so the views and the adapter exist as
        // soon as the dialog is built.
        initViews();
    }

    public CarNumDialog(BaseActivity context, List<CarBean> list) {
        super(context, R.style.darkdialog);
        this.mContext = context;
        if (list == null) {
            mList = new ArrayList<>();
        } else {
            mList = list;
        }

        initViews();
    }

    private void initViews() {
        this.setContentView(R.layout.carnum_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        mFrom = (TextView) findViewById(R.id.c_from);
        mEditText = (EditText) findViewById(R.id.c_d_et);
        mListView = (ListView) findViewById(R.id.c_d_listview);
        mCheckBox = (ImageView) findViewById(R.id.c_i_img);
        mConfirm = (Button) findViewById(R.id.btn_confirm);
        mAdapter = new CarListAdapter();
        mListView.setAdapter(mAdapter);

        // With no saved cars, manual entry is the only option, so the dialog opens in that mode.
        if (mList == null || mList.size() == 0) {
            mCheckBox.setSelected(true);
            mEditText.setEnabled(true);
        }


        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Manual mode validates the typed plate with checkPlateNum and stays open if the
                // check fails. List mode passes mSelectedCar unchanged, which is null if no row
                // was tapped and none was preset.
                if (mCheckBox.isSelected()) {
                    if (mContext.checkPlateNum(mEditText)) {
                        mSelectedCar = new CarBean();
                        // Trimmed and upper-cased, so " ab123 " is sent as "AB123".
                        mSelectedCar.setCar_licence(mEditText.getText().toString().trim().toUpperCase());
                        if (mOnChangeListener != null) {
                            mOnChangeListener.onChange(mSelectedCar);
                        }
                        dismiss();
                    }
                } else {
                    if (mOnChangeListener != null) {
                        mOnChangeListener.onChange(mSelectedCar);
                    }
                    dismiss();
                }
            }
        });


        mCheckBox.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                mCheckBox.setSelected(true);
                mEditText.setEnabled(true);
                // Clears any list choice so that no row stays marked after the refresh.
                mSelectedCar = null;
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private class CarListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public CarBean getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.car_item, parent, false);
                holder.num = (TextView) convertView.findViewById(R.id.c_i_num);
                holder.img = (ImageView) convertView.findViewById(R.id.c_i_img);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.c_i_layout);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // A row is marked only for a car with a nonzero id whose licence equals that row's
            // licence. A typed plate, with id 0, therefore never marks a row, even when its text
            // matches.
            if (mSelectedCar != null && mSelectedCar.getId() != 0 && mSelectedCar.getCar_licence().equals(mList.get(position).getCar_licence())) {
                holder.img.setSelected(true);
            } else {
                holder.img.setSelected(false);
            }

            holder.num.setText(mList.get(position).getCar_licence());


            // A new listener is set on every bind because recycled views move between positions,
            // and the captured position must be the row now shown.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCheckBox.setSelected(false);
                    mEditText.setEnabled(false);
                    mSelectedCar = getItem(position);
                    mAdapter.notifyDataSetChanged();
                }
            });


            return convertView;
        }


        class ViewHolder {

            TextView num;
            ImageView img;
            LinearLayout layout;
        }
    }

    /**
     * Restores an earlier choice. Null opens an empty manual mode, and id 0 puts that plate in the
     * edit box with the cursor at its end. Any other id selects list mode, so the row with the
     * matching licence is marked.
     */
    public void setmSelectedCar(CarBean car) {
        mSelectedCar = car;
        if (mSelectedCar == null) {
            mCheckBox.setSelected(true);
            mEditText.setEnabled(true);
            mEditText.setText("");
        } else if (mSelectedCar.getId() == 0) {
            mCheckBox.setSelected(true);
            mEditText.setEnabled(true);
            mEditText.setText(mSelectedCar.getCar_licence());
            mEditText.setSelection(mSelectedCar.getCar_licence().length());
        } else {
            mCheckBox.setSelected(false);
            mEditText.setEnabled(false);
            mEditText.setText("");
        }

        mAdapter.notifyDataSetChanged();
    }


    public void setOnChangeListener(OnChangeListener mOnChangeListener) {
        this.mOnChangeListener = mOnChangeListener;
    }

    public interface OnChangeListener {
        public void onChange(CarBean car);
    }
}
