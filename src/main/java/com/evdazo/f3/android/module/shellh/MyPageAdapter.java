/*
 * Feeds a ViewPager with cover images described by JSON objects. A list of two or more is made to
 * look endless by reporting a huge page count and mapping each position back onto the list with a
 * modulo. Page views are inflated once and tagged with a ViewHolder. When the pager drops a view
 * it is parked on a stack and later popped for reuse, so instantiateItem rebinds the image and
 * click target on every call. Images load through the shared Universal Image Loader instance with
 * a single placeholder, and a click opens the item's link through Engine.viewUrl.
 */
package com.evdazo.f3.android.module.shellh;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.ec602727.android.R;

import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPageAdapter extends PagerAdapter {


    /**
     * Views removed by destroyItem wait here until instantiateItem pops them for reuse.
     */
    private Stack<View> mPageViews = new Stack<View>();
    private Context mContext;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The list is read on every call rather than copied, so a caller that refills the same list
     * object changes what later pages bind to.
     */
    private List<JSONObject> mCoverList;
    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;

    /**
     * Leaves the context, list and display options unset; setmCoverList supplies the list.
     */
    public MyPageAdapter(){}

    public MyPageAdapter(Context mContext, List<JSONObject> coverList) {
        super();
        this.mContext = mContext;
        this.setmCoverList(coverList);

        animateFirstListener = new AnimateFirstDisplayListener();
        // The same drawable serves while loading, for an empty URL and on failure, so a page
        // always has something to show. Loaded images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.framework_img_loading_430_330)
                .showImageForEmptyUri(R.drawable.framework_img_loading_430_330)
                .showImageOnFail(R.drawable.framework_img_loading_430_330)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key, so plain identity is the match.
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        // One cover returns 1, so a single page does not scroll. More than one returns
        // Integer.MAX_VALUE, so the pager seems endless. An empty list returns 0.
        int mCount = getmCoverList().size();
        if(mCount == 1){
            return 1;
        }else{
            if(getmCoverList().size() > 0){
                return Integer.MAX_VALUE; // 最多显示
            }else{
                return 0;
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View)object;
        mPageViews.push(view);
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the virtual position onto the list. With 3 covers, position 1073741825 gives
        // 1073741825 % 3 = 2, which is the third cover.
        final int pos = position % getmCoverList().size();
        View view = null;
        // Reuses a view parked by destroyItem when one exists and inflates a new one otherwise.
        // Either way its tag holds the ViewHolder set in getPageView.
        if (mPageViews.size() > 0) {
            view = mPageViews.pop();
        }
        if (view == null) {
            view = getPageView(container);
        }

        container.addView(view);
        view.setVisibility(View.VISIBLE);
        final JSONObject bean =getmCoverList().get(pos);

        ViewHolder viewHolder = (ViewHolder) view.getTag();
        try {
            // getString throws when ad_imgurl is absent, which skips the image load for this page.
            String imageUrl = bean.getString("ad_imgurl");
            imageLoader.displayImage(imageUrl, viewHolder.bgImageView, options, animateFirstListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The listener is replaced on each bind, so a reused view links to the cover it now shows
        // rather than the one it held before.
        viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // optString does not throw for a missing key, and only a non-empty link is
                    // opened.
                    String url = bean.optString("ad_linkurl");
                    if (!TextUtils.isEmpty(url)) {
                        Engine.viewUrl(mContext, url, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    private View getPageView(ViewGroup parent) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.module_shellh_cover_item, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.contentView = convertView;
        viewHolder.bgImageView = (ImageView) convertView.findViewById(R.id.bg_imageView);
        convertView.setTag(viewHolder);
        return convertView;
    }



    /**
     * viewHolder
     * @ClassName: ViewHolder
     */
    class ViewHolder {
        View contentView;
        ImageView bgImageView;
    }

    /**
     * Fades in every load that completes with a bitmap, over 1000 ms. Failed loads are left to the
     * placeholder set in options.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            if (loadedImage != null) {
                FadeInBitmapDisplayer.animate((ImageView) view, 1000);
            }
        }
    }

    public List<JSONObject> getmCoverList() {
        return mCoverList;
    }

    public void setmCoverList(List<JSONObject> mCoverList) {
        this.mCoverList = mCoverList;
    }

}
