package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.util.udview.roundimage.RoundedImageView;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SNSCircleListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<YYCircle> itemList;
	private Context context;
	private boolean notLookMsgVisble = false;
	private int moduleType = 0;
	private int mUserState;

	public SNSCircleListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public SNSCircleListAdapter(Context context, List<YYCircle> itemList, int moduleType, int userState) {
		mInflater = LayoutInflater.from(context);
		this.itemList = itemList;
		this.context = context;
		this.moduleType = moduleType;
		this.mUserState = userState;
	}

	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.framework_img_loading_110_110)
			.showImageOnFail(R.drawable.framework_img_loading_110_110).showImageOnLoading(R.drawable.framework_img_loading_110_110).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY).build();
	private android.view.View.OnClickListener mOnCLick;

	private View.OnLongClickListener mOnLongClick;

	/**
	 * @param onClick
	 *            the onClick to set
	 */
	public void setOnCLick(android.view.View.OnClickListener onClick) {
		this.mOnCLick = onClick;
	}

	public void setOnLongClick(View.OnLongClickListener longClick) {
		mOnLongClick = longClick;
	}

	public boolean isNotLookMsgVisble() {
		return notLookMsgVisble;
	}

	/**
	 * @param visble
	 *            the visble to set
	 */
	public void setNotLookMsgVisble(boolean visble) {
		this.notLookMsgVisble = visble;
	}

	public List<YYCircle> getItemList() {
		return itemList;
	}

	public void setItemList(LinkedList<YYCircle> all) {
		List<YYCircle> unAddCirclrList = new ArrayList<YYCircle>();
		for (YYCircle yyCircle : all) {
			if (yyCircle.getAuditStatus() != 1 && yyCircle.getDefaultCircle() != 1) {
				unAddCirclrList.add(yyCircle);
			}
		}
		all.removeAll(unAddCirclrList);
		itemList = all;
	}

	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.module_snsb_circle_list_item, null);
			holder = new ViewHolder();
			holder.icon = (RoundedImageView) convertView.findViewById(R.id.img_avatar);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.notLookMsg = (TextView) convertView.findViewById(R.id.sns_notlookmsg);
			holder.btnBook = (LinearLayout) convertView.findViewById(R.id.btn_book);
			holder.sns_notlook_bg = (RelativeLayout) convertView.findViewById(R.id.sns_notlook_bg);
			holder.img_circle = (ImageView) convertView.findViewById(R.id.img_circle);
			holder.userCount = (TextView) convertView.findViewById(R.id.tv_number);
			holder.tvAddResult = (TextView) convertView.findViewById(R.id.tv_addresult);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final YYCircle item = (YYCircle) getItem(position);
		holder.icon.setTag(item.getImgurl());
		holder.btnBook.setTag(position);
		holder.ll.setTag(position);
		holder.ll.setOnLongClickListener(mOnLongClick);
		holder.ll.setOnClickListener(mOnCLick);
		ImageLoader.getInstance().displayImage(item.getImgurl(), holder.icon, options);

		setIsRead(holder, item);
		holder.userName.setText(item.getCname());
		holder.userCount.setText(item.getUserCount() + "人");
		String content = item.getDescription();
		if (content.length() <= 11) {
			holder.content.setText(item.getDescription());
		} else {
			holder.content.setText(content.substring(0, 11) + "...");
		}
		setCanClickAndStyle(holder, item);
		return convertView;
	}

	private void setCanClickAndStyle(ViewHolder holder, YYCircle item) {
		if (item.getDefaultCircle() == 0) {// 0-非默认 1-默认
			if (item.getAuditStatus() == 1) {// 0-未申请 1-已同意 2-审核中 3-被拒绝
				holder.img_circle.setImageResource(R.drawable.module_snsb_circle_list_contact_p);
				holder.userCount.setTextColor(context.getResources().getColor(R.color.sns_text_count_new));
				holder.btnBook.setOnClickListener(mOnCLick);
			} else {
				holder.img_circle.setVisibility(View.GONE);
				holder.userCount.setVisibility(View.GONE);
				holder.tvAddResult.setVisibility(View.VISIBLE);
			}
		} else {// 默认圈子不能加入也就不能查看
			holder.img_circle.setImageResource(R.drawable.module_snsb_circle_list_contact_n);
			holder.userCount.setTextColor(context.getResources().getColor(R.color.public_gray));
		}
	}

	private void setIsRead(ViewHolder holder, YYCircle item) {
		if (item.getAuditStatus() == 1 && mUserState != 2) {
			int count = item.getNoReadCount();
			if (count > 0) {
				holder.sns_notlook_bg.setVisibility(View.VISIBLE);
				if (count >= 100) {
					holder.notLookMsg.setText("...");
				} else {
					holder.notLookMsg.setText(count + "");
				}
			} else {
				holder.sns_notlook_bg.setVisibility(View.GONE);
			}
		} else {
			holder.sns_notlook_bg.setVisibility(View.GONE);
		}
	}

	static private class ViewHolder {
		private LinearLayout ll;
		private RoundedImageView icon;
		private TextView userName;
		private TextView content;
		private TextView notLookMsg;
		private RelativeLayout sns_notlook_bg;
		private ImageView img_circle;
		private LinearLayout btnBook;
		private TextView userCount;
		private TextView tvAddResult;
	}

}
