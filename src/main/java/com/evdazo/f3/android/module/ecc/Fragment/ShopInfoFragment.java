/*
 * Shows one shop's details above a paged list of its customer comments: onCreateView builds the
 * comment list and adds a header with phone, address, description, business hours, banners and
 * star rating. onViewCreated then starts two independent requests, one for the shop detail and one
 * for comment page 1. The detail response fills the header through setShopData, and each comment
 * page is appended to the adapter. Pulling up uses the last page's curPage/totalPage to fetch the
 * next page. Tapping the phone opens the dialer, and tapping the address asks the server for a map
 * URL to open in WebViewUI. The fragment's arguments must hold a "shop_id" string.
 */
package com.evdazo.f3.android.module.ecc.Fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.basentity.Response;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.module.ecc.APIClient;
import com.evdazo.f3.android.module.ecc.Adapter.BannerAdapter;
import com.evdazo.f3.android.module.ecc.Adapter.ShopCommentAdapter;
import com.evdazo.f3.android.module.ecc.bean.MapUrlBean;
import com.evdazo.f3.android.module.ecc.bean.ResponseBean;
import com.evdazo.f3.android.module.ecc.bean.ShopCommentBean;
import com.evdazo.f3.android.module.ecc.bean.ShopCommentDataBean;
import com.evdazo.f3.android.module.ecc.bean.ShopInfoBean;
import com.evdazo.f3.android.util.JsonUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.udview.AutoScrollViewPager;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec602727.android.R;

import java.util.List;

