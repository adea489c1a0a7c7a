/*
 * Lays out a flat list of shell items as rows of seven tiles, each row backed by one HomeItemView.
 * Row p shows items 7p to 7p+6, and each tile's icon is a pressed/normal selector chosen by the
 * item's absolute index. Tapping a tile sends its item to the owning HomePage's handler as a
 * message. Slots past the end of the list are hidden by catching the index error that getItem
 * throws.
 */
package com.evdazo.f3.android.module.shellh;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

public class HomePageListAdapter extends BaseAdapter {

	private List<TTShellItem> shellList = new ArrayList<TTShellItem>();
	private Context mContext;
	LayoutInflater inflater;
	private int screenWidth;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public HomePageListAdapter(Context mContext, int screenWidth) {
		super();
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.screenWidth = screenWidth;
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.module_shellh_item_default_img).showImageForEmptyUri(R.drawable.module_shellh_item_default_img).showImageOnFail(R.drawable.module_shellh_item_default_img).cacheInMemory().cacheOnDisc().build();
	}

	public List<TTShellItem> getShellList() {
		return shellList;
	}

	public void setShellList(List<TTShellItem> shellList) {
		this.shellList = shellList;
	}

	public int getCount() {

		// The row count is the item count divided by seven and rounded up, so 10 items give
		// ceil(1.43) = 2 rows and an empty list gives none.
		return (int) Math.ceil((shellList.size() / 7.0));
	}

	public TTShellItem getItem(int position) {
		// Takes an absolute item index, not a row position. Past the end it throws
		// IndexOutOfBoundsException, which getView relies on to detect empty slots.
		return shellList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.module_shellh_home_list_item, null);
			holder = new ViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			// A recycled row may have had rows or slots hidden for a shorter last row, so
			// everything is made visible again before it is filled.
			holder = (ViewHolder) convertView.getTag();
			holder.view.getHead().setVisibility(View.VISIBLE);
			holder.view.getMiddle().setVisibility(View.VISIBLE);
			holder.view.getBtm().setVisibility(View.VISIBLE);
			holder.view.getImage_one().setVisibility(View.VISIBLE);
			holder.view.getImage_two().setVisibility(View.VISIBLE);
			holder.view.getImage_three().setVisibility(View.VISIBLE);
			holder.view.getImage_four().setVisibility(View.VISIBLE);
			holder.view.getImage_five().setVisibility(View.VISIBLE);
			holder.view.getImage_six().setVisibility(View.VISIBLE);
			holder.view.getImage_seven().setVisibility(View.VISIBLE);
		}

		try {
			// getItem throws for an index past the end of the list, and the catch decides what to
			// hide. A missing first, third or sixth item hides the head, middle or bottom row,
			// while a missing second, fourth, fifth or seventh item only makes its own slot
			// invisible and keeps its space. With 10 items, row 1 shows items 7 to 9, makes the
			// slots for items 10, 11 and 13 invisible, and hides the bottom row for item 12.
			holder.view.resizeViews(mContext, screenWidth);
			int r_position = 7 * position + 0;
			
			setBgByState(r_position, holder.view.getImage_one());
			final TTShellItem itemOne = getItem(7 * position + 0);
			holder.view.getImage_one().setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					goHome(itemOne);
				}
			});
		} catch (Exception e) {
			holder.view.getHead().setVisibility(View.GONE);
		}

		final int position_two = 7 * position + 1;
		try {
			final TTShellItem itemTwo = getItem(position_two);
			int r_position = 7 * position + 1;
			setBgByState(r_position, holder.view.getImage_two());
			holder.view.getImage_two().setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					goHome(itemTwo);
				}
			});
		} catch (Exception e) {
			holder.view.getImage_two().setVisibility(View.INVISIBLE);
		}

		int r_position = 7 * position + 2;
		try {
			setBgByState(r_position, holder.view.getImage_three());
			final TTShellItem itemThree = getItem(7 * position + 2);
			holder.view.getImage_three().setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					goHome(itemThree);
				}
			});
		} catch (Exception e) {
			holder.view.getMiddle().setVisibility(View.GONE);
		}
		r_position = 7 * position + 3;
		try {
			setBgByState(r_position, holder.view.getImage_four());
			final TTShellItem itemFour = getItem(7 * position + 3);
			holder.view.getImage_four().setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					goHome(itemFour);
				}
			});
		} catch (Exception e) {
			holder.view.getImage_four().setVisibility(View.INVISIBLE);
		}

		r_position = 7 * position + 4;
		try {
			setBgByState(r_position, holder.view.getImage_five());
			final TTShellItem itemFive = getItem(7 * position + 4);
			holder.view.getImage_five().setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					goHome(itemFive);
				}
			});
		} catch (Exception e) {
			holder.view.getImage_five().setVisibility(View.INVISIBLE);
		}

		r_position = 7 * position + 5;
		try {
			setBgByState(r_position, holder.view.getImage_six());
			final TTShellItem itemSix = getItem(7 * position + 5);
			holder.view.getImage_six().setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					goHome(itemSix);
				}
			});
		} catch (Exception e) {
			holder.view.getBtm().setVisibility(View.GONE);
		}

		r_position = 7 * position + 6;
		try {
			setBgByState(r_position, holder.view.getImage_seven());
			final TTShellItem itemSeven = getItem(7 * position + 6);
			holder.view.getImage_seven().setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					goHome(itemSeven);
				}
			});
		} catch (Exception e) {
			holder.view.getImage_seven().setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	private void setBgByState(int position,ImageView img){
		// Icons are numbered from 1, so index 0 looks up module_shellh_icon1_n and
		// module_shellh_icon1_p. An id below 1 for either one falls back to the matching icon1
		// drawable.
		int relPostion = position +1;
		String baseIconName = "module_shellh_icon"+relPostion;
		int nid = Engine.getDrawableResourceIdByName(baseIconName +"_n");
		int pid = Engine.getDrawableResourceIdByName(baseIconName +"_p");
		if(nid<1){
			nid = R.drawable.module_shellh_icon1_n;
		}
		if(pid<1){
			pid = R.drawable.module_shellh_icon1_p;
		}
		img.setImageDrawable(getSelector(nid, pid));

	}
	public StateListDrawable getSelector(int nomorl, int print) {

		// A StateListDrawable uses the first state that matches in the order they were added.
		// Pressed, focused or selected therefore show the second image, and the enabled entry
		// applies only otherwise.
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, mContext.getResources().getDrawable(print));// 按下去的图片状态
		bg.addState(new int[] { android.R.attr.state_focused }, mContext.getResources().getDrawable(print));
		bg.addState(new int[] { android.R.attr.state_selected }, mContext.getResources().getDrawable(print));
		bg.addState(new int[] { android.R.attr.state_enabled }, mContext.getResources().getDrawable(nomorl));// 弹起的图片
		return bg;
	}

	private void goHome(TTShellItem itemL) {
		// The cast requires the adapter's context to be a HomePage. The item travels in msg.obj
		// and is launched by that page's handleMessage.
		Message msg = new Message();
		msg.obj = itemL;
		((HomePage) mContext).getHandler().sendMessage(msg);
	}

	static class ViewHolder {

		HomeItemView view;

		public ViewHolder(View hview) {
			// The tile view is found by id inside the inflated row, so the holder stores the
			// HomeItemView rather than the row root.
			view = (HomeItemView) hview.findViewById(R.id.item);
		}
	}
}
