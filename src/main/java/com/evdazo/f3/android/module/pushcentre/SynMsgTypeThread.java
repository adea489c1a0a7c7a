package com.evdazo.f3.android.module.pushcentre;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 同步本企业的消息类型（SyncMsgType），含本用户是否屏蔽；保存后广播消息类型已更新。
 */
public class SynMsgTypeThread extends Thread {

	private Context context;

	public SynMsgTypeThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		Response response = new Response() {
			@Override
			public Response parseXML(Document doc) {
				Response response = super.parseXML(doc);
				if (response.isResult()) {
					NodeList list = doc.getElementsByTagName("MsgType");
					for (int i = 0; i < list.getLength(); i++) {
						Element e = (Element) list.item(i);
						TTMessageType type = new TTMessageType();
						type.setTypeId(StringUtil.convertToInt(e.getAttribute("ID"), 0));
						TTMessageType old = TTMsgTypeManager.getMsgTypeByTypeId(context, type.getTypeId() + "");
						if (old != null) {
							type.setId(old.getId());
						}
						type.setEcId("602727");
						type.setTypeName(e.getAttribute("Name"));
						type.setIconKey(e.getAttribute("IconKey"));
						type.setVersion(StringUtil.convertToInt(e.getAttribute("Version"), 0));
						type.setOrder(StringUtil.convertToInt(e.getAttribute("Order"), 0));
						type.setStatus(StringUtil.convertToInt(e.getAttribute("Status"), 0));
						TTMsgTypeManager.saveMsgType(context, type);
					}
				}
				return response;
			}
		};
		ContentValues cv = new ContentValues();
		cv.put("LoginMsisdn", new PreferencesManager(context).getUserId(""));
		cv.put("ECID", "602727");
		cv.put("MD5Verify", "abc");
		response = response.execute(Constants.getModuleInterfaceServer(context) + Constants.PUSHB_INTERFACE_ASYNC_MSGTYPE, cv);
		LogManager.logSysConnect(Constants.PUSHB_INTERFACE_ASYNC_MSGTYPE, response.isResult(), response.getNotice());
		if (response.isResult()) {
			context.sendBroadcast(new Intent("com.evdazo.tt.ec602727.pushb.broadcast_get_msgtype_success"));
		}
	}
}
