/*
 * Shows a product's properties as a grid of choices and adds the product to the cart. onCreate
 * reads the "code" and "productid" extras, builds the views and then requests the product info.
 * setDateToList fills properyList, picks a column count and shows the image, name and price.
 * Tapping a cell whose stock is above zero sets currentPropery, which onClick and addShopToCard
 * use as an index into properyList. After a successful add, code 0 returns RESULT_OK with a
 * message, while code 1 opens the cart screen and finishes only when the cart returns RESULT_OK
 * for request 1002.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品属性选择
 */

public class ShoppingSelectUI extends UI {
	/**
	 * Index into properyList of the chosen property. It starts at 0 and is changed only by a tap
	 * on a cell whose stock count is above zero.
	 */
	private int currentPropery;//当前选择属性
	private ArrayList<PropertyBean> properyList = new ArrayList<PropertyBean>();
	private PropertySelectAdapter gvSa;
	private TextView tvShopSelect, tvShopDes, tvShopPrice;
	private ImageView ivShopTitle;
	private String productName, imgUrl, propertyName;
	private double salesPrice;
	private int stockCount;
	private LinearLayout llGv;
	private Button btnOk;
	private MyGridView gvColor;
	/**
	 * Value of the "code" extra, default 0. After a successful add, 0 returns to the caller and 1
	 * opens the cart screen; any other value leaves this screen open.
	 */
	private int resultCode;
	private PreferencesManager manager = null;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private int productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setContentView(R.layout.module_ecb_shopping_select);
		super.onCreate(savedInstanceState);
		resultCode = getIntent().getIntExtra("code", 0);
		productId = getIntent().getIntExtra("productid", 0);
		initLayout();
		// The request reads manager, which initLayout creates, so initLayout has to run first.
		initShopProperty();

	}

	private void initLayout() {

		tbSetBarTitleText("属性选择");
		manager = new PreferencesManager(this);
		ivShopTitle = (ImageView) findViewById(R.id.iv_shop_select);
		tvShopDes = (TextView) findViewById(R.id.tv_shop_select_des);
		tvShopPrice = (TextView) findViewById(R.id.tv_shop_select_price);
		tvShopSelect = (TextView) findViewById(R.id.tv_shop_select_name);

		llGv = (LinearLayout) findViewById(R.id.ll_gv);
		btnOk = (Button) findViewById(R.id.btn_shop_select);
		btnOk.setOnClickListener(this);

		gvColor = (MyGridView) findViewById(R.id.gv_shop_select_color);
		gvSa = new PropertySelectAdapter(this, screenWidth);
		gvSa.setList(properyList);
		gvColor.setAdapter(gvSa);

		gvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Cells with no stock cannot be selected. When the product's total stock is 0,
					// setDateToList forces every cell's stock to 0, so then no cell can be chosen.
					if (properyList.get(position).getStockcount() > 0) {
						gvSa.setSelected(position);
						gvSa.notifyDataSetChanged();
						currentPropery = position;
					} else {
						showToast("库存不足，不能选择");
					}
				} catch (Exception e) {

				}
			}

		});
	}

	/**
	 * 获取属性
	 */
	private void initShopProperty() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "602727");
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("msisdn", manager.getUserId("9999"));
		params.put("productid", productId + "");
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SELECT_SHOP,
				params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// Parses the body and fills the screen; a null response is ignored there.
						setDateToList(response);
					}

					@Override
					public void onStart() {
						try {
							// With no connection, only a toast is shown, and both showLoading and
							// super.onStart are skipped.
							if (!Engine.hasInternet(ShoppingSelectUI.this)) {
								showToast(getString(R.string.loading_server_failure));
								return;
							}
							showLoading();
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
						// On failure only the property label and grid are hidden; the OK button is
						// not touched here.
						tvShopSelect.setVisibility(View.INVISIBLE);
						llGv.setVisibility(View.GONE);
					}

				});
	}

	protected void setDateToList(JSONObject response) {
		if (response != null) {
			try {
				// Expects an "info" object with productname, imgurl, salesprice, stockcount and
				// propertylist. Any missing key throws and lands in the catch below, which hides
				// the property label and grid.
				JSONObject jo = response.getJSONObject("info");
				productName = jo.getString("productname");
				imgUrl = jo.getString("imgurl");
				salesPrice = jo.getDouble("salesprice");
				stockCount = jo.getInt("stockcount");
				if (stockCount == 0) {
					showToast("库存不足，不能选择");
				}
				JSONArray jaProperty = jo.getJSONArray("propertylist");

				for (int i = 0; i < jaProperty.length(); i++) {
					PropertyBean pb = new PropertyBean(
							jaProperty.getJSONObject(i));
					// A product with zero total stock makes every property unselectable, whatever
					// stock each property reports.
					if (stockCount == 0)
						pb.setStockcount(0);
					properyList.add(pb);
					// After the loop this holds the last property's name, and only that name sets
					// the column count below.
					propertyName = pb.getPropertyname();
				}
				// Column count comes from that name's length: under 4 characters gives 4 columns,
				// 4 to 6 gives 3, 7 to 12 gives 2, and 13 or more gives 1. For example, a
				// 5-character name gives 3 columns. An empty or missing name keeps 4.
				int coulume = 4;
				if (!StringUtil.isNullOrEmpty(propertyName)) {
					int length = propertyName.length();
					if (length < 4) {
						coulume = 4;
					} else if (length < 7) {
						coulume = 3;
					} else if (length < 13) {
						coulume = 2;
					} else {
						coulume = 1;
					}
				}
				gvColor.setNumColumns(coulume);
				gvSa.setColume(coulume);
				gvSa.notifyDataSetChanged();
				// With no properties the selector is hidden, and onClick then adds the product
				// with an empty propertyid.
				if (properyList.size() == 0) {
					tvShopSelect.setVisibility(View.GONE);
					llGv.setVisibility(View.GONE);
				}
				if (!StringUtil.isNullOrEmpty(imgUrl))
					loadImage(imgUrl, ivShopTitle);
				tvShopDes.setText(productName);
				tvShopPrice.setText("￥" + salesPrice);
				// The OK button appears only once the data has been parsed, and is hidden again
				// when stock is zero or negative.
				btnOk.setVisibility(View.VISIBLE);
				if (stockCount <= 0) {
					btnOk.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				tvShopSelect.setVisibility(View.GONE);
				llGv.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 加入购物车
	 */
	private void addShopToCard(final int resultCode) {

		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "602727");
		params.put("msisdn", manager.getUserId("9999"));
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("productid", productId + "");
		// Sends the id at currentPropery. With an empty list, propertyid is sent as an empty
		// string.
		if (properyList.size() > 0) {
			params.put("propertyid", properyList.get(currentPropery)
					.getPropertyid() + "");
		} else {
			params.put("propertyid", "");
		}
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CARD_ADD, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// A missing "result" key throws JSONException and is reported as a
							// failed add.
							boolean result = response.getBoolean("result");
							if (result) {
								String msg = "添加成功";
								switch (resultCode) {
								case 0:
									Intent returnIntent = new Intent();
									returnIntent.putExtra("msg", msg);
									setResult(RESULT_OK, returnIntent);
									ShoppingSelectUI.this.finish();
									break;

								case 1:
									Intent cardIntent = new Intent(
											ShoppingSelectUI.this,
											ShoppingCardUI.class);
									cardIntent.putExtra("msg", msg);
									// Request code 1002 is matched in onActivityResult, which
									// finishes this screen when the cart returns RESULT_OK.
									startActivityForResult(cardIntent, 1002);
									break;
								}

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
							if (!Engine.hasInternet(ShoppingSelectUI.this)) {
								showToast(getString(R.string.loading_server_failure));
								return;
							}
							showLoading();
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
						showMsg("添加失败");
					}

				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_shop_select:
			if (properyList.size() > 0) {
				// Checks the stock at the current index again. Because currentPropery starts at 0,
				// a first entry with no stock blocks the add until the user taps a cell that has
				// stock.
				if (properyList.get(currentPropery).getStockcount() > 0) {
					addShopToCard(resultCode);
				} else {
					showToast("请选择商品属性");
				}
			} else {
				addShopToCard(resultCode);
			}
			break;
		}
	}

	/**
	 * 加载商品主图
	 */
	private void loadImage(String url, final ImageView img) {
		// Shows the default product drawable until the bitmap arrives; the callback then sets the
		// bitmap on the same view.
		asyncImageLoader.loadDrawable(img,
				R.drawable.module_ecb_shop_default_img,
				R.drawable.module_ecb_shop_default_img, url, true,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Bitmap imageDrawable) {
						img.setImageBitmap(imageDrawable);
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1002:
				Intent returnIntent = new Intent();
				// Returns RESULT_OK with an empty intent, so on this path no "msg" extra reaches
				// the caller, unlike the code 0 path.
				setResult(RESULT_OK, returnIntent);
				ShoppingSelectUI.this.finish();
				break;
			default:
				break;
			}
		}
	}
}
