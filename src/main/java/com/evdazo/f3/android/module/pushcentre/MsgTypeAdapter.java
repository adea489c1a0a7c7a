/*
 * Lists message types from TTMsgTypeManager as icon cells, each showing the type's name, a blocked
 * marker, an asynchronously loaded icon and an unread badge. setItemList refreshes the list by
 * passing the current list to TTMsgTypeManager.getMsgType and keeping what it returns. The
 * constructor calls it once before logging the count. getView binds one cell per position, and
 * loadImage uses a tag check so that a stale load does not land on a reused cell.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec602727.android.R;

import java.util.List;

public class MsgTypeAdapter extends BaseAdapter {

    private List<TTMessageType> itemList;
    private LayoutInflater mInflater;
    private Context context;
    private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(240, 240);//图片缩放

    public MsgTypeAdapter(Context cox) {
        context = cox;
        mInflater = LayoutInflater.from(context);
        // Must run before the log line, which reads itemList.size().
        setItemList();
        LogManager.d(MsgTypeAdapter.class, "get message type list: count:" + itemList.size());
    }

    public void setItemList() {
        // The current list is passed in, and it is null on the first call; whatever getMsgType
        // returns replaces it.
        itemList = TTMsgTypeManager.getMsgType(context, itemList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.module_pushcentre_icon_adapter, null);
        }
        // Child views are looked up again on every call, and the holder stored in the tag is
        // replaced each time.
        ViewHolder holder = new ViewHolder();
        holder.noread = (RelativeLayout) convertView.findViewById(R.id.noread_number);
        holder.icon = (ImageView) convertView.findViewById(R.id.tt_icon_img);
        holder.name = (TextView) convertView.findViewById(R.id.tt_icon_name);
        holder.number = (TextView) convertView.findViewById(R.id.tt_icon_number);
        holder.imgBlock = (ImageView) convertView.findViewById(R.id.tt_icon_block);

        convertView.setTag(holder);

        try {
            TTMessageType msgType = (TTMessageType) getItem(position);
            int noReadCount = 0;
            // A type with a negative id gets no icon, name or block update, and its noReadCount
            // stays 0, so the badge hides.
            if (msgType.getId() >= 0) {
                loadImage(msgType.getIconKey(), holder.icon);
                // 阻止接收的显示
                if (msgType.getStatus() == 1) {
                    holder.imgBlock.setVisibility(View.VISIBLE);
                } else {
                    holder.imgBlock.setVisibility(View.GONE);
                }
                holder.name.setText(msgType.getTypeName());
                noReadCount = msgType.getNoreadCount();
            }

            // A count of 0 or less hides the badge; a count of 3 shows "3".
            if (noReadCount > 0) {
                holder.number.setText(noReadCount + "");
                holder.noread.setVisibility(View.VISIBLE);
            } else {
                holder.noread.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            LogManager.logEx(ex);
            ex.printStackTrace();
        }
        return convertView;
    }

    private void loadImage(final String imgID, final ImageView img) {
        img.setTag(imgID);
        // An empty key or "0" skips the request and shows the default person icon.
        if (!StringUtil.isNullOrEmpty(imgID) && !"0".equalsIgnoreCase(imgID)) {
            String imageUrl = Constants.getModuleInterfaceServer(context) + Constants.PUSHB_INTERFACE_GETFILE
                    + imgID;
            asyncImageLoader.loadDrawable(img, R.drawable.module_pushcentre_icon_person,
                    R.drawable.framework_img_loading_90_90, imageUrl, true, new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap imageDrawable) {
                            // The bitmap is applied only if the view's tag still holds this key,
                            // meaning the cell has not been rebound to another type.
                            if (imgID.equals(img.getTag())) {
                                img.setImageBitmap(imageDrawable);
                            }
                        }
                    });
        } else {
            img.setImageResource(R.drawable.module_pushcentre_icon_person);
        }
    }

    @Override
    public final int getCount() {
        return itemList.size();
    }

    @Override
    public final Object getItem(int position) {

        return itemList.get(position);
    }

    @Override
    public final long getItemId(int position) {

        return position;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView number;
        RelativeLayout noread;
        ImageView imgBlock;
    }

}
