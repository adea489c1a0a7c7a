/*
 * Shows one product's detail page, where the user picks specification values, adds the product to
 * the cart or buys it, and shares it for points. onCreate reads the product id from the intent and
 * then starts four independent requests: product detail (fills bean, then handler message 0 paints
 * the header), property list (fills properyList, attflag, stock, price and SpecsMap0..3), banner
 * list (fills jsonList for the auto pager) and the user's point status (getPointResponse). The
 * spec popup is built on its first opening from those shared fields. Each radio choice writes one
 * of aSpecValue..dSpecValue and calls setSpec, which resolves specId, and addShopToCard sends that
 * id. A WeChat broadcast, the QQ listener, a Sina Weibo activity result or the share dialog itself
 * completes a share, and every such path ends in shareGetPonit, which reports the point type and
 * then calls getPoint to refresh the point status.
 */
package com.evdazo.f3.android.module.ecb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ShareMenu;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.InGetPoint;
import com.evdazo.f3.android.corea.personalcentre.InUpdatePoint;
import com.evdazo.f3.android.corea.personalcentre.OutGetPoint;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.IntentUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.share.sinaweibo.SinaShareCallBackUI;
import com.evdazo.f3.android.util.udview.AutoScrollViewPager;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.FlowRadioGroup;
import com.evdazo.f3.android.util.udview.ScrollViewContainer;
import com.evdazo.f3.android.util.udview.ShareDialog;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnSwitchListener so the two-part scroll container can report which half is on screen.
 * Implements UpdatePointListen so ShareDialog can hand back the share channel the user chose, as a
 * point type.
 */
