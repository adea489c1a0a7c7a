/*
 * Shows one contact's details: name, phone, address, company, position, QQ, signature, gender icon
 * and avatar. initUIData uses a YYUser passed in the intent under "user" and shows it at once.
 * Given only "user_id", it runs getUserInfoTask instead, which posts the ID to GetUserByUID in the
 * background, builds a YYUser from the JSON reply on the UI thread and sends message 1 to handler
 * so setUserInfo fills the views. setUserInfo relies on the views found in initUIResource and on
 * headBtn found in setTopBarAndAction. The call, SMS and top-right invite buttons all act on the
 * contact's Msisdn.
 */
package com.evdazo.f3.android.module.snsb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.ec602727.android.R;

import org.json.JSONObject;

public class YYUserInfoUI extends UI {

	/**
	 * Set either from the intent extra or by getUserInfoTask.onPostExecute; setUserInfo and the
	 * click handlers read it.
	 */
	private YYUser user;
	private TextView address = null;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private TextView company = null;
	private ProgressDialog dialog = null;
	private TextView email = null;
	/**
	 * Created without a Looper argument, so it is bound to the thread that builds this activity.
	 * Message 1 fills the views from user, -1 shows the no-network toast, and any other code is
	 * ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				Toast.makeText(getApplicationContext(), R.string.not_net,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				setUserInfo();
				break;
			default:
				break;
			}
		}
	};

	private Button headBtn;
	private ImageView imgAvatar = null;
	private ImageView imgGender = null;
	private TextView name = null;

	private TextView profession = null;
	private TextView qq = null;
	private TextView tel = null;
	
	private LinearLayout call_sms_layout;


	@Override
	public void initUIData() {
		super.initUIData();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// "user" takes precedence: if both keys are present only the serialized object is
			// used. A null value under "user" shows nothing and triggers no fetch.
			if (bundle.containsKey("user")) {
				user = (YYUser) bundle.getSerializable("user");
				if (user != null) {
					setUserInfo();
				}
			} else if (bundle.containsKey("user_id")) {
				// The int is boxed and arrives as params[0], which doInBackground turns into the
				// UID string.
				new getUserInfoTask().execute(bundle.getInt("user_id"));
			}
		}
	}

	@Override
	public void initUIResource() {
		super.initUIResource();
		findViewById(R.id.btn_call).setOnClickListener(this);
		findViewById(R.id.btn_sms).setOnClickListener(this);
		tel = (TextView) findViewById(R.id.tv_msisdn);
		address = (TextView) findViewById(R.id.tv_address);
		company = (TextView) findViewById(R.id.tv_company);
		call_sms_layout = (LinearLayout) findViewById(R.id.call_sms_layout);
		profession = (TextView) findViewById(R.id.tv_profession);
		qq = (TextView) findViewById(R.id.tv_qq);
		name = (TextView) findViewById(R.id.tv_name);
		email = (TextView) findViewById(R.id.tv_email);
		imgGender = (ImageView) findViewById(R.id.img_gender);
		// Placeholder tag; setUserInfo replaces it with user.isGender().
		imgGender.setTag(true);
		imgAvatar = (ImageView) findViewById(R.id.img_avatar);
		// Shown in getUserInfoTask.onPreExecute and cancelled in onPostExecute.
		dialog = DialogUtils.getProgressDialog(this, R.string.loadingdata,
				false);
	}

	private void loadImage(String url, final ImageView img) {
		// With isCache false, loadDrawable returns null here and the bitmap arrives later through
		// the callback on the loader's handler thread. The loader posts the callback only for a
		// non-null bitmap.
		asyncImageLoader.loadDrawable(url, false,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap imageDrawable) {
						if (imageDrawable != null) {
							img.setImageBitmap(imageDrawable);
						} else {
							img.setImageResource(R.drawable.module_snsb_default_avatar);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_call:
			Intent intent = new Intent();
			intent.setAction("android.intent.action.DIAL");
			// The DIAL action opens the dialer with the number filled in rather than placing the
			// call.
			intent.setData(Uri.parse("tel:" + user.getMsisdn()));
			startActivity(intent);
			break;
		case R.id.btn_sms:
			try {
				Uri uri = Uri.parse("smsto:" + user.getMsisdn());
				Intent it = new Intent(android.content.Intent.ACTION_SENDTO,
						uri);
				// The SMS editor opens with an empty body; the invite button below fills it with
				// the recommendation text instead.
				String content = "";
				it.putExtra("sms_body", content);
				startActivity(it);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setTopBarAndAction() {
		setContentView(R.layout.module_snsb_user_info);
		tbSetBarTitleText("联系人详情");
		tbShowButtonLeft(true);
		tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		headBtn = (Button) findViewById(R.id.btn_top_right);
		headBtn.setVisibility(View.VISIBLE);
		// Visible by default; setUserInfo hides it again when the contact is already a client.
		headBtn.setText("邀请");// 邀请
		headBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Uri uri = Uri.parse("smsto:" + user.getMsisdn());
					Intent it = new Intent(android.content.Intent.ACTION_SENDTO,
							uri);
					// The invite body comes from a string resource. If starting the SMS activity
					// throws, for example when no app handles smsto, a toast is shown instead.
					String content = getResources().getString(R.string.Setting_SMSRecommendMessage);
					it.putExtra("sms_body", content);
					startActivity(it);
				} catch (Exception e) {
					Toast.makeText(YYUserInfoUI.this, "抱歉，系统检测到您的设备不支持短息功能", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 设置信息到UI
	 */
	private void setUserInfo() {
		name.setText(user.getNew_UserName());
		tel.setText(user.getMsisdn());
		address.setText(user.getNew_Address());
		company.setText(user.getCompany());
		profession.setText(user.getPosition());
		qq.setText(user.getQq());
		email.setText(user.getNew_Signature());
		// The tag comes from the boolean isGender, while the icon is chosen from the int
		// New_Gender. New_Gender 0 gives the female icon; any other value, e.g. 1 or 2, gives the
		// male icon.
		imgGender.setTag(user.isGender());
		if (user.getNew_Gender() == 0) {
			imgGender.setImageResource(R.drawable.module_snsb_switch_famale);
		} else {
			imgGender.setImageResource(R.drawable.module_snsb_switch_male);
		}

		// The tag stores the ImgUrl value, while the picture itself is loaded from
		// New_AvatarImgUrl.
		imgAvatar.setTag(user.getUserAvatar());
		loadImage(user.getNew_AvatarImgUrl(), imgAvatar);
		
		// 如果不是客户端用户，显示邀请按钮
		if(user.isClient()){
			headBtn.setVisibility(View.GONE);
		}else{
			headBtn.setVisibility(View.VISIBLE);
		}
		
		// The call/SMS row appears only when the contact's New_ispublic flag is true.
		call_sms_layout.setVisibility(user.getNew_ispublic()?View.VISIBLE:View.GONE);
	}

