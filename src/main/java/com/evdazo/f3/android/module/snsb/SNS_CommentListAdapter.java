/*
 * Turns a chat's comments into freshly inflated rows. Each row shows an avatar, the author name in
 * colour with the comment text and emoticons, a relative post time and an optional picture. The
 * full layout also adds a voice play control. Items with an id of zero or less become a row that
 * links to more comments instead. The voice player and the list of animating play views are
 * static, so all instances share one playback, and starting a clip anywhere stops the others.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.DateTimeUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.android.util.udview.SquareImageView;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SNS_CommentListAdapter extends BaseAdapter {
	
	private LinkedList<YYChat> itemList;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Holds the play view that is currently animating, so the next clip started can stop its
	 * animation.
	 */
	private static List<CustomView> customViews = new ArrayList<CustomView>();
	/**
	 * Per-instance toggle. True means the next tap starts playback and false means it stops; the
	 * play-over callback sets it back to true.
	 */
	private boolean playFlag = true;
	private static AsyncPlayer amrPlayer = new AsyncPlayer("yy");
	private AsyncFileLoader asyncFileLoader;
	private DisplayImageOptions options = ImageLoaderOptions.snsOptions();
	private DisplayImageOptions headerOptions = ImageLoaderOptions.headerImageOptions();
	private boolean isMini;

	public static List<CustomView> getCustomViews() {
		return customViews;
	}

	public static AsyncPlayer getAmrPlayer() {
		return amrPlayer;
	}

	public static void setAmrPlayer(AsyncPlayer amrPlayer) {
		SNS_CommentListAdapter.amrPlayer = amrPlayer;
	}

	public SNS_CommentListAdapter(Context context, LinkedList<YYChat> itemList,boolean isMini) {
		mInflater = LayoutInflater.from(context);
		this.itemList = itemList;
		this.context = context;
		this.isMini=isMini;
	}

	public LinkedList<YYChat> getItemList() {
		return itemList;
	}

	public void setItemList(LinkedList<YYChat> itemList) {
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private View.OnClickListener onImageClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// By default the viewer covers only this adapter's comment images. It opens at the
			// tapped URL's index, or at its last occurrence if repeated, or at 0 if there is no
			// match.
			String selectedUrl=(String)v.getTag();
			ArrayList<String> urls=new ArrayList<String>();
			int curPos=0;
			for(int i=0;i<itemList.size();i++){
				YYChat item=(YYChat)itemList.get(i);
				if(!TextUtils.isEmpty(item.getImgUrl())){
					urls.add(item.getImgUrl());
					if(item.getImgUrl().equals(selectedUrl)){
						curPos=urls.size()-1;
					}
				}
			}
			Engine.viewImage(context, urls, curPos);
		}
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final YYChat item = (YYChat) getItem(position);		
		
		// Placeholder item: its frame is hidden and it shows a fixed prompt to view more comments.
		if(item.getId()<=0){
			convertView = mInflater.inflate(R.layout.module_snsb_comment_list_more, null);
			ViewMoreHolder mHolder = new ViewMoreHolder();					
			mHolder.moreDesc = (TextView)convertView.findViewById(R.id.tv_more_desc);					
			convertView.setTag(mHolder);		
			convertView.findViewById(R.id.frame).setVisibility(View.GONE);
			mHolder.moreDesc.setText("查看更多评论");
		}else{			
			// convertView is never reused here; each call inflates a new layout.
			final ViewHolder holder = new ViewHolder();
			
			if(isMini){
				convertView = mInflater.inflate(R.layout.module_snsb_comment_list_item_mini, null);
			}
			else{
				convertView = mInflater.inflate(R.layout.module_snsb_comment_list_item, null);
				final String fileURL = item.getVoiceUrl(); 
				holder.btnPlay = (RelativeLayout) convertView.findViewById(R.id.btn_play);
				
				holder.imgPlay = (CustomView) convertView.findViewById(R.id.img_play);
			
				holder.imgPlay.setBackgroundDrawable(context.getResources().getDrawable(R.anim.anim_voice_play));
				holder.btnPlay.setTag(item.getVoiceUrl());
				//点击播放
				holder.btnPlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 获得文件的本地路径
						String md5Name = StringUtil.toMD5(fileURL);
						// The clip is read from a local file named by StringUtil.toMD5 of the
						// voice URL, under YY_FILE.
						String path = YYConstants.YY_FILE + md5Name;
						// 播放结束回调
						AsyncPlayer.PlayOverCallback playcallback = new AsyncPlayer.PlayOverCallback() {
							@Override
							public void onPlayOver() {
								holder.imgPlay.stopAnimation();
								playFlag = true;
							}
						};
						// 播放录音
						amrPlayer.stop();
						// The shared player is already stopped at this point. Every recorded
						// animation is stopped and the list is reset to this view only, so only
						// one play view animates at a time.
						for (int i = 0; i < customViews.size(); i++) {
							customViews.get(i).stopAnimation();
						}
						customViews.clear();
						customViews.add(holder.imgPlay);
						// Trace: a first tap with playFlag true plays the clip, animates and sets
						// the flag to false. A second tap before the clip ends has already stopped
						// the player above, so it stops the animation and sets the flag back to
						// true.
						if (playFlag) {
							playFlag = false;
							amrPlayer.play(context, Uri.parse(path), false, AudioManager.STREAM_MUSIC, playcallback);
							holder.imgPlay.startAnimation(context);
						} else {
							holder.imgPlay.stopAnimation();
							playFlag = true;
						}
					}
				});
				// checkFile sets the play control to VISIBLE once it reports success; a failure
				// leaves it unchanged.
				if (item.getVoiceUrl() != null && !"".equals(item.getVoiceUrl())) {
					// 检查该语音是否已下载
					asyncFileLoader = new AsyncFileLoader();
					asyncFileLoader.checkFile(holder.btnPlay, fileURL, new AsyncFileLoader.LoadedCallback() {
						@Override
						public void loadSuccess(View view) {
							view.setVisibility(View.VISIBLE);
						}
						@Override
						public void loadFailure() {
						}
					});
				}					
				holder.playDuration = (TextView)convertView.findViewById(R.id.tv_play_time);
				// A length of 5 is shown as 5''.
				holder.playDuration.setText(item.getVideoTimeLength()+"''");	
			}
			holder.icon = (ImageView)convertView.findViewById(R.id.img_avatar);
			holder.content = (TextView)convertView.findViewById(R.id.tv_content);
			holder.time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.pic = (SquareImageView)convertView.findViewById(R.id.img_pic);
			convertView.setTag(holder);
			// Row 0 is styled as the lead entry: its avatar is hidden and its text is 18 instead
			// of 16.
			if(position == 0){
				holder.icon.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(item.getNew_UAvatar(), holder.icon, headerOptions);
			
			SpannableString wordtoSpan = new SpannableString(item.getNew_UName() + ":"+item.getContent());
	        // Only the name prefix is coloured. For the name Ann and the content hi, the text
	        // Ann:hi is coloured on indices 0 to 3, which leaves the colon plain.
	        if(item.getNew_UName().length() > 0){
	        	wordtoSpan.setSpan(new ForegroundColorSpan(0xff7b9ad8), 0, item.getNew_UName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        }
	        // If emoticon conversion throws, the coloured text is still set below.
	        try {
				FaceUtil faceUtil=new FaceUtil(context);
				faceUtil.changeStr2Face(wordtoSpan);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(position == 0){
				holder.content.setTextSize(18f);
			}else{
				holder.content.setTextSize(16f);
			}
			holder.content.setText(wordtoSpan);			
			// Post time is stored in seconds and is scaled to milliseconds here.
			holder.time.setText(DateTimeUtil.getCompareDateStr(item.getPostTime()*1000l));
			ImageLoader.getInstance().displayImage(item.getImgUrl(), holder.pic, options);		
			
			if(item.getImgUrl() != null && !"".equals(item.getImgUrl())){
				holder.pic.setTag(item.getImgUrl());
				holder.pic.setVisibility(View.VISIBLE);				
			}else{
				holder.pic.setVisibility(View.GONE);
			}
			holder.pic.setOnClickListener(onImageClick);
		}
		
		return convertView;
	}
	
	/**
	 * Only rows built after this call get the new listener, because getView attaches the field's
	 * current value.
	 */
	public void setOnImageClick(View.OnClickListener onImageClick){
		this.onImageClick=onImageClick;
	}
	
	class ViewHolder {
		private ImageView icon;
		private TextView content;
		private TextView time;
		private SquareImageView pic;
		private RelativeLayout btnPlay;
		private CustomView imgPlay;
		private TextView playDuration;
	}

	class ViewMoreHolder {		
		TextView moreDesc;
	}
}