public class ShopInfoFragment extends Fragment implements View.OnClickListener, AutoScrollViewPager.OnPageClickListener,
        PullToRefreshBaseNew.OnRefreshListener2 {
    private TextView mPhoneTv;
    private TextView mAddressTv;
    private TextView mRemarkTv;
    private TextView mServerTimeTv;
    private ImageView mRemarkIv;
    private LinearLayout mRemarkLl;
    /**
     * Whether the description is expanded; onClick flips it together with the line limit and the
     * arrow rotation.
     */
    private boolean mIsRemarkShowed = false;
    private AutoScrollViewPager mBannerVp;
    private CirclePageIndicator mPagerIndicator;
    private RatingBar mShopStarRb;
    private TextView mShopStarTv;
    private BannerAdapter mBannerAdapter;
    /**
     * Last parsed detail response, null until the detail request succeeds in parsing; the address
     * click checks it before getMapUrl reads the address and coordinates from it.
     */
    private Response<ShopInfoBean> mShopInfo;
    private ListView mListView;
    private PullToRefreshListView mPullToRefreshListView;

    private ShopCommentAdapter mShopCommentAdapter;
    
    /**
     * Metadata of the most recently loaded comment page, replaced on every successful page;
     * onPullUpToRefresh treats null as "nothing loaded yet".
     */
    private ShopCommentBean shopCommentBean;
    private List<ShopCommentDataBean> shopCommentDataBeanList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_ecc_reserve_list_shop, null);
        // initView must run first: initHeadView adds the header to mListView, which initView
        // assigns.
        initView(view);
        initHeadView();
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The detail and comment requests run independently, so either may finish first; comment
        // paging starts at page 1.
        getData();
        getCommentData(1);
    }

    private void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.ecc_comment_pullToRefreshListView);
        mPullToRefreshListView.setOnRefreshListener(this);
        // Only pull-up is enabled, and it drives paging; pull-down never triggers.
        mPullToRefreshListView.setMode(PullToRefreshBaseNew.Mode.PULL_UP_TO_REFRESH);
        mListView = mPullToRefreshListView.getRefreshableView();
        mShopCommentAdapter = new ShopCommentAdapter(getActivity());
        mListView.setAdapter(mShopCommentAdapter);
    }

    private void initHeadView() {
        // The shop details are inflated as a list header, so they scroll together with the
        // comments.
        View headView =  LayoutInflater.from(getActivity()).inflate(R.layout.module_ecc_reserve_shop, null);
        
         mPhoneTv = (TextView) headView.findViewById(R.id.phone_tv);
         mServerTimeTv = (TextView) headView.findViewById(R.id.server_time_tv);
         mAddressTv = (TextView) headView.findViewById(R.id.address_tv);
         mRemarkTv = (TextView) headView.findViewById(R.id.remark_tv);
         mRemarkLl = (LinearLayout) headView.findViewById(R.id.shop_remark_ll);
         mRemarkIv = (ImageView) headView.findViewById(R.id.shop_remark_btn);
         mBannerVp = (AutoScrollViewPager) headView.findViewById(R.id.banner_asvp);
         mPagerIndicator = (CirclePageIndicator) headView.findViewById(R.id.indicator);
         mShopStarRb = (RatingBar) headView.findViewById(R.id.shop_star_rb);
         mShopStarTv = (TextView) headView.findViewById(R.id.shop_star_tv);
        
        mBannerVp.setOnPageClickListener(this);
        mRemarkIv.setRotation(0f);

        mRemarkLl.setOnClickListener(this);
        mRemarkIv.setOnClickListener(this);
        mPhoneTv.setOnClickListener(this);
        mAddressTv.setOnClickListener(this);
        mListView.addHeaderView(headView);
    }

    /**
     * 显示商户信息数据
     * 
     * @param shopInfo
     */
    private void setShopData(ShopInfoBean shopInfo) {
        mPhoneTv.setText(shopInfo.shopTel);
        mAddressTv.setText(shopInfo.shopAddress);
        mRemarkTv.setText(shopInfo.shopDesc);
        mServerTimeTv.setText(shopInfo.businessTime);
        mBannerAdapter = new BannerAdapter<>(getActivity(), shopInfo.banners);
        mBannerAdapter.setImageRatio(0.4666f);
        mBannerVp.setAdapter(mBannerAdapter);
        mBannerAdapter.notifyDataSetChanged();
        // The indicator is bound to the new pager, sized from the adapter's count and reset to the
        // first banner each time the data arrives.
        mPagerIndicator.setViewPager(mBannerVp);
        mPagerIndicator.setItemCount(mBannerAdapter.getCount());
        mPagerIndicator.setCurrentItem(0);

        // The rating is applied only for values in (0, 5]: a value of 0, or one above 5, leaves
        // both the bar and its text as the layout set them.
        if (shopInfo.starRate > 0 && shopInfo.starRate <= 5) {
            mShopStarRb.setRating(shopInfo.starRate);
            mShopStarTv.setText(String.valueOf(shopInfo.starRate));
        }

        // The short delay lets the TextView lay out the new description before
        // mCheckRemarkRunnable reads its Layout and ellipsis counts.
        mRemarkTv.postDelayed(mCheckRemarkRunnable, 20);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_tv:
                // An empty phone text does nothing, and the dial intent is only started when some
                // activity can resolve it.
                if (!mPhoneTv.getText().toString().equals("")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + mPhoneTv.getText().toString()));
                    if (isIntentAvailable(intent)) {
                        startActivity(intent);
                    }
                }

                break;
            case R.id.address_tv:
                // The map lookup needs a successful detail response with a non-empty address,
                // because getMapUrl reads them from mShopInfo without checks.
                if (mShopInfo != null && mShopInfo.isSuccess()
                        && !TextUtils.isEmpty(mShopInfo.getData().shopAddress)) {
                    getMapUrl();
                }
                break;
            case R.id.shop_remark_ll:
            case R.id.shop_remark_btn: {
                // Collapsing limits the description to 2 lines, and expanding uses 999 lines so
                // any realistic description is shown in full.
                if (mIsRemarkShowed) {
                    mIsRemarkShowed = false;
                    mRemarkTv.setMaxLines(2);
                    mRemarkIv.setRotation(180f);
                } else {
                    mIsRemarkShowed = true;
                    mRemarkTv.setMaxLines(999);
                    mRemarkIv.setRotation(0f);
                }

                break;
            }

        }
    }

    /**
     * True when at least one activity matches with MATCH_DEFAULT_ONLY, the flag startActivity
     * applies to implicit intents. Requires the fragment to be attached, since getActivity() is
     * dereferenced.
     */
    public boolean isIntentAvailable(Intent intent) {
        final PackageManager packageManager = getActivity().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Sends the shop address and coordinates and opens the returned URL in WebViewUI, but only
     * when result is true and url is non-empty. The loading dialog shown in onStart is dismissed
     * in onFinish. Both steps are skipped when the fragment is detached, and both need the host to
     * be a BaseFragmentActivity.
     */
    private void getMapUrl() {
        JsonRequestParams params = new JsonRequestParams();
        params.put("client", "android");
        params.put("ecid", "602727");
        params.put("address", mShopInfo.getData().shopAddress);
        params.put("lat", mShopInfo.getData().lat);
        params.put("lng", mShopInfo.getData().lng);
        APIClient.post("/mealmapclient/meal_map_client!getMapUrl", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (getActivity() != null) {
                    ((BaseFragmentActivity) getActivity()).showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                LogManager.d("getMapUrl onSuccess: " + content);

                try {
                    MapUrlBean reponseBean = JSON.parseObject(content, MapUrlBean.class);
                    if (reponseBean.result && !TextUtils.isEmpty(reponseBean.url)) {
                        Intent intent = new Intent(getActivity(), WebViewUI.class);
                        intent.putExtra("url", reponseBean.url);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogManager.d("UI--->getMapUrl onFailure: " + error.getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (getActivity() != null) {
                    ((BaseFragmentActivity) getActivity()).dismissLoadingDialog();
                }

            }
        });
    }

    /**
     * 显示toast消息
     * 
     * @param string
     *            消息内容
     */
    private void showToast(String string) {
        Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
    }
    
    private void getData() {
        JsonRequestParams params = new JsonRequestParams();
        params.put("client", "android");
        params.put("ecid", "602727"); 
        params.put("shopId", getArguments().getString("shop_id"));
        APIClient.post("/mealshopclient/meal_shopclient!detail", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        try {
                            LogManager.d("UI--->ShopInfoFragment getData onSuccess:" + content);
                            // The parse call's result is awaited with get() before the message
                            // code is checked.
                            mShopInfo = new JsonUtils<ShopInfoBean>().execute(content, ShopInfoBean.class).get();

                            // The message code is parsed as an integer, and 1 means success; any
                            // other number shows the server's message. A non-numeric code throws
                            // and is only logged below.
                            if (Integer.valueOf(mShopInfo.getMessageCode()) == 1) {
                                setShopData(mShopInfo.getData());
                            } else {
                                showToast(mShopInfo.getMessage());
                            }
                        } catch (Exception e) {
                            LogManager.d("UI--->ShopInfoFragment getData catch:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        LogManager.d("UI--->onFailure: " + error.getMessage() + " content: " + content);
                        // getString and the toast need an attached activity, so a detached
                        // fragment just logs.
                        if (getActivity() != null) {
                            showToast(getString(R.string.module_ecc_network_error));
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Requests one page of 10 comments, with 1-based page numbers. The data field is re-serialized
     * with toString and parsed as ShopCommentBean, whose items string is parsed again as a list.
     * The items are appended, so the adapter accumulates pages in order.
     */
    private void getCommentData(int currentPage) {
        JsonRequestParams params = new JsonRequestParams();
        params.put("client", "android");
        params.put("ecid", "602727");
        params.put("shopId", getArguments().getString("shop_id"));
        params.put("curPage", String.valueOf(currentPage));
        params.put("pageSize", "10");
        APIClient.post("/mealshopclient/meal_shopclient!listComment", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        try {
                            LogManager.d("UI--->ShopInfoFragment getCommentData:" + content );
                            ResponseBean responseBean = JSON.parseObject(content, ResponseBean.class);
                            if (responseBean.result) {
                                
                                // Saving the page bean here is what lets the next pull-up compute
                                // curPage + 1.
                                shopCommentBean = JSON.parseObject(responseBean.data.toString(), ShopCommentBean.class);
                                shopCommentDataBeanList = JSON.parseArray(shopCommentBean.items, ShopCommentDataBean.class);
                                mShopCommentAdapter.addAll(shopCommentDataBeanList);
                                mShopCommentAdapter.notifyDataSetChanged();
                                LogManager.d("UI--->ShopInfoFragment getCommentData size: " + shopCommentDataBeanList.size());
                            }
                        } catch (Exception e) {
                            // Parsing errors take the same logging path as network failures.
                            onFailure(e, "Exception on dealing result data.");

                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        LogManager.e(OrderListFragment.class, error.toString());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Ends the pull-up indicator once the comment request finishes.
                        mPullToRefreshListView.onRefreshComplete();
                    }
                });
    }

    /**
     * Shows the expand arrow only when at least 2 lines are displayed and the last one is
     * ellipsized. Example: a description needing 4 lines under maxLines 2 gives a line count of 2
     * with ellipsis on line index 1, so the arrow is visible; a one-line description hides it. A
     * null layout means no layout pass yet, and visibility is left unchanged.
     */
    Runnable mCheckRemarkRunnable = new Runnable() {
        @Override
        public void run() {
            Layout layout = mRemarkTv.getLayout();
            if (layout != null) {
                int linesShowed = mRemarkTv.getLineCount();
                if (linesShowed >= 2 && layout.getEllipsisCount(linesShowed - 1) > 0) {
                    mRemarkIv.setVisibility(View.VISIBLE);
                } else {
                    mRemarkIv.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onPageClick(AutoScrollViewPager pager, int position) {
        
    }

    @Override
    public void onPullDownToRefresh() {
        
    }

    @Override
    public void onPullUpToRefresh() {
        // Before any comment page has loaded there is nothing to page from, so only the indicator
        // is stopped.
        if (shopCommentBean!= null) {
            new GetDataTask(shopCommentBean).execute();
        } else {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Does no background work; its only effect is to defer the next-page decision to
     * onPostExecute, which runs on the UI thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        private ShopCommentBean bean;
        
        public GetDataTask(ShopCommentBean bean) {
            this.bean = bean;
        }

        @Override
        protected String[] doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            if (bean != null) {
                int currentPage = bean.curPage + 1;
                LogManager.d("UI--->shopInfoFragment curPage: " + bean.curPage + " totalPage: " + bean.totalPage);
                // Example: with curPage 2 and totalPage 3, page 3 is requested; with curPage 3 and
                // totalPage 3, 4 > 3, so only the indicator is stopped.
                if (currentPage > bean.totalPage) {
                    mPullToRefreshListView.onRefreshComplete();
                } else {
                    getCommentData(currentPage);
                }
            }
            super.onPostExecute(result);
        }
    }
}
