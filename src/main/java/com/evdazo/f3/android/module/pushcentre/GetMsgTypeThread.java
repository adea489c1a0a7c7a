/*
 * Fetches one message type's definition from the server, but only when the locally stored copy is
 * missing or has a lower version than the one given. run compares the versions and calls async,
 * which posts a request whose XML parser fills the shared msgType field. run then saves msgType
 * and broadcasts an inbox refresh only when the response reports success and parsing produced a
 * type.
 */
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

public class GetMsgTypeThread extends Thread {
	private int msgTypeID;
	private int versionNum;
	/**
	 * Written by the parser inside async and reset to null if parsing throws; run reads it only
	 * after async returns.
	 */
	private TTMessageType msgType;
	private Context context;
	private PreferencesManager preferenceManager;
	
	public GetMsgTypeThread(Context ctx ,int msgtypeId, int version){
		this.context = ctx;
		this.msgTypeID = msgtypeId;
		this.versionNum = version;
		preferenceManager = new PreferencesManager(context);
	}
	@Override
	public void run() {
		try{
			TTMessageType msgTypeOld = TTMsgTypeManager.getMsgTypeByTypeId(context, "" + msgTypeID);
			// Example: a local version of 3 against a server version of 3 skips the request, while
			// a local version of 2, or no local row, fetches.
			if(msgTypeOld!=null && msgTypeOld.getVersion()>=versionNum){
				LogManager.d("本地消息类型版本不低于服务器版本，不进行更新");
			}
			else{
				LogManager.d("本地消息类型版本低于服务器版本，进行更新");
				Response response = async();
				if (response != null && response.isResult() && msgType != null) {
					if (msgTypeOld!=null) {
						// Passes the stored row's id to saveMsgType so the new definition carries
						// the existing entry's id; a brand-new type keeps whatever id
						// TTMessageType starts with.
						msgType.setId(msgTypeOld.getId());
					}
					TTMsgTypeManager.saveMsgType(context, msgType);
					context.sendBroadcast(new Intent("com.evdazo.tt.ec602727.pushb.refresh_inbox_list"));
				}
			}
			
		}
		catch(Exception e){
			LogManager.logEx(e);
			e.printStackTrace();
		}
	}
	
	private Response async() {
		Response response = new Response() {

			public Response parseXML(Document document) {
				Response response = new Response();
				try {
					this.getDefaultNode(document, response);
					if (response.isResult()) {
						msgType = new TTMessageType();
						msgType.setEcId(this.getNodeByTagName(document, "ECID"));
						msgType.setIconKey(this.getNodeByTagName(document, "IconKey"));
						msgType.setTypeId(msgTypeID);
						msgType.setTypeName(this.getNodeByTagName(document, "Name"));
						// parseInt throws on a missing or non-numeric Version, and the catch below
						// then nulls msgType, so run saves nothing even if the response itself
						// reports success.
						msgType.setVersion(Integer.parseInt(this.getNodeByTagName(document, "Version")));
						String order = this.getNodeByTagName(document, "Order");
						// An empty Order becomes 0; any other text goes through convertToInt,
						// which falls back to 0.
						if(order.equalsIgnoreCase("")){
							msgType.setOrder(0);
						}
						else{
							msgType.setOrder(StringUtil.convertToInt(order , 0));
						}
					}
				} catch (Exception e) {
					msgType = null;
					LogManager.logEx(e);
				}

				return response;
			}
		};
		ContentValues cv = new ContentValues();
		cv.put("LoginMsisdn", preferenceManager.getUserId(""));
		cv.put("MsgTypeID", msgTypeID);
		cv.put("ECID", "602727");
		cv.put("MD5Verify", "abc");
		try {
			// If execute throws, the unexecuted Response object is returned as is, and run's
			// isResult and msgType checks decide whether anything is saved.
			response = response.execute(Constants.getModuleInterfaceServer(context) + Constants.PUSHB_INTERFACE_GET_MSGTYPE, cv);
		} catch (Exception e) {
			LogManager.logEx(e);
		}

		return response;
	}

}
