/*
 * Shows one news category as a pull-to-refresh list with an image carousel header and a load-more
 * footer. onCreateView builds the views and adapters, shows the carousel stored in the local DB
 * and requests the first page. onStart triggers one refresh 200 ms later, which reloads page 1 and
 * fetches the carousel from the server. List results from the server replace or extend the
 * adapter's list, and failures or a lost network fall back to items stored in the DB. Carousel
 * results go through mHandle, which reloads the carousel from the DB or hides the header.
 * startIndex is the shared page counter.
 */
package com.evdazo.f3.android.module.newsb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.android.util.udview.viewflow.CircleFlowIndicator;
import com.evdazo.f3.android.util.udview.viewflow.ScrollCallBack;
import com.evdazo.f3.android.util.udview.viewflow.ViewFlow;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsbListFragment extends Fragment implements View.OnClickListener {
	private PullToRefreshListView mPullToRefresh;
	private TTListView mListView;
    private FrameLayout newViewFlow;
    private ViewFlow viewFlow;
    private NewsbListAdapter mAdapter;
    /**
     * Passed to every manager and task call and to both adapters, so it selects which module's
     * data is read and written.
     */
    private int moduleType = 0;
	
	public static final int NEWS_CAROUSEL_PAGE_SIZE = 5;
	public final static int NEWS_LIST_PAGE_SIZE = 20;
	/**
	 * Values for the isLoadMore parameter: false replaces the list starting from page 1, and true
	 * appends the next page.
	 */
	public static final boolean IS_REFRESH = false;
	public static final boolean IS_LOAD_MORE = true;
	
    /**
     * The what codes that mHandle understands.
     */
    public static final int HANDLER_NEWSB_LIST_MESSAGE = 1;
    public static final int HANDLER_NEWSB_CAROUSEL_MESSAGE = 2;
    public static final int HANDLER_NEWSB_NO_CAROUSEL_MESSAGE = 3;
    public static final String CAROUSEL_ON_TOUCH = "carousel_on_touch";
    
    /**
     * Its category ID is parsed as an int for every request and DB query.
     */
    NewsbCatagoryBean  bean = null;
    
    private List<CarouselBean>  carouselList ;
    private int index ;
    /**
     * A page index that starts at 1. A refresh resets it to 1, load more raises it, and a failed
     * load rolls it back.
     */
    private int startIndex=1;
    private ImageAdapter  imageAdapter=null;
    private boolean isRefreshing = false;
    /**
     * Makes the automatic refresh in onStart run only once per fragment instance.
     */
    private boolean isFirst = true;
    
    private View headerView;
    private View footerLayout;
    private boolean hasMore;
    private View loadProgressBar;
    private String title = "";
    
	private static int SCREEN_WIDTH;
	private List<NewsbListBean> beans= null;
	
	 public Handler getmHandle() {
		return mHandle;
	}
	public void setmHandle(Handler mHandle) {
		this.mHandle = mHandle;
	}
	
	/**
	 * Sets the fields directly instead of through arguments. Only the category id, module type and
	 * title survive recreation, through onSaveInstanceState and onCreate.
	 */
	public static NewsbListFragment newInstance(int index,NewsbCatagoryBean bean, int moduleType, String title) {
		NewsbListFragment pageFragment = new NewsbListFragment();
		pageFragment.index = index;
		pageFragment.bean = bean;
		pageFragment.moduleType = moduleType;
		pageFragment.title = title;
		return pageFragment;
	}
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // A null bean here means the system recreated the fragment without newInstance, so the
	    // bean is rebuilt from the saved category id only.
	    if (savedInstanceState != null && bean == null) {
	    	bean = new NewsbCatagoryBean(savedInstanceState.getString("categoryID"), "", 0);
	    	moduleType = savedInstanceState.getInt("module_type");
	    	title = savedInstanceState.getString("title");
	    }
	  }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// bean must be non-null here, because getCategoryID is called on it.
		outState.putString("categoryID", bean.getCategoryID());
		outState.putInt("module_type", moduleType);
		outState.putString("title", title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
     
        View view = inflater.inflate(R.layout.module_newsb_home_fragment,null);
        SCREEN_WIDTH = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        
        mPullToRefresh = (PullToRefreshListView)view.findViewById(R.id.news_listV);
        mListView = mPullToRefresh.getRefreshableView();
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        // A pull resets the page to 1 and reloads both the list and the carousel.
        mPullToRefresh.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mPullToRefresh.setLastUpdatedLabel(StringUtil.getCurRefreshTime(getActivity()));
				isRefreshing = true;
				startIndex = 1;
				getNewsListFormService(IS_REFRESH);
				getGetCarouselFormServer();
			}
        });
        View footerView = inflater.inflate(R.layout.module_infoa_list_footer, null);
        // The footer and header are added as non-selectable views before dealListDate attaches the
        // adapter.
        mListView.addFooterView(footerView, null, false);
        footerLayout = footerView.findViewById(R.id.list_footer_content);
        footerLayout.setOnClickListener(this);
        loadProgressBar = footerView.findViewById(R.id.list_loading);

        headerView = inflater.inflate(R.layout.module_newsb_circle_layout,null);
        mListView.addHeaderView(headerView, null, false);
        
        newViewFlow = (FrameLayout) headerView.findViewById(R.id.newsviewflow);
        ViewGroup.LayoutParams params = newViewFlow.getLayoutParams();
        // The carousel is half the screen width tall: on a 1080-pixel-wide screen it is 540 pixels
        // high.
        params.height = SCREEN_WIDTH/2;
        newViewFlow.setLayoutParams(params);
        
        viewFlow = (ViewFlow) headerView.findViewById(R.id.viewflow);
        viewFlow.setScollCallBack(new ScrollCallBack() {
            @Override
            public void doScollCallBack() {
                mListView.setHeaderScolling(true);
            }
        });
        
        CircleFlowIndicator indic = (CircleFlowIndicator) headerView.findViewById(R.id.viewflowindic);
        viewFlow.setFlowIndicator(indic);
        viewFlow.setText((TextView) headerView.findViewById(R.id.viewflowtext));
        
        // The adapters are created only when missing, so a recreated view keeps the existing
        // adapters and the items they hold.
        if(imageAdapter==null)
        {
            imageAdapter = new ImageAdapter( getActivity(), moduleType);
        }
        if (mAdapter == null) {
	        mAdapter = new NewsbListAdapter(this, moduleType, title);
	    }
	           
        // The carousel is shown from the DB first for immediate content, and page 1 is then
        // requested from the server.
        initCarouselFromDB();
        getNewsListFormService(IS_REFRESH);
        
		return view;
	}
	
	@Override
	public void onStart() {
		if(isFirst) {
			isFirst = false;
			// The 200 ms delay comes after the view exists. setRefreshing shows the indicator and
			// the listener is then invoked directly to do the loading.
			mHandle.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefresh.setRefreshing();
					mPullToRefresh.getOnRefreshListener().onRefresh();			
				}
			}, 200);
		}
		super.onStart();
	}
	
	public void initCarouselFromDB(){
		// Asks for up to NEWS_CAROUSEL_PAGE_SIZE (5) items of this category.
		carouselList = NewsbCarouselManager.getCarouselFromDB(getActivity(), 
				Integer.parseInt(bean.getCategoryID()),
				NEWS_CAROUSEL_PAGE_SIZE,
				moduleType);
		int listSize = carouselList.size();
	
		if(carouselList != null && listSize > 0 ){
			newViewFlow.setVisibility(View.VISIBLE);
			try {
				imageAdapter.setBeans(carouselList);
				List<String> listTitle = new ArrayList<String>();
				if(carouselList!=null && carouselList.size()>0){
					for (int i = 0; i < carouselList.size(); i++) {
						listTitle.add(carouselList.get(i).getTitle());
					}
				}
				// The titles are built in the same order as the images the adapter gets, so each
				// caption matches its slide.
				viewFlow.setTopList(listTitle);
				viewFlow.setAdapter(imageAdapter);
				// The auto-scroll timer is stopped while the adapter, side buffer and selection
				// change, and restarted afterwards with a 3000 ms span.
				viewFlow.stopAutoFlowTimer();
				viewFlow.setmSideBuffer(listSize);
				viewFlow.setTimeSpan(3000L);
				// start far into the range so the carousel can scroll in both directions
				viewFlow.setSelection(listSize * 1000);
				viewFlow.startAutoFlowTimer();
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}else{
			newViewFlow.setVisibility(View.GONE);
		}
	}
	
    /**
     * Adjusts the page before building the request: load more moves 2 to 3, and a refresh sets it
     * to 1. An exception while filling the request is printed, and the task still runs with
     * whatever was added.
     */
    private void getNewsListFormService(boolean isLoadMore) {
    	try {
    		JSONObject request = new JSONObject();
    		try {
    			if(isLoadMore){
    				startIndex++;
    			}
    			else{
    				startIndex=1;
    			}
    			
	    		request.put("ecid", "602727");
	    		request.put("categoryid", Integer.parseInt(bean.getCategoryID()));
	    		request.put("size", NEWS_LIST_PAGE_SIZE);
	    		request.put("pageindex", startIndex);			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			GetNewsListFromServerTask task = new GetNewsListFromServerTask();
			task.execute(new CallBack() {
				@Override
				public void doCallBack(Object obj) {
					// Each outcome first ends the pull indicator and hides the footer spinner.
					isRefreshing = StringUtil.finishedRefresh(isRefreshing, mPullToRefresh);
					loadProgressBar.setVisibility(View.GONE);
					if(Engine.hasInternet(getActivity())){
			            JSONObject jsonObject = (JSONObject) obj;
			            NewsbListManager.Result result = new NewsbListManager().parseJson(getActivity(), jsonObject, moduleType, 
			            		StringUtil.convertToInt(bean.getCategoryID(),0),startIndex);
			            // A null result hides the footer, shows the no-data toast and rolls the
			            // page back. A load more from page 2 that fails on page 3 returns
			            // startIndex to 2, so the next tap asks for page 3 again.
			            if(result == null){
			            	footerLayout.setVisibility(View.GONE);
			            	showTost(getString(R.string.global_request_nodata));
			            	if (startIndex>1) {
			            		startIndex--;
			            	}
			            	getNewsbListFromDB(isLoadMore);
			            } else if(result.isSucceed()) {
			                // hasMore alone decides whether the load-more footer stays visible.
			                hasMore = result.isHasMorePage(); 
			            	List<NewsbListBean> beans = result.getNewsbList();			            	
			            	dealListDate(isLoadMore, beans);
			               	if(hasMore){
				            	footerLayout.setVisibility(View.VISIBLE);
				            } else {
				            	footerLayout.setVisibility(View.GONE);
				            }
			               	loadProgressBar.setVisibility(View.GONE);
			                
			            }
			            else{
			            	// An unsuccessful result rolls the page back and falls back to the DB
			            	// without a toast.
			            	if (startIndex>1) {
			            		startIndex--;
			            	}
			            	getNewsbListFromDB(isLoadMore);
			            }
				
				} else {
					showTost(getString(R.string.global_failed_network));
					if (startIndex>1) {
						startIndex--;
					}
					getNewsbListFromDB(isLoadMore);
					footerLayout.setVisibility(View.GONE); 
				}
			}
			},request, moduleType);
			
    	} catch (Exception e) {
    		LogManager.logEx(e);
    	}
    }
    
    /**
     * Passes false to dealListDate, so the DB items replace the adapter's list even on a load
     * more. A null or empty DB result leaves the adapter untouched, and exceptions are printed.
     */
    private List<NewsbListBean> getNewsbListFromDB(boolean isLoadMore){
    	List<NewsbListBean> beans = new ArrayList<NewsbListBean>();
    	try {
    		 beans = NewsbListManager.getNewsListFromDB(getActivity(),StringUtil.convertToInt(bean.getCategoryID(),0),moduleType);
            if(beans!=null && beans.size()>0){
            	dealListDate(false, beans);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return beans;
	}
    
    /**
     * Load more appends into the adapter's own list, because getNewsList returns the same object.
     * Replace sets a new list and re-attaches the adapter. Any exception is printed and the list
     * stays as it was.
     */
    private void dealListDate(boolean isLoadMore, List<NewsbListBean> beans) {
    	try {
    		if (isLoadMore) {
        		mAdapter.getNewsList().addAll(beans);
        	} else {
        		mAdapter.setNewsList(beans);
        		mListView.setAdapter(mAdapter);
        	} 
        	mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
	}
    
    private void getGetCarouselFormServer() {
    	try {
    		JSONObject request = new JSONObject();
    		request.put("ecid", "602727");
    		request.put("categoryid", Integer.parseInt(bean.getCategoryID()));
    		GetCarouselFromServerTask task = new GetCarouselFromServerTask();
    		// Only whether the result is empty matters. A non-empty list makes the handler reload
    		// the carousel from the DB, and null or empty hides the header.
    		task.execute(new CallBack() {
				@Override
				public void doCallBack(Object obj) {
					Message m = new Message();
					if(obj!=null && ((List<CarouselBean>) obj).size()>0){
						m.what = HANDLER_NEWSB_CAROUSEL_MESSAGE;
					}
					else{
						m.what = HANDLER_NEWSB_NO_CAROUSEL_MESSAGE;
					}
					// Sent through mHandle, so the view changes run on the thread whose looper the
					// handler was created with.
					mHandle.sendMessage(m);
				}
			},getActivity(),request,moduleType,Integer.parseInt(bean.getCategoryID()));
    	} catch (Exception e) {
    		LogManager.logEx(e);
    	}
    }
	
    /**
     * Public and replaceable through setmHandle. onStart and the carousel callback both post to
     * whichever handler is set at that time.
     */
    public Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_NEWSB_LIST_MESSAGE:
				try {
					// Count codes: 0 shows nothing, -3 the network-failure text, -1 a fixed
					// server-error text, -2 the no-data text, and any other value an
					// updated-N-items message.
					int count = msg.getData().getInt("count");
					String strMsg = "";
	            				
					switch(count) {
					case  0:					
						strMsg = "";
						break;
					case  -3:
						strMsg = getString(R.string.global_failed_network);
						break;
					case  -1:
						strMsg = "服务器错误";
						break;
					case  -2:
						strMsg = getString(R.string.global_request_nodata);
						break;		
					default:
						strMsg = "已为您更新" + count + "条内容";
						break;
					}
					
					// Only a positive count appends the beans field to the adapter's list.
					if(count>0){
						mAdapter.getNewsList().addAll(beans);
						mAdapter.notifyDataSetChanged();
					} 
					
					System.out.println("startIndex==="+startIndex);
					isRefreshing = StringUtil.finishedRefresh(isRefreshing, mPullToRefresh);
					if(!strMsg.equals("")){
						// A duration of 0 is Toast.LENGTH_SHORT.
						Toast.makeText(getActivity(),strMsg, 0).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
			case HANDLER_NEWSB_CAROUSEL_MESSAGE:
				initCarouselFromDB();
				break;  
			case HANDLER_NEWSB_NO_CAROUSEL_MESSAGE:
				newViewFlow.setVisibility(View.GONE);	
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_footer_content:
			// The spinner shown here is hidden again in the list request's callback.
			loadProgressBar.setVisibility(View.VISIBLE);
			getNewsListFormService(IS_LOAD_MORE); 
			break;
		}
	}
	
	/**
	 * The position indexes the adapter's current list, the same list the clicked row came from. A
	 * failed lookup or update is printed.
	 */
	public void updateReadInDB(int position) {
		try {
			int msgId = mAdapter.getNewsList().get(position).getMsgID();
			NewsbListManager.updateMsgIsRead(msgId, getActivity(), moduleType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a short toast (duration 0, Toast.LENGTH_SHORT).
	 */
	private void showTost(String message) {
		Toast.makeText(getActivity(),message, 0).show();
	}	

}