public class ShoppingSHowUI extends UI implements ScrollViewContainer.OnSwitchListener,
        ShareDialog.UpdatePointListen {
    /**
     * Message id for handler that rebuilds the "selected specs" label. It must stay distinct from
     * 0, which the handler uses to paint the product info.
     */
    private static final int SPEC_SELECT = 0x1;
    /**
     * Request code for the Sina share callback activity. onActivityResult credits point type 5
     * only when that activity returns RESULT_OK.
     */
    private static final int PRODUCT_SHARE_SINA_POINT = 108;
    /**
     * Request code under which onActivityResult shows the "msg" extra of the returned intent.
     * gotoShoppingSelect starts with the literal 1000, which equals this value.
     */
    private static final int REQUSEST_CODE_FOR_CARD = 1000;

    /**
     * Stays null until the spec popup is first opened, then is reused, so every use checks it
     * against null first.
     */
    private PopupWindow mPopupWindow;
    private ScrollViewContainer mScrollViewContainer;
    /**
     * One flow radio group per specification dimension in the popup. Each is filled only once, in
     * initVisbleSpecification, when the popup is built.
     */
    private FlowRadioGroup mSpecParamsRg, mColorParamsRg, mThreeParamsRg, mFourParamsRg, mFiveParamsRg;
    private ProgressBar mLoadingBar, mLoadingInfoBar;
    private LinearLayout mSpecParamsLL, mColorParamsLl, mThreeParamsLl, mFourParamsLl, mFiveParamsLl;

    private TextView mSpecificationTitleTv, mColorTitleTv, mPopPorductTitleTv;
    private TextView mPopWindowPriceTv;
    private TextView mPopWindowStockTv;
    private TextView mPopWindowSelectTipTv, mThreeSpecTitleTv, mFourSpecTitleTv, mFiveSpecTitleTv;
    private Button mConfimInWidow;
    private LinearLayout mPopWindowOperatorLl;
    private ImageView mPopWindowProductIv;
    private TextView mSelectSpecsTv;
    private RelativeLayout mBottomRl;
    private TTWebView webView;
    private View vLine;
    private RelativeLayout rlCounslingTel;
    private AutoScrollViewPager mAutoViewPager;
    private ViewPager mViewPager;
    ShopShowBannerAdapter imageAdapter;
    List<JSONObject> jsonList;
    private CirclePageIndicator mIndicator;
    private View layoutView;
    private ImageView ivBannerBg;
    private TextView tvShopDes;
    private TextView tvShopPrice;
    private TextView tvShopOriginalPrice;
    private TextView tvShopYf;
    private Button btnXsCx;
    private Button btnJfhg;

    /**
     * salesPrice, productId, productName, stockCount and imgUrl come from the property-list
     * response in setDetailToList, except productId, which comes from the intent. The popup header
     * reads them only once, when the popup is created.
     */
    private double salesPrice;// 商品金额
    private int productId;// 产品id
    private String productName;// 产品名称
    private int stockCount;// 库存量
    private String imgUrl;// 商品图片链接
    /**
     * isAddToCart and isGoToBuy record which bottom button opened the popup, and the single
     * confirm button acts on them. isSelectSpec is true when the spec row opened the popup, and
     * then both action buttons are shown instead of the confirm button.
     */
    private boolean isAddToCart;// 点击加入购物车
    private boolean isGoToBuy;// 直接到购买
    private boolean isSelectSpec;// 记录是否点击了规格参数而触发弹出框
    /**
     * True while the lower half (the web detail) is showing. The back button then scrolls back up
     * instead of finishing.
     */
    private boolean isSecondScrollView;
    /**
     * Null until getPoint parses a response. showShareDialog falls back to zero points for every
     * channel while it is null.
     */
    private OutGetPoint getPointResponse;
    private PreferencesManager manager;
    /**
     * Each map holds "title" (String) and "data" (List<String>) for one dimension, built by
     * analyzeNewSpec. Null means the dimension is absent, and isSelectSpec treats a null map as
     * already satisfied. For attflag 0, SpecsMap0 is an empty non-null map, so a property must
     * still be picked.
     */
    private Map<String, Object> SpecsMap0, SpecsMap1, SpecsMap2, SpecsMap3, SpecsMap4;
    /**
     * Set by initVisbleSpecification for each dimension it shows. setSpec refuses to match until
     * every flagged dimension has a value.
     */
    private boolean ifHaveFirstParams, ifHaveColorParams, ifHaveThreeParams, ifHaveFourParams, ifHaveFiveParams;
    /**
     * One PropertyBean per "propertylist" entry. Entries are only appended and the list is never
     * cleared, so an empty list means the product has no properties and the add buttons skip the
     * popup.
     */
    private ArrayList<PropertyBean> properyList = new ArrayList<PropertyBean>();
    /**
     * The bean last chosen in the attflag 0 radio group.
     */
    PropertyBean propertyBean;
    /**
     * Chooses how setSpec matches a choice: 1 compares the joined spec values with each bean's
     * spec string, and any other value compares with the property name.
     */
    private int attflag;
    private String attrs;
    /**
     * The chosen value for each dimension, in order. An empty string means nothing has been chosen
     * yet, and setSpec and isSelectSpec test exactly that.
     */
    private String aSpecValue = "", colorValue = "", cSpecValue = "", dSpecValue = "", eSpecValue = "";
    /**
     * propertyid of the bean matched by setSpec. It keeps its previous value, initially 0, when
     * nothing matches, and addShopToCard sends it.
     */
    private int specId;
    private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

    /**
     * 微信广播接收
     */
    private String ACTION_NAME = "weixin_share";
    /**
     * On a "weixin_share" broadcast it checks two preference flags and credits points for each one
     * that is set, type 6 for a friend share and type 7 for a moments share. It clears each flag
     * right after crediting, so a repeated broadcast does not credit again.
     */
    private BroadcastReceiver WeiXinLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogManager.d("UI---->WeiXinLoginReceiver action: " + action);
            if (action.equals(ACTION_NAME)) {
                // Removes the sticky broadcast so that it is not delivered again to a receiver
                // registered later.
                removeStickyBroadcast(intent);

                if (manager != null) {
                    if (manager.getWeiXinShareStatue()) {
                        shareGetPonit(6); // shareWeiType = 6 微信好友分享
                        manager.setWeiXinShareStatue(false);
                    }

                    if (manager.getWeiXinCircleShareStatue()) {
                        shareGetPonit(7); // shareWeiType = 7 微信朋友圈分享
                        manager.setWeiXinCircleShareStatue(false);
                    }
                }
            }
        }
    };

    /**
     * Guards getHtml so the web view loads at most once. onReachTopOrBottom requests the detail
     * every time the lower half is reached.
     */
    private boolean isLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.module_ecb_shopping_info_show);

        super.onCreate(savedInstanceState);

        // 0 is the default used when the "productid" extra is missing, so 0 is treated as "no
        // product".
        productId = getIntent().getIntExtra("productid", 0x0);
        if (productId == 0) {
            showToast("未找到改商品");
            finish();
        }

        // The order matters: initLayout finds the views that later network callbacks and the
        // handler write to, so it has to run before loadDate, initShopProperty and getPoint start
        // requests.
        layoutView = findViewById(R.id.layout);
        manager = new PreferencesManager(this);
        initLayout();
        initViewTitle();
        loadDate();
        initShopProperty();// 获取商品属性列表
        getPoint();

        // Registered last and unregistered in onDestroy.
        registerBoradcastReceiver();
    }

    /**
     * Loads url into img asynchronously. The same default drawable is passed to both placeholder
     * arguments, and the callback sets the decoded bitmap on the given view.
     */
    private void loadImage(String url, final ImageView img) {
        asyncImageLoader.loadDrawable(img, R.drawable.module_ecb_shop_default_img,
                R.drawable.module_ecb_shop_default_img, url, true, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Bitmap imageDrawable) {
                        img.setImageBitmap(imageDrawable);
                    }
                });
    }

    public void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NAME);

        registerReceiver(WeiXinLoginReceiver, intentFilter);
    }

    /**
     * Unregisters the WeChat receiver and releases the Tencent instance only if qqShare created
     * one. Interrupting threadAutoRun makes its sleep throw, which ends its loop, and
     * removeCallbacks drops any scroll step that is still queued.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (WeiXinLoginReceiver != null) {
            unregisterReceiver(WeiXinLoginReceiver);
        }
        if (tencent != null) {
            tencent.releaseResource();
        }
        threadAutoRun.interrupt();
        handler.removeCallbacks(scrollViewpagerRunnalbe);
    }

    /**
     * Requests the product detail. On success, setDateToList builds bean and posts handler message
     * 0 to paint the header views.
     */
    private void loadDate() {
        JsonRequestParams params = new JsonRequestParams();
        params.put("moduletype", HomeUI.ECB_MODULETYPE);
        params.put("ecid", "602727");
        params.put("productid", "" + productId);
        ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SHOW_SHOPDETAIL, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(final JSONObject response) {
                        super.onSuccess(response);
                        setDateToList(response);
                    }

                    @Override
                    public void onStart() {
                        try {
                            // With no connection it shows a toast and returns before
                            // super.onStart, so no loading indicator is shown for this request.
                            if (!Engine.hasInternet(ShoppingSHowUI.this)) {
                                showToast(getString(R.string.loading_server_failure));
                                return;
                            } else {
                                showLoading();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                        super.onFinish();
                    }
                });
    }

    /**
     * 显示商品选规格页面
     */
    private void showPopupWindow(View v) {
        getPopupWindowInstance();
        // 设置背景颜色变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);

        // Opened from the spec row, it shows the add-to-cart and buy-now pair. Opened from a
        // bottom button, it shows the single confirm button, which acts on isAddToCart or
        // isGoToBuy.
        if (isSelectSpec) {
            mConfimInWidow.setVisibility(View.GONE);
            mPopWindowOperatorLl.setVisibility(View.VISIBLE);
        } else {
            mConfimInWidow.setVisibility(View.VISIBLE);
            mPopWindowOperatorLl.setVisibility(View.GONE);
        }

        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 关闭规格选择弹出框
     */
    private void closePopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 获取规格选择弹出框实例
     */
    private void getPopupWindowInstance() {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
            return;
        } else {
            initPopWindow();
        }
    }

    /**
     * 创建规格选择弹出框，初始化弹出框的界面元素
     */
    @SuppressLint("InflateParams")
    @SuppressWarnings("deprecation")
    private void initPopWindow() {

        View popupWindow = LayoutInflater.from(this).inflate(R.layout.module_ecb_details_type_select_pop_view, null);
        // Full width, with the height replaced right after by two thirds of the screen height.
        // Integer division runs first, so a 1920 px screen gives 1920 / 3 * 2 = 1280.
        mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        // On older Android versions a PopupWindow dismisses on an outside touch only when it has a
        // background, so an empty drawable is set together with setOutsideTouchable.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setHeight((ScreenUtils.getScreenHeight(this) / 3) * 2);
        // 设置允许在外点击消失
        mPopupWindow.setOutsideTouchable(true);
        // 使其聚集
        mPopupWindow.setFocusable(true);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 恢复背景颜色
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        mSpecParamsLL = (LinearLayout) popupWindow.findViewById(R.id.spec_param_ll);
        mSpecParamsRg = (FlowRadioGroup) popupWindow.findViewById(R.id.spec_param_rg);
        mColorParamsRg = (FlowRadioGroup) popupWindow.findViewById(R.id.color_params_rg);
        mColorParamsLl = (LinearLayout) popupWindow.findViewById(R.id.color_params_ll);
        mThreeParamsLl = (LinearLayout) popupWindow.findViewById(R.id.three_params_ll);
        mThreeParamsRg = (FlowRadioGroup) popupWindow.findViewById(R.id.three_params_rg);
        mFourParamsLl = (LinearLayout) popupWindow.findViewById(R.id.four_params_ll);
        mFourParamsRg = (FlowRadioGroup) popupWindow.findViewById(R.id.four_params_rg);
        mFiveParamsLl = (LinearLayout) popupWindow.findViewById(R.id.five_params_ll);
        mFiveParamsRg = (FlowRadioGroup) popupWindow.findViewById(R.id.five_params_rg);
        mSpecificationTitleTv = (TextView) popupWindow.findViewById(R.id.specification_name_tv);
        mColorTitleTv = (TextView) popupWindow.findViewById(R.id.color_params_tv);
        mThreeSpecTitleTv = (TextView) popupWindow.findViewById(R.id.three_params_tv);
        mFourSpecTitleTv = (TextView) popupWindow.findViewById(R.id.four_params_tv);
        mFiveSpecTitleTv = (TextView) popupWindow.findViewById(R.id.five_params_tv);
        mConfimInWidow = (Button) popupWindow.findViewById(R.id.confirm_in_window_bt);
        mPopPorductTitleTv = (TextView) popupWindow.findViewById(R.id.pop_product_title);
        mPopWindowProductIv = (ImageView) popupWindow.findViewById(R.id.pop_product_iv);
        mPopWindowPriceTv = (TextView) popupWindow.findViewById(R.id.pop_product_price_tv);
        mPopWindowStockTv = (TextView) popupWindow.findViewById(R.id.pop_product_stock_tv);
        mPopWindowOperatorLl = (LinearLayout) popupWindow.findViewById(R.id.ll_shopshow_operation);
        // Both popup action buttons and the confirm button go to onClick, which checks login and
        // spec selection before adding to the cart.
        popupWindow.findViewById(R.id.ll_shopshow_pop_gotocard).setOnClickListener(this);
        popupWindow.findViewById(R.id.ll_shopshow_pop_buynow).setOnClickListener(this);
        mConfimInWidow.setOnClickListener(this);
        mPopWindowSelectTipTv = (TextView) popupWindow.findViewById(R.id.pop_product_select_tip_tv);

        // The header views are filled only here, when the popup is created. If the property
        // response arrives later, setSpec still updates price and stock once a full selection
        // matches.
        initPopUpWindowData();
        // 根据当前商品信息设置可见的规格选择
        initVisbleSpecification();
        // This overload only wires the close icon to dismiss the popup.
        closePopupWindow(popupWindow, mPopupWindow);

    }

    /**
     * 初始化弹出框数据
     */
    private void initPopUpWindowData() {

        loadImage(imgUrl, mPopWindowProductIv);

        // Formats stockCount into the stock_count string resource.
        mPopWindowStockTv.setText(String.format(getString(R.string.stock_count), stockCount));

        mPopPorductTitleTv.setText(productName);
        mPopWindowPriceTv.setText("￥" + salesPrice);
    }

    /**
     * 关闭弹出框
     */
    private void closePopupWindow(View popupWindow, final PopupWindow pop) {
        popupWindow.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });
    }

    /**
     * 根据选择的规格设置库存量等对应的值
     */
    private void setSpec() {
        String tempStr = "";
        if (ifHaveFirstParams) {
            if (aSpecValue.equals("")) {
                return;
            }
            tempStr = aSpecValue;
        }

        if (ifHaveColorParams) {
            if (colorValue.equals("")) {
                return;
            }
            tempStr += colorValue;
        }

        if (ifHaveThreeParams) {
            if (cSpecValue.equals("")) {
                return;
            }
            tempStr += cSpecValue;
        }

        if (ifHaveFourParams) {
            if (dSpecValue.equals("")) {
                return;
            }
            tempStr += dSpecValue;
        }

        LogManager.d("UI--->tempStr:" + tempStr);
        // The loop does not break, so when several beans match, the last one sets specId, price
        // and stock.
        if (attflag == 1) {
            if (properyList.size() > 0) {
                for (int i = 0; i < properyList.size(); i++) {
                    String str = properyList.get(i).getSpec();
                    LogManager.d("UI--->str:" + str.replace("|", ""));
                    if (str.replace("|", "").equals(tempStr)) {
                        PropertyBean bean = properyList.get(i);
                        specId = bean.getPropertyid();
                        if (attflag == 1) {
                            mPopWindowStockTv.setText(String.format(getString(R.string.stock_count),
                                    bean.getStockcount()));
                            mPopWindowPriceTv.setText("￥" + bean.getSalePrice());
                            tvShopPrice.setText("￥" + bean.getSalePrice());
                            tvShopOriginalPrice.setText(getString(R.string.original_price) + "："
                                    + "￥" + bean.getPrimePrice());
                        }
                    }
                }
            }
        } else {
            if (properyList.size() > 0) {
                for (int i = 0; i < properyList.size(); i++) {
                    String propertyname = properyList.get(i).getPropertyname();
                    if (propertyname.equals(tempStr)) {
                        PropertyBean bean = properyList.get(i);
                        specId = bean.getPropertyid();
                    }
                }
            }
        }
    }

    /**
     * 判断是否选择了规格
     */
    private boolean isSelectSpec() {
        return (SpecsMap0 == null || !aSpecValue.equals(""))
                && (SpecsMap1 == null || !colorValue.equals(""))
                && (SpecsMap2 == null || !cSpecValue.equals(""))
                && (SpecsMap3 == null || !dSpecValue.equals(""));
    }

    /**
     * Used when attflag is 0: one radio button per PropertyBean, labelled with its property name.
     * Choosing one records the bean and its name and lets setSpec resolve specId by that name.
     */
    private void setSpecRadioGroup() {
        // The group's container becomes visible only when there is at least one property.
        if (properyList.size() > 0) {
            mSpecParamsLL.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < properyList.size(); i++) {
            RadioButton rb = new RadioButton(this);
            rb.setText(properyList.get(i).getPropertyname());
            final int finalI = i;
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        rb.setTextColor(getResources().getColor(R.color.red));
                        propertyBean = properyList.get(finalI);
                        aSpecValue = propertyBean.getPropertyname();
                        mSelectSpecsTv.setText(propertyBean.getPropertyname());

                        // Posted before setSpec runs, but the handler runs later on the main loop,
                        // so the label is rebuilt from the joined values after setSpec has
                        // finished. It replaces the text set just above.
                        handler.sendEmptyMessage(SPEC_SELECT);
                        setSpec();
                    } else {
                        rb.setTextColor(getResources().getColor(R.color.gray));
                    }
                }
            });
            mSpecParamsRg.addView(rb);
        }

        LogManager.d("UI--->mSpecParamsRgSize:" + mSpecParamsRg.getChildCount());
    }

    /**
     * 设置第一个规格参数
     */
    private void setFirstRadioGroup() {
        if (properyList.size() > 0) {
            mSpecParamsLL.setVisibility(View.VISIBLE);
        }
        @SuppressWarnings("unchecked")
        final List<String> FirstSpecsList = (List<String>) SpecsMap0.get("data");
        for (int i = 0; i < FirstSpecsList.size(); i++) {
            RadioButton rb = new RadioButton(this);
            rb.setText(FirstSpecsList.get(i));
            final int finalI = i;
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        rb.setTextColor(getResources().getColor(R.color.red));
                        aSpecValue = FirstSpecsList.get(finalI);
                        setSpec();

                        handler.sendEmptyMessage(SPEC_SELECT);
                    } else {
                        rb.setTextColor(getResources().getColor(R.color.gray));
                    }
                }
            });
            mSpecParamsRg.addView(rb);
        }

        LogManager.d("UI--->mSpecParamsRgSize:" + mSpecParamsRg.getChildCount());
    }

    /**
     * 设置两外一个规格参数
     */
    private void setColorRadioGroup() {
        @SuppressWarnings("unchecked")
        final List<String> twoSpecsList = (List<String>) SpecsMap1.get("data");
        for (int i = 0; i < twoSpecsList.size(); i++) {
            RadioButton rb = new RadioButton(this);
            rb.setButtonDrawable(new ColorDrawable(0)); // In order to not
            // display a image
            rb.setText(twoSpecsList.get(i));
            final int finalI = i;
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        rb.setTextColor(getResources().getColor(R.color.red));
                        colorValue = twoSpecsList.get(finalI);
                        setSpec();

                        handler.sendEmptyMessage(SPEC_SELECT);
                    } else {
                        rb.setTextColor(getResources().getColor(R.color.gray));
                    }
                }
            });
            mColorParamsRg.addView(rb);
        }
    }

    // 第三个规格参数
    private void setThirdSpecRadioGroup() {
        @SuppressWarnings("unchecked")
        final List<String> thirdSpecsList = (List<String>) SpecsMap2.get("data");
        for (int i = 0; i < thirdSpecsList.size(); i++) {
            RadioButton rb = new RadioButton(this);
            rb.setButtonDrawable(new ColorDrawable(0)); // In order to not
            // display a image
            rb.setText(thirdSpecsList.get(i));
            final int finalI = i;
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        rb.setTextColor(getResources().getColor(R.color.red));
                        cSpecValue = thirdSpecsList.get(finalI);
                        setSpec();

                        handler.sendEmptyMessage(SPEC_SELECT);
                    } else {
                        rb.setTextColor(getResources().getColor(R.color.gray));
                    }
                }
            });
            mThreeParamsRg.addView(rb);
        }
    }

    // 第四个规格参数
    private void setFourSpecRadioGroup() {
        @SuppressWarnings("unchecked")
        final List<String> fourSpecsList = (List<String>) SpecsMap3.get("data");
        for (int i = 0; i < fourSpecsList.size(); i++) {
            RadioButton rb = new RadioButton(this);
            rb.setButtonDrawable(new ColorDrawable(0)); // In order to not
            // display a image
            rb.setText(fourSpecsList.get(i));
            final int finalI = i;
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        rb.setTextColor(getResources().getColor(R.color.red));
                        dSpecValue = fourSpecsList.get(finalI);
                        setSpec();

                        handler.sendEmptyMessage(SPEC_SELECT);
                    } else {
                        rb.setTextColor(getResources().getColor(R.color.gray));
                    }
                }
            });
            mFourParamsRg.addView(rb);
        }
    }

    /**
     * 获取商品属性列表
     */
    private void initShopProperty() {
        JsonRequestParams params = new JsonRequestParams();
        params.put("ecid", "602727");
        params.put("moduletype", HomeUI.ECB_MODULETYPE);
        params.put("msisdn", manager.getUserId("9999"));
        params.put("productid", "" + productId);
        LogManager.d("UI--->spec: enter");
        ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SELECT_SHOP, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(final JSONObject response) {
                        super.onSuccess(response);
                        LogManager.d("UI--->spec: " + response.toString());
                        setDetailToList(response);
                    }

                    @Override
                    public void onStart() {
                        try {
                            if (!Engine.hasInternet(ShoppingSHowUI.this)) {
                                showToast(getString(R.string.loading_server_failure));
                                return;
                            } else {
                                showLoading();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * Parses attrs in the form "name#v1;v2|name#v1;v2". For example, "Color#Red;Blue|Size#S;M"
     * gives SpecsMap0 = {title Color, data [Red, Blue]} and SpecsMap1 = {title Size, data [S, M]}.
     * Only the first four dimensions are stored, and empty content leaves every map null. A
     * segment without "#" throws on strs[1], and setDetailToList's catch handles it.
     */
    private void analyzeNewSpec(String content) {
        LogManager.d("UI--->String specSize content:" + content);
        if (!content.equals("")) {
            if (content.contains("|")) {
                // split takes a regex, so the pipe has to be escaped. An unescaped "|" would split
                // between every character.
                String[] specS = content.split("\\|");
                for (int i = 0; i < specS.length; i++) {
                    String[] strs = specS[i].split("#");
                    String specName = strs[0];
                    String[] spcsDetail = strs[1].split(";");
                    List<String> lists = new ArrayList<String>();
                    for (String spec : spcsDetail) {
                        lists.add(spec);
                    }

                    if (i == 0) {
                        SpecsMap0 = new HashMap<String, Object>();
                        SpecsMap0.put("title", specName);
                        SpecsMap0.put("data", lists);
                        LogManager.d("UI--->SpecsMap0:" + SpecsMap0.size());
                    } else if (i == 1) {
                        SpecsMap1 = new HashMap<String, Object>();
                        SpecsMap1.put("title", specName);
                        SpecsMap1.put("data", lists);
                        LogManager.d("UI--->SpecsMap1:" + SpecsMap1.size());

                    } else if (i == 2) {
                        SpecsMap2 = new HashMap<String, Object>();
                        SpecsMap2.put("title", specName);
                        SpecsMap2.put("data", lists);
                    } else if (i == 3) {
                        SpecsMap3 = new HashMap<String, Object>();
                        SpecsMap3.put("title", specName);
                        SpecsMap3.put("data", lists);
                    }
                }
            } else {
                // A single dimension without "|" is stored as SpecsMap0 only.
                String[] strs = content.split("#");
                String specName = strs[0];
                String[] spcsDetail = strs[1].split(";");
                List<String> lists = new ArrayList<String>();
                for (String spec : spcsDetail) {
                    lists.add(spec);
                }
                SpecsMap0 = new HashMap<String, Object>();
                SpecsMap0.put("title", specName);
                SpecsMap0.put("data", lists);
            }
        }
    }

    /**
     * Reads the "info" object in field order, so a missing key throws and leaves all later fields
     * and the spec maps unset, which the catch logs. With zero stock, every bean's stock is forced
     * to 0 as well.
     */
    private void setDetailToList(JSONObject response) {
        if (response != null) {
            JSONObject jo;
            try {
                jo = response.getJSONObject("info");
                productName = jo.getString("productname");
                imgUrl = jo.getString("imgurl");
                salesPrice = jo.getDouble("salesprice");
                stockCount = jo.getInt("stockcount");
                attflag = jo.getInt("attflag");// 0 没有规格属性 1有规格属性
                attrs = jo.getString("attrs");
                if (stockCount == 0) {
                    showToast("库存不足，不能选择");
                }

                JSONArray jaProperty = jo.getJSONArray("propertylist");
                for (int i = 0; i < jaProperty.length(); i++) {
                    PropertyBean pb = new PropertyBean(jaProperty.getJSONObject(i));
                    if (stockCount == 0) {
                        pb.setStockcount(0);
                    }

                    properyList.add(pb);
                }

                LogManager.d("UI--->properyList size:" + properyList.size());
                // For attflag 0 an empty, non-null SpecsMap0 makes isSelectSpec require a chosen
                // property. For attflag 1 the attrs string is parsed into the maps.
                if (attflag == 0) {
                    SpecsMap0 = new HashMap<String, Object>();
                } else if (attflag == 1) {
                    analyzeNewSpec(attrs);
                }
            } catch (Exception e) {
                LogManager.d("UI--->properyList size: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the web view and links its progress bar to the client's loading callbacks, where 1
     * shows the bar and 0 hides it. A detail URL is loaded directly. Otherwise the HTML fragment
     * is wrapped in a page with a mobile viewport and no-cache headers. isLoad ensures that only
     * the first call loads anything.
     */
    public void getHtml(String content, boolean isDetailUrl) {
        try {
            webView.setVisibility(View.VISIBLE);

            CustomWebViewClient customWebViewClient = new CustomWebViewClient(this);
            customWebViewClient.setOnLoadingListener(new CustomWebViewClient.IOnLoadingListener() {
                @Override
                public void onLoading(int type) {
                    switch (type) {
                        case 0:
                            mLoadingBar.setVisibility(View.GONE);
                            break;
                        case 1:
                            mLoadingBar.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });
            webView.setWebViewClient(customWebViewClient);

            if (isDetailUrl) {
                if (!isLoad) {
                    isLoad = true;
                    LogManager.d("UI--->getDetailContent: getHtml " + content);
                    webView.loadUrl(content);
                }
            } else {
                String html = "<html><head>" + "<meta charset='utf-8'>"
                        + "<meta name='viewport' "
                        + "content='width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no'>"
                        + "<meta http-equiv='Cache-Control' content='max-age=0'>"
                        + "<meta http-equiv='Cache-Control' content='must-revalidate'>"
                        + "<meta http-equiv='Cache-Control' content='no-cache'>" + "<title>详情页</title>"
                        + "</head>" + "<body>" + "<div class='container'>";
                // The opening div is left open and the fragment is appended as it is.
                html += content;
                html += "</body></html>";

                if (!isLoad) {
                    isLoad = true;
                    webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初次打开PopUpWindow 根据属性显示相应的规格参数
     */
    private void initVisbleSpecification() {
        if (attflag == 0) {
            ifHaveFirstParams = true;
            setSpecRadioGroup();
        } else {
            // The size check skips the empty SpecsMap0 that setDetailToList creates for attflag 0.
            if (SpecsMap0 != null && SpecsMap0.size() > 0) {
                ifHaveFirstParams = true;
                setFirstRadioGroup();
                mSpecParamsLL.setVisibility(View.VISIBLE);
                mSpecificationTitleTv.setText(SpecsMap0.get("title").toString());
            }

            if (SpecsMap1 != null && SpecsMap1.size() > 0) {
                ifHaveColorParams = true;
                setColorRadioGroup();
                mColorParamsLl.setVisibility(View.VISIBLE);
                mColorTitleTv.setText(SpecsMap1.get("title").toString());
                LogManager.d("UI--->SpecsMap1 title:" + SpecsMap1.get("title").toString());
            }

            if (SpecsMap2 != null && SpecsMap2.size() > 0) {
                ifHaveThreeParams = true;
                setThirdSpecRadioGroup();
                mThreeParamsLl.setVisibility(View.VISIBLE);
                mThreeSpecTitleTv.setText(SpecsMap2.get("title").toString());
            }

            if (SpecsMap3 != null && SpecsMap3.size() > 0) {
                ifHaveFourParams = true;
                setFourSpecRadioGroup();
                mFourParamsLl.setVisibility(View.VISIBLE);
                mFourSpecTitleTv.setText(SpecsMap3.get("title").toString());
            }
        }
    }

    /**
     * Fetches the web detail for the lower scroll half. "info" arrives as a JSON string, is parsed
     * into a new ShopBean and replaces bean, and a non-empty detailurl is preferred over the
     * inline details HTML.
     */
    private void getDetailContent() {
        try {
            JsonRequestParams params = new JsonRequestParams();
            params.put("moduletype", HomeUI.ECB_MODULETYPE);
            params.put("ecid", "602727");
            params.put("productid", "" + productId);
            ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SHOW_WAPDETAIL, params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            if (response != null) {
                                try {
                                    LogManager.d("UI--->" + response.toString());
                                    boolean result = response.getBoolean("result");
                                    if (result) {
                                        String info = response.getString("info");
                                        // Replaces the shared bean that the header, the call
                                        // dialog and sharing also read.
                                        bean = new ShopBean(new JSONObject(info));
                                        if (!StringUtil.isNullOrEmpty(bean.getDetailurl())) {
                                            LogManager.d("UI--->getDetailContent: true");
                                            getHtml(bean.getDetailurl(), true);
                                        } else {
                                            LogManager.d("UI--->getDetailContent: false");
                                            getHtml(bean.getDetails(), false);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ShopBean bean;

    /**
     * Builds bean from the detail response only when "result" is true. The view update goes
     * through handler message 0, so the widgets are written from the main loop.
     */
    protected void setDateToList(JSONObject response) {
        if (response != null) {
            try {
                boolean result = response.getBoolean("result");
                if (result) {
                    bean = new ShopBean(response.getJSONObject("info"));
                    LogManager.d("bean--->" + bean.toString());
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化页面组件
     */
    @SuppressWarnings("deprecation")
    private void initViewTitle() {
        getDefaultCoverImage();
        initAutoViewPager();
        setAd();
        threadAutoRun.start();
    }

    /**
     * The pager height is set to the screen width, so the banner area is square. Its own auto
     * scroll is stopped, and threadAutoRun advances the pages instead.
     */
    private void initAutoViewPager() {
        jsonList = new ArrayList<JSONObject>();
        mAutoViewPager = (AutoScrollViewPager) findViewById(R.id.product_details_autovp);
        imageAdapter = new ShopShowBannerAdapter(this, jsonList);
        ivBannerBg = (ImageView) findViewById(R.id.iv_banner_bg);
        int vpHeight = (int) ScreenUtils.getScreenWidth(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, (vpHeight));
        mAutoViewPager.setLayoutParams(layoutParams);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        mAutoViewPager.stopAutoScroll();
        mAutoViewPager.setBorderAnimation(true);
        mAutoViewPager.setStopScrollWhenTouch(true);
        mAutoViewPager.setOffscreenPageLimit(3);

        mAutoViewPager.setAdapter(imageAdapter);
        mIndicator.setViewPager(mAutoViewPager);
    }

    /**
     * 初始化该activity组件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initLayout() {
        tbSetBarTitleText("商品展示");
        tbSetButtonRightText("分享");

        mScrollViewContainer = (ScrollViewContainer) findViewById(R.id.product_details_svc);
        mLoadingBar = (ProgressBar) findViewById(R.id.shopping_info_mProgressBar);
        mLoadingInfoBar = (ProgressBar) findViewById(R.id.shopping_info_mPb);
        webView = (TTWebView) findViewById(R.id.shopping_detail_webView);
        mScrollViewContainer.setOnSwitchListener(this);
        tvShopDes = (TextView) findViewById(R.id.tv_shop_show_des);
        tvShopPrice = (TextView) findViewById(R.id.tv_shop_show_price);
        tvShopOriginalPrice = (TextView) findViewById(R.id.tv_shop_show_originalprice);
        tvShopYf = (TextView) findViewById(R.id.tv_shop_show_yf);
        btnXsCx = (Button) findViewById(R.id.btn_xscx);
        btnJfhg = (Button) findViewById(R.id.btn_jfhg);
        mSelectSpecsTv = (TextView) findViewById(R.id.tv_select_specs);
        mBottomRl = (RelativeLayout) findViewById(R.id.shopping_into_bottom_rl);

        View layout = findViewById(R.id.layout);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
        lp.width = (int) screenWidth;
        lp.height = (int) screenWidth;
        layout.setLayoutParams(lp);

        tbGetButtonLeft().setOnClickListener(this);
        tbGetButtonRight().setOnClickListener(this);
        ImageView mCartIv = (ImageView) findViewById(R.id.iv_shopshow_card);
        mCartIv.setOnClickListener(this);
        findViewById(R.id.ll_shopshow_gotocard).setOnClickListener(this);
        findViewById(R.id.ll_shopshow_info_gotocard).setOnClickListener(this);
        findViewById(R.id.ll_shopshow_info_buynow).setOnClickListener(this);
        findViewById(R.id.ll_shopshow_buynow).setOnClickListener(this);
        findViewById(R.id.rl_shopshow_Specifications).setOnClickListener(this);
        findViewById(R.id.rl_shopshow_detail).setOnClickListener(this);
        findViewById(R.id.rl_shopshow_online).setOnClickListener(this);
        rlCounslingTel = (RelativeLayout) findViewById(R.id.rl_shopshow_tel);
        rlCounslingTel.setOnClickListener(this);
        vLine = findViewById(R.id.v_line);
        if ("602727".equals("605887")) {
            mBottomRl.setVisibility(View.GONE);
            mCartIv.setVisibility(View.GONE);
        }

    }

    @SuppressWarnings("deprecation")
    private void getDefaultCoverImage() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(),
                R.drawable.module_ecb_home_default_img1, o);
    }

    /**
     * Sets up a plain ViewPager with the banner adapter and indicator, as an alternative to
     * initAutoViewPager.
     */
    private void initViewPager() {
        jsonList = new ArrayList<JSONObject>();
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        ivBannerBg = (ImageView) findViewById(R.id.iv_banner_bg);
        imageAdapter = new ShopShowBannerAdapter(this, jsonList);
        mViewPager.setAdapter(imageAdapter);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
    }

    /***
     * 获取轮播图数据
     */
    private void setAd() {
        JsonRequestParams params = new JsonRequestParams();
        params.put("moduletype", HomeUI.ECB_MODULETYPE);
        params.put("ecid", "602727");
        params.put("productid", "" + productId);
        ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SHOW_BANNERLIST, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        setAdItem(response);
                        super.onSuccess(response);
                    }

                    @Override
                    public void onStart() {
                        try {
                            if (!Engine.hasInternet(ShoppingSHowUI.this)) {
                                showToast(getString(R.string.loading_server_failure));
                                return;
                            } else {
                                showLoading();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                        super.onFinish();
                    }

                    @Override
                    public void onCache(String content) {
                    }
                });
    }

    /**
     * Posts the update through handler, so jsonList and the pager views change on the main thread
     * only.
     */
    private void setAdItem(final JSONObject json) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setAdItemRun(json);
            }
        });
    }

    /**
     * Replaces jsonList with the banners. With none, or without "info", it shows the default cover
     * as the layout background. The indicator and the banner background are hidden for one banner
     * or fewer.
     */
    private void setAdItemRun(JSONObject json) {
        try {
            if (json != null && json.has("info")) {
                JSONArray jsonData = json.getJSONArray("info");
                LogManager.d("UI--->banner image date：" + json.toString());
                // The list is cleared only when new banners arrive, so an empty response keeps any
                // earlier banners.
                if (jsonData.length() > 0) {
                    jsonList.clear();
                    for (int i = 0; i < jsonData.length(); i++) {
                        jsonList.add(jsonData.getJSONObject(i));
                        imageAdapter.setmCoverList(jsonList);
                    }
                    layoutView.setBackgroundColor(getResources().getColor(
                            R.color.transparent));
                } else {
                    layoutView.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.module_ecb_home_default_img1));
                }
            } else {
                layoutView.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.module_ecb_home_default_img1));
            }
            if (jsonList.size() <= 1) {
                LogManager.d("UI--->banner image date size less 1");
                ivBannerBg.setVisibility(View.GONE);
                mIndicator.setVisibility(View.GONE);
            } else {
                LogManager.d("UI--->banner image date size：" + jsonList.size());
                ivBannerBg.setVisibility(View.VISIBLE);
                mIndicator.setVisibility(View.VISIBLE);
            }
            mIndicator.setItemCount(jsonList.size());

            // Runs only while the pager is still at its first item. It picks a large index rounded
            // down to a multiple of the banner count, so that index modulo the count is 0. With 4
            // banners, 1073741823 - (1073741823 % 4 = 3) = 1073741820.
            if (mAutoViewPager.getCurrentItem() == 0 && jsonList.size() > 0) {
                currentIndex = 0x3FFFFFFF;
                currentIndex -= currentIndex % jsonList.size();
                mIndicator.setCurrentItem(currentIndex);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One dispatcher for the title bar, the page buttons and the popup buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                // Back from the detail half scrolls up to the first half, and only a back from the
                // first half finishes the activity.
                if (isSecondScrollView) {
                    isSecondScrollView = false;
                    mScrollViewContainer.showFirstScrollView();
                } else {
                    finish();
                }
                break;
            case R.id.btn_top_right:
                showShareDialog();
                break;
            // The confirm button appears only when a bottom button opened the popup, so the mode
            // flags set there decide between cart (0) and buy (1).
            case R.id.confirm_in_window_bt:
                if (isAddToCart) {
                    if (isSelectSpec()) {
                        addShopToCard(0);
                    } else {
                        showToast(getString(R.string.select_specs_tip));
                    }
                } else if (isGoToBuy) {
                    if (isSelectSpec()) {
                        addShopToCard(1);
                    } else {
                        showToast(getString(R.string.select_specs_tip));
                    }
                }

                break;
            // Action buttons shown when the spec row opened the popup: login first, then a
            // complete selection.
            case R.id.ll_shopshow_pop_gotocard:
                if (isLogin(this)) {
                    if (isSelectSpec()) {
                        addShopToCard(0);
                    } else {
                        showToast(getString(R.string.select_specs_tip));
                    }
                }
                break;
            case R.id.ll_shopshow_pop_buynow:
                if (isLogin(this)) {
                    if (isSelectSpec()) {
                        addShopToCard(1);
                    } else {
                        showToast(getString(R.string.select_specs_tip));
                    }
                }
                break;

            // Zero stock blocks the add. A product with no properties is added at once with an
            // empty propertyid, and a complete selection is added directly. Otherwise the popup
            // opens in add-to-cart mode.
            case R.id.ll_shopshow_info_gotocard:
            case R.id.ll_shopshow_gotocard:
                if (isLogin(this)) {
                    isSelectSpec = false;
                    if (stockCount == 0) {
                        showToast("库存不足，不能加入购物车");
                        return;
                    }
                    if (properyList.size() == 0) {
                        addShopToCard(0);
                        return;
                    }
                    if (isSelectSpec()) {
                        addShopToCard(0);
                        return;
                    } else {
                        isAddToCart = true;
                        isGoToBuy = false;
                        showPopupWindow(v);
                    }
                }

                break;

            // Same checks as add to cart, but resultCode 1 opens the cart after a successful add.
            // Here the stock check runs before isSelectSpec is cleared.
            case R.id.ll_shopshow_info_buynow:
            case R.id.ll_shopshow_buynow:
                if (isLogin(this)) {
                    if (stockCount == 0) {
                        showToast("库存不足，不能购买");
                        return;
                    }
                    isSelectSpec = false;
                    if (properyList.size() == 0) {
                        addShopToCard(1);
                        return;
                    }
                    if (isSelectSpec()) {
                        addShopToCard(1);
                    } else {
                        isAddToCart = false;
                        isGoToBuy = true;
                        showPopupWindow(v);
                    }
                }
                break;

            case R.id.iv_shopshow_card:
                if (isLogin(this)) {
                    // Request 1002: when the cart returns RESULT_OK, onActivityResult finishes
                    // this activity.
                    startActivityForResult(new Intent(ShoppingSHowUI.this, ShoppingCardUI.class), 1002);
                }
                break;
            // 选择规格
            case R.id.rl_shopshow_Specifications:
                // Opening from the spec row shows the cart and buy pair instead of the confirm
                // button.
                isSelectSpec = true;
                showPopupWindow(v);
                break;

            case R.id.rl_shopshow_detail:
                Intent intent = new Intent(this, ShoppingDetailUI.class);
                intent.putExtra("productid", productId);
                startActivity(intent);
                break;

            case R.id.rl_shopshow_online:
                Intent counslingIntent = new Intent(this, ShoppingCounslingUI.class);
                counslingIntent.putExtra("productid", productId);
                startActivity(counslingIntent);
                break;
            case R.id.rl_shopshow_tel:
                // bean is null until the detail request succeeds, so the tap does nothing before
                // then.
                if (bean == null) {
                    break;
                }
                new AlertDialog.Builder(this).setTitle("提示")
                        .setMessage(getResources().getText(R.string.module_ecb_call_tips) + bean.getPhone())
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming finishes this activity and then starts the call
                                // intent for the product's phone number.
                                finish();
                                startActivity(IntentUtils.getCall(bean.getPhone()));
                            }
                        }).show();

                break;

            default:
                break;
        }
    }

    /**
     * 调用系统分享
     */
    @SuppressWarnings("unused")
    private void share() {
        String shareUrl = Constants.getEcb.SHAREROOT + "moduletype="
                + HomeUI.ECB_MODULETYPE + "&ecid=602727"
                + "&productid=" + productId;
        try {
            ShareMenu shareMenu = new ShareMenu(ShoppingSHowUI.this,
                    bean.getProductname(),
                    "", shareUrl, "", "商品", 1);
            shareMenu.showShareMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出分享对话框(弹出自定义分享对话框)
     */
    private ShareDialog mShareDialog;

    /**
     * Shows the share dialog only after bean has loaded. For each channel it shows the point
     * reward when today's share flag is 0, and "0" otherwise. With point data, one dialog is
     * created and later reused with fresh numbers. Without point data, a new zero-point dialog is
     * built on every call.
     */
    private void showShareDialog() {
        if (bean == null) {
            return;
        }
        String shareUrl = Constants.getEcb.SHAREROOT + "moduletype="
                + HomeUI.ECB_MODULETYPE + "&ecid=602727"
                + "&productid=" + productId;

        if (getPointResponse != null && getPointResponse.getBean() != null) {
            OutGetPoint.OutGetPointBean pointBean = getPointResponse.getBean();
            if (mShareDialog == null) {
                mShareDialog = new ShareDialog(this, R.style.MaterialDialogStyle,
                        ((pointBean.getIsTodayShareWeiBo() == 0) ? pointBean.getShareWeiBoPointNum() : "0"),
                        ((pointBean.getIsTodayShareWeiXin() == 0) ? pointBean.getShareWeiXinPointNum() : "0"),
                        ((pointBean.getIsTodayShareWeiXinFriends() == 0) ? pointBean.getShareWeiXinFriendsPointNum() : "0"),
                        ((pointBean.getIsTodayShareQq() == 0) ? pointBean.getShareQqPointNum() : "0"));
                mShareDialog.setShareData(bean.getProductname(),
                        "", shareUrl, "", "share_product", 1);
                mShareDialog.setUpdateListen(this);
                mShareDialog.show();
            } else {
                mShareDialog.setPointNumber(
                        ((pointBean.getIsTodayShareWeiBo() == 0) ? pointBean.getShareWeiBoPointNum() : "0"),
                        ((pointBean.getIsTodayShareWeiXin() == 0) ? pointBean.getShareWeiXinPointNum() : "0"),
                        ((pointBean.getIsTodayShareWeiXinFriends() == 0) ? pointBean.getShareWeiXinFriendsPointNum() : "0"),
                        ((pointBean.getIsTodayShareQq() == 0) ? pointBean.getShareQqPointNum() : "0"));
                mShareDialog.show();
            }
        } else {
            mShareDialog = new ShareDialog(this, R.style.MaterialDialogStyle,
                    "0", "0", "0", "0");
            mShareDialog.setShareData(bean.getProductname(),
                    "", shareUrl, "", "share_product", 1);
            mShareDialog.setUpdateListen(this);
            mShareDialog.show();
        }
    }

    /**
     * Posts the user's phone and id to the point service and parses the reply with fastjson into
     * getPointResponse, which showShareDialog reads.
     */
    private void getPoint() {
        InGetPoint inGetPoint = new InGetPoint();
        inGetPoint.setECID("602727");
        inGetPoint.setMsisdn(manager.getUserNewPhone());
        inGetPoint.setPlatform(5);
        inGetPoint.setUserId(manager.getUserNewId());
        APIClient.post("app/point!getPoint.action", inGetPoint,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        showToast(R.string.loading_server_failure);
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        LogManager.d("UI--->ShoppingShowUI getPoint onSuccess: " + content);
                        // Cleared before parsing, so a failed parse leaves null rather than an
                        // older response. The empty catch swallows parse errors.
                        getPointResponse = null;
                        try {
                            getPointResponse = JSON.parseObject(content, OutGetPoint.class);
                            getPointResponse.isSuccess();
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Reports a completed share of pointType to the point service. The callers here use 5 for Sina
     * Weibo, 6 for a WeChat friend, 7 for WeChat moments and 8 for QQ. Any successful reply
     * triggers getPoint, so the dialog's daily flags and numbers refresh.
     */
    private void shareGetPonit(final int pointType) {
        InUpdatePoint in = new InUpdatePoint();
        in.setECID("602727");
        in.setMsisdn(manager.getUserNewPhone());
        in.setPlatform(5);
        in.setPointType(pointType); // pointType = 5 新浪微博分享
        in.setUserId(manager.getUserNewId());

        APIClient.post("app/point!updatePoint.action", in,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        LogManager.d("UI--->shareGetPonit " + pointType + " " + content);
                        getPoint();
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject.getInt("code") == 1) {
                            } else {
                                jsonObject.getInt("code");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                });
    }

    /**
     * 添加到购物车
     *
     * @param resultCode 0表示只添加到购物车，1 表示跳转到购物车页面
     */
    private void addShopToCard(final int resultCode) {
        JsonRequestParams params = new JsonRequestParams();
        params.put("ecid", "602727");
        params.put("msisdn", manager.getUserId("9999"));
        params.put("moduletype", HomeUI.ECB_MODULETYPE);
        params.put("productid", "" + productId);
        if (properyList.size() > 0) {
            params.put("propertyid", "" + specId);
        } else {
            params.put("propertyid", "");
        }
        if (attflag == 1) {
            params.put("prodetail", "" + specId);
        }
        LogManager.d("UI--->addShopToCart request:" + Constants.getEcb.MODULE_ECB_CARD_ADD + ":" + params.toString());
        ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CARD_ADD, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        try {
                            boolean result = response.getBoolean("result");
                            if (result) {
                                String msg = "添加成功";
                                switch (resultCode) {
                                    case 0:
                                        showMsg(msg);
                                        break;
                                    case 1:
                                        Intent cardIntent = new Intent(ShoppingSHowUI.this, ShoppingCardUI.class);
                                        cardIntent.putExtra("msg", msg);
                                        startActivityForResult(cardIntent, 1002);
                                        break;
                                }
                                closePopupWindow();
                            } else {
                                showMsg("添加失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMsg("添加失败");
                        }

                    }

                    @Override
                    public void onStart() {
                        try {
                            if (!Engine.hasInternet(ShoppingSHowUI.this)) {
                                showToast(getString(R.string.loading_server_failure));
                                return;
                            } else {
                                showLoading();
                                // The inline progress bar is shown only while this request runs,
                                // and it is hidden in both onFinish and onFailure.
                                mLoadingInfoBar.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                        mLoadingInfoBar.setVisibility(View.GONE);
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                        mLoadingInfoBar.setVisibility(View.GONE);
                        showMsg("添加失败");
                    }
                });
    }

    /**
     * QQ share results under code 10103 are forwarded to qqShareListerner whatever the result
     * code. Other codes count only with RESULT_OK: 108 credits Sina Weibo, 1000 shows the returned
     * message and 1002 (cart) finishes this page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ分享的回调请求码
        if (requestCode == 10103) {
            Tencent.handleResultData(data, qqShareListerner);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PRODUCT_SHARE_SINA_POINT:
                    shareGetPonit(5);
                    break;
                case REQUSEST_CODE_FOR_CARD:
                    showMsg(data.getStringExtra("msg"));
                    break;

                case 1002:
                    finish();
                    break;

            }
        }
    }

    /**
     * Set by setAdItemRun to the start index for the indicator.
     */
    int currentIndex = 0;
    /**
     * Posts one scroll step to the main thread every 3 seconds. interrupt in onDestroy makes sleep
     * throw, and the catch breaks out of the loop, which ends the thread.
     */
    Thread threadAutoRun = new Thread(new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(3000);
                    handler.post(scrollViewpagerRunnalbe);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    });
    /**
     * Runs on the main thread and advances the pager by one page only when there is more than one
     * banner.
     */
    Runnable scrollViewpagerRunnalbe = new Runnable() {

        @Override
        public void run() {
            if (imageAdapter.getCount() > 1) {
                int index = mAutoViewPager.getCurrentItem() + 1;
                mAutoViewPager.setCurrentItem(index);
            }
        }
    };

    /**
     * 0：显示商品信息；SPEC_SELECT：显示已选规格
     */
    public Handler handler = new Handler() {
        // Case 0 paints the header from bean. The discount is added only when it lies strictly
        // between 0 and 10, so 8.5 gives "(8.5折)" while 0 and 10 are left out. The points-purchase
        // button shows only with a sales label and the jifen flag. Freight 0 shows the
        // free-shipping text, and an empty or "null" phone hides the call row and its divider.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (bean != null) {
                        tvShopDes.setText(bean.getProductname());
                        tvShopPrice.setText("￥" + bean.getSalesprice());
                        tvShopOriginalPrice.setText(bean.getPrimelabel() + "：￥" + bean.getPrimeprice());
                        if (!StringUtil.isNullOrEmpty(bean.getSaleslabel())) {
                            String cxTxt = "   " + bean.getSaleslabel();
                            if (bean.getDiscount() < 10.0 && bean.getDiscount() > 0.0) {
                                cxTxt += "(" + bean.getDiscount() + "折)";
                            }
                            btnXsCx.setText(cxTxt + "   ");
                            if (bean.isJifenflag()) {
                                btnJfhg.setVisibility(View.VISIBLE);
                            } else {
                                btnJfhg.setVisibility(View.GONE);
                            }
                        } else {
                            btnXsCx.setVisibility(View.GONE);
                            btnJfhg.setVisibility(View.GONE);
                        }
                        tvShopOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间线
                        if (bean.getFreight() == 0) {
                            tvShopYf.setText("包邮      ");
                        } else {
                            tvShopYf.setText("运费：￥" + bean.getFreight());
                        }
                        // 没有咨询电话时隐藏电话咨询入口
                        if (StringUtil.isNullOrEmpty(bean.getPhone()) || "null".equals(bean.getPhone())) {
                            rlCounslingTel.setVisibility(View.GONE);
                            vLine.setVisibility(View.GONE);
                        }
                    }
                    break;
                case SPEC_SELECT:
                    // Joins the choices in dimension order. The third and fourth are not
                    // separated: "Red", "XL", "A", "1" give "Red XL A1".
                    mSelectSpecsTv.setText(aSpecValue + " " + colorValue + " " + cSpecValue + dSpecValue);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens ShoppingSelectUI with the product and a code. Code 0 uses request 1000, whose result
     * shows a message, and any other code uses 1002, whose result finishes this page.
     */
    private void gotoShoppingSelect(int requestCode, int productId) {
        Intent newIntent = new Intent(this, ShoppingSelectUI.class);
        newIntent.putExtra("productid", productId);
        newIntent.putExtra("code", requestCode);
        if (requestCode == 0) {
            startActivityForResult(newIntent, 1000);
        } else {
            startActivityForResult(newIntent, 1002);
        }
    }

    /*************************************** QQ分享 *****************************************/
    private String shareText = "";
    /**
     * Created by each qqShare call and released in onDestroy when not null.
     */
    private Tencent tencent;
    private BaseUiListener qqShareListerner = new BaseUiListener();

    /**
     * Receives the QQ share result through Tencent.handleResultData. Only onComplete credits
     * points, as type 8, and errors and cancels are only logged.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Log.d("shareQQ", "onComplete=>" + o.toString());
            shareGetPonit(8);
        }

        @Override
        public void onError(UiError uiError) {
            Log.d("shareQQ", "onError=>" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            Log.d("shareQQ", "onCancel=>");
        }
    }

    /**
     * 调用QQ分享器
     */
    private void qqShare() {
        shareText = getString(R.string.share_url_new,
                getString(R.string.Global_AppName), "602727");
        String shareUrl = Constants.getEcb.SHAREROOT + "moduletype="
                + HomeUI.ECB_MODULETYPE + "&ecid=602727"
                + "&productid=" + productId;
        Log.d("shareQQ", "qqShare=>");

        tencent = Tencent.createInstance(ClientConfig.QQ_API_KEY, this);

        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
                QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, bean.getProductname());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "");
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME,
                getString(R.string.Global_AppName));
        tencent.shareToQQ(this, params, qqShareListerner);
    }

    /**
     * 1 means the detail half was reached: it requests the web detail every time, and getHtml
     * loads only once. 0 means the first half is showing again, so back can finish.
     */
    @Override
    public void onReachTopOrBottom(int currentView) {
        switch (currentView) {
            case 0:
                isSecondScrollView = false;
                break;
            case 1:
                getDetailContent();
                isSecondScrollView = true;
                break;

        }
    }

    /**
     * Type 5 opens the Sina callback activity and is credited when it returns RESULT_OK, and type
     * 8 starts the QQ share, credited by the listener. Any other type is credited at once.
     */
    @Override
    public void OnUpdatePointListen(int pointType, String shareInfo) {
        switch (pointType) {
            case 5:
                Intent intent = new Intent(this, SinaShareCallBackUI.class);
                intent.putExtra("shareParame", shareInfo);
                startActivityForResult(intent, PRODUCT_SHARE_SINA_POINT);
                break;
            case 8:
                qqShare();
                break;
            default:
                shareGetPonit(pointType);

        }
    }
}
