/*
 * Shows one order's products, delivery address and amounts, and lets the user pick a payment
 * option and submit payment. init takes the order id and state from the intent, binds the views,
 * and starts the default-address request and the order-detail request, which run independently of
 * each other. The order-detail response fills the product list and sets up the payment rows. For
 * orders whose state is 0 it then chains getTotalPrice, which starts both getJiFenDetail and
 * getLogisticsPrice; together these fill totalValue, jifenPayValue and freightValue, which the
 * points switch and the submit button read. Each payment path ends in a screen started with
 * REQUEST_HDFQ_RESULT_SUCCESS. When that screen returns RESULT_OK, this screen finishes with
 * RESULT_OK.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.SwitchButton;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class EcbOrderDetail extends UI implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * 更新收货地址
	 */
	public static final String ADDRESSBEAN_KEY = "addressBean_Key";
	/**
	 * 更新收货地址返回码
	 */
	public static final int REQUEST_UPDATE_ADDRESS = 1001;
	/**
	 * Request code for both payment web pages and the pay result screen; onActivityResult finishes
	 * this screen with RESULT_OK whenever one of them returns RESULT_OK.
	 */
	public static final int REQUEST_HDFQ_RESULT_SUCCESS = 1002;
	private TextView name;
	private TextView address;
	private RelativeLayout addressLayoutView;
	private RelativeLayout noAddress;
	private ImageView ivCheckLine;
	private LinearLayout llCheckZfb;
	private LinearLayout llCheckHdfk;
	private LinearLayout llCheckYlzf;
	private CheckBox alipay;
	private CheckBox yinLPay;
	private Button btn_sub_shop;
	private ListView goodsDetailListView;
	private List<ProductBean> list = new ArrayList<ProductBean>();
	private OrderDetailAdapter adapter;
	private TextView tv_sub_money;
	private TextView tv_sub_money_des;
	private String orderId;
	private EcbReceiveGoodsAddressBean bean = new EcbReceiveGoodsAddressBean();
	/**
	 * Selected payment path for the submit button: 1 opens the MODULE_ECB_ALIPY page, 2 calls
	 * getGoddsAndMoney, and 3 opens the MODUEL_ECB_YLZF page. It is set by the checkbox handlers
	 * and by the order's paytype.
	 */
	private int payMethod = 1;
	private CheckBox getGoodsPayMoney;
	private ImageButton ibArrowRight;
	/**
	 * Taken from the orderidstate_key extra and 0 when that extra is absent. Only 0 allows address
	 * editing, fetches the totals and shows the submit bar.
	 */
	private int orderState = 0;
	private SwitchButton jifenpay_switchBtn;
	private TextView jifenPay_txt;
	private RelativeLayout rl_sub;
	/**
	 * Order amount from getTotalPrice. Together with freightValue and jifenPayValue it drives the
	 * displayed total and the full-points-payment check.
	 */
	private double totalValue;
	private double freightValue;
	/**
	 * Mirrors the points switch; when set, submitting also sends consumeJiFen.
	 */
	private boolean jifenPayFlag = false;
	private double jifenPayValue;
	/**
	 * Point count exactly as the query_jifen response gives it; it is sent back as pointnum when
	 * points are spent.
	 */
	private String jiFenCount;
	private ImageView line_pay_jifen;
	private RelativeLayout pay_jifenhuangouLayout;
	/**
	 * True whenever the state extra is present; getOrderDetail then skips its own setup of the
	 * points row.
	 */
	private boolean isFromOrderList = false;
	/**
	 * Points mode from the order detail: 0 hides the points row, 1 shows the available points, and
	 * 2 shows the unavailable text with the switch disabled. It stays 0 if the detail response
	 * fails to parse before it is read.
	 */
	private int jifenpay;
	private ImageView lineForYL;
	private boolean yinLianPay;

	/**
	 * The layout, title and init (which already starts two requests) run before the base class
	 * onCreate. The left title-bar button is wired to onClick afterwards.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.module_ecb_orderdetail);
		this.tbSetBarTitleText(getString(R.string.module_ecb_title_orderdetail));
		init();
		super.onCreate(savedInstanceState);
		this.tbGetButtonLeft().setOnClickListener(this);
	}

	/**
	 * Created in init before getDefaultReceiveAddress runs, because that request reads the user id
	 * from it.
	 */
	private PreferencesManager manager = null;

	private void init() {
		Intent i = getIntent();
		if (i.hasExtra("orderid_key")) {
			orderId = i.getStringExtra("orderid_key");
			// A RESULT_OK result is preset here; the back key and btn_exit replace it with
			// RESULT_CANCELED.
			Intent returnIntent = new Intent();
			setResult(RESULT_OK, returnIntent);
		}
		if (i.hasExtra("orderidstate_key")) {
			orderState = i.getIntExtra("orderidstate_key", 0);
			isFromOrderList = true;
		}
		jifenpay_switchBtn = (SwitchButton) findViewById(R.id.jifenpay_switchBtn);
		manager = new PreferencesManager(this);
		alipay = (CheckBox) findViewById(R.id.alipay);
		yinLPay = (CheckBox) findViewById(R.id.yinLianPay);
		tv_sub_money = (TextView) findViewById(R.id.tv_sub_money);
		jifenPay_txt = (TextView) findViewById(R.id.jifenPay_txt);
		tv_sub_money_des = (TextView) findViewById(R.id.tv_sub_money_des);
		rl_sub = (RelativeLayout) findViewById(R.id.rl_sub);
		addressLayoutView = (RelativeLayout) findViewById(R.id.addressLayoutView);
		noAddress = (RelativeLayout) findViewById(R.id.noAddress);
		addressLayoutView.setOnClickListener(this);
		noAddress.setOnClickListener(this);
		btn_sub_shop = (Button) findViewById(R.id.btn_sub_shop);
		getGoodsPayMoney = (CheckBox) findViewById(R.id.getGoodsAndPayMoney);

		llCheckZfb = (LinearLayout) findViewById(R.id.ll_check_zfb);
		llCheckZfb.setOnClickListener(this);
		llCheckHdfk = (LinearLayout) findViewById(R.id.ll_check_hdfk);
		llCheckYlzf = (LinearLayout) findViewById(R.id.ll_check_ylzf);
		pay_jifenhuangouLayout = (RelativeLayout) findViewById(R.id.pay_jifenhuangouLayout);
		llCheckHdfk.setOnClickListener(this);
		llCheckYlzf.setOnClickListener(this);

		ivCheckLine = (ImageView) findViewById(R.id.line_type);
		line_pay_jifen = (ImageView) findViewById(R.id.line_pay_jifen);
		lineForYL = (ImageView) findViewById(R.id.line_pay);
		name = (TextView) findViewById(R.id.receiverName);
		ibArrowRight = (ImageButton) findViewById(R.id.arrowForReceiveAddress);
		goodsDetailListView = (ListView) findViewById(R.id.goodsDetailListView);
		address = (TextView) findViewById(R.id.receiveAddress);
		// The adapter keeps a reference to the same list field, so rows that getOrderDetail adds
		// appear after notifyDataSetChanged.
		adapter = new OrderDetailAdapter(this, list);
		goodsDetailListView.setAdapter(adapter);
		btn_sub_shop.setOnClickListener(this);
		alipay.setOnClickListener(this);
		yinLPay.setOnClickListener(this);
		getGoodsPayMoney.setOnClickListener(this);
		jifenpay_switchBtn.setOnCheckedChangeListener(this);
		// Both requests are asynchronous, so their responses may arrive in either order.
		getDefaultReceiveAddress();
		getOrderDetail();
	}

	/**
	 * Fetches the order amount. On success it stores the amount in totalValue and passes the raw
	 * string to getJiFenDetail. onFinish always starts getLogisticsPrice, even after a failure, so
	 * the points query and the freight query run side by side.
	 */
	private void getTotalPrice() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("orderid", orderId);
		params.put("moduleType", "" + HomeUI.ECB_MODULETYPE);
		params.put("ecid", "602727");
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_ORDER_GETAMOUNT, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				try {
					// Without a connection only a toast is shown; the request itself is not
					// stopped here.
					if (!Engine.hasInternet(EcbOrderDetail.this)) {
						showToast(getString(R.string.loading_server_failure));
					} else {
						showLoading();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
				getLogisticsPrice();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				showMsg(getString(R.string.msg_error_server));
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					// getString turns a JSON boolean true into "true" as well, so either form of
					// result passes.
					if ("true".equals(response.getString("result"))) {
						String amount = response.getJSONObject("info").getString("amount");
						totalValue = Double.parseDouble(amount);
						getJiFenDetail(amount);
					} else {
						showToast(getString(R.string.module_ecb_parse_fail));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.module_ecb_parse_fail));
				}
			}

		});
	}

	/**
	 * Dispatches every click on this screen. The three payment checkboxes act as one radio group:
	 * each branch sets payMethod and checks exactly one box, clearing the other two.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
			finish();
			break;
		case R.id.noAddress:
			jumpToUpdateAddress();
			break;
		case R.id.addressLayoutView:
			jumpToUpdateAddress();
			break;
		// The row branches act only when their box is not already checked. The checkbox branches
		// always force their own box back to checked, so tapping a checked box cannot leave every
		// option cleared.
		case R.id.ll_check_zfb:
			LogManager.d("alipay.isChecked()---->"+alipay.isChecked());
			if (!alipay.isChecked()) {
				payMethod = 1;
				alipay.setChecked(true);
				yinLPay.setChecked(false);
				getGoodsPayMoney.setChecked(false);
			}
			break;
		case R.id.alipay:
			payMethod = 1;
			alipay.setChecked(true);
			yinLPay.setChecked(false);
			getGoodsPayMoney.setChecked(false);
			break;
		case R.id.ll_check_ylzf:
			if (!yinLPay.isChecked()) {
				yinLPay.setChecked(true);
				alipay.setChecked(false);
				getGoodsPayMoney.setChecked(false);
				payMethod = 3;
			}
			break;
		case R.id.yinLianPay:
			yinLPay.setChecked(true);
			alipay.setChecked(false);
			getGoodsPayMoney.setChecked(false);
			payMethod = 3;
			break;
		case R.id.ll_check_hdfk:
			if (!getGoodsPayMoney.isChecked()) {
				payMethod = 2;
				alipay.setChecked(false);
				yinLPay.setChecked(false);
				getGoodsPayMoney.setChecked(true);
			}
			break;
		case R.id.getGoodsAndPayMoney:
			payMethod = 2;
			yinLPay.setChecked(false);
			alipay.setChecked(false);
			getGoodsPayMoney.setChecked(true);
			break;
		case R.id.btn_sub_shop:
			// Payment needs a non-empty address text that is not the placeholder "地址".
			if (!StringUtil.isNullOrEmpty(address.getText().toString()) && !"地址".equals(address.getText().toString())) {
				// The spend-points request goes out whenever the switch is on, before the payment
				// path is chosen; its response is not checked.
				if (jifenPayFlag) {
					consumeJiFen();
				}
				// If the points cover goods plus freight to the cent, the order is paid fully with
				// points and the chosen method is skipped. For example, 58.5 + 10 gives 6850 and a
				// deduction of 68.5 gives 6850, so the two match.
				if (jifenPayFlag && getFinalTotalPrice()) {
					jifenPayAll();
					break;
				}
				if (payMethod == 1) {
					String url = Constants.getEcb.MODULE_ECB_ALIPY + "?orderid=" + orderId;
					Intent webIntent = new Intent(EcbOrderDetail.this, WebViewUI.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putString("title", "支付宝");
					webIntent.putExtras(bundle);
					startActivityForResult(webIntent, REQUEST_HDFQ_RESULT_SUCCESS);
				} else {
					if (payMethod == 2) {
						getGoddsAndMoney();
					} else {
						// This URL also carries paysource, moduletype and ecid, while the page for
						// method 1 receives only the order id.
						String url = Constants.getEcb.MODUEL_ECB_YLZF + "?paysource=app&orderid=" + orderId +"&moduletype="+HomeUI.ECB_MODULETYPE+"&ecid=602727";
						Intent webIntent = new Intent(EcbOrderDetail.this, WebViewUI.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						bundle.putString("title", "银联支付");
						webIntent.putExtras(bundle);
						startActivityForResult(webIntent, REQUEST_HDFQ_RESULT_SUCCESS);
					}
				}
			} else {
				showToast("请先填写收货人地址");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Pays the whole order with points by sending the fixed paytype "10". The JSON success handler
	 * opens the pay result screen with 0 when result is true and 1 otherwise; a parse error only
	 * shows a toast.
	 */
	private void jifenPayAll() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("orderid", orderId);
		params.put("paytype", "10");
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_ORDER_JIFENPAYALL, 
				params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				try {
					if (!Engine.hasInternet(EcbOrderDetail.this)) {
						showToast(getString(R.string.loading_server_failure));
					} else {
						showLoading();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}
			@Override
			public void onFailure(Throwable e,JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				showMsg(getString(R.string.msg_error_server));
			}
			
			// The string overload only logs the body; navigation happens in the JSON overload
			// below.
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				LogManager.d("response--->"+content);
			}
			
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				LogManager.d("response--->"+response.toString());
				try {
					if ("true".equals(response.getString("result"))) {
						LogManager.d("response--->if");
						gotoPayResultWithOrderId(0, orderId);
					}else{
						LogManager.d("response--->else");
						gotoPayResultWithOrderId(1, orderId);
					}
				} catch (Exception e) {
					LogManager.d("response--error->"+e.getMessage());
					showToast(getString(R.string.module_ecb_parse_fail));
				}
			}
		});
	}

	/**
	 * Compares goods plus freight with the points deduction after rounding both to whole cents, so
	 * floating-point noise does not break equality. For example, (58.5 + 10) * 100 rounds to 6850,
	 * and 68.5 * 100 rounds to 6850, giving true. Any one-cent difference gives false.
	 */
	private boolean getFinalTotalPrice() {
		return Math.round((totalValue + freightValue) * 100) == Math.round(jifenPayValue * 100);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here and finishes with RESULT_CANCELED; other keys go to
		// the base class.
		boolean handled = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	/**
	 * Opens the address editor with the current bean, which is an empty default until an address
	 * has loaded. Its result is handled in onActivityResult under REQUEST_UPDATE_ADDRESS, and
	 * nothing happens for orders whose state is not 0.
	 */
	private void jumpToUpdateAddress() {
		// jump to update address
		if (orderState == 0) {
			Intent i = new Intent(this, EcbAddAddress.class);
			i.putExtra(ADDRESSBEAN_KEY, bean);
			startActivityForResult(i, REQUEST_UPDATE_ADDRESS);
		}
	}

	/**
	 * Tells the server to spend the queried points, using the same endpoint as the query but with
	 * action expend_jifen. costamount is the double as text, for example "68.5". The success
	 * handler is empty, so the outcome never affects the payment flow.
	 */
	private void consumeJiFen() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("action", "expend_jifen");
		params.put("costamount", "" + jifenPayValue);
		params.put("pointnum", jiFenCount);
		params.put("orderid", orderId);
		params.put("ecid", "602727");
		params.put("moduleType", "" + HomeUI.ECB_MODULETYPE);
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_ORDER_GETDETAILJIFEN, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				try {
					if (!Engine.hasInternet(EcbOrderDetail.this)) {
						showToast(getString(R.string.loading_server_failure));
					} else {
						showLoading();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				showMsg(getString(R.string.msg_error_server));
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
			}

		});
	}

	/**
	 * Queries the available points and their cash value for the given amount, storing them in
	 * jiFenCount and jifenPayValue. jifenpay is already set at this point because getOrderDetail
	 * assigns it before its finally block calls getTotalPrice.
	 */
	private void getJiFenDetail(String costamountValue) {
		LogManager.d("------->getJiFenDetail");
		JsonRequestParams params = new JsonRequestParams();
		params.put("action", "query_jifen");
		params.put("costamount", costamountValue);
		params.put("orderid", orderId);
		params.put("ecid", "602727");
		params.put("moduleType", "" + HomeUI.ECB_MODULETYPE);
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_ORDER_GETDETAILJIFEN, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				try {
					if (!Engine.hasInternet(EcbOrderDetail.this)) {
						showToast(getString(R.string.loading_server_failure));
					} else {
						showLoading();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				showMsg(getString(R.string.msg_error_server));
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				LogManager.d("response-->" + response.toString());
				try {
					if ("true".equals(response.getString("result"))) {
						JSONObject jo = response.getJSONObject("info");
						jiFenCount = jo.getString("pointnum");
						jifenPayValue = Double.parseDouble(jo.getString("deductionamount"));
						// Html.fromHtml renders the count and the amount in bold red.
						String newMessageInfo = "可用<font color='red'><b>" + jiFenCount + "</b></font>积分，可抵￥<font color='red'><b>" + jifenPayValue + "</b></font>";
						LogManager.d("jifenpay-->" + jifenpay+"----jiFenCount----->"+jiFenCount+"---newMessageInfo->"+newMessageInfo+"--isFromOrderList-->"+isFromOrderList);
						//未显示积分设置
						if(jifenpay == 0){
							line_pay_jifen.setVisibility(View.GONE);
							pay_jifenhuangouLayout.setVisibility(View.GONE);
						}else{
							//有积分显示积分，无积分不显示
							if ("0".equals(jiFenCount)) {
								line_pay_jifen.setVisibility(View.GONE);
								pay_jifenhuangouLayout.setVisibility(View.GONE);
							}else{
								line_pay_jifen.setVisibility(View.VISIBLE);
								pay_jifenhuangouLayout.setVisibility(View.VISIBLE);
							}
						}
						if(jifenpay == 1){
							jifenPay_txt.setText(Html.fromHtml(newMessageInfo));
						}else if(jifenpay == 2){
							jifenPay_txt.setText(R.string.module_ecb_shoppingcard_jifen_unvalible);
							jifenpay_switchBtn.setClickable(false);
							jifenpay_switchBtn.setEnabled(false);
						}
					} else {
						// On a false result the server's own notice text is shown.
						showToast(response.getString("notice"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.module_ecb_parse_fail));
				}
			}

		});
	}

	/**
	 * Loads the products and the payment settings. Success fills the list, then configures the
	 * points row, the online or cash-on-delivery rows, and the union-pay row. The finally block
	 * then either starts the totals chain or hides the submit controls.
	 */
	private void getOrderDetail() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("orderid", orderId);
		params.put("ecid", "602727");
		params.put("moduleType", "" + HomeUI.ECB_MODULETYPE);
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_ORDER_GETDETAILLIST, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				try {
					if (!Engine.hasInternet(EcbOrderDetail.this)) {
						showToast(getString(R.string.loading_server_failure));
					} else {
						showLoading();
						showLoadingDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoadingDialog();
				hideLoading();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				showMsg(getString(R.string.msg_error_server));
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				LogManager.d("response--->" + response);
				try {
					if ("true".equals(response.getString("result"))) {
						JSONObject jo = response.getJSONObject("info");
						JSONArray array = jo.getJSONArray("productlist");
						// Rows are appended to the list the adapter holds; this request runs once,
						// from init.
						for (int i = 0; i < array.length(); i++) {
							list.add(new ProductBean(array.getJSONObject(i)));
						}
						int payType = jo.getInt("paytype");
						yinLianPay = jo.getBoolean("yinlianpay");
						jifenpay = jo.getInt("jifenpay");
						// When opened from the order list, the points row is left for
						// getJiFenDetail and the finally block to decide.
						if(!isFromOrderList){
							switch (jifenpay) {
							case 0:
								line_pay_jifen.setVisibility(View.GONE);
								pay_jifenhuangouLayout.setVisibility(View.GONE);
								break;
							case 1:
								line_pay_jifen.setVisibility(View.VISIBLE);
								pay_jifenhuangouLayout.setVisibility(View.VISIBLE);
								jifenpay_switchBtn.setClickable(true);
								jifenpay_switchBtn.setEnabled(true);
								break;
							case 2:
								line_pay_jifen.setVisibility(View.VISIBLE);
								pay_jifenhuangouLayout.setVisibility(View.VISIBLE);
								jifenpay_switchBtn.setClickable(false);
								jifenpay_switchBtn.setEnabled(false);
								jifenPay_txt.setText(R.string.module_ecb_shoppingcard_jifen_unvalible);
								break;
							}
						}
						// paytype 1 hides the cash-on-delivery row and preselects online payment.
						// paytype 2 hides the online row and locks the cash-on-delivery box
						// checked. Any other value keeps the default payMethod of 1.
						switch (payType) {
						case 1:
							//在线支付
							llCheckHdfk.setVisibility(View.GONE);
							ivCheckLine.setVisibility(View.GONE);
							llCheckZfb.setEnabled(true);
							// 默认选择在线支付
							alipay.setChecked(true);
							alipay.setEnabled(true);
							payMethod = 1;
							break;
						case 2:
							//货到付款
							llCheckZfb.setVisibility(View.GONE);
							ivCheckLine.setVisibility(View.GONE);
							llCheckHdfk.setEnabled(true);
							getGoodsPayMoney.setChecked(true);
							getGoodsPayMoney.setEnabled(false);
							payMethod = 2;
							break;
						}
						
						// The separator is shown only when paytype is 1 or 3, so with paytype 2 it
						// stays hidden even when union pay is offered.
						if(yinLianPay){
							if((payType != 1 && payType != 3)){
								ivCheckLine.setVisibility(View.GONE);
							}else{
								ivCheckLine.setVisibility(View.VISIBLE);
							}
							llCheckYlzf.setVisibility(View.VISIBLE);
							lineForYL.setVisibility(View.VISIBLE);
						}else{
							llCheckYlzf.setVisibility(View.GONE);
							lineForYL.setVisibility(View.GONE);
						}
						
						adapter.notifyDataSetChanged();
					} else {
						showToast(getString(R.string.module_ecb_parse_fail));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.module_ecb_parse_fail));
				} finally {
					// This runs after success, a false result or a parse error alike. Orders with
					// state 0 start the totals chain and show the submit bar; any other state
					// hides the bar, the address arrow and the points row.
					if (orderState == 0) {
						getTotalPrice();
						rl_sub.setVisibility(View.VISIBLE);
					} else {
						rl_sub.setVisibility(View.GONE);
						ibArrowRight.setVisibility(View.INVISIBLE);
						line_pay_jifen.setVisibility(View.GONE);
						pay_jifenhuangouLayout.setVisibility(View.GONE);
					}
				}
			}

		});
	}
	
	/**
	 * Fetches the goods amount and the freight, stores the freight in freightValue, and shows
	 * their sum with two decimals. For example, amount "58.5" with totalfreight "10" shows
	 * "￥68.50" and "(含10元邮费)". totalValue is not changed here.
	 */
	private void getLogisticsPrice() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("orderid", orderId);
		params.put("ecid", "602727");
		params.put("moduleType", "" + HomeUI.ECB_MODULETYPE);
		LogManager
				.d("UI--->getLogisticsPrice params:" + Constants.getEcb.MODULE_ECB_LOGISTICS_PRICE + params.toString());
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_LOGISTICS_PRICE, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				LogManager.d("UI--->getLogisticsPrice:onStart");
				try {
					if (!Engine.hasInternet(EcbOrderDetail.this)) {
						showToast(getString(R.string.loading_server_failure));
					} else {
						showLoading();
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogManager.d("UI--->getLogisticsPrice:onStart catch:" + e.getMessage());
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				LogManager.d("UI--->getLogisticsPrice:onFinish");
				hideLoading();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				LogManager.d("UI--->getLogisticsPrice:onFailure： " + errorResponse.toString());
				showMsg(getString(R.string.msg_error_server));
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				LogManager.d("UI--->getLogisticsPrice onSuccess: " + response.toString());
				try {
					if (response != null && response.getBoolean("result")) {
						JSONObject jsonObject = (JSONObject) response.get("info");
						String totalPrice = jsonObject.getString("amount");
						String logistics = jsonObject.getString("totalfreight");
						double total = Double.valueOf(totalPrice);
						double freight = Double.valueOf(logistics);
						freightValue = freight;
						total += freight;
						
						// The tests are exact string matches: an amount of "0" leaves the total
						// text as it is, and only a freight of exactly "0" gives "(包邮)".
						if (!totalPrice.equals("0")) {
							tv_sub_money.setText("￥" + String.format("%.2f", total));
						}
						if (!logistics.equals("0")) {
							tv_sub_money_des.setText("(含" + logistics + "元邮费)");
						} else {
							tv_sub_money_des.setText("(包邮)");
						}
						LogManager.d("UI--->getLogisticsPrice totalPrice: " + totalPrice + " logistics: "
								+ logistics);
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogManager.d("UI--->getLogisticsPrice onSuccess catch: " + e.getMessage());
				}
			}

		});
	}

	/**
	 * Lists the user's saved addresses, with the user id read from preferences using the fallback
	 * argument shown. The first entry becomes bean and is displayed. A first entry missing either
	 * its province/city or its street opens the address editor straight away.
	 */
	private void getDefaultReceiveAddress() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("action", "list");
		params.put("ecid", "602727");
		params.put("moduleType", "" + HomeUI.ECB_MODULETYPE);
		params.put("msisdn", manager.getUserId("9999"));
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_UPDATE_ADDRESS, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				try {
					if (!Engine.hasInternet(EcbOrderDetail.this)) {
						showToast(getString(R.string.loading_server_failure));
					} else {
						showLoading();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				noAddress.setVisibility(View.VISIBLE);
				addressLayoutView.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				LogManager.d("onSuccess--->" + response);
				try {
					// This local list hides the product list field.
					List<EcbReceiveGoodsAddressBean> list = EcbReceiveGoodsAddressBean.parseJsonDate(response);
					if (list != null && list.size() > 0) {
						noAddress.setVisibility(View.GONE);
						addressLayoutView.setVisibility(View.VISIBLE);
						bean = list.get(0);
						if (!TextUtils.isEmpty(bean.getName())) {
							name.setText(bean.getName() + " (" + bean.getTelNum() + ")");
						}
						String addressStr = "";
						if (!StringUtil.isNullOrEmpty(bean.getProvinceCity())
								&& !StringUtil.isNullOrEmpty(bean.getAddress())) {
							addressStr += bean.getProvinceCity();
							addressStr += bean.getAddress();
							address.setText(addressStr);
						} else {
							jumpToUpdateAddress();
						}
					} else {
						showToast(getString(R.string.module_ecb_parse_fail));
						noAddress.setVisibility(View.VISIBLE);
						addressLayoutView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.module_ecb_parse_fail));
				}
			}

		});
	}

	/**
	 * Submits a cash-on-delivery order, sending payMethod as paytype (2 on this path), then opens
	 * the pay result screen with 0 for a true result and 1 otherwise.
	 */
	private void getGoddsAndMoney() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "602727");
		params.put("moduletype", "" + HomeUI.ECB_MODULETYPE);
		params.put("orderid", orderId);
		params.put("paytype", "" + payMethod);
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_GETGOODSANDMONEY, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				try {
					if (!Engine.hasInternet(EcbOrderDetail.this)) {
						showToast(getString(R.string.loading_server_failure));
					} else {
						showLoading();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				showMsg(getString(R.string.msg_error_server));
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					if ("true".equals(response.getString("result"))) {
						gotoPayResultWithOrderId(0, orderId);
					} else {
						gotoPayResultWithOrderId(1, orderId);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.module_ecb_parse_fail));
				}
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; any OK result first switches to the filled-address
		// layout.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			addressLayoutView.setVisibility(View.VISIBLE);
			noAddress.setVisibility(View.GONE);
			switch (requestCode) {
			case REQUEST_UPDATE_ADDRESS:
				// The editor's extras are shown at once. The default address and freight are then
				// fetched again, which replaces bean and freightValue.
				address.setText(data.getStringExtra("address"));
				name.setText(data.getStringExtra("username") + "(" + data.getStringExtra("mobile") + ")");
				getDefaultReceiveAddress();
				getLogisticsPrice();
				break;
			case REQUEST_HDFQ_RESULT_SUCCESS:
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();
				break;
			}
		}
	}

	/**
	 * Opens the pay result screen with 0 for success or 1 for failure. It uses
	 * REQUEST_HDFQ_RESULT_SUCCESS so that an OK result from that screen also closes this one.
	 */
	private void gotoPayResultWithOrderId(int resultCode, String orderId) {
		Intent resultIntent = new Intent(this, PayResultUI.class);
		resultIntent.putExtra("payresult", resultCode);
		resultIntent.putExtra("orderId", orderId);
		startActivityForResult(resultIntent, REQUEST_HDFQ_RESULT_SUCCESS);
	}

	/**
	 * Shows the total with or without the points deduction, rounded to cents through Math.round.
	 * For example, 58.5 − 20 + 10 gives 4850 / 100.0, shown as "￥48.5"; unlike getLogisticsPrice,
	 * no trailing zero is added.
	 */
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean checked) {
		jifenPayFlag = checked;
		if(checked){
			//减去积分金额
			tv_sub_money.setText("￥" + String.valueOf(Math.round((totalValue - jifenPayValue + freightValue)*100)/100.0));
		}else{
			tv_sub_money.setText("￥" + String.valueOf(Math.round((totalValue + freightValue)*100)/100.0));
		}
	}

	/**
	 * Binds each ProductBean to a row showing its name, price and count, plus a points marker when
	 * the product's jifenflag is set.
	 */
	class OrderDetailAdapter extends BaseAdapter {

		private Context context;
		private List<ProductBean> productBeans;

		public OrderDetailAdapter(Context context, List<ProductBean> productBeans) {
			super();
			this.context = context;
			this.productBeans = productBeans;
		}

		@Override
		public int getCount() {
			return productBeans.size();
		}

		@Override
		public ProductBean getItem(int arg0) {
			return productBeans.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Rows are inflated without a parent and reused through the ViewHolder stored in
				// the view tag.
				convertView = LayoutInflater.from(context).inflate(R.layout.module_ecb_order_detail_item, null);
				viewHolder.name = (TextView) convertView.findViewById(R.id.goodsName);
				viewHolder.price = (TextView) convertView.findViewById(R.id.goodsPrice);
				viewHolder.count = (TextView) convertView.findViewById(R.id.goodsCount);
				convertView.setTag(viewHolder);
				// This assignment comes after setTag, but the tag holds the same holder object, so
				// reused rows still see the field.
				viewHolder.tv_jfhg = (TextView) convertView.findViewById(R.id.tv_jfhg);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ProductBean bean = getItem(position);
			viewHolder.name.setText(bean.getProductname());
			viewHolder.price.setText("￥" + bean.getPrice());
			viewHolder.count.setText("x " + bean.getCount());
			if (bean.isJifenflag()) {
				viewHolder.tv_jfhg.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_jfhg.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView price;
			TextView count;
			TextView tv_jfhg;
		}

	}
}
