/*
 * Renders a chat history in which each ChatDetailBean is drawn with one of two layouts, chosen by
 * its publisher code. Code "1" uses the chat_msg_from layout with the merchant avatar given
 * through setMerchantAvatarUrl; code "0" uses chat_msg_to with the signed-in user's portrait. Each
 * row shows a formatted timestamp and either the text content or, when the text is empty, a
 * picture. The picture is loaded through the hosting BaseActivity's image loader and scaled to at
 * most half the display width.
 */
package com.android.carwashing.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.common.Setting;
import com.android.carwashing.netdata.bean.ChatDetailBean;
import com.fushi.lib.util.ImageLoader;
import com.valterex.renwoxing.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChattingAdapter extends BaseAdapter {

	 private List<ChatDetailBean> chatMessages;
	 private BaseActivity context;
	 /**
	  * Null until setMerchantAvatarUrl is called; while it is null, merchant rows keep the default
	  * portrait.
	  */
	 private String mMerchantAvatarUrl;
	 
	 public ChattingAdapter(BaseActivity context, List<ChatDetailBean> chatMessages){
		 
		 this.context = context;
		 this.chatMessages = chatMessages;
	 }
	 @Override
	public int getCount() {
		return chatMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return chatMessages.get(position);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		
		ViewHolder holder = null;
		
		ChatDetailBean historyMsg = chatMessages.get(pos);

		// A recycled view is reused only if its holder was built for the same publisher, because
		// the two publishers use different layouts; otherwise a new layout and holder are made.
		// The assignment inside the condition reads the holder from the tag in the same step.
		if (view == null || !(holder = (ViewHolder) view.getTag()).flag.equals(historyMsg.getPublisher())) {
			
			holder = new ViewHolder();
			
			if ("1".equals(historyMsg.getPublisher())) {
				
				view = LayoutInflater.from(context).inflate(R.layout.chat_msg_from, arg2, false);
			
			}else if ("0".equals(historyMsg.getPublisher())) {

				view = LayoutInflater.from(context).inflate(R.layout.chat_msg_to, arg2, false);
			}
			holder.flag = historyMsg.getPublisher();
			holder.chatTime = (TextView) view.findViewById(R.id.chatting_room_msg_time);
			holder.chatContent = (TextView)view.findViewById(R.id.chatting_msg);
			holder.chatImg = (ImageView) view.findViewById(R.id.chatting_img);
			holder.imageView = (ImageView) view.findViewById(R.id.chatting_room_business_img);
			view.setTag(holder);
		}
		
		String avatarUrl = null;
		
		if("1".equals(historyMsg.getPublisher())){

			avatarUrl = mMerchantAvatarUrl;
			
		}else if ("0".equals(historyMsg.getPublisher())) {
		    
			avatarUrl = MyApplication.mUserInfo.getPortrait_url();
		
		}
		// The default portrait is set first so a recycled row never shows the last message's
		// avatar while the new one loads or when no URL is known.
		holder.imageView.setImageResource(R.drawable.icon_defportrait);
		if (avatarUrl != null)
			context.loadImage(avatarUrl, holder.imageView, 0, 0);

		// The timestamp is passed to Date, so it is read as milliseconds since the epoch.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		holder.chatTime.setText(df.format(new Date(historyMsg.getTime_stamp())));
		
		if(historyMsg.getContent() == null || historyMsg.getContent().length() == 0){
			
			holder.chatContent.setVisibility(View.GONE);
			
			if(historyMsg.getPic_url() == null || historyMsg.getPic_url().length() == 0){
				//防止图片显示错乱
				holder.chatImg.setVisibility(View.GONE);
			}else{
				
				final int picW;
				final int picH;
				
				// Wide pictures are cut to half the display width and keep their aspect ratio:
				// with a display width of 1080 and an 800x600 picture, picW is 540 and picH is 540
				// / 800 * 600 = 405. Narrower pictures keep their own size.
				if(historyMsg.getPic_width() > Setting.DISPLAY_WIDTH / 2){
				
					picW = Setting.DISPLAY_WIDTH / 2;
					picH = (int)(picW * 1.0 / historyMsg.getPic_width() * historyMsg.getPic_height());
				}else{
					
					picW = historyMsg.getPic_width();
					picH = historyMsg.getPic_height();
				}
				
				context.mImageLoader.loadImage(historyMsg.getPic_url(), 
						holder.chatImg, picW, picH,new ImageLoader.OnLoadListener() {
					
					@Override
					public void onLoad(Bitmap bitmap, View view) {
						
						// The picture view is made visible only after a bitmap arrives, so a
						// failed load leaves it as it was; the computed size goes into the layout
						// params so the picture matches it.
						if(bitmap != null){
							
							if(view instanceof ImageView){
								
								ImageView iv = (ImageView)view;
								
								iv.setVisibility(View.VISIBLE);
								
								ViewGroup.LayoutParams lp = view.getLayoutParams();
								lp.height = picH;
								lp.width = picW;
								
								iv.setLayoutParams(lp);
								
								iv.setScaleType(ImageView.ScaleType.FIT_XY);
								iv.setImageBitmap(bitmap);
								
							}else if(view instanceof RelativeLayout){
								
								view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.defbg_activity));
							}
						}
					}
				});
			}
		}else{
			
			// Text messages hide the picture view so a recycled picture row shows no stale image.
			holder.chatImg.setVisibility(View.GONE);
			holder.chatContent.setVisibility(View.VISIBLE);
			holder.chatContent.setText(historyMsg.getContent());
		}
		return view;
	}
	public void setMerchantAvatarUrl(String picUrl){
		mMerchantAvatarUrl = picUrl;
	}
	class ViewHolder {
		
		TextView chatTime;
		ImageView imageView;
		TextView chatContent;
		ImageView chatImg;
		String flag;
	}
}
