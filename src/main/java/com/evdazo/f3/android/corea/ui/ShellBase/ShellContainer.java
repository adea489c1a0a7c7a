/*
 * Hosts a bottom tab bar in which each tab keeps its own stack of embedded child activities, run
 * through the local activity manager and drawn inside a per-tab frame. Startup runs in a fixed
 * order: onCreate prepares the engine, constants and screen size, then setContentView shows an
 * optional cover activity and an optional help screen, and only after those does initHome build
 * the tabs and select the default one. Tab switches go through onTabChanged, which may first send
 * the user to a login screen and resume later from onActivityResult. startNewActivity pushes an
 * entry onto the current tab's stack and hides the previous view, while backToIndex pops and
 * destroys entries. The stacks and the current tab are written into the saved-state bundle under
 * keys built from stack and depth indexes.
 */
package com.evdazo.f3.android.corea.ui.ShellBase;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.CheckVersionTask;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTModule;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.ui.IActivityForwarder;
import com.evdazo.f3.android.corea.ui.IActivtyManager;
import com.evdazo.f3.android.corea.ui.SettingHelpUI;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ScreenManager;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

public class ShellContainer extends ActivityGroup implements
		IActivtyManager, OnClickListener {

	protected final static String CURRENT_TAB_ID = "current_tab_id";

	/**
	 * Static and shared by every instance; initUIResource overwrites it with the index of the tab
	 * whose plug id is -1, otherwise it stays at -1.
	 */
	public static int ENUM_HOME_TAB_INBOX = -1;

	public static int ENUM_HOME_TAB_COMPANYAPP = 1;

	public static int ENUM_HOME_TAB_GROUP = 2;

	public static int ENUM_HOME_TAB_SETTING = 3;

	/**
	 * Replaced by the size of the shell tab list in initUIResource; the visibility loop in
	 * onTabChanged runs up to this count.
	 */
	public static int ENUM_COUNT_HOME_TAB = 5;

	/**
	 * One-based: onTabChanged receives this value minus one, so a value of 1 selects tab index 0.
	 */
	public static int DEFAUL_TTAB_INDEX = 1;

	/**
	 * Request codes that onActivityResult uses to tell the cover result, help result and login
	 * result apart.
	 */
	private static final int REQUEST_SHOW_COVER = 1;

	private static final int REQUEST_SHOW_HELP = 2;

	protected int currentTabId;

	/**
	 * One stack per tab, indexed by tab position; the top entry is the visible child, and lower
	 * entries are kept with their views hidden.
	 */
	protected Stack<ViewClassData>[] activityStack;

	protected FrameLayout[] frameTab;

	/**
	 * The pending forwarded request, kept so its code and intent can be written to saved state and
	 * rebuilt on restore.
	 */
	protected ForwarderData forwardActivity;

	protected boolean isRestored;

	private HomeBroadcastReceiver homeReceiver;

	public static final int MSG_CREATED_ACTIVITY = 11;

	public int screenWidth;
	public int screenHeight;
	private static final int REQUEST_LOGIN = 100;
	/**
	 * Both ids start at -1, so the remap in onTabChanged turns -1 into -1 and changes nothing
	 * unless a subclass assigns different values.
	 */
	protected int HOME_MODULE_ID = -1;
	protected int HOME_PAGE_MODULE_ID = -1;
	public PreferencesManager preferencesManager;
	private View[] tabItem;
	private List<TextView> tvList = new ArrayList<TextView>();
	private List<TTShellItem> listShell;
	protected Hashtable<String, Integer> barMap = new Hashtable<String, Integer>();
	/**
	 * Static, so the version check runs at most once per process even if the container is created
	 * again.
	 */
	public static boolean versionIsChecked = false;
	ProgressDialog loadingDialog = null;
	ProgressBar homeProgress = null;
	LinearLayout llTabBar = null;
	FrameLayout flPanel = null;
	/**
	 * The tab the user asked for while not logged in; onActivityResult switches to it after a
	 * successful login.
	 */
	private int terminalTab;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogManager.d("home onCreate");
		// Engine and Constants must be initialised before anything else reads them, including the
		// setContentView flow that follows.
		Engine.init(getApplicationContext());
		Constants.InitValue(getApplicationContext());
		Constants.hasUpdateModleList.clear();
		isRestored = false;
		preferencesManager = new PreferencesManager(getApplicationContext());
		loadingDialog = DialogUtils.getProgressDialog(this,
				R.string.loadingui, true);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		// Captured once; startNewActivityWithLoading passes these sizes into web module URLs.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		String coverIDStr = ShellController
				.getCoverIDByShellConfig(getApplicationContext());

		boolean isShowCover = false;
		try {
			// A null or non-numeric cover id makes parseInt throw; the catch leaves isShowCover
			// false, so the flow falls through to help or home.
			int coverID = Integer.parseInt(coverIDStr);

			if (ModuleController.getModule(getApplicationContext())
					.containsKey(coverID)) {
				// 第一步：显示cover
				Intent mecoverIntent = new Intent();
				mecoverIntent
						.setClassName(
								getApplicationContext(),
								((TTModule) ModuleController
										.getModule(getApplicationContext())
										.get(coverID)).getModuleEnter());
				// Home is not built here; the chain continues in onActivityResult when the cover
				// returns with REQUEST_SHOW_COVER.
				startActivityForResult(mecoverIntent, REQUEST_SHOW_COVER);
				isShowCover = true;
			}
		} catch (Exception e) {
			LogManager.e(ShellContainer.class, e.toString());
		}

		if (!isShowCover) {
			if (ShellController
					.isShowHelpByShellConfig(getApplicationContext())) {
				// 第二步：判断是否显示help
				showHelp();
			} else {
				// 第三步：不显示help，则显示home界面
				initHome();
			}
		}
	}

	@Override
	protected void onResume() {
		LogManager.d("home onResume");
		super.onResume();
		NotificationManager myNotiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (myNotiManager != null) {
			// Cancels the notification with id 0 on every resume.
			myNotiManager.cancel(0);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			LogManager.d("home onSaveInstanceState");
			// Saves state only after the tabs exist. Example keys for stack 1 with depth 2:
			// stack_1_depth = 2, then stack_1_0_class, stack_1_0_extra, stack_1_1_class and
			// stack_1_1_extra.
			if (activityStack != null) {
				outState.putInt(CURRENT_TAB_ID, currentTabId);
				for (int si = 0; si < activityStack.length; si++) {
					String strStackId = "stack_" + si;
					Stack<ViewClassData> stack = activityStack[si];
					if (stack != null) {
						int depth = stack.size();
						outState.putInt(strStackId + "_depth", depth);
						for (int i = 0; i < depth; ++i) {
							String prefix = strStackId + "_" + i + "_";
							ViewClassData act = stack.get(i);
							outState.putSerializable(prefix + "class",
									act.classType);
							outState.putParcelable(prefix + "extra",
									act.intent);
						}
					}
					// Written inside the stack loop, so the same prc and pri values are written
					// once for each stack.
					if (forwardActivity != null) {
						outState.putInt("prc", forwardActivity.requestCode);
						outState.putParcelable("pri", forwardActivity.intent);
					}
				}
			}

		} catch (Exception e) {
			LogManager.logEx(e);
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		try {
			LogManager.d("home onRestoreInstanceState");
			super.onRestoreInstanceState(state);
			// Replays each saved entry bottom to top through startNewActivity, so every replayed
			// child is pushed in its original order onto the tab it was saved from.
			if (activityStack != null) {
				isRestored = true;
				int shownTab = currentTabId;
				for (int si = 0; si < activityStack.length; si++) {
					// The shown tab's root is already posted by onTabChanged.
					if (si == shownTab) {
						continue;
					}
					currentTabId = si;
					if (activityStack[si] == null) {
						activityStack[si] = new Stack<ViewClassData>();
					}
					int depth = state.getInt("stack_" + si + "_depth");
					for (int i = 0; i < depth; ++i) {
						String prefix = "stack_" + si + "_" + i + "_";
						Class<?> activityClass = (Class<?>) state
								.getSerializable(prefix + "class");
						Intent extra = state.getParcelable(prefix + "extra");
						startNewActivity(activityClass, extra);
					}
				}
				currentTabId = shownTab;
				Activity act = getCurrentActivity();
				// The forwarder is rebuilt only when the top child implements IActivityForwarder
				// and an intent was saved under pri.
				if (act instanceof IActivityForwarder) {
					Intent intent = state.getParcelable("pri");
					if (intent != null) {
						int reqCode = state.getInt("prc");
						forwardActivity = new ForwarderData();
						forwardActivity.intent = intent;
						forwardActivity.requestCode = reqCode;
						forwardActivity.fowader = (IActivityForwarder) act;
					}
				}
				int tabId = state.getInt(CURRENT_TAB_ID);
				onClick(tabItem[tabId]);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			LogManager.d("home onDestroy");
			// Clears each stack and drops references before unregistering the receiver; any
			// exception is caught so super.onDestroy always runs.
			for (Stack<?> stack : activityStack) {
				if (stack != null) {
					stack.clear();
				}
			}
			activityStack = null;
			forwardActivity = null;
			unregisterReceiver(homeReceiver);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Stack<ViewClassData> stack = getCurrentStack();
			// With more than one entry, backToIndex(size - 1) pops only the top entry; for
			// example, size 3 gives index 2, which removes one entry. With one entry or none, the
			// default key handling applies.
			if (stack.size() > 1) {
				backToIndex(stack.size() - 1);
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
	}

	private void initHome() {

		// The hasLoadTab guard builds the tab views at most once; the data setup and receiver
		// registration below it run on each call.
		if (!hasLoadTab) {
			hasLoadTab = true;
			initUIResource();
		}
		initUIData();

		// 广播
		homeReceiver = new HomeBroadcastReceiver();
		IntentFilter filter = new IntentFilter(
				"com.evdazo.tt.ec602727.BROADCAST_CREATED_ACTIVITY");
		registerReceiver(homeReceiver, filter);

		// 打开主界面后自动刷新。
		if (ClientConfig.GP_Show_NewMessage == 1) {
			sendRefreshMsgListBroadcast();
		}

		// 检测新版本
		if (!versionIsChecked && preferencesManager.getInt("") == 0) {
			new CheckVersionTask(this, null).execute();
			versionIsChecked = true;
		}
	}

	private void showHelp() {
		// 显示help
		Intent mecoverIntent = new Intent();
		mecoverIntent.setClass(this, SettingHelpUI.class);
		startActivityForResult(mecoverIntent, REQUEST_SHOW_HELP);
		// Records the current version code when help is shown.
		preferencesManager.savePreference("SHELL_SHOWHELP_VERSIONCODE",
				Engine.getVersionCode(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Continues the startup chain: the cover result leads to help or home, and the help result
		// leads to home. A successful login retries terminalTab; a cancelled login leaves the
		// current tab as it was. A forwarded request's result goes to its forwarder alone.
		if (forwardActivity != null && forwardActivity.requestCode == requestCode) {
			forwardActivity.fowader.onActivityResult(requestCode, resultCode, data);
			forwardActivity = null;
			return;
		}
		switch (requestCode) {
		case REQUEST_SHOW_COVER:
			if (ShellController.isShowHelpByShellConfig(getApplicationContext())) {
				// 第二步：判断是否显示help
				showHelp();
			} else {
				// 第三步：不显示help，则显示home界面
				initHome();
			}
			break;
		case REQUEST_SHOW_HELP:
			// 第三步：显示home界面
			initHome();
			break;
		case REQUEST_LOGIN:
			if (resultCode == RESULT_OK) {
				onTabChanged(terminalTab);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initUIData() {

	}

	/**
	 * 初始化资源
	 */
	private void initUIResource() {

		try {
			LayoutInflater mInflater = LayoutInflater
					.from(getApplicationContext());
			// The layout must contain home_panel and home_bottom_layout; each tab's frame and
			// button are added to these two views.
			flPanel = (FrameLayout) findViewById(R.id.home_panel);
			llTabBar = (LinearLayout) findViewById(R.id.home_bottom_layout);
			listShell = ShellController
					.getShellTabbarList(getApplicationContext());
			ENUM_COUNT_HOME_TAB = listShell.size();

			// All three arrays are indexed by position in listShell, so tab i, frame i and stack i
			// always belong together.
			activityStack = new Stack[ENUM_COUNT_HOME_TAB];
			frameTab = new FrameLayout[ENUM_COUNT_HOME_TAB];
			tabItem = new View[ENUM_COUNT_HOME_TAB];
			if (listShell != null) {
				ENUM_COUNT_HOME_TAB = listShell.size();
				frameTab = new FrameLayout[ENUM_COUNT_HOME_TAB];

				for (int i = 0; i < listShell.size(); i++) {
					try {

						frameTab[i] = new FrameLayout(getApplicationContext());
						// The -1, -1 sizes are MATCH_PARENT, so each tab's frame fills the panel,
						// and onTabChanged shows one frame at a time.
						flPanel.addView(frameTab[i], -1, -1);

						TTShellItem shell = listShell.get(i);

						View itemView = mInflater.inflate(
								R.layout.framework_tabbar_item, llTabBar, false);
						// The tag holds the tab index that tabClick reads back when the button is
						// pressed.
						itemView.setTag(i);
						itemView.setOnClickListener(tabClick);
						// 文字
						TextView tv = (TextView) itemView
								.findViewById(R.id.home_btn_text);
						tv.setTextColor(listShell.get(i).getTextColor());
						tvList.add(tv);
						// 图标
						ImageView icon = (ImageView) itemView
								.findViewById(R.id.home_btn_icon);

						// Icons are chosen by position: the first five tabs get distinct
						// drawables, and any later tab reuses the first one.
						switch (i) {
						case 0:
							icon.setImageResource(R.drawable.framework_bottom_tabbar1);
							break;
						case 1:
							icon.setImageResource(R.drawable.framework_bottom_tabbar2);
							break;
						case 2:
							icon.setImageResource(R.drawable.framework_bottom_tabbar3);
							break;
						case 3:
							icon.setImageResource(R.drawable.framework_bottom_tabbar4);
							break;
						case 4:
							icon.setImageResource(R.drawable.framework_bottom_tabbar5);
							break;
						default:
							icon.setImageResource(R.drawable.framework_bottom_tabbar1);
							break;
						}

						// Both branches set the same label; negative plug ids are also checked,
						// and -1 records this position as the inbox tab.
						if (shell.getPlugId() < 0) {
							tv.setText(listShell.get(i).getTabbarName());
							switch (shell.getPlugId()) {
							case -1:
								ENUM_HOME_TAB_INBOX = i;
								break;
							}
						} else {
							tv.setText(listShell.get(i).getTabbarName());
						}

						llTabBar.addView(itemView, i);
						tabItem[i] = itemView;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// With a single tab the bar is hidden, and only that tab's frame is shown.
				if (listShell.size() == 1) {
					llTabBar.setVisibility(View.GONE);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// 主要显示tab之前的加载动画
		homeProgress = (ProgressBar) findViewById(R.id.home_progress_bar);

		// Removes the foreground overlay from the content frame; each child's content frame gets
		// the same treatment in startNewActivity.
		FrameLayout frameLayout = (FrameLayout) findViewById(android.R.id.content);
		if (frameLayout != null) {
			frameLayout.setForeground(null);
		}
		String strDefaultTabIndex = this.getResources().getString(R.string.GP_DefaultBottomTabIndex);
		try {
			// A non-numeric resource falls back to the inbox tab. For example, with the inbox at
			// index 2 this gives 3, and onTabChanged then receives 2.
			DEFAUL_TTAB_INDEX = Integer.parseInt(strDefaultTabIndex);
		} catch (Exception e) {
			DEFAUL_TTAB_INDEX = ENUM_HOME_TAB_INBOX + 1;
		}
		
		Intent intentSource = this.getIntent();
		if(intentSource!=null)
		{
			Bundle bundle = intentSource.getExtras();
			if(bundle!=null)
			{
				// An extra named showtab equal to inbox, in any letter case, overrides the
				// resource and opens the inbox tab.
				if(bundle.containsKey("showtab") && bundle.getString("showtab").equalsIgnoreCase("inbox"))
					DEFAUL_TTAB_INDEX = ENUM_HOME_TAB_INBOX + 1;
			}
		}
		
		onTabChanged(DEFAUL_TTAB_INDEX - 1);
		// Registered with Engine only after the first tab has been selected.
		Engine.getInstance().setActivityManager(this);

	}

	/**
	 * Returns true for any module id outside 22, 4, 6, 8 and 2, or when a user id is stored.
	 * Otherwise it opens LoginUI with REQUEST_LOGIN and returns false, and the outcome comes back
	 * through onActivityResult.
	 */
	public boolean isLogin(Context context, int moduleId) {
		if (moduleId == 22) {
			PreferencesManager manager = new PreferencesManager(context);
			if (TextUtils.isEmpty(manager.getUserNewId())) {
				Intent intent = new Intent(context, LoginUI.class);
				intent.putExtra("notloginfalg", "login");
				startActivityForResult(intent, REQUEST_LOGIN);
				return false;
			}
		} 
		else if (moduleId == 4) 
		{
			PreferencesManager manager = new PreferencesManager(context);
			if (TextUtils.isEmpty(manager.getUserNewId())) {
				Intent intent = new Intent(context, LoginUI.class);
				intent.putExtra("notloginfalg", "login");
				startActivityForResult(intent, REQUEST_LOGIN);
				return false;
			}
		} 
		else if (moduleId == 6) 
		{
			PreferencesManager manager = new PreferencesManager(context);
			if (TextUtils.isEmpty(manager.getUserNewId())) {
				Intent intent = new Intent(context, LoginUI.class);
				intent.putExtra("notloginfalg", "login");
				startActivityForResult(intent, REQUEST_LOGIN);
				return false;
			}
		} 
		else if (moduleId == 8) 
		{
			PreferencesManager manager = new PreferencesManager(context);
			if (TextUtils.isEmpty(manager.getUserNewId())) {
				Intent intent = new Intent(context, LoginUI.class);
				intent.putExtra("notloginfalg", "login");
				startActivityForResult(intent, REQUEST_LOGIN);
				return false;
			}
		} 
		else if (moduleId == 2) 
		{
			PreferencesManager manager = new PreferencesManager(context);
			if (TextUtils.isEmpty(manager.getUserNewId())) {
				Intent intent = new Intent(context, LoginUI.class);
				intent.putExtra("notloginfalg", "login");
				startActivityForResult(intent, REQUEST_LOGIN);
				return false;
			}
		}
		return true;
	}

	private void onTabChanged(int tabId) {
		try {
			// A tabId outside listShell throws, and the catch leaves the current tab unchanged.
			int plugid = listShell.get(tabId).getPlugId();
			if (plugid == HOME_MODULE_ID) {
				plugid = HOME_PAGE_MODULE_ID;
			}

			// 未登录时记下目标tab，登录成功后再切换
			if (!isLogin(this, plugid)) {
				// Remembers the target tab so onActivityResult can switch to it once the login
				// returns RESULT_OK.
				terminalTab = tabId;
				return;
			}

			// currentTabId must be set before any start, because startNewActivity pushes onto and
			// draws into the current tab.
			currentTabId = tabId;
			if (activityStack[currentTabId] == null) {
				activityStack[currentTabId] = new Stack<ViewClassData>();
			}
			Stack<ViewClassData> stack = activityStack[currentTabId];
			if (ModuleController.getModule(getApplicationContext())
					.containsKey(plugid)) {

				// Only the first visit launches the module's entry activity; later visits show the
				// existing stack as it stands.
				if (stack.isEmpty()) {

					startNewActivityWithLoading(
							((TTModule) ModuleController.getModule(
									getApplicationContext()).get(plugid))
									.getModuleEnter(), listShell.get(
									currentTabId).getModuleType(), listShell
									.get(currentTabId).getInterfaceUrl(),
							listShell.get(currentTabId).getTabbarName());
				} else
				if (plugid == 12) {
					((WebViewUI) getLocalActivityManager().getActivity(
							stack.get(0).uUId)).refreshActivity();
				}
			}

			// Marks only the chosen tab button as selected and hides every other tab's frame.
			for (int i = 0; i < ENUM_COUNT_HOME_TAB; i++) {
				if (i == currentTabId) {
					tabItem[i].setSelected(true);
					frameTab[i].setVisibility(View.VISIBLE);
				} else {
					tabItem[i].setSelected(false);
					frameTab[i].setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startNewActivityWithLoading(final Class<?> activityClass) {
		// Posting through mHandler with a 10 ms delay makes the start run on the main thread after
		// the current call has returned.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startNewActivity(activityClass, null);
			}
		}, 10);
	}

	public void startNewActivityWithLoading(final String activityClassName) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startNewActivity(activityClassName, null);
			}
		}, 10);
	}

	public void startNewActivityWithLoading(final String activityClassName,
			final int moduleType, final String url, final String title) {
		final Intent intent = new Intent();
		intent.putExtra("module_type", moduleType);
		// When the class name contains WebViewUI, in any letter case, the URL gets client
		// parameters built from the screen size; other modules get the URL unchanged.
		String newURL = activityClassName.toLowerCase().contains(
				"WebViewUI".toLowerCase()) ? Engine.getUrlWithClientPar(url,
				screenWidth, screenHeight) : url;
		intent.putExtra("url", newURL);
		intent.putExtra("title", title);

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startNewActivity(activityClassName, intent);
			}
		}, 10);
	}

	/**
	 * 根据类名启动Activity
	 */
	public void startNewActivity(String className, Intent _intent) {
		Intent intent = _intent;
		if (_intent == null) {
			intent = new Intent();
		}
		// Entries started by class name resolve classType from the name, so onSaveInstanceState
		// can store their class.
		intent.setClassName(this, className);

		Bundle bundle = new Bundle();
		bundle.putInt("activity_level", 0);
		intent.putExtras(bundle);

		// The random UUID is both the local activity manager id and the uuid extra; backToIndex
		// later destroys the child by this id.
		String uuid = UUID.randomUUID().toString();

		intent.putExtra("uuid", uuid);
		Window window = getLocalActivityManager().startActivity(uuid, intent);

		View view = window != null ? window.getDecorView() : null;

		// Nothing is pushed when the window is null or has no content frame, so the stack only
		// holds entries that have a view.
		if (view != null) {

			FrameLayout frameLayout = (FrameLayout) (view
					.findViewById(android.R.id.content));
			if (frameLayout != null) {
				frameLayout.setForeground(null);

				CharSequence charSequence = null;
				Context context = window.getContext();
				if (context instanceof Activity) {
					charSequence = ((Activity) context).getTitle();
				}

				Stack<ViewClassData> stack = getCurrentStack();
				ViewClassData last = (stack.isEmpty() ? null : stack.peek());

				ViewClassData newActivityData = new ViewClassData();

				newActivityData.uUId = uuid;
				try {
					newActivityData.classType = Class.forName(className);
				} catch (ClassNotFoundException e) {
					LogManager.logEx(e);
				}
				newActivityData.intent = intent;
				newActivityData.view = view;
				newActivityData.titleCharSqc = charSequence;
				stack.push(newActivityData);

				if (newActivityData.view != null) {
					newActivityData.view.setVisibility(View.VISIBLE);
					newActivityData.view.setFocusableInTouchMode(true);
					((ViewGroup) newActivityData.view)
							.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				}
				// The previous top is hidden only after the new entry has been pushed and made
				// visible.
				if (last != null) {
					last.view.setVisibility(View.GONE);
				}

				frameTab[currentTabId].addView(newActivityData.view,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				newActivityData.view.requestFocus();
			}
		}

	}

	@Override
	public void startNewActivity(Class<?> activityClass, Intent _intent) {

		Intent intent = _intent;
		if (_intent == null) {
			intent = new Intent();
		}
		intent.setClass(this, activityClass);

		Bundle bundle;
		// Reuses the caller's extras bundle when there is one, so their values survive;
		// activity_level is still forced to 0.
		if (intent.getExtras() != null) {
			bundle = intent.getExtras();
		} else {
			bundle = new Bundle();
		}
		bundle.putInt("activity_level", 0);
		intent.putExtras(bundle);

		String uuid = UUID.randomUUID().toString();

		intent.putExtra("uuid", uuid);

		// FLAG_ACTIVITY_CLEAR_TOP is added to the intent before it goes to the local activity
		// manager.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Window window = getLocalActivityManager().startActivity(uuid, intent);

		View view = window != null ? window.getDecorView() : null;

		if (view != null) {

			FrameLayout frameLayout = (FrameLayout) (view
					.findViewById(android.R.id.content));
			if (frameLayout != null) {
				frameLayout.setForeground(null);

				CharSequence charSequence = null;
				Context context = window.getContext();
				if (context instanceof Activity) {
					charSequence = ((Activity) context).getTitle();
				}

				Stack<ViewClassData> stack = getCurrentStack();
				ViewClassData last = (stack.isEmpty() ? null : stack.peek());

				ViewClassData newActivityData = new ViewClassData();

				newActivityData.uUId = uuid;
				newActivityData.classType = activityClass;
				newActivityData.intent = intent;
				newActivityData.view = view;
				newActivityData.titleCharSqc = charSequence;
				stack.push(newActivityData);

				if (newActivityData.view != null) {
					newActivityData.view.setVisibility(View.VISIBLE);
					newActivityData.view.setFocusableInTouchMode(true);
					((ViewGroup) newActivityData.view)
							.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				}
				if (last != null) {
					last.view.setVisibility(View.GONE);
				}
				frameTab[currentTabId].addView(newActivityData.view,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
				newActivityData.view.requestFocus();
			}
		}

	}

	@Override
	public void startNewActivity(Class<?> activityClass, Intent intent,
			int barParam) {
	}

	@Override
	public void goBack() {
		try {
			Stack<ViewClassData> stack = getCurrentStack();
			// A null stack counts as size 0; at the root of a tab the exit dialog is shown instead
			// of popping.
			int size = stack != null ? stack.size() : 0;
			if (size > 1) {
				backToIndex(size - 1);
			} else {
				showExitPannel();
			}

		} catch (Exception e) {
			LogManager.logEx(e);
		}
	}

	@Override
	public void goHome() {
		// Keeps only the bottom entry. For example, size 4 pops indexes 3, 2 and 1, which leaves
		// the root.
		backToIndex(1);

	}

	private void backToIndex(int index) {
		Stack<ViewClassData> stack = getCurrentStack();
		if (stack != null) {
			int size = stack.size();
			// Pops from the top down to index inclusive, destroying each child by its UUID and
			// removing its view from the current frame. An index at or above the size pops
			// nothing.
			for (int i = size - 1; i >= index; i--) {
				ViewClassData act = stack.pop();
				getLocalActivityManager().destroyActivity(act.uUId, true);
				frameTab[currentTabId].removeView(act.view);

			}

			// Reveals and focuses the new top, because startNewActivity had hidden it when the
			// popped entry was pushed.
			ViewClassData current = stack.isEmpty() ? null : stack.peek();
			if (current != null) {
				current.view.setVisibility(View.VISIBLE);
				current.view.requestFocus();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void showExitPannel() {
		// The positive button logs system info and then finishes the container; the negative
		// button only dismisses the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setTitle("提示")
				.setMessage("确定退出？")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								try {

									LogManager.logSysInfo("start send log");
								} catch (Exception e) {
									e.printStackTrace();
								}

								finish();
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();// 创建
		dialog.show();// 显示
	}

	public void startForwardActivity(
			IActivityForwarder fowarder, Intent intent,
			int requestCode) {
		// Stores the forwarder before starting, so onSaveInstanceState can write its code and
		// intent; the activity itself is started by this group, not embedded in a tab.
		ForwarderData data = new ForwarderData();
		data.fowader = fowarder;
		data.intent = intent;
		data.requestCode = requestCode;
		forwardActivity = data;
		startActivityForResult(intent, requestCode);
	}

	protected Stack<ViewClassData> getCurrentStack() {
		// Never returns null; when the slot is empty it returns a new empty stack that is not
		// stored in the array, which is why onTabChanged creates the slot first.
		Stack<ViewClassData> stack = activityStack[currentTabId];
		if (stack == null) {
			stack = new Stack<ShellContainer.ViewClassData>();
		}
		return stack;
	}

	@Override
	public void startTopActivity(Class<?> activityClass, Intent _intent) {
		// Hides the current top view and empties the stack, then starts the new activity so it
		// becomes the only entry for this tab.
		Stack<ViewClassData> stack = getCurrentStack();
		if (stack != null && !stack.isEmpty()) {
			ViewClassData last = stack.peek();
			if (last != null) {
				last.view.setVisibility(View.GONE);
			}
			stack.clear();
		}
		startNewActivity(activityClass, _intent);
	}

	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * One entry per embedded child: the class used by restore, the local activity manager id, the
	 * intent, the decor view placed in the tab frame, and the title.
	 */
	protected final static class ViewClassData {
		Class<?> classType;
		String uUId;
		Intent intent;
		View view;
		CharSequence titleCharSqc;
	}

	/**
	 * A request started through startForwardActivity, held with its forwarder so it can be rebuilt
	 * after restore.
	 */
	protected static final class ForwarderData {
		Intent intent;
		IActivityForwarder fowader;
		int requestCode;
	}

	protected class HomeBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			// The action is compared without regard to letter case and has the same effect as
			// MSG_CREATED_ACTIVITY in mHandler.
			if ("com.evdazo.tt.ec602727.BROADCAST_CREATED_ACTIVITY"
					.equalsIgnoreCase(action)) {
				homeProgress.setVisibility(View.GONE);
			}
		}
	}

	OnClickListener tabClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads the index that initUIResource stored as the tag; the view must be one of the
			// tab buttons.
			int tabId = (Integer) v.getTag();
			onTabChanged(tabId);
		}
	};
	private boolean hasLoadTab = false;

	/**
	 * Serves both the delayed starts and the MSG_CREATED_ACTIVITY message; it is created with the
	 * activity, so its callbacks run on the main thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_CREATED_ACTIVITY:
				// 新建了Activity
				homeProgress.setVisibility(View.GONE);
				break;
			default:
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Sends two broadcasts without extras, one to refresh the inbox list and one to refresh the
	 * outbox list.
	 */
	private void sendRefreshMsgListBroadcast() {
		Intent intentCount = new Intent();
		intentCount
				.setAction("com.evdazo.tt.ec602727.REFRESH_INBOX_LIST");
		sendBroadcast(intentCount);

		intentCount = new Intent();
		intentCount
				.setAction("com.evdazo.tt.ec602727.REFRESH_OUTBOX_LIST");
		sendBroadcast(intentCount);
	}
}
