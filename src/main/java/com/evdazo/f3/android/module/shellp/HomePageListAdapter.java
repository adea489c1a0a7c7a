/*
 * Lays out shell items two per row in a list, so row p shows items 2p and 2p+1 in the row view's
 * left and right images (the views returned by getImage_four and getImage_five). Each image gets a
 * normal icon and a pressed-state selector, both looked up by name from the item's list index. A
 * click wraps the item in a Message and sends it to the handler of the HomePage that must be this
 * adapter's context. Rows with a missing item find out by catching the exception that getItem
 * throws.
 */
package com.evdazo.f3.android.module.shellp;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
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
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.android.util.DensityUtil;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

public class HomePageListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private Context mContext;
	private List<TTShellItem> shellList = new ArrayList<TTShellItem>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private int screenWidth = 0;
	private int height = 0;

	public List<TTShellItem> getShellList() {
		return shellList;
	}

	public void setShellList(List<TTShellItem> shellList) {
		this.shellList = shellList;
	}

	public HomePageListAdapter(Context c, int width) {
		mContext = c;
		inflater = LayoutInflater.from(mContext);
		this.screenWidth = width;
		// 照片缓存项
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.module_shellp_item_default_img)
				.showImageForEmptyUri(R.drawable.module_shellp_item_default_img)
				.showImageOnFail(R.drawable.module_shellp_item_default_img)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		//向上取整
		return (int) Math.ceil(shellList.size()/2.0);
	}

	@Override
	public TTShellItem getItem(int position) {
		// Takes a list index, not a row position, and throws for an index past the end; getView
		// relies on that throw to detect a missing left or right item.
		return shellList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A new row view is inflated on every call and convertView is never reused, so no state
		// carries over between rows.
		convertView = inflater.inflate(R.layout.module_shellp_home_list_item,
				null);
		holder.view = (HomeItemView) convertView.findViewById(R.id.item);
		int RPosition = position * 2 + 0;
		try {
			// The icon is set before getItem runs, so a row with no left item still gets an icon
			// before the catch block hides the view returned by getBtm.
			setBgByState(RPosition,
					holder.view.getImage_four());
			final TTShellItem itemFour = getItem(position * 2 + 0);

			holder.view.getImage_four().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goHome(itemFour);
						}
					});
		} catch (Exception e) {
			holder.view.getBtm().setVisibility(View.GONE);
		}
		try {
			int width = (this.screenWidth - DensityUtil.dip2px(mContext, 16) * 3) / 2;
			RPosition = position * 2 + 1;
			// As on the left, the icon is applied first, and the catch block then makes the right
			// image INVISIBLE so the row keeps its layout.
			setBgByState(RPosition,
					holder.view.getImage_five());
			final TTShellItem itemFive = getItem(position * 2 + 1);
			holder.view.getImage_five().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goHome(itemFive);
						}
					});
		} catch (Exception e) {
			holder.view.getImage_five().setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * 
	 * @param position
	 * @param img
	 *            设置按钮背景
	 */
	private void setBgByState(int position, ImageView img) {
		// Icon names start 9 past the list index: index 3 gives "module_shellp_icon12_n" and
		// "module_shellp_icon12_p". An id below 1 means no such drawable, so icon1 is used
		// instead.
		int relPostion = position + 9;
		String baseIconName = "module_shellp_icon" + relPostion;
		int nid = Engine.getDrawableResourceIdByName(baseIconName + "_n");
		int pid = Engine.getDrawableResourceIdByName(baseIconName + "_p");
		if (nid < 1) {
			nid = R.drawable.module_shellp_icon1_n;
		}
		if (pid < 1) {
			pid = R.drawable.module_shellp_icon1_p;
		}

		img.setBackgroundResource(nid);
		// The normal icon is the background and the selector is drawn on top, showing the pressed
		// icon only when pressed, focused or selected. The selector has no default state, so it
		// draws nothing otherwise.
		img.setImageDrawable(getSelector(nid, pid));
	}

	class ViewHolder {
		HomeItemView view;
		RelativeLayout container, container1;
		TextView name, name1;
		ImageView image, image1;

		public void setContent(View v) {
		}
	}

	public StateListDrawable getSelector(int nomorl, int print) {
		// Each state gets its own drawable loaded from the print resource.
		StateListDrawable bg = new StateListDrawable();
		// 按下、获得焦点、选中状态都使用print对应的资源
		bg.addState(new int[] { android.R.attr.state_pressed },
				mContext.getResources().getDrawable(print));
		bg.addState(new int[] { android.R.attr.state_focused },
				mContext.getResources().getDrawable(print));
		bg.addState(new int[] { android.R.attr.state_selected },
				mContext.getResources().getDrawable(print));
		return bg;
	}

	private void goHome(TTShellItem itemL) {
		Message msg = new Message();
		msg.obj = itemL;
		((HomePage) mContext).getHandler().sendMessage(msg);
	}
}