	/**
	 * doInBackground runs off the UI thread and only fetches. onPreExecute and onPostExecute run
	 * on the UI thread, so the dialog, the user field and the handler are touched there.
	 */
	class getUserInfoTask extends AsyncTask<Object, Void, Object> {

		JSONObject jsonObject = null;

		@Override
		protected Object doInBackground(Object... params) {
			JSONObject jResult = null;
			try {
				Response response = new Response();
				jsonObject = new JSONObject();
				jsonObject.put("ECID", "602727");
				// params[0] is the boxed user_id from initUIData.
				jsonObject.put("UID", params[0].toString());
				jResult = response.execute(Constants.SNSB_SERVER_DOMAIN
						+ "GetUserByUID", jsonObject);
				if (jResult == null) {
					Toast.makeText(getApplicationContext(), "网络连接失败了~",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null when execute returned nothing or threw; onPostExecute treats null as a network
			// failure.
			return jResult;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Cancelled before parsing, so the dialog closes on failure as well as success.
			dialog.cancel();
			JSONObject jo = (JSONObject) result;
			if (jo != null) {
				// getString/getInt throw JSONException when a key is missing. That is caught below
				// and only printed, so no message is sent and the views stay empty.
				try {
					user = new YYUser();
					user.setNew_Address(jo.getString("New_Address"));
					user.setNew_AvatarImgUrl(jo.getString("New_AvatarImgUrl"));
					user.setNew_Gender(jo.getInt("New_Gender"));
					// The server sends an int; only 1 maps to true, so 0, 2 or -1 all give false.
					// The same rule applies to ispublic below.
					user.setNew_ispublic(jo.getInt("New_ispublic") == 1);
					user.setNew_Signature(jo.getString("New_Signature"));
					user.setNew_UserName(jo.getString("New_UserName"));
					user.setMsisdn(jo.getString("Msisdn"));
					user.setId(jo.getInt("UID"));
					user.setUserName(jo.getString("UserName"));
					user.setCity(jo.getString("City"));
					user.setCompany(jo.getString("Company"));
					user.setAddress(jo.getString("Address"));
					user.setUserAvatar(jo.getString("ImgUrl"));
					user.setPosition(jo.getString("Position"));
					user.setEmail(jo.getString("Email"));
					user.setQq(jo.getString("QQ"));
					user.setIspublic(jo.getInt("ispublic") == 1 );
					int gernder = jo.getInt("Gender");
					// Any positive Gender counts as true; 0 or a negative value gives false.
					if (gernder > 0) {
						user.setGender(true);
					} else {
						user.setGender(false);
					}
					if (user != null) {
						handler.sendEmptyMessage(1);
						// sendEmptyMessage only queues message 1, so this line runs before
						// setUserInfo. setUserInfo then sets the button's final visibility from
						// isClient.
						headBtn.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(getApplicationContext(),
								getString(R.string.global_request_nodata),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Leads to the not_net toast in handler.
				YYUserInfoUI.this.handler.sendEmptyMessage(-1);
			}
		}

		@Override
		protected void onPreExecute() {
			// The dialog is shown on the UI thread before doInBackground starts.
			dialog.show();
			super.onPreExecute();
		}

	}

}
