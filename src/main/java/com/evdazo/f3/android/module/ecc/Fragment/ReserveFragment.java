/*
 * Runs the table-reservation form for one shop. On view creation it fills the form from cached
 * init data, then fetches fresh init data from the server, which supplies opening-time ranges,
 * party-size limit, radio options and saved contact details. A date/hour/minute picker is narrowed
 * step by step so only slots after "now plus the lead time" can be chosen. Seat or meal orders are
 * checked locally first. If no user id is stored, the user is sent to log in, and onActivityResult
 * resumes the chosen action. Then the form is posted either to save a seat order or to validate a
 * meal order before opening the food list.
 */
package com.evdazo.f3.android.module.ecc.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.basentity.Response;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.module.ecc.APIClient;
import com.evdazo.f3.android.module.ecc.DBCacheManager;
import com.evdazo.f3.android.module.ecc.FoodListUI;
import com.evdazo.f3.android.module.ecc.OrderCenterUI;
import com.evdazo.f3.android.module.ecc.bean.BaseResponseBean;
import com.evdazo.f3.android.module.ecc.bean.ContactBean;
import com.evdazo.f3.android.module.ecc.bean.InitOrderInfoBean;
import com.evdazo.f3.android.util.JsonUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.android.util.udview.TimePicker;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ReserveFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Quarter-hour minute slots offered by the time picker; the hour listener trims this list from
	 * the front when the earliest slots fall before the cutoff.
	 */
	private static final String[] mAllMinute = { "00", "15", "30", "45" };
	/**
	 * Request codes let onActivityResult tell which pending action to resume after login, or that
	 * the meal order screen has returned.
	 */
	private static final int REQUEST_TO_LOGIN_FOR_ORDER_SEAT = 101;
	private static final int REQUEST_SUBMIT_ORDER = 102;
	private static final int REQUEST_TO_LOGIN_FOR_ORDER_MEAL = 103;
	private PreferencesManager mPreferencesManager;
	private RadioGroup mGenderRg;

	private TextView mOrderTimeTv;
	private EditText mRemarkEt;
	private EditText mPhoneEt;
	private EditText mNameEt;
	private RadioGroup mSitTypeRg;
	private AlertDialog mDatePickerDialog;
	private AlertDialog mPeopleCountPickerDialog;
	private TimePicker mTimePicker;
	private LoadingDialog mLoadingDialog;

	private InitOrderInfoBean mInitOrderInfo;
	private TextView mOrderPeopleCountTv;

	/**
	 * Hours from the shop's booking ranges, and the day labels the picker had when first built;
	 * the day and hour listeners restore or trim the picker from these full lists.
	 */
	private String[] mAllHours;
	private String[] mAllDays;
	private DBCacheManager mDBMgr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before onViewCreated, which reads the cache through it.
		mDBMgr = DBCacheManager.getInstance(getActivity().getApplication()); 
		TEST_COUNT++;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.module_ecc_reserve_order, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// init dialog
		mLoadingDialog = new LoadingDialog(getActivity(), R.style.LoadingDialog);
		mLoadingDialog.setCancelable(false);

		// get views
		mOrderTimeTv = (TextView) view.findViewById(R.id.reservea_order_time_tv);
		mOrderPeopleCountTv = (TextView) view
				.findViewById(R.id.reservea_order_people_count_tv);
		mNameEt = (EditText) view.findViewById(R.id.name_et);
		mPhoneEt = (EditText) view.findViewById(R.id.phone_et);
		mRemarkEt = (EditText) view.findViewById(R.id.reservea_order_remark_et);

		mGenderRg = (RadioGroup) view.findViewById(R.id.gender_rg);
		mGenderRg.setOnCheckedChangeListener(this);
		mSitTypeRg = (RadioGroup) view.findViewById(R.id.sit_type_rg);
		mSitTypeRg.setOnCheckedChangeListener(this);
		// set click listener
		view.findViewById(R.id.reservea_order_time_rl).setOnClickListener(this);
		view.findViewById(R.id.reservea_order_people_count_rl).setOnClickListener(this);
		view.findViewById(R.id.order_sit_btn).setOnClickListener(this);
		view.findViewById(R.id.order_food_btn).setOnClickListener(this);

		mPreferencesManager = new PreferencesManager(getActivity());
		// Cache slot 103 holds the last init-info response, so the form can be filled before the
		// network reply arrives; getData overwrites this slot on success.
		String data = mDBMgr.getCacheData(103);
		if (data != null) {
        	parseInitData(data);
        }
		// Runs after the cached parse, so server data replaces whatever the cache filled in.
		getData();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reservea_order_time_rl:
			showDayPicker();
			break;
		case R.id.order_sit_btn:
			tryOrderSeat();
			break;
		case R.id.order_food_btn:
			tryOrderDish();
			break;
		case R.id.reservea_order_people_count_rl:
			showCountPicker();
			break;

		default:
			break;
		}
	}

	private void tryOrderSeat() {
		// checkUserInfo returns true when a field is invalid and has already shown a toast, so
		// nothing is sent in that case.
		if (!checkUserInfo()) {
			// With no stored user id, login is started; onActivityResult calls saveOrderSeat after
			// a successful login.
			if (TextUtils.isEmpty(mPreferencesManager.getUserNewId())) {
				gotoLogin(REQUEST_TO_LOGIN_FOR_ORDER_SEAT);
			} else {
				saveOrderSeat();
			}
		}
	}

	private void tryOrderDish() {
		if (!checkUserInfo()) {
			if (TextUtils.isEmpty(mPreferencesManager.getUserNewId())) {
				gotoLogin(REQUEST_TO_LOGIN_FOR_ORDER_MEAL);
			} else {
				// show choose meal activity
				isValidateReserveMeal();
			}
		}
	}

	/**
	 * Checks fields in a fixed order and shows a toast only for the first failure, so the user
	 * fixes one problem at a time. The time must be at least afterNowMinutes ahead of now, or 30
	 * minutes when no init info has loaded. The phone must be non-empty and pass
	 * StringUtil.IsUserNumber.
	 */
	private boolean checkUserInfo() {
		boolean hasError = true;
		// order time
		if (mOrderTimeTv.getText().length() == 0) {
			showToast(getActivity().getString(R.string.pls_select_time_first));
		}else if(isBeforeThenNow(mOrderTimeTv.getText().toString(),
				mInitOrderInfo != null ? mInitOrderInfo.afterNowMinutes : 30)){
			showToast(getActivity().getString(R.string.pls_select_later_time));
		}
		// name
		else if (mNameEt.getText().length() == 0) {
			showToast(getActivity().getString(R.string.pls_input_name_first));
		}
		// phone
		else if (mPhoneEt.getText().length() == 0
				|| !StringUtil.IsUserNumber(mPhoneEt.getText().toString())) {
			showToast(getActivity().getString(R.string.pls_input_phone_first));
		} else {
			hasError = false;
		}
		return hasError;
	}

	private void gotoLogin(int requestCode) {
		Intent intent = new Intent(getActivity(), LoginUI.class);
		intent.putExtra("notloginfalg", "login");
		startActivityForResult(intent, requestCode);
	}

	private void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The dialog and picker are built once and reused, so later calls only show them again. Hours
	 * come from init info at first build, so data loaded later does not reach the picker.
	 */
	private void showDayPicker() {
		// init dialog
		if (mDatePickerDialog == null) {
			// The Holo Light theme is set on the activity before the picker and dialog are
			// created, so they are inflated with it.
			getActivity().setTheme(android.R.style.Theme_Holo_Light);
			mTimePicker = new TimePicker(getActivity());
			mTimePicker.setListener(0, mOnDayValueListener);
			mTimePicker.setListener(1, mOnHourValueListener);
			mAllHours = getSelectableHours();
			mAllDays = mTimePicker.getDayDisplayValues();
			mTimePicker.setDisplayHours(mAllHours);
			mTimePicker.clearFocus();
			// show
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getActivity().getString(R.string.time_choose));// 时间
			builder.setView(mTimePicker);
			builder.setPositiveButton(getActivity().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int which) {
							mOrderTimeTv.setText(mTimePicker
									.getSelectedDateString());
						}
					});
			mDatePickerDialog = builder.create();
			// Runs the day listener once for the first day, so today's hours and minutes are
			// trimmed before the dialog is first shown.
			mOnDayValueListener.onValueChange(null, 0, 0);
		}
		// display
		mDatePickerDialog.show();
		// Posted with a short delay so it runs after the dialog is on screen and its positive
		// button exists.
		mTimePicker.postDelayed(mCloseKeyboardRunnable, 16);
	}

	/**
	 * Hides the soft keyboard using the positive button of whichever picker dialog is showing,
	 * checking the date dialog first. It also takes focus away from that button.
	 */
	private Runnable mCloseKeyboardRunnable = new Runnable() {
		@Override
		public void run() {
			Button view = null;
			if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) {
				view = mDatePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			} else if (mPeopleCountPickerDialog != null && mPeopleCountPickerDialog.isShowing()) {
				view = mPeopleCountPickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			}
			InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (view != null && manager != null) {
				view.clearFocus();
				manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	};

	private void showCountPicker() {
		if (mPeopleCountPickerDialog == null) {
			getActivity().setTheme(android.R.style.Theme_Holo_Light);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// The picker range runs from 1 to the shop's limit. The limit is read only when this
			// dialog is first built.
			final NumberPicker numberPicker = new NumberPicker(getActivity());
			numberPicker.setMinValue(1);
			numberPicker.setMaxValue(getMaxPeopleCount());
			numberPicker.setValue(1);
			// Blocking descendant focus stops the picker's inner text field from taking focus and
			// raising the keyboard.
			numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			builder.setTitle(getString(R.string.module_ecc_order_people_count))
					.setView(numberPicker)
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mOrderPeopleCountTv.setText(Integer
											.toString(numberPicker.getValue()));
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
			mPeopleCountPickerDialog = builder.create();
		}

		mPeopleCountPickerDialog.show();
		mNameEt.postDelayed(mCloseKeyboardRunnable, 16);
	}

	/**
	 * Turns each booking range "HH:mm-HH:mm" into whole start hours with the end hour excluded.
	 * For example, "09:00-11:30" and "17:00-19:00" give 09, 10, 17, 18. Minutes in a range are
	 * ignored, and overlapping ranges add the same hour twice. Zero padding makes the string sort
	 * follow numeric order. Returns null when there is no info or no hour.
	 */
	private String[] getSelectableHours() {
		List<String> hours = new ArrayList<String>();
		if (mInitOrderInfo != null && mInitOrderInfo.yysjList != null) {
			for (String time : mInitOrderInfo.yysjList) {
				String[] strings = time.split("-");
				int startHour = Integer.valueOf(strings[0].split(":")[0]);
				int stopHour = Integer.valueOf(strings[1].split(":")[0]);
				for (int i = startHour; i < stopHour; i++) {
					hours.add(String.format("%02d", i));
				}
			}
		}
		String[] result = null;
		if (hours.size() > 0) {
			result = hours.toArray(new String[hours.size()]);
			Arrays.sort(result);
		}
		return result;
	}

	/**
	 * Falls back to a limit of 10 people when init info has not loaded.
	 */
	private int getMaxPeopleCount() {
		return mInitOrderInfo != null ? mInitOrderInfo.yyrsCount : 10;
	}

	/**
	 * Returns the child position of the checked button, not its view id, and 0 when nothing is
	 * checked. This matches the position-based checkIndex used by initRadioGroup.
	 */
	private int getGender() {
		int index = 0;
		for (int i = 0; i < mGenderRg.getChildCount(); i++) {
			if (mGenderRg.getCheckedRadioButtonId() == mGenderRg.getChildAt(i).getId()) {
				index = i;
				break;
			}
		}
		return index;
	}

	private int getRoomType() {
		int index = 0;
		for (int i = 0; i < mSitTypeRg.getChildCount(); i++) {
			if (mSitTypeRg.getCheckedRadioButtonId() == mSitTypeRg.getChildAt(i).getId()) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Requests the shop's init order info. The shop id comes from the fragment's "shop_id"
	 * argument, so the fragment must be created with arguments. The user id may be empty before
	 * login.
	 */
	private void getData() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("ecid", "602727");
		params.put("shopId", this.getArguments().getString("shop_id"));
		params.put("userId", mPreferencesManager.getUserNewId());
		APIClient.post("/mealorderclient/meal_orderclient!getInitOrderInfo",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						try {
							LogManager.d(ReserveFragment.class, "getInitOrderInfo:" + content);
							// The raw response is cached before parsing, so it is stored even if
							// parsing later fails. Any exception in this block goes to onFailure,
							// which only logs it.
							mDBMgr.saveCacheData(103, content);
							parseInitData(content);
						} catch (Exception e) {
							onFailure(e, "Exception on dealing result data.");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LogManager.e(ReserveFragment.class,
								error.toString());
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Waits for the JsonUtils task result, so this blocks the calling thread until parsing
	 * finishes. Message code 1 means success and fills the form; any other code shows the server's
	 * message.
	 */
	private void parseInitData(String content) {
		Response<InitOrderInfoBean> response;
		try {
			response = (Response<InitOrderInfoBean>) new JsonUtils<InitOrderInfoBean>().execute(content,
					InitOrderInfoBean.class).get();
			if (Integer.valueOf(response.getMessageCode()) == 1) {
				mInitOrderInfo = response.getData();
				setData();
			} else {
				showToast(response.getMessage());
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} catch (ExecutionException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Builds the two radio groups from the first option map of each list. The saved contact type
	 * and table type become the checked positions, and 0 is used when there is no saved contact. A
	 * missing or empty list throws here, and the catch then skips the rest of the fill.
	 */
	private void setData() {
		if (mInitOrderInfo != null) {
			try {
				initRadioGroup(mGenderRg,
						mInitOrderInfo.yyrlxList.get(0),
						mInitOrderInfo.yyrInfo != null ? mInitOrderInfo.yyrInfo.contactType
								: 0);
				initRadioGroup(mSitTypeRg,
						mInitOrderInfo.czlxList.get(0),
						mInitOrderInfo.yyrInfo != null ? mInitOrderInfo.yyrInfo.tableType
								: 0);
				if (mInitOrderInfo.yyrInfo != null) {
					mOrderPeopleCountTv.setText(Integer.toString(mInitOrderInfo.yyrInfo.bespeakPersonCount));
					mNameEt.setText(mInitOrderInfo.yyrInfo.contactName);
					mPhoneEt.setText(mInitOrderInfo.yyrInfo.contactTel);
					mRemarkEt.setText(mInitOrderInfo.yyrInfo.orderRemark);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces all buttons with one per map entry, in the HashMap's iteration order, which is not
	 * key order. checkIndex is a child position, not a map key. An out-of-range index checks the
	 * first button. An empty map leaves the group with nothing checked.
	 */
	private void initRadioGroup(RadioGroup radioGroup,
			HashMap<Integer, String> items, int checkIndex) {
		radioGroup.removeAllViews();
		for (int key : items.keySet()) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(
					getActivity()).inflate(R.layout.module_ecc_radio_button,
					null);
			radioButton.setText(items.get(key));
			radioGroup.addView(radioButton);
			// RadioGroup is a LinearLayout, so addView gives the button LinearLayout-compatible
			// params, which are cast here to set a 10dp right margin.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) radioButton
					.getLayoutParams();
			params.setMargins(0, 0, ScreenUtils.dip2px(getActivity(), 10), 0);
			radioButton.setLayoutParams(params);
		}
		if (radioGroup.getChildCount() > 0) {
			if (checkIndex >= 0 && checkIndex < radioGroup.getChildCount()) {
				radioGroup.check(radioGroup.getChildAt(checkIndex).getId());
			} else {
				radioGroup.check(radioGroup.getChildAt(0).getId());
			}
		}
	}

	/**
	 * Posts the form as a seat order. The loading dialog is non-cancelable and covers the whole
	 * request, because onFinish dismisses it after either success or failure.
	 */
	private void saveOrderSeat() {
		JsonRequestParams jsonRequestParams = generateContactBean()
				.getJsonRequestParams();
		APIClient.post("/mealorderclient/meal_orderclient!saveOrderSeat",
				jsonRequestParams, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						mLoadingDialog.show();
					}

					@Override
					public void onSuccess(String content) {
						try {
							LogManager.d(ReserveFragment.class,
									"saveOrderSeat:" + content);
							BaseResponseBean responseBean = JSON.parseObject(
									content, BaseResponseBean.class);
							if (responseBean != null) {
								// Code 1 means the order was saved: open the order centre and
								// close the hosting activity. Otherwise only the server message is
								// shown, and the form stays for another try.
								if (Integer.valueOf(responseBean.messageCode) == 1) {
									// 订单提交成功
									showToast(responseBean.message);
									OrderCenterUI.show(getActivity());
									getActivity().finish();
								} else {
									showToast(responseBean.message);
								}
							}

						} catch (Exception e) {
							onFailure(e, "Exception on dealing result data.");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LogManager.e(OrderListFragment.class,
								error.toString());
						showToast(getString(R.string.module_ecc_network_error));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mLoadingDialog.dismiss();
					}
				});
	}

	/**
	 * Asks the server whether a meal reservation is allowed for the current form. Only if it is
	 * allowed does the food list open, for result REQUEST_SUBMIT_ORDER.
	 */
	private void isValidateReserveMeal() {
		JsonRequestParams jsonRequestParams = generateContactBean()
				.getJsonRequestParams();
		APIClient.post(
				"/mealorderclient/meal_orderclient!validateReserveMeal",
				jsonRequestParams, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						mLoadingDialog.show();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							BaseResponseBean responseBean = JSON.parseObject(
									content, BaseResponseBean.class);
							if (responseBean.messageCode == 1) {
								// A new contact bean is built from the form at this moment, so
								// edits made while the request was pending are included.
								startActivityForResult(FoodListUI
										.createIntent(getActivity(),
												generateContactBean()),
										REQUEST_SUBMIT_ORDER);
							} else {
								showToast(responseBean.message);
							}
						} catch (Exception e) {
							LogManager.e(ReserveFragment.class,
									e.toString());
							showToast(getString(R.string.module_ecc_network_error));
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast(getString(R.string.module_ecc_network_error));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mLoadingDialog.dismiss();
					}
				});
	}

	/**
	 * Collects the form into the bean sent by both order requests. Gender and table type are sent
	 * as radio positions. The people count is sent as the label text, which is empty if no count
	 * was ever chosen or filled in.
	 */
	private ContactBean generateContactBean() {
		ContactBean contactBean = new ContactBean();
		contactBean.shopId = this.getArguments().getString("shop_id");
		contactBean.userId = mPreferencesManager.getUserNewId();
		contactBean.shopName = this.getArguments().getString("shop_name");
		contactBean.bespeakTime = mOrderTimeTv.getText().toString();
		contactBean.bespeakPersonCount = mOrderPeopleCountTv.getText()
				.toString();
		contactBean.contactType = String.valueOf(getGender());
		contactBean.contactName = mNameEt.getText().toString();
		contactBean.contactTel = mPhoneEt.getText().toString();
		contactBean.orderRemark = mRemarkEt.getText().toString();
		contactBean.tableType = String.valueOf(getRoomType());
		contactBean.shopAddress = this.getArguments().getString("shop_address");
		return contactBean;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK resumes anything, so a cancelled login drops the pending action. After
		// login the action runs without repeating checkUserInfo. A successful meal order closes
		// the hosting activity.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_TO_LOGIN_FOR_ORDER_SEAT:
				saveOrderSeat();
				break;
			case REQUEST_TO_LOGIN_FOR_ORDER_MEAL:
				// show choose meal activity
				isValidateReserveMeal();
				break;
			case REQUEST_SUBMIT_ORDER:
				getActivity().finish();
				break;
			}
		}
	}

	/**
	 * When the first day (today) is selected, hours before the current hour are removed. For
	 * example, hours 09,10,11,17 at 10:xx become 10,11,17. If no hour is left, today is dropped,
	 * all hours are restored, and the listener reruns for the new first day. Other days get the
	 * full hour list. In every branch the hour listener then trims the minutes. All exceptions are
	 * silently ignored.
	 */
	private NumberPicker.OnValueChangeListener mOnDayValueListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal,
				int newVal) {
			try {
				Calendar calendar = Calendar.getInstance();
				// Takes the day label at newVal and compares it with the first label from the
				// original list to detect today.
				String selectedDay = mTimePicker.getDayDisplayValues()[newVal];
				if (selectedDay.equals(mAllDays[0])) {
					int curHour = calendar.get(Calendar.HOUR_OF_DAY);
					if (mAllHours != null) {
						boolean finded = false;
						for (int i = 0; i < mAllHours.length; i++) {
							int h = Integer.valueOf(mAllHours[i]);
							if (h < curHour) {
								continue;
							}
							// show selectable hours
							String[] selectableHours = null;
							selectableHours = new String[mAllHours.length - i];
							for (int j = 0; j + i < mAllHours.length; j++) {
								selectableHours[j] = mAllHours[j + i];
							}
							mTimePicker.setDisplayHours(selectableHours);
							finded = true;
							break;
						}
						if (!finded) {
							// show selectable days
							String[] selectableDays = new String[mAllDays.length - 1];
							for (int j = 0; j + 1 < mAllDays.length; j++) {
								selectableDays[j] = mAllDays[j + 1];
							}
							mTimePicker.setDisplayHours(mAllHours);
							mTimePicker.setDisplayDays(selectableDays);
							// Recursion stops because the new first day no longer equals
							// mAllDays[0] and so takes the else branch.
							mOnDayValueListener.onValueChange(picker, 0, 0);
							return;
						}
						mOnHourValueListener.onValueChange(null, 0, 0);
					}
				} else {
					mTimePicker.setDisplayHours(mAllHours);
					mOnHourValueListener.onValueChange(null, 0, 0);
				}
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Keeps only minute slots strictly after now plus the lead time. For example, with the time
	 * now at 10:20 and 30 minutes of lead time, the cutoff is 10:50. Hour 10 then offers no slot,
	 * since 10:45 is not after 10:50, while hour 11 offers all four.
	 */
	private NumberPicker.OnValueChangeListener mOnHourValueListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal,
				int newVal) {
			Calendar selectCalendar = mTimePicker.getSelectedCalendar();
			Calendar curCalendar = Calendar.getInstance();
			curCalendar
					.add(Calendar.MINUTE,
							mInitOrderInfo != null ? mInitOrderInfo.afterNowMinutes
									: 30);// 提前多少时间预定
			boolean finded = false;
			for (int i = 0; i < mAllMinute.length; i++) {
				selectCalendar.set(Calendar.MINUTE,
						Integer.valueOf(mAllMinute[i]));
				if (selectCalendar.after(curCalendar)) {
					String[] selectableMinute = null;
					// show selectable minutes
					selectableMinute = new String[mAllMinute.length - i];
					for (int j = 0; j + i < mAllMinute.length; j++) {
						selectableMinute[j] = mAllMinute[j + i];
					}
					mTimePicker.setDisplayMinuts(selectableMinute);
					finded = true;
					break;
				}
			}
			// When the selected hour has no slot left, the first displayed hour is dropped and
			// this listener runs again. When only one hour remains, today is dropped and the day
			// listener rebuilds the hours.
			if (!finded) {
				String[] hours = mTimePicker.getHourDisplayValues();
				if (hours != null && hours.length > 1) {
					// show selectable hours
					String[] selectableHours = null;
					selectableHours = new String[hours.length - 1];
					for (int j = 0; j + 1 < hours.length; j++) {
						selectableHours[j] = hours[j + 1];
					}
					mTimePicker.setDisplayHours(selectableHours);
					mOnHourValueListener.onValueChange(picker, 0, 0);
				} else {
					// show selectable days
					String[] selectableDays = new String[mAllDays.length - 1];
					for (int j = 0; j + 1 < mAllDays.length; j++) {
						selectableDays[j] = mAllDays[j + 1];
					}
					mTimePicker.setDisplayHours(mAllHours);
					mTimePicker.setDisplayDays(selectableDays);
					mOnDayValueListener.onValueChange(null, 0, 0);
					return;
				}
			}
		}
	};
	static int TEST_COUNT = 0; 
	/**
	 * Uses the same 30-minute default lead time that the form uses when no init info has loaded.
	 */
	public static boolean isBeforeThenNow(String bespeakTime) {
		return isBeforeThenNow(bespeakTime, 30);
	}

	/**
	 * Expects "yyyy-MM-dd HH:mm" and throws on any other shape. Seconds are set to 0, while
	 * milliseconds keep the current value. Returns true when the time falls before now plus
	 * afterNowMinutes, so a time exactly at that cutoff counts as not early.
	 */
	private static boolean isBeforeThenNow(String bespeakTime, int afterNowMinutes) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        now.add(Calendar.MINUTE, afterNowMinutes);// 提前多少时间预定
        Calendar today = Calendar.getInstance();
        int year = Integer.parseInt(bespeakTime.split(" ")[0].split("-")[0]);
        int month = Integer.parseInt(bespeakTime.split(" ")[0].split("-")[1]);
        int day = Integer.parseInt(bespeakTime.split(" ")[0].split("-")[2]);
        int hour = Integer.parseInt(bespeakTime.split(" ")[1].split(":")[0]);
        int minute = Integer.parseInt(bespeakTime.split(" ")[1].split(":")[1]);
        today.set(year, month - 1, day, hour, minute, 0);
        if (today.before(now)) {
            return true;
        } else {
            return false;
        }
    }
}
