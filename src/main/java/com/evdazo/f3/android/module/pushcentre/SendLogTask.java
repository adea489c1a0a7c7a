/*
 * Uploads user logs to the module server as an XML request, in the background. With no report
 * string, it gathers stored OUserLog entries using the creation time; after a successful reply it
 * deletes them and records the upload date. With a report string, it sends only that text and
 * keeps the stored logs. doInBackground builds the request once and tries it up to three times
 * through sendMessage, which POSTs the XML and parses the reply into a DOM Document, pausing 5
 * seconds after each attempt that does not succeed.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.OUserLog;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * 
 * 定时向服务器发送日志的Task
 * 
 */
public class SendLogTask extends AsyncTask<Object, Object, Object> {

    private Context context;
    private PreferencesManager pre;
    /**
     * Captured at construction and passed to both getUserLog and deleteUserLog, so the fetch and
     * the delete use the same time value.
     */
    private long dateNow;
    /**
     * An empty value means a stored-log upload; any other text is sent as a single log entry.
     */
    private String report = "";

    public SendLogTask(Context context) {
        this.context = context;
        pre = new PreferencesManager(context);
        dateNow = System.currentTimeMillis();
        this.report = "";
    }

    public SendLogTask(Context context, String report) {
        this.context = context;
        pre = new PreferencesManager(context);
        dateNow = System.currentTimeMillis();
        this.report = report;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            StringBuilder strXML = new StringBuilder();
            strXML.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
            strXML.append("<Request>");
            strXML.append("<LoginMsisdn>" + pre.getUserId("") + "</LoginMsisdn>");
            strXML.append("<ECID>602727</ECID>\r\n");
            strXML.append("<Logs>\r\n");

            // Each stored log becomes one Log element of bracketed fields. The fields are the
            // formatted time, ACTION for type 1 or VIEW otherwise, a fixed Android tag, the
            // getMisdn value, the message id, the push id and the link, escaped by
            // getSafeXmlString.
            if (report == null || "".equalsIgnoreCase(report)) {
                List<OUserLog> listLog = LogManager.getUserLog(context, dateNow);
                if (listLog != null && listLog.size() > 0) {
                    for (OUserLog ttUserLog : listLog) {
                        strXML.append("<Log>");
                        strXML.append("[" + getDateTime(ttUserLog.getLogTime()) + "]");

                        String strType;
                        if (1 == ttUserLog.getLogType()) {
                            strType = "ACTION";
                        } else {
                            strType = "VIEW";
                        }
                        strXML.append("[" + strType + "][Android]");
                        strXML.append("[" + ttUserLog.getMisdn() + "]");
                        strXML.append("[" + ttUserLog.getMsgId() + "]");
                        strXML.append("[" + ttUserLog.getPushId() + "]");
                        strXML.append("[" + StringUtil.getSafeXmlString(ttUserLog.getLink()) + "]");
                        strXML.append("</Log>\r\n");
                    }
                }
            } else {
                strXML.append("<Log>");
                strXML.append(StringUtil.getSafeXmlString(report));
                strXML.append("</Log>\r\n");
            }
            strXML.append("</Logs>\r\n");
            strXML.append("<MD5Verify>MD5_VERIFY_PLACEHOLDER</MD5Verify>");

            strXML.append("</Request>");
            // Up to three attempts; an exception inside one attempt is caught, so the loop goes on
            // to the sleep and the next attempt.
            for (int i = 0; i < 3; i++) {
                // A fresh Response for each attempt. Its parseXML reads the default result nodes
                // and logs the upload URL together with the result and notice.
                Response response = new Response() {
                    @Override
                    public Response parseXML(Document document) {
                        Response response = new Response();

                        try {
                            getDefaultNode(document, response);
                            if (response.isResult()) {

                            }

                            LogManager.logSysConnect(
                                    Constants.getModuleInterfaceServer(SendLogTask.this.context)
                                            + Constants.PUSHB_INTERFACE_UPLOADUSERLOG, response.isResult(),
                                    response.getNotice());
                        } catch (Exception ex) {
                            LogManager.logEx(ex);
                        }
                        return response;
                    }
                };

                try {
                    Document doc = sendMessage(strXML.toString());
                    if (doc != null) {
                        response = response.parseXML(doc);
                        if (response != null && response.isResult()) {
                            if (!"".equalsIgnoreCase(report)) {
                                //如果是反馈信息则不删除日志信息
                                return null;
                            }
                            // After a successful stored-log upload, the logs for dateNow are
                            // deleted and the date is saved as yyyy-MM-dd, and the task ends
                            // without further attempts.
                            LogManager.deleteUserLog(context, dateNow);
                            LogManager.logSysInfo("删除日志成功");
                            pre.setLastUploadUserlogTime(StringUtil.getCurrentTime("yyyy-MM-dd"));
                            return null;
                        } else {
                            LogManager.logSysInfo("删除日志失败");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Runs after every attempt that did not return, including the last, so three
                // failures add 3 × 5000 ms = 15 seconds of sleeping.
                Thread.sleep(5000);
            }
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            LogManager.logEx(ex);
            return null;
        }
    }

    /**
     * POSTs the XML as UTF-8 and parses the response body. A failure in connecting, writing or
     * parsing is logged and yields null, which the caller counts as a failed attempt. The
     * connection is disconnected in finally whether or not parsing succeeded.
     */
    private Document sendMessage(String xml) {
        Document doc = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(Constants.getModuleInterfaceServer(context) + Constants.PUSHB_INTERFACE_UPLOADUSERLOG);
            //open url
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("content-type", "text/xml; charset=utf-8");
            conn.setRequestProperty("user-agent", "J2me/MIDP2.0");
            conn.setRequestProperty("accept-language", "zh-cn");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "utf-8");
            out.write(xml);
            out.flush();
            out.close();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(conn.getInputStream());
            // Merges adjacent text nodes so element text reads as a single node.
            doc.getDocumentElement().normalize();

        } catch (Exception ex) {
            LogManager.logEx(ex);
            ex.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return doc;
    }

    private String getDateTime(long d) {
        Date date = new Date(d);
        // Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the device's default time zone,
        // using a new formatter on each call.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date);

    }
}
