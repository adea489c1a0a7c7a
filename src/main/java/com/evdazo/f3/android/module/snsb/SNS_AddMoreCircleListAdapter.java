/*
 * Feeds circle rows to a list on the add-more-circles screen. Each row shows an asynchronously
 * loaded image, the name, the description cut to 11 characters, and a state chosen by audit
 * status: 0 shows the join button, 2 shows 审核中, and 3 shows 审核失败 with a tappable area. Taps do no
 * work here; they post a Message holding the circle, with what set to 102 for join or 100 for a
 * rejected circle, to the handler of the hosting YYCircleAddMoreCircle, so the context must be
 * that activity. setItemListDefault moves approved and default circles out of the list, and
 * addYYCircle puts them back.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * SNS 圈子列表
 * 
 */
public class SNS_AddMoreCircleListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<YYCircle> itemList;
	private Context context;
	private SNSAsyncImageLoader asyncLoader;
	PreferencesManager preferences = null;
	private boolean notLookMsgVisble = false;
	SNSPreferencesManager manager;
	private int moduleType = 0;
	private List<YYCircle> unAddCirclrList;

	/**
	 * This constructor leaves itemList and preferences null, so a list must be set through
	 * setItemListAll or setItemListDefault before the adapter is shown.
	 */
	public SNS_AddMoreCircleListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		manager = new SNSPreferencesManager(context);
		this.context = context;

	}

	public SNS_AddMoreCircleListAdapter(Context context, List<YYCircle> itemList, int moduleType) {
		mInflater = LayoutInflater.from(context);
		this.itemList = itemList;
		this.context = context;
		this.moduleType = moduleType;
		preferences = new PreferencesManager(context);
		manager = new SNSPreferencesManager(context);
	}

	public boolean isNotLookMsgVisble() {
		return notLookMsgVisble;
	}

	public void setNotLookMsgVisble(boolean notLookMsgVisble) {
		this.notLookMsgVisble = notLookMsgVisble;
	}

	public List<YYCircle> getItemList() {
		return itemList;
	}

	/**
	 * 显示包含默认的圈子列表
	 */

	public void setItemListAll(LinkedList<YYCircle> all) {
		this.itemList = all;
	}

	/**
	 * 显示不含已加入和默认的圈子列表
	 */
	public void setItemListDefault(LinkedList<YYCircle> all) {
		// Rebuilt on each call with every circle whose audit status is 1 or whose default flag is
		// 1. For example, for statuses 0, 1 and 2 with no default circle, the list keeps 0 and 2
		// and unAddCirclrList holds 1.
		unAddCirclrList = new ArrayList<YYCircle>();
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).getAuditStatus() == 1 || all.get(i).getDefaultCircle() == 1) {
				unAddCirclrList.add(all.get(i));
			}
		}
		// The passed list itself is changed and then becomes itemList, so the caller sees the
		// removal.
		all.removeAll(unAddCirclrList);
		itemList = all;
	}

	public int getCount() {
		return itemList.size();
	}

	/*
	 * Get the data item associated with the specified position in the data set.
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.module_snsb_addmorecircle_list_item, null);
		holder.icon = (ImageView) convertView.findViewById(R.id.img_avatar);
		holder.userName = (TextView) convertView.findViewById(R.id.tv_name);
		holder.content = (TextView) convertView.findViewById(R.id.tv_content);
		holder.btnBook = (LinearLayout) convertView.findViewById(R.id.btn_book);
		holder.img_circle = (ImageView) convertView.findViewById(R.id.img_circle);
		holder.tvAddResult = (TextView) convertView.findViewById(R.id.tv_addresult);
		holder.addBtn = (Button) convertView.findViewById(R.id.addCircle);
		holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);

		convertView.setTag(holder);

		final YYCircle item = (YYCircle) getItem(position);
		holder.icon.setTag(item.getImgurl());
		asyncLoader = new SNSAsyncImageLoader(context);
		SNSAsyncImageLoader.ImageCallback callback = new SNSAsyncImageLoader.ImageCallback() {
			public void imageLoaded(ImageView imageView, Bitmap bitmap) {
				if (imageView == null) {
					return;
				}
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setImageResource(R.drawable.framework_img_loading_110_110);
				}
			}

		};
		// A bitmap returned at once is shown now; otherwise the placeholder stays until the
		// callback sets the image.
		Bitmap bm = asyncLoader.loadData(holder.icon, item.getImgurl(), callback);
		if (bm != null) {
			holder.icon.setImageBitmap(bm);
		} else {
			holder.icon.setImageResource(R.drawable.framework_img_loading_110_110);
		}
		holder.userName.setText(item.getCname());
		String content = item.getDescription();
		// The description must be non-null; a 15-character one shows its first 11 characters plus
		// "...".
		if (content.length() <= 11) {
			holder.content.setText(item.getDescription());
		} else {
			holder.content.setText(content.substring(0, 11) + "...");
		}

		holder.btnBook.setTag(position);
		// Status 1 or any other value matches no branch and keeps the layout's default visibility.
		if (item.getAuditStatus() == 2) {// 0-未申请 1-已同意 2-审核中 3-被拒绝
			holder.addBtn.setVisibility(View.GONE);
			holder.tvAddResult.setVisibility(View.VISIBLE);
			holder.img_circle.setVisibility(View.VISIBLE);
			holder.img_circle.setImageResource(R.drawable.module_snsb_circle_list_contact_n);
			holder.tvAddResult.setTextColor(context.getResources().getColor(R.color.global_dark_gray));
			holder.tvAddResult.setText("审核中");
		} else if (item.getAuditStatus() == 3) {// 0-未申请 1-已同意 2-审核中 3-被拒绝
			holder.addBtn.setVisibility(View.GONE);
			holder.tvAddResult.setVisibility(View.VISIBLE);
			holder.img_circle.setVisibility(View.VISIBLE);
			holder.img_circle.setImageResource(R.drawable.module_snsb_circle_list_contact_p);
			holder.tvAddResult.setTextColor(context.getResources().getColor(R.color.sns_text_count));
			holder.tvAddResult.setText("审核失败");
			// Only rejected rows get a click handler on btnBook.
			holder.btnBook.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The cast that follows needs the context to be a YYCircleAddMoreCircle; any
					// other context fails with ClassCastException on click.
					Message msg = new Message();
					msg.obj = item;
					msg.what = 100;
					((YYCircleAddMoreCircle) context).getHandler().sendMessage(msg);
				}
			});
		} else if (item.getAuditStatus() == 0) {// 0-未申请 1-已同意 2-审核中 3-被拒绝
			// 未申请
			holder.addBtn.setVisibility(View.VISIBLE);
			holder.tvAddResult.setVisibility(View.GONE);
			holder.img_circle.setVisibility(View.GONE);
			holder.addBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					joinCircle(item);

				}

				private void joinCircle(YYCircle circle) {
					// Created here when the one-argument constructor left it null.
					if (preferences == null) {
						preferences = new PreferencesManager(context);
					}
					Message msg = new Message();
					msg.obj = circle;
					msg.what = 102;
					((YYCircleAddMoreCircle) context).getHandler().sendMessage(msg);
				}
			});
		}

		return convertView;
	}

	public void addYYCircle() {
		// Requires setItemListDefault to have run first; the removed circles are appended at the
		// end, not restored to their old positions.
		this.itemList.addAll(unAddCirclrList);
	}

	/**
	 * Holds the row's views and is attached as the row tag.
	 */
	class ViewHolder {
		LinearLayout ll;
		ImageView icon;
		TextView userName;
		TextView content;
		ImageView img_circle;
		LinearLayout btnBook;
		Button addBtn;
		TextView tvAddResult;
	}

	class ViewProgressHolder {
		TextView text;
	}

}
