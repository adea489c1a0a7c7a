/*
 * Binds a list of ShopBean cart entries to recycled list rows and turns row taps into updates on
 * the owning ShoppingCardUI. getView reuses row views through a ViewHolder kept in the view's tag,
 * fills the image, description, price, quantity, badge and check, then attaches plus, minus and checkbox
 * listeners. Each listener sends a numbered empty message to the screen's handler, then passes the
 * changed amount, row position and new count through setChangValue, setPosition and setEtCount.
 */
package com.evdazo.f3.android.module.ecb;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

public class ShopCardAdapter extends BaseAdapter{

	private ShoppingCardUI mContext;
	private LayoutInflater inflater;
	/**
	 * Replaced wholesale by setShopList; getShopList hands back this same list object, not a copy.
	 */
	private List<ShopBean> shopList = new ArrayList<ShopBean>();
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	
	public ShopCardAdapter(ShoppingCardUI mContext){
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}
	
	
	public List<ShopBean> getShopList() {
		return shopList;
	}

	
	public void setShopList(List<ShopBean> shopList) {
		this.shopList = shopList;
	}


	@Override
	public int getCount() {
		return shopList.size();
	}

	@Override
	public Object getItem(int position) {
		return shopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShopBean bean = (ShopBean) getItem(position);
		final ViewHolder viewHolder;
		
		// Inflation and findViewById run only for new rows; recycled rows get their holder back
		// from the tag.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.module_ecb_shopcard_listitem, null);
			viewHolder = new ViewHolder();
			
			viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb_shopcard);
			viewHolder.tvDes = (TextView) convertView.findViewById(R.id.tv_shop_des);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_shop_price);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.add = (ImageView) convertView.findViewById(R.id.btn_add);
			viewHolder.sub = (ImageView) convertView.findViewById(R.id.btn_sub);
			viewHolder.et = (EditText) convertView.findViewById(R.id.et_shop_count);
			viewHolder.btn_jfhg = (TextView) convertView.findViewById(R.id.btn_jfhg);
			convertView.setTag(viewHolder);
		}
		else viewHolder = (ViewHolder) convertView.getTag();
		
		if(!StringUtil.isNullOrEmpty(bean.getImgurl())) {
			
			loadImage(bean.getImgurl(),viewHolder.image);
		}
			viewHolder.tvDes.setText(bean.getProductname());
			// Prefixes the price with the fullwidth currency sign.
			viewHolder.tvPrice.setText("\uffe5"+bean.getSalesprice());
			viewHolder.et.setText(""+shopList.get(position).getGoCarNumber());
			
			if (bean.isJifenflag()) {
				viewHolder.btn_jfhg.setVisibility(View.VISIBLE);
			} else {
				viewHolder.btn_jfhg.setVisibility(View.GONE);
			}
		// Listeners are reattached on every bind, replacing those from the row's previous item, so
		// the captured bean and viewHolder always belong to the item now shown.
		viewHolder.add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty or unparsable stock leaves stock at 0, so every increment is refused
				// with the toast. With stock "5" and a field showing 4, 5 > 4 allows the step to
				// 5; the next tap fails 5 > 5.
				String stockStr = bean.getStock();
				int stock = 0;
				try {
					if (!StringUtil.isNullOrEmpty(stockStr))
						stock = Integer.parseInt(stockStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(stock > parseCount(viewHolder.et)) {
					mContext.getmHandle().sendEmptyMessage(1001);
					// Only a checked row reports its unit price as the change; an unchecked row
					// reports 0.0.
					if(viewHolder.cb.isChecked()) {
						mContext.setChangValue(bean.getSalesprice());
					} else {
						mContext.setChangValue(0.0);
					}
					
					int etCount = parseCount(viewHolder.et) + 1;
					viewHolder.et.setText("" + etCount);
					// viewHolder.position is read at tap time, so it holds the position of the
					// item bound most recently to this row.
					mContext.setPosition(viewHolder.position);
					mContext.setEtCount(etCount);
				} else {
					mContext.showToast("该商品库存不足");
				}
			}
		});
		
		viewHolder.sub.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// The quantity never goes below 1; at 1 the tap does nothing and no message is
				// sent.
				if(parseCount(viewHolder.et) > 1) {
					mContext.getmHandle().sendEmptyMessage(1002);
					if(viewHolder.cb.isChecked()) {
						mContext.setChangValue(bean.getSalesprice());
					} else {
						mContext.setChangValue(0.0);
					}
					int etCount = parseCount(viewHolder.et) - 1;
					viewHolder.et.setText(""+etCount);
					mContext.setPosition(viewHolder.position);
					mContext.setEtCount(etCount);
				}
			}
		});
		
		// The row's previous listener goes first, so showing this item's check reports no change.
		viewHolder.cb.setOnCheckedChangeListener(null);
		viewHolder.cb.setChecked(mContext.isChecked(position));
		viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked) {
					// Message 1003 is sent on check and 1004 on uncheck, and the change passed is
					// the whole line amount, e.g. price 12.5 with quantity 3 gives 37.5.
					mContext.getmHandle().sendEmptyMessage(1003);
				} else {
					mContext.getmHandle().sendEmptyMessage(1004);
				}
				mContext.setChangValue((bean.getSalesprice())*parseCount(viewHolder.et));
				mContext.setPosition(viewHolder.position);
			}
		});
		// Assigned after the listeners are attached; they read it only when tapped, so they see
		// this value.
		viewHolder.position = position;
		return convertView;
	}
	
	private int parseCount(EditText et) {
		try {
			return Integer.parseInt(et.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	private void loadImage(final String url, final ImageView img) {
		// The same default drawable is passed for both placeholder arguments; the callback puts
		// the loaded bitmap into the given view while it still shows this url.
		img.setTag(url);
		asyncImageLoader.loadDrawable(img, R.drawable.module_ecb_shop_default_img,  R.drawable.module_ecb_shop_default_img,
		    		   url, true,new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageDrawable) {
				if (url.equals(img.getTag())) {
					img.setImageBitmap(imageDrawable);
				}
			}
		});		
	}
	
	
	/**
	 * Caches a row's child views plus the position of the item currently bound to it.
	 */
	class ViewHolder{
		CheckBox cb;
		TextView  tvDes;
		TextView tvPrice;
		ImageView image;
		ImageView add;
		ImageView sub;
		EditText  et;
		int position;
		TextView btn_jfhg;
	}
}
