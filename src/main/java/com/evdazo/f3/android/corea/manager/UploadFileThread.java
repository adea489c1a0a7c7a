package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;

import com.evdazo.f3.android.util.BroadcastSender;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.ThreadManager;
import com.evdazo.f3.android.util.base.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class UploadFileThread extends Thread
{
    private String fileName;
    private String fileData = "";
    private String fileExtension;
    
    private String commandId = "";
    private String fileId;

    private Context context;

    private PreferencesManager preferenceManager;

    public UploadFileThread(Context context, String fileName, String commandId, String extension)
    {
        this.context = context;
        this.fileExtension = extension;
        this.fileName = fileName;
        this.commandId = commandId;
        preferenceManager = new PreferencesManager(context);
    }

    @Override
    public void run()
    {
        try
        {
            File f = new File(fileName);
            if (f.exists() && f.isFile())
            {
                int len = (int) f.length();
                FileInputStream is = new FileInputStream(fileName);
                byte[] d = new byte[len];
                is.read(d);
                fileData = Base64.encode(d);
                is.close();
            }
        }
        catch (FileNotFoundException e)
        {
            LogManager.logEx(e);
            e.printStackTrace();
        }
        catch (IOException e)
        {
            LogManager.logEx(e);
            e.printStackTrace();
        }

        if (fileData != null && !"".equalsIgnoreCase(fileData))
        {
            Response response = new Response()
            {
                @Override
                public Response parseXML(Document xml)
                {
                    Response response = super.parseXML(xml);
                    LogManager.logSysConnect(
                            Constants.getCentralInterfaceServer(UploadFileThread.this.context) + Constants.INTERFACE_SUBMITSYSTEMLOG,
                            response.isResult(), response.getNotice());
                    return response;
                }
            };
            try
            {
                response = response.parseXML(sendMessage());
            }
            catch (Exception e)
            {
                LogManager.logEx(e);
            }

            if (response == null)
            {
                LogManager.d(getClass(), "\u53d1\u9001\u5931\u8d25\uff0c\u672c\u5730\u65e0\u7f51\u7edc");
            }
            else
            {
                if (response.isResult())
                {
                    LogManager.d(getClass(), response.getNotice() + " : fileId = " + fileId);
                }
                else
                {
                    if (response.getNotice() != null)
                    {
                        LogManager.d(getClass(), response.getNotice());
                    }
                    else
                    {
                        LogManager.d(getClass(), "\u53d1\u9001\u5931\u8d25");
                    }
                }
            }

            ThreadManager.removeThread(Thread.currentThread().getName());
            new BroadcastSender(context).broadcast("com.evdazo.tt.ec602727.REFRESH_OUTBOX_LIST");
        }
        else
        {
            LogManager.d(getClass(), "\u4e0a\u4f20\u7684\u6587\u4ef6\u6709\u8bef");
        }

    }

    /**
     * submit the file through {@link Response#execute} and keep the returned file id
     */
    public Response async()
    {
        Response response = new Response()
        {
            @Override
            public Response parseXML(Document xml)
            {
                Response response = new Response();

                try
                {
                    getDefaultNode(xml, response);

                    if (response.isResult())
                    {
                        fileId = getNodeByTagName(xml, "FileID");
                        LogManager.d(getClass(), "fileID:" + fileId);
                    }

                }
                catch (Exception e)
                {
                    LogManager.logEx(e);
                    LogManager.e(getClass(), e.toString());
                }

                return response;
            }
        };

        ContentValues cv = new ContentValues();
        cv.put("LoginMsisdn", preferenceManager.getUserId(""));
        cv.put("ECID", "602727");
        cv.put("FileData", fileData);
        cv.put("FileExtension", fileExtension);
        cv.put("CmdID", commandId);
        cv.put("MD5Verify", "abc123iu");

        try
        {
            response = response.execute(
                    Constants.getCentralInterfaceServer(context) + Constants.INTERFACE_SUBMITSYSTEMLOG, cv);
        }
        catch (Exception e)
        {
            LogManager.logEx(e);
            LogManager.e(getClass(), e.toString());
        }

        return response;
    }

    /**
     * request data to server
     */
    private Document sendMessage()
    {
        Document resultXML = null;
        HttpURLConnection connection = null;

        try
        {
            String strXML = generateMessageXML();

            if ("".equalsIgnoreCase(Constants.MODULE_INTERFACE_SERVER))
            {
                Constants.InitValue(context);
            }

            URL url = new URL(Constants.getCentralInterfaceServer(context) + Constants.INTERFACE_SUBMITSYSTEMLOG);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("content-type", "text/xml; charset=utf-8");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);

            OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "utf-8");
            out.write(strXML);
            out.flush();
            out.close();

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            resultXML = db.parse(connection.getInputStream());
            resultXML.getDocumentElement().normalize();

        }
        catch (Exception e)
        {
            LogManager.e(getClass(), e.toString());
            LogManager.logEx(e);
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }

        }

        return resultXML;
    }

    /**
     * get message XML
     *
     * @return message XML string
     */
    private String generateMessageXML()
    {
        StringBuilder strXML = new StringBuilder();

        try
        {
            strXML.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
            strXML.append("<Request>\r\n");
            strXML.append("\t<LoginMsisdn>" + preferenceManager.getUserId("") + "</LoginMsisdn>\r\n");
            strXML.append("\t<ECID>602727</ECID>\r\n");
            strXML.append("\t<FileData>" + fileData + "</FileData>\r\n");
            strXML.append("\t<FileExtension>" + fileExtension + "</FileExtension>\r\n");
            strXML.append("\t<CmdID>" + commandId + "</CmdID>");
            strXML.append("\t<MD5Verify>abc123iu</MD5Verify>\r\n");
            strXML.append("</Request>");
        }
        catch (Exception e)
        {
            LogManager.logEx(e);
            LogManager.e(getClass(), e.toString());
        }

        return strXML.toString();
    }

}
