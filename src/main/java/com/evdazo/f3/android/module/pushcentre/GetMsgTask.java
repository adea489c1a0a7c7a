package com.evdazo.f3.android.module.pushcentre;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.FileDownLoad;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.StringUtil;

import org.w3c.dom.Document;

/**
 * 取一条收到的消息：先取消息信息（ReceiveNMS），再把内容网页（ReceiveNMSContent）存为 TT_STORE/文件夹/Index.htm。
 * 成功后状态为 80（未读）；取信息失败为 60，取内容失败为 70（列表中可点击继续接收）。结束后广播收到新消息。
 */
public class GetMsgTask extends AsyncTask<TTMessage, Object, Object> {

	private Context context;

	public GetMsgTask(Context context) {
		this.context = context;
	}

	@Override
	protected Object doInBackground(TTMessage... params) {
		TTMessage msg = params[0];
		final ContentValues cv = new ContentValues();
		Response response = new Response() {
			@Override
			public Response parseXML(Document doc) {
				Response response = super.parseXML(doc);
				if (response.isResult()) {
					cv.put("msg_id", getNodeByTagName(doc, "MsgID"));
					cv.put("type_id", getNodeByTagName(doc, "MsgTypeID"));
					cv.put("from_User_id", getNodeByTagName(doc, "From"));
					cv.put("subject", getNodeByTagName(doc, "Subject"));
					cv.put("content", getNodeByTagName(doc, "Content"));
					cv.put("time", Long.parseLong(getNodeByTagName(doc, "SendTime")));
					cv.put("is_report", StringUtil.convertToInt(getNodeByTagName(doc, "IsReport"), 0));
					cv.put("is_private", StringUtil.convertToInt(getNodeByTagName(doc, "IsPrivate"), 0));
					response.setTag(getNodeByTagName(doc, "MsgTypeVersion"));
				}
				return response;
			}
		};
		ContentValues par = new ContentValues();
		par.put("LoginMsisdn", new PreferencesManager(context).getUserId(""));
		par.put("ECID", "602727");
		par.put("PushID", msg.getTtId());
		par.put("MD5Verify", "abc");
		response = response.execute(Constants.getModuleInterfaceServer(context) + Constants.PUSHB_INTERFACE_ReceiveNMS_XMLINFO, par);
		if (!response.isResult()) {
			cv.put("status", 60);
		} else {
			int typeId = StringUtil.convertToInt(cv.getAsString("type_id"), 0);
			if (typeId > 0) {
				new GetMsgTypeThread(context, typeId, StringUtil.convertToInt((String) response.getTag(), 0)).start();
			}
			String url = Constants.getModuleInterfaceServer(context) + Constants.PUSHB_INTERFACE_RECEIVENMS + "?PushID="
					+ msg.getTtId();
			boolean ok = FileDownLoad.downloadFile(url, Constants.TT_STORE + msg.getFolderName() + "/Index.htm", null);
			cv.put("status", ok ? 80 : 70);
		}
		TTMsgManager.updateMessage(context, msg.getId(), cv);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		context.sendBroadcast(new Intent("com.evdazo.tt.ec602727.android.braodcast_pushb_action_received_new_message"));
	}
}
