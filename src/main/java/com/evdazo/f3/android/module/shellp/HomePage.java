/*
 * A home screen activity with a ListView whose header holds an auto-scrolling advert pager with
 * dots and up to eight shortcut buttons; the remaining shell items become list rows. onCreate
 * builds the layout first, because the advert code that follows uses the pager, indicator and
 * header views found there. It then loads adverts from the module server, and handler passes the
 * reply to the main thread. There the list shared with MyPageAdapter is refilled and the pager
 * recentred. A background thread requests a one-page advance every ten seconds, and each shortcut
 * opens its module through goHome.
 */
package com.evdazo.f3.android.module.shellp;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTModule;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePage extends UI {
    /**
     * Static and set from moduleType in onCreate, so it holds the value from the most recently
     * created HomePage.
     */
    public static String ECB_MODULETYPE;

    private static int pageSize = 6;
    private int pageIndex = 1;
    private List<TTShellItem> shellItemList;
    /**
     * Holds the first eight shell items for the header buttons; contentShellItemList gets the rest
     * for the list rows.
     */
    private List<TTShellItem> headShellItemList = new ArrayList<TTShellItem>();
    private List<TTShellItem> contentShellItemList = new ArrayList<TTShellItem>();
    private ListView  listView;
    private View layoutView;
    private HomePageListAdapter listAdapter;
    private PreferencesManager manager;
    private ViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private View headerView;
    private View headView;

    private LinearLayout bottomLayout;

    private LinearLayout headLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.module_shellp_home);
        super.onCreate(savedInstanceState);
        ECB_MODULETYPE = moduleType+"";
        manager = new PreferencesManager(this);

        // initLayout must run first, because initHome uses mViewPager and layoutView, which
        // initLayout finds in the inflated header.
        initLayout();
        initHome();
        initPersonalCentreEntre(this);
    }

    @Override
    protected void onDestroy() {
        threadAutoRun.interrupt();
        handler.removeCallbacks(scrollViewpagerRunnalbe);
        super.onDestroy();
    }

    private void initLayout(){
        shellItemList = ShellController.getShellItemList(getApplicationContext());
        headerView = LayoutInflater.from(this).inflate(R.layout.module_shellp_home_header, null);
        layoutView = headerView.findViewById(R.id.layout);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)layoutView.getLayoutParams();
        // The advert area is as wide as the screen and half as tall, so a 1080-pixel screen gives
        // 1080 by 540.
        lp.width = screenWidth;
        lp.height = screenWidth/2;
        layoutView.setLayoutParams(lp);

        listView = (ListView) findViewById(R.id.lv_home);
        mViewPager = (ViewPager) headerView.findViewById(R.id.viewPager);

        // Splits the items by position. With 11 shell items, indices 0 to 7 go to the header and 8
        // to 10 become list rows.
        for (int i = 0; i < shellItemList.size(); i++) {
            if(i<8){
                headShellItemList.add(shellItemList.get(i));
            }else{
                contentShellItemList.add(shellItemList.get(i));
            }
        }
        initHeadBtn();

        // The header is added before setAdapter, which older Android versions require.
        listView.addHeaderView(headerView);
        listAdapter = new HomePageListAdapter(this, screenWidth);
        listAdapter.setShellList(contentShellItemList);
        listView.setAdapter(listAdapter);
    }


    private void initHeadBtn(){
        MyView my_one = (MyView) headerView.findViewById(R.id.btn_one);
        MyView my_two = (MyView) headerView.findViewById(R.id.btn_two);
        MyView my_three = (MyView) headerView.findViewById(R.id.btn_three);
        MyView my_four = (MyView) headerView.findViewById(R.id.btn_four);
        MyView my_five = (MyView) headerView.findViewById(R.id.btn_five);
        MyView my_six = (MyView) headerView.findViewById(R.id.btn_six);
        MyView my_seven = (MyView) headerView.findViewById(R.id.btn_seven);
        MyView my_eight = (MyView) headerView.findViewById(R.id.btn_eight);

        bottomLayout = (LinearLayout) headerView.findViewById(R.id.bottom);
        headLayout = (LinearLayout) headerView.findViewById(R.id.head);

        // Both button rows are a quarter of the screen width tall, 270 pixels on a 1080-pixel
        // screen.
        ViewGroup.LayoutParams paramsBottom = bottomLayout.getLayoutParams();
        paramsBottom.height = screenWidth/4;
        paramsBottom.width = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomLayout.setLayoutParams(paramsBottom);

        ViewGroup.LayoutParams paramsHead = headLayout.getLayoutParams();
        paramsHead.height = screenWidth/4;
        paramsHead.width = ViewGroup.LayoutParams.MATCH_PARENT;
        headLayout.setLayoutParams(paramsHead);

        // Maps a header index to its button so item i configures button i. Buttons beyond the
        // number of header items are left as the layout defines them.
        Map<Integer,MyView> myMap = new HashMap<Integer, MyView>();
        myMap.put(0,my_one);
        myMap.put(1,my_two);
        myMap.put(2,my_three);
        myMap.put(3,my_four);
        myMap.put(4,my_five);
        myMap.put(5,my_six);
        myMap.put(6,my_seven);
        myMap.put(7,my_eight);
        for (int i = 0; i < headShellItemList.size(); i++) {
            final TTShellItem itemL = headShellItemList.get(i);
            // Icons are looked up by name, module_shellp_icon1_n and _p for the first item and so
            // on. A lookup result below 1 falls back to the first icon pair.
            String baseIconName = "module_shellp_icon" + (i + 1);
            int nid = Engine.getDrawableResourceIdByName(baseIconName + "_n");
            int pid = Engine.getDrawableResourceIdByName(baseIconName + "_p");
            if (nid < 1) {
                nid = R.drawable.module_shellp_icon1_n;
            }
            try {
                if (pid < 1) {
                    pid = R.drawable.module_shellp_icon1_p;
                }

                myMap.get(i).setVisibility(View.VISIBLE);
                myMap.get(i).setClickable(true);
                int backColor = itemL.getBgColor();
                LogManager.d("backColor---"+backColor+"----->"+i);
                // The single colour value -16777216 is replaced with -1; any other colour is used
                // as given.
                if(backColor == -16777216){
                    myMap.get(i).setBackgroundColor(-1);
                }else{
                    myMap.get(i).setBackgroundColor(backColor);
                }


                // The normal icon is set as the background. The selector on top shows the pressed
                // icon only in the states getSelector defines.
                myMap.get(i).getIv().setBackgroundResource(nid);

                myMap.get(i).getIv().setImageDrawable(getSelector(nid,pid));
                myMap.get(i).getTv().setText(itemL.getTabbarName());
                myMap.get(i).getTv().setTextColor(itemL.getTextColor());

                myMap.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goHome(itemL);
                    }
                });

            } catch (Exception e) {

            }

        }
    }
    private void goHome(TTShellItem itemL){
        int plugid = itemL.getPlugId();

        // Opens the item only when its plugId is registered in ModuleController and isLogin passes
        // for that module's entry class; otherwise the click does nothing.
        if (ModuleController.getModule(this).containsKey(plugid)
                && isLogin(this, plugid, ModuleController.getModule(this.getApplicationContext()).get(plugid).getModuleEnter())) {
            Intent intent = new Intent();
            intent.setClassName(this, ModuleController.getModule(this).get(plugid).getModuleEnter());
            intent.putExtra("title", itemL.getTabbarName());
            intent.putExtra("module_type",itemL.getModuleType());
            // Only entry classes whose name contains WebViewUI, compared case-insensitively, also
            // receive the item's interface URL.
            if (ModuleController.getModule(this).get(plugid).getModuleEnter().toLowerCase().contains("WebViewUI".toLowerCase())) {// webview跳转
                intent.putExtra("url", itemL.getInterfaceUrl());
            }
            Engine.startSecondActivity(this, intent);
        }
    }

    @Override
    public StateListDrawable getSelector(int nomorl,int print) {

        StateListDrawable bg = new StateListDrawable();

        // Pressed, focused and selected all show the print drawable. No other state is added, so
        // in any other state the selector draws nothing.
        bg.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(print));

        bg.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(print));

        bg.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(print));

        return bg;

    }

    private void initHome(){
        getDefaultCoverImage();
        initViewPager();

        setAd();
        // The thread starts only here, after the pager has its adapter, because the scroll
        // runnable reads imageAdapter and mViewPager.
        threadAutoRun.start();
    }

    private void getDefaultCoverImage() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource only fills options with the image size and
        // returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.module_ecb_home_default_img, options);
    }

    private void initViewPager() {
        // jsonList is the very list the adapter reads, so setAdItemRun refills this object instead
        // of creating a new one.
        jsonList = new ArrayList<JSONObject>();
        imageAdapter = new MyPageAdapter(this, jsonList);

        mViewPager.setAdapter(imageAdapter);

        mIndicator = (CirclePageIndicator)headerView.findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
    }

    MyPageAdapter imageAdapter;
    List<JSONObject> jsonList;


    private void setAd() {
        ContentValues cv = new ContentValues();
        cv.put("ecid", "602727");
        cv.put("moduleid", manager.getModuleId("42"));

        // onStart and onFinish bracket the request with the loading indicator, and onSuccess only
        // hands the reply on.
        ResponseJsonClient.post(ClientConfig.ModuleServer + "/shelle/GetShellEInfo", cv, true, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                setAdItem(response);
                super.onSuccess(response);
            }

            @Override
            public void onStart() {
                showLoading();
                super.onStart();
            }

            @Override
            public void onFinish() {
                hideLoading();
                super.onFinish();
            }

        });
    }


    private void setAdItem(final JSONObject json) {
        // handler was created with the activity, so posting to it runs setAdItemRun on the main
        // thread, where views may be changed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setAdItemRun(json);
            }
        });
    }

    private void setAdItemRun(JSONObject json) {
        try {

            // A reply without info, or with an empty info array, keeps the previous covers and
            // shows the default image behind the pager. A non-empty array replaces all covers and
            // makes the background transparent.
            if(null != json && json.has("info")){
                JSONArray jsonData = json.getJSONArray("info");
                Log.d("ii", "轮播图：" + json.toString());

                if(jsonData.length()>0){
                    jsonList.clear();
                    for(int i=0;i<jsonData.length();i++){
                        jsonList.add(jsonData.getJSONObject(i));
                    }
                    imageAdapter.notifyDataSetChanged();

                    layoutView.setBackgroundColor(getResources().getColor(R.color.transparent));
                } else {
                    layoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.module_ecb_home_default_img));
                }
            } else {
                layoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.module_ecb_home_default_img));
            }

            // Dots are hidden for zero or one cover, matching the adapter, which does not loop a
            // single page.
            if (jsonList.size() <= 1){
                mIndicator.setVisibility(View.GONE);
            } else {
                mIndicator.setVisibility(View.VISIBLE);
            }
            mIndicator.setItemCount(jsonList.size());

            if (mViewPager.getCurrentItem() == 0 && jsonList.size() > 0) {
                // Starts near the middle of the endless range, rounded down to a multiple of the
                // cover count so the first cover shows. With 4 covers, 1073741823 % 4 = 3, giving
                // 1073741820. This is only done while the pager is still at 0, so later replies do
                // not jump the position.
                currentIndex = Integer.MAX_VALUE/2;
                currentIndex = currentIndex - currentIndex % jsonList.size();

                mIndicator.setCurrentItem(currentIndex);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void loadData() {
    }


    protected void setDateToList(final JSONObject response) {
    }



    int currentIndex = 0;
    /**
     * Posts one advance every 10 seconds for as long as it runs; an interrupt ends the loop
     * through the catch.
     */
    Thread threadAutoRun = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                while(true) {
                    Thread.sleep(10 * 1000L);
                    handler.post(scrollViewpagerRunnalbe);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    });
    Runnable scrollViewpagerRunnalbe = new Runnable() {
        @Override
        public void run() {
            // Advances only when the adapter reports more than one page. The huge count and the
            // modulo in MyPageAdapter make stepping past the last cover wrap back to the first.
            if (imageAdapter.getCount() > 1) {
                int index = mViewPager.getCurrentItem();
                index++;
                mViewPager.setCurrentItem(index);
            }
        }
    };
    /**
     * Runnables posted by the network callback and the auto-scroll thread run on this handler. A
     * message whose obj is a TTShellItem opens that item through goHome, and any failure is
     * swallowed.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                goHome((TTShellItem) msg.obj);
            } catch (Exception e) {
            }
        }
    };

    public Handler getHandler() {
        return handler;
    }

    /**
     * Later posts go to the replacement, because setAdItem and the auto-scroll thread read the
     * handler field each time they post.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
