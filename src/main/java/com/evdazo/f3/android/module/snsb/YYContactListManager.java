package com.evdazo.f3.android.module.snsb;

import android.content.Context;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * 圈子成员：GetUsersByCID（请求 ECID、CID），返回 Info 中的成员。
 */
public class YYContactListManager {

	public static LinkedList<YYUser> getContactListFromServer(Context context, JSONObject request) {
		JSONObject result = new Response().execute(Constants.SNSB_SERVER_DOMAIN + Constants.METHOD_GETCONTACTS, request);
		if (result == null) {
			return null;
		}
		LinkedList<YYUser> users = new LinkedList<YYUser>();
		try {
			JSONArray info = result.getJSONArray("Info");
			for (int i = 0; i < info.length(); i++) {
				JSONObject jo = info.getJSONObject(i);
				YYUser user = new YYUser(jo.getInt("UID"), jo.getString("UserName"), jo.getString("AvatarImgUrl"),
						jo.getInt("Gender") > 0, jo.getString("Msisdn"), jo.getString("City"), jo.getString("Address"),
						jo.getString("Company"), jo.getString("Position"), jo.getString("QQ"), jo.getString("Email"),
						jo.getBoolean("IsClientUser"), jo.getInt("UType"), jo.getInt("ispublic") == 1);
				user.setNew_UserName(jo.getString("New_UserName"));
				user.setNew_AvatarImgUrl(jo.getString("New_AvatarImgUrl"));
				user.setNew_Address(jo.getString("New_Address"));
				user.setNew_Signature(jo.getString("New_Signature"));
				user.setNew_Gender(jo.getInt("New_Gender"));
				user.setNew_ispublic(jo.getInt("New_ispublic") == 1);
				users.add(user);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return users;
	}
}
