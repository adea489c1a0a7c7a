/*
 * Background thread that decides whether to poll the server for push messages, fetches and applies
 * them, then broadcasts a result text. getMessageNotify either polls at once for a manual request
 * or matches the current time against the stored rule parsed by getSchedule and getDate. The poll
 * runs under the static threadLock so two instances never poll at the same time. The anonymous
 * Response's parseXML hands each NMSPush node to TTMsgManager, runs Cmd nodes through excuteCmd
 * and applies Report nodes through setSendStatus, while getPar builds the request form. The
 * broadcast action depends on isFromList, and its msg extra is the server-error text unless a
 * successful parse replaced it.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.GetClientParams;
import com.evdazo.f3.android.corea.manager.UploadFileThread;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.ThreadManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetMsgNotifyThread extends Thread {

	/**
	 * Static monitor shared by every instance; new String makes it an object of its own rather
	 * than the pooled literal.
	 */
	public static String threadLock = new String("lock");
	// 是否停止拉取数据的标识
	public static boolean isMsgThreadStop = false;
	private Context context;
	private PreferencesManager preferenceManager;
	/**
	 * False means a manual poll that skips the schedule check.
	 */
	private Boolean checkTimeFlag = false;
	private String interfaceUrl = "";
	/**
	 * Starts as the server-error resource text and changes only inside a successful parse, so it
	 * is broadcast as-is when no poll runs or every attempt fails.
	 */
	private String strResultMessage = "";
	private boolean isFromList;

	public GetMsgNotifyThread(Context context, String userId,
			Boolean isCheckTime, boolean isFromList) {
		this.context = context;
		this.checkTimeFlag = isCheckTime;
		preferenceManager = new PreferencesManager(context);
		this.isFromList = isFromList;
		strResultMessage = (String) context.getResources().getText(
				R.string.msg_error_server);
	}

	@Override
	public void run() {
		getMessageNotify();
	}

	/**
	 * One window of the pull rule: start and end times on today's date and a poll interval in
	 * minutes.
	 */
	class ScheduleNotifyModel {
		Date startTime;
		Date endTime;
		int inerval;

		public Date getStartTime() {
			return startTime;
		}

		public void setStartTime(Date startTime) {
			this.startTime = startTime;
		}

		public Date getEndTime() {
			return endTime;
		}

		public void setEndTime(Date endTime) {
			this.endTime = endTime;
		}

		public int getInerval() {
			return inerval;
		}

		public void setInerval(int inerval) {
			this.inerval = inerval;
		}
	}

	// 解析从服务器拉取数据的频率规则：开始时间,结束时间,间隔|...
	public List<ScheduleNotifyModel> getSchedule(String times) {
		// Returns null for a null or empty rule; for example "08:00,12:00,30|14:00,18:00,60" gives
		// two windows with intervals of 30 and 60.
		List<ScheduleNotifyModel> result = null;
		if (times != null && !times.equalsIgnoreCase("")) {
			result = new ArrayList<ScheduleNotifyModel>();
			String[] timesArr = times.split("\\|");
			for (int i = 0; i < timesArr.length; i++) {
				try {
					// An item with fewer than three fields or a bad time throws and is dropped by
					// the empty catch, leaving the other windows intact.
					String[] oneItem = timesArr[i].split(",");
					ScheduleNotifyModel model = new ScheduleNotifyModel();
					model.setStartTime(getDate(oneItem[0]));
					model.setEndTime(getDate(oneItem[1]));
					model.setInerval(StringUtil.convertToInt(oneItem[2], 3));
					result.add(model);
				} catch (Exception ex) {

				}
			}
		}
		return result;
	}

	private Date getDate(String time) {
		// Starting from now puts the time on today's date; only hours and minutes change, so
		// "08:30" read at 14:05:17 gives today 08:30:17.
		Date date = new Date(System.currentTimeMillis());
		String[] timeArr = time.split(":");
		date.setHours(StringUtil.convertToInt(timeArr[0], 0));
		date.setMinutes(StringUtil.convertToInt(timeArr[1], 0));
		return date;
	}

	/**
	 * 取得服务器的推送消息
	 */
	public void getMessageNotify() {
		try {
			Intent intent;
			// 从应用 列表过来，切换Id刷新的广播
			if (this.isFromList) {
				intent = new Intent(
						"com.evdazo.tt.ec602727.pushb.broadcast_refresh_nofigy");
			} else {
				intent = new Intent(
						"com.evdazo.tt.ec602727.pushb.broadcast_refresh_icon");
			}

			// Server constants are loaded on first use, when the interface server string is still
			// empty.
			if ("".equalsIgnoreCase(Constants.MODULE_INTERFACE_SERVER)) {
				Constants.InitValue(context);
			}
			// The lock is held for the whole poll, retry sleeps included, so a second thread waits
			// instead of polling alongside.
			synchronized (threadLock) {
				// Labelled block: break pull skips the request and goes straight to the broadcast
				// below.
				pull: {
					try {
						long currentTime = System.currentTimeMillis();
						boolean flag = false;
						// 按照指定频率拉去消息
						if (!this.checkTimeFlag) {// 手动获取
							flag = true;
						} else {
							// A stored flag of 0 disables scheduled pulls; the default of 1 leaves
							// them on.
							if (preferenceManager.getInt(
									"AUTOPUSH_FLAG_PREFERENCE",
									1) != 0) {
								String times = preferenceManager
										.getHttpPullTimeRule();
								List<ScheduleNotifyModel> listSchedule = getSchedule(times);
								Date dateNow = new Date(
										System.currentTimeMillis());
								for (ScheduleNotifyModel scheduleNotifyModel : listSchedule) {
									// Both checks are strict, so a moment exactly at a window's
									// start or end does not match.
									if (dateNow.after(scheduleNotifyModel.startTime)
											&& dateNow
													.before(scheduleNotifyModel.endTime)) {
										// Minutes since the window start; the pull fires only on a
										// multiple of the interval, e.g. start 08:00, interval 30,
										// now 09:30 gives 90, 90 % 30 = 0, so it pulls, while
										// 09:31 does not.
										int minute = (dateNow.getHours() - scheduleNotifyModel.startTime
														.getHours()) * 60
												+ dateNow.getMinutes()
												- scheduleNotifyModel.startTime
														.getMinutes();
										if (minute
												% scheduleNotifyModel.inerval == 0) {
											flag = true;
											break;
										}
									}
								}
							} else {
								flag = false;
							}
						}
						// 不需要拉取时直接发送广播
						if (!flag) {
							break pull;
						}
						Response response = new Response() {
							@Override
							public Response parseXML(Document doc) {
								Response response = new Response();
								try {
									if (doc == null) {
										response.setResult(false);
										response.setNotice("服务器无响应");
									} else {
										this.getDefaultNode(doc, response);
									}
									
									// Messages, commands and reports are processed only for a
									// successful reply; doc is non-null here because a null doc
									// set the result to false.
									if (response != null && response.isResult()) {
										NodeList nodeList = doc
												.getElementsByTagName("NMSPush");
										if (nodeList != null
												&& nodeList.getLength() > 0) {
											strResultMessage = "您有 "
													+ nodeList.getLength()
													+ " 条新消息";
											for (int i = 0; i < nodeList
													.getLength(); i++) {
												try {
													Node node = nodeList.item(i);
													TTMessageNotify msgNotify = new TTMessageNotify();
													msgNotify.setFromUserId(node.getAttributes().getNamedItem("From").getNodeValue());
													msgNotify.setMsgContent(node.getAttributes().getNamedItem("Content").getNodeValue());
													msgNotify.setNotifFrom(TTMessageNotify.NOTIFY_FROM_SEARCH);
													TTMsgManager.receiveMessage(context, msgNotify);
													Thread.sleep(500);
												} catch (Exception e) {
												}
											}
										} else {
											strResultMessage = "您暂时没有新消息";
										}
										// 解析cmd
										excuteCmd(doc);

										// 解析Report并更新状态
										setSendStatus(doc);
									}
								} catch (Exception e) {
								}
								return response;
							}
						};
						// Up to five attempts: a null reply waits 20 seconds and retries, an
						// unsuccessful reply retries at once, and a successful one saves the scan
						// time and stops.
						for (int i = 0; i < 5; i++) {
							Response reply = null;
							try {
								interfaceUrl = Constants
										.getModuleInterfaceServer(context)
										+ Constants.PUSHB_INTERFACE_GETMSGNOTIFY;
								reply = response.execute(interfaceUrl,
										getPar(), 30000);
							} catch (Exception e) {
							}
							if (reply == null) {
								try {
									// 两次拉取之间的间隔时间
									sleep(20000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								continue;
							}
							if (reply.isResult()) {
								// Stores the time taken before polling began, not the time the
								// reply arrived.
								preferenceManager.setLastScanTime(currentTime);
								break;
							}

						}
						// Skipped when break pull leaves early, so this thread is dropped from
						// ThreadManager only after an actual poll.
						ThreadManager.removeThread(Thread.currentThread()
								.getName());
					} catch (Exception e) {
					}
				}

			}
			// The message rides in the msg extra of whichever action was chosen at the start.
			Bundle b = new Bundle();
			b.putString("msg", strResultMessage);
			intent.putExtras(b);
			context.sendBroadcast(intent);
		} catch (Exception ex) {
		}
	}

	private ContentValues getPar() {
		ContentValues cv = new ContentValues();
		try {
			cv.put("LoginMsisdn", preferenceManager.getUserId(""));
			cv.put("ECID", "602727");
			cv.put("SearchType", "1");
			String reportMsgIds = "";
			// Pending report ids go out only when the stored report setting is on; otherwise the
			// field is sent empty.
			if (preferenceManager.getSendReportStatus()) {
				reportMsgIds = TTMsgManager.getSendReportMsgIds(context);
			}
			cv.put("ReportMsgId", reportMsgIds);
			cv.put("DaySpan", "3");
			cv.put("MD5Verify", "YOUR_MD5_VERIFY");
		} catch (Exception e) {
		}

		return cv;
	}

	/**
	 * 获取cmd节点
	 * 
	 * @param doc
	 */
	private void excuteCmd(Document doc) {
		if (doc != null) {
			try {
				NodeList cmdList = doc.getElementsByTagName("Cmd");
				if (cmdList != null && cmdList.getLength() > 0) {
					for (int i = 0; i < cmdList.getLength(); i++) {
						try {
							Node node = cmdList.item(i);
							// The command is the node's first child text; a Cmd node with no child
							// throws and the inner catch skips it.
							String cmd = node.getFirstChild().getNodeValue();
							if ("CMD_UPLOAD_SYSTEM_LOG"
									.equalsIgnoreCase(cmd)) {
								// Uploads today's system log file from the log folder under the
								// root, passing the node's Id attribute along.
								new UploadFileThread(context, Constants.TT_ROOT + "log/sys" + StringUtil.getCurrentTime("yyyy-MM-dd") + ".log", node.getAttributes()
										.getNamedItem("Id").getNodeValue(), "log").start();
							} else if ("CMD_UPLOAD_VIEW_LOG"
									.equalsIgnoreCase(cmd)) {
								// The view-log and action-log commands both start the same
								// SendLogTask.
								new SendLogTask(context).execute("");
							} else if ("CMD_UPLOAD_ACTION_LOG"
									.equalsIgnoreCase(cmd)) {
								new SendLogTask(context).execute("");
							} else if ("CMD_SYNC_INFO_CENTER"
									.equalsIgnoreCase(cmd)
									|| "CMD_CHECK_UPDATE"
											.equalsIgnoreCase(cmd)) {
								// 不做处理

							} else if ("CMD_RESET"
									.equalsIgnoreCase(cmd)) {
								// 客户端重置
								preferenceManager.resetUserInfo();
							} else if ("CMD_RESET_SERVER"
									.equalsIgnoreCase(cmd)) {
								// 客户端重置服务器地址
								new GetClientParams(context).run();
							}
						} catch (Exception e) {
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	private void setSendStatus(Document doc) {
		if (doc != null) {
			try {
				NodeList cmdList = doc.getElementsByTagName("Report");
				// Once any Report node exists, the inbox-refresh broadcast goes out after the
				// loop, even if every node failed.
				if (cmdList != null && cmdList.getLength() > 0) {
					for (int i = 0; i < cmdList.getLength(); i++) {
						try {
							Node node = cmdList.item(i);
							String msgId = node.getAttributes()
									.getNamedItem("MsgId").getNodeValue();
							String msgStatus = node.getAttributes()
									.getNamedItem("Status").getNodeValue();
							// The local message is found by server MsgId and updated only when the
							// Status attribute differs from its stored status compared as text.
							TTMessage msg = TTMsgManager.getMessagebyMsgID(
									context, msgId, false);
							if (msg != null
									&& !msgStatus.equalsIgnoreCase(msg
											.getStatus() + "")) {
								TTMsgManager.updateMessageById(context,
										msg.getId(), "status", msgStatus);
							}
						} catch (Exception e) {
						}
					}
					// 下发刷信箱列表广播
					context.sendBroadcast(new Intent(
							"com.evdazo.tt.ec602727.pushb.refresh_inbox_list"));
				}
			} catch (Exception e) {
			}
		}
	}
}
