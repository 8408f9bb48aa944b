/*
 * Lists the user's saved addresses of type 2 in a list that cannot be pulled, loaded once by
 * MyAddressTask when the view is built. Each row has a "love" button, which runs EditAddressTask
 * with edit type 1 and type 1, and a delete button, which runs it with edit type 2. When either
 * edit succeeds, the row is removed from mList. Edit type 1 also notifies the registered
 * OnDataChangeClick. The host activity must be an AddressActivity.
 */
package com.android.carwashing.activity.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseFragment;
import com.android.carwashing.netdata.bean.AddressBean;
import com.android.carwashing.task.EditAddressTask;
import com.android.carwashing.task.MyAddressTask;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment {

    private PullToRefreshListView mListView;
    private HistoryAdapter mAdapter;
    private List<AddressBean> mList;
    private AddressActivity mActivity;
    private MyAddressTask mMyAddressTask;
    private EditAddressTask mEditAddressTask;
    private OnDataChangeClick mOnDataChangeClick;
    
    /**
     * Stops and drops any address task still held before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        if (mMyAddressTask != null) {
            mMyAddressTask.stop();
            mMyAddressTask = null;
        }
        if (mEditAddressTask != null) {
            mEditAddressTask.stop();
            mEditAddressTask = null;
        }
        super.onDestroy();
    }

    
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_fragment, null);
        mListView = (PullToRefreshListView) view.findViewById(R.id.h_f_listview);
        // Pulling is disabled; the list is filled only by the single load started in initViews.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        return view;
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void addListeners() {
    }

    @Override
    protected void initViews(View view) {
        // This cast fails unless the fragment is hosted by an AddressActivity.
        mActivity = (AddressActivity) getActivity();
        mList = new ArrayList<AddressBean>();
        mAdapter = new HistoryAdapter();
        mListView.setAdapter(mAdapter);
        doMyAddressTask();
    }

    @Override
    protected void requestonViewCreated() {
        
    }
    
    private void doMyAddressTask(){
        final int type = 2;
        mMyAddressTask = new MyAddressTask(mBaseActivity, type);
        mMyAddressTask.setOnSuccessListener(new MyAddressTask.AddressListener() {
            
            @Override
            public void onAddressSuccess(List<AddressBean> list) {
                // mList is replaced by the returned list, and the adapter reads the field on each
                // call, so a notify is enough to show it; later edits act on this list.
                mList = list;
                mAdapter.notifyDataSetChanged();
            }
        });
        mMyAddressTask.execute();
    }
    
    private void doEditAddressTask(final int editType, List<AddressBean> list, final int pos){
        // Uses -1 as the type when the caller gives none, as delete does.
        doEditAddressTask(editType, list, pos, -1);
    }
    
    private void doEditAddressTask(final int editType, List<AddressBean> list, final int pos , int type){
        // Kept as a reference, so removal matches the object itself rather than a position that
        // may have shifted while the task ran.
        final AddressBean item = list.get(pos);
        mEditAddressTask = new EditAddressTask(mBaseActivity, editType, list, pos, type);
        mEditAddressTask.setOnSuccessListener(new EditAddressTask.EditAddressListener() {
            
            @Override
            public void onEditSuccess() {
                // Only edit type 1 tells the listener, and only when one has been set.
                if(editType == 1 &&
                        mOnDataChangeClick != null){
                    mOnDataChangeClick.OnDataClick();
                }
                // Both edit types drop the row that was at pos when the request was made.
                mList.remove(item);
                mAdapter.notifyDataSetChanged();
            }
        });
        mEditAddressTask.execute();
    }
    
    private class HistoryAdapter extends BaseAdapter{
        
        @Override
        public int getCount() {
            // Shows no rows until mList exists.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public AddressBean getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = mBaseActivity.getLayoutInflater().inflate(R.layout.history_item, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.h_i_name);
                holder.love = (FrameLayout) convertView.findViewById(R.id.h_i_love_fl);
                holder.delete = (FrameLayout) convertView.findViewById(R.id.h_i_delete_fl);
                
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            
            // A missing or null entry gets a blank title, so a recycled row does not keep the text
            // of another address.
            if(mList != null && mList.size() > position && mList.get(position) != null){
                mBaseActivity.setText(holder.title, mList.get(position).getAddress_name());
            }else{
                holder.title.setText("");
            }
            
            // Listeners are set again on every bind, so a recycled row acts on its current
            // position.
            holder.love.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    final int editType = 1;
                    final int type = 1;
                    doEditAddressTask(editType, mList, position, type);
                    // The host's result is set to OK as soon as the button is pressed, whether or
                    // not the edit succeeds.
                    getActivity().setResult(Activity.RESULT_OK);
                }
            });
            
            holder.delete.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    final int editType = 2;
                    doEditAddressTask(editType, mList, position);
                    
                }
            });
            
            return convertView;
        }
        
        class ViewHolder {
            TextView title;
            FrameLayout love;
            FrameLayout delete;
        }
        
        
    }
    
    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setOnDataChangeClick(OnDataChangeClick onDataChangeClick){
        this.mOnDataChangeClick = onDataChangeClick;
    }
    
    public interface OnDataChangeClick{
        public void OnDataClick();
    }
}
