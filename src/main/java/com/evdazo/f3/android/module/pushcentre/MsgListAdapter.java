/*
 * Binds a list of TTMessage objects to message rows, reusing recycled views through a ViewHolder
 * kept in each row's tag. For each row, getView picks the sender or recipient label from the
 * message direction, its type and TTContactManager. It falls back to the formatted content when
 * there is no subject, shows some statuses in bold, and picks a prefix and progress visibility
 * from the numeric status. Icons of typed received messages load asynchronously through loadImage,
 * which tags the ImageView so that a late image is dropped if the row was reused. The public
 * isDelete flag and the shared static iconHeight are read during binding.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.DateTimeUtil;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MsgListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<TTMessage> itemList;
    /**
     * When true, getView shows a checkbox on every unlocked row; the change appears only on rows
     * bound after it is set.
     */
    public Boolean isDelete = false;
    Resources resource;
    boolean hasmore = false;
    private Context context;
    /**
     * Static, so every adapter instance shares it. The first row bound while it is below 1 sets it
     * to the icon's layout height, and later rows leave it alone.
     */
    public static int iconHeight = 0;
    private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(240, 240);//图片缩放
    ColorStateList colorNoRead;
    ColorStateList colorNomal;

    /**
     * The list is held by reference, not copied, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public MsgListAdapter(Context context, ArrayList<TTMessage> itemList, ListView listview,
            HashMap<String, Integer> mapSendProgress) {
        mInflater = LayoutInflater.from(context);
        this.itemList = itemList;
        this.context = context;
        ArrayList<ArrayList<TTAttachs>> lstArray = new ArrayList<ArrayList<TTAttachs>>();
        resource = context.getResources();

        // Both selectors are resolved once here, so getView only swaps them in per row.
        colorNoRead = resource.getColorStateList(R.drawable.module_pushcentre_list_no_read_text_selector);
        colorNomal = resource.getColorStateList(R.drawable.module_pushcentre_list_gray_text_selector);
    }
    public void setHasMore(boolean hasmore) {
        this.hasmore = hasmore;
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
        // The row id is the position, so ids shift whenever items are inserted or removed ahead of
        // a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding is logged, and the row is returned partly filled instead of
        // breaking the list.
        try {
            final ViewHolder holder;
            // A new row is inflated and its child views are looked up once; recycled rows get the
            // same holder back from their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.module_pushcentre_list_adapter, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.msg_adapter_icon);
                holder.userName = (TextView) convertView.findViewById(R.id.msg_adapter_user_name);
                holder.time = (TextView) convertView.findViewById(R.id.msg_adapter_time);
                holder.subject = (TextView) convertView.findViewById(R.id.msg_adapter_content);
                holder.status = (TextView) convertView.findViewById(R.id.msg_status);

                holder.checkBox = (CheckBox) convertView.findViewById(R.id.msg_check);
                holder.imgLock = (ImageView) convertView.findViewById(R.id.msg_img_lock);
                holder.llItem = (LinearLayout) convertView.findViewById(R.id.msg_adapter_item);
                holder.tvType = (TextView) convertView.findViewById(R.id.msg_img_iconRecieved);
                holder.llProgress = (ImageView) convertView.findViewById(R.id.msg_adapter_progress);
                holder.progressText = (TextView) convertView.findViewById(R.id.msg_progress_text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TTMessageType msgType = null;
            final TTMessage msg = (TTMessage) getItem(position);
            // Locked messages never show a checkbox, so in delete mode only unlocked messages get
            // one.
            if (isDelete && !msg.isLocked()) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // Tags built from the message id make these views findable with findViewWithTag; for
            // example, id 12 gives "progressText12" and "progressImg12".
            holder.progressText.setTag("progressText" + msg.getId());
            holder.llProgress.setTag("progressImg" + msg.getId());

            if (msg.isLocked()) {
                holder.imgLock.setVisibility(View.VISIBLE);
            } else {
                holder.imgLock.setVisibility(View.GONE);
            }
            // The checked state comes from the message on every bind, because a recycled checkbox
            // keeps the previous row's state.
            holder.checkBox.setChecked(msg.isChecked);
            String strUserName = "";
            holder.subject.setText(msg.getSubject());

            // 如果是收到的消息，显示消息来自：发送人
            if (msg != null && msg.isReceived()) {
                try {

                    // Only a positive type is looked up. A found type name is used before the
                    // sender's contact name, and if the lookup throws, the contact name is used
                    // instead.
                    if (msg.getType() > 0) {
                        msgType = TTMsgTypeManager.getMsgTypeByTypeId(context, "" + msg.getType(), true);
                    }
                    if (msgType != null) {
                        strUserName = msgType.getTypeName();
                    } else {
                        strUserName = TTContactManager.getContactNamesFromMsisdns(msg.getFromUserId());
                    }

                } catch (Exception ex) {
                    LogManager.logEx(ex);
                    ex.printStackTrace();
                    strUserName = TTContactManager.getContactNamesFromMsisdns(msg.getFromUserId());
                }
            }
            else {
                // Sent messages name the recipient instead of the sender.
                strUserName = TTContactManager.getContactNamesFromMsisdns(msg.getToUserId());
            }

            // An empty or null subject falls back to the content passed through
            // TTMsgManager.formatSubject, or to a fixed text when the content is also null.
            if (msg != null && ("".equalsIgnoreCase(msg.getSubject()) || msg.getSubject() == null)) {
                String subject = msg.getContent();
                if (subject != null) {
                    subject = TTMsgManager.formatSubject(subject);
                    holder.subject.setText(subject);
                } else {
                    holder.subject.setText("无主题");
                }
            } else {
                holder.subject.setText(msg.getSubject());
            }
            holder.time.setText(DateTimeUtil.getCompareDateStr(msg.getTime()));
            //设置高度，不根据图片不同而高度不相同
            if (MsgListAdapter.iconHeight < 1) {
                MsgListAdapter.iconHeight = holder.icon.getLayoutParams().height;
            }
            // Statuses 80, 60 and 70 get the unread colour and bold face. Every other status
            // resets to the normal colour and face, which a reused row needs.
            if (msg.getStatus() == 80 || msg.getStatus() == 60
                    || msg.getStatus() == 70) {
                //颜色加粗
                holder.subject.setTextColor(colorNoRead);
                holder.subject.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);

            } else {
                holder.subject.setTextColor(colorNomal);
                holder.subject.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
            // The prefix starts from the direction and is then overridden by the status switch; a
            // status not listed below keeps the direction prefix.
            String userName = "";
            if (msg.isReceived()) {
                //clear animation
                holder.llProgress.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                userName = "来自：";
            } else {
                userName = "发至：";
            }

            // The status text is cleared first so a reused row does not keep an earlier sending
            // label.
            holder.status.setText("");
            // Statuses 20 and 40 show the progress views and 30 and 80 hide them; the other cases
            // leave progress visibility as it was set above.
            switch (msg.getStatus()) {
            case 10: {
                userName = "草稿：";
                break;
            }
            case 20: {
                holder.status.setText("[发送中]");
                userName = "正在发送：";
                holder.llProgress.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                break;
            }
            case 40: {
                holder.llProgress.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                userName = "点击发送：";

                break;
            }
            case 30: {
                //clear animation
                holder.llProgress.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                userName = "发至：";
                break;
            }
            case 80: {
                //clear animation
                holder.llProgress.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);

                userName = "来自：";
                break;
            }
            case 60: {
                userName = "点击接收：";
                break;
            }
            //接收中
            case 50: {
                userName = "正在接收：";
                break;
            }
            case 70: {
                userName = "点击接收：";
                break;
            }
            case 90: {
                userName = "来自：";
                break;
            }

            }

            holder.userName.setText(userName + strUserName);

            // Only rows with a resolved message type load a type icon. Other rows clear the icon
            // tag, so a pending load started for an earlier row fails the tag check and cannot
            // replace the default person icon.
            if (msgType != null) {

                loadImage(msgType.getIconKey(), holder.icon);
            } else {
                holder.icon.setTag(null);
                holder.icon.setImageResource(R.drawable.module_pushcentre_icon_person);
            }
        } catch (Exception ex) {
            LogManager.logEx(ex);
            ex.printStackTrace();
        }
        return convertView;
    }

    /**
     * Tags the view with the icon key before loading, and the callback sets the bitmap only if the
     * tag still equals that key. An empty key or "0" shows the default person icon without a
     * request. The URL is the module server base, then the get-file path, then the key.
     */
    private void loadImage(final String imgID, final ImageView img) {
        img.setTag(imgID);
        if (!StringUtil.isNullOrEmpty(imgID) && !"0".equalsIgnoreCase(imgID)) {
            String imageUrl = Constants.getModuleInterfaceServer(context) + Constants.PUSHB_INTERFACE_GETFILE + imgID;
            asyncImageLoader.loadDrawable(img, R.drawable.module_pushcentre_icon_person,
                    R.drawable.framework_img_loading_90_90, imageUrl, true, new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap imageDrawable) {
                            if (imgID.equals(img.getTag())) {
                                img.setImageBitmap(imageDrawable);
                            }
                        }
                    });
        } else {
            img.setImageResource(R.drawable.module_pushcentre_icon_person);
        }
    }

    class ViewProgressHolder {
        TextView text;
    }

    /**
     * Child views of one row, created with the row and stored in its tag.
     */
    class ViewHolder {
        ImageView icon;
        TextView userName;
        TextView time;
        TextView subject;
        TextView status;
        CheckBox checkBox;
        ImageView imgLock;
        LinearLayout llItem;
        TextView tvType;
        ImageView llProgress;
        TextView progressText;

    }
}
