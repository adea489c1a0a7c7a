/*
 * A FrameLayout that inflates a fixed home item layout into itself. Its three rows (head, middle
 * and bottom) and five header images are exposed through getters and setters. Every constructor
 * runs init, which looks up all of these children once, so the getters return views as soon as the
 * object exists. resizeViews sizes the rows from a screen width, giving all three the same height
 * and the head the full width.
 */
package com.evdazo.f3.android.module.shellp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdazo.f3.android.util.DensityUtil;
import com.evdazo.f3.ec602727.android.R;

public class HomeItemView extends FrameLayout {

    private LayoutInflater inflater;
    private View rootView;

    private LinearLayout head;
    private LinearLayout middle;
    private LinearLayout btm;
    /**
     * Both shorter constructors chain down to the three-argument one, so init runs exactly once
     * however the view is built.
     */
    public HomeItemView(Context context) {
        this(context, null);
    }

    public HomeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);

        // Passing this as the root attaches the inflated children to this FrameLayout and returns
        // it. rootView is therefore this view, and the lookups below search its new children.
        rootView = inflater.inflate(R.layout.module_shellp_home_itemview, this);
        image_one = (ImageView) rootView.findViewById(R.id.img_headone);
        image_two = (ImageView) rootView.findViewById(R.id.img_headtwo);
        image_three = (ImageView) rootView.findViewById(R.id.img_headthree);
        image_four = (ImageView) rootView.findViewById(R.id.img_headfour);
        image_five = (ImageView) rootView.findViewById(R.id.img_headfive);

        head = (LinearLayout) rootView.findViewById(R.id.head);
        middle = (LinearLayout) rootView.findViewById(R.id.middle);
        btm = (LinearLayout) rootView.findViewById(R.id.bottom);
    }

    public LinearLayout getBtm() {
        return btm;
    }

    /**
     * The setters replace only the stored reference and leave the view tree unchanged. resizeViews
     * then sizes whatever layout was set.
     */
    public void setBtm(LinearLayout btm) {
        this.btm = btm;
    }

    public  void resizeViews(Context mContext,float screenWidth){
        ViewGroup.LayoutParams paramsHead = (ViewGroup.LayoutParams) head.getLayoutParams();
        // Height is the screen width less three times dip2px of 16.0f, divided by 3.7. If dip2px
        // gives 48 on a 1080-pixel screen, (1080 - 144) / 3.7 = 252.97, which truncates to 252.
        // Only the head also gets the full width.
        paramsHead.height = (int) ((screenWidth - DensityUtil.dip2px(mContext, 16.0f) * 3) / 3.7);
        paramsHead.width = (int) screenWidth;
        head.setLayoutParams(paramsHead);

        ViewGroup.LayoutParams paramsMiddle = middle.getLayoutParams();
        // Middle and bottom copy the head height so all three rows match; their widths stay as
        // inflated.
        paramsMiddle.height = paramsHead.height;
        middle.setLayoutParams(paramsMiddle);

        ViewGroup.LayoutParams paramsBottom = (ViewGroup.LayoutParams) btm.getLayoutParams();
        paramsBottom.height = paramsHead.height;
        btm.setLayoutParams(paramsBottom);
    }


    public LayoutInflater getInflater() {
        return inflater;
    }

    public LinearLayout getMiddle() {
        return middle;
    }

    public void setMiddle(LinearLayout middle) {
        this.middle = middle;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }
    /**
     * Filled in init from the five header image ids; the setters can swap them without touching
     * the layout.
     */
    private ImageView image_one;
    private ImageView image_two;
    private ImageView image_three;
    private ImageView image_four;
    private ImageView image_five;

    public ImageView getImage_one() {
        return image_one;
    }

    public LinearLayout getHead() {
        return head;
    }

    public void setHead(LinearLayout head) {
        this.head = head;
    }

    public void setImage_one(ImageView image_one) {
        this.image_one = image_one;
    }

    public ImageView getImage_two() {
        return image_two;
    }

    public void setImage_two(ImageView image_two) {
        this.image_two = image_two;
    }

    public ImageView getImage_three() {
        return image_three;
    }

    public void setImage_three(ImageView image_three) {
        this.image_three = image_three;
    }

    public ImageView getImage_four() {
        return image_four;
    }

    public void setImage_four(ImageView image_four) {
        this.image_four = image_four;
    }

    public ImageView getImage_five() {
        return image_five;
    }

    public void setImage_five(ImageView image_five) {
        this.image_five = image_five;
    }
}
