package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.StringUtil;

import org.w3c.dom.Document;

/**
 * 检查新版本：向服务器询问最新的客户端版本，有新版本时提示下载（设置了 NotifyCheckUpdate 时只通知结果）。
 */
public class CheckVersionTask extends AsyncTask<String, Void, Boolean> {
	private Activity activity;
	private ProgressDialog progressDialog;
	private NotifyCheckUpdate notifyCheckUpdate;
	private String versionName;
	private String downloadUrl;
	private String description;

	public interface NotifyCheckUpdate {
		void onCheckUpdate(boolean isNew);
	}

	public CheckVersionTask(Activity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	public void setNotifyCheckUpdate(NotifyCheckUpdate notifyCheckUpdate) {
		this.notifyCheckUpdate = notifyCheckUpdate;
	}

	@Override
	protected void onPreExecute() {
		if (progressDialog != null && notifyCheckUpdate == null) {
			progressDialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		final int[] versionCode = { 0 };
		Response response = new Response() {
			@Override
			public Response parseXML(Document doc) {
				Response response = new Response();
				getDefaultNode(doc, response);
				versionCode[0] = StringUtil.convertToInt(getNodeByTagName(doc, "VersionCode"), 0);
				versionName = getNodeByTagName(doc, "VersionName");
				downloadUrl = getNodeByTagName(doc, "DownloadUrl");
				description = getNodeByTagName(doc, "Description");
				return response;
			}
		};
		ContentValues cv = new ContentValues();
		cv.put("ECID", "602727");
		cv.put("Platform", "a");
		cv.put("Version", Engine.getVersionCode(activity));
		try {
			response = response.execute(Constants.getCentralInterfaceServer(activity) + Constants.INTERFACE_CHECKVERSION, cv, 15 * 1000);
		} catch (Exception e) {
			LogManager.logEx(e);
			return null;
		}
		return response != null && response.isResult() && versionCode[0] > Engine.getVersionCode(activity);
	}

	@Override
	protected void onPostExecute(Boolean isNew) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (notifyCheckUpdate != null) {
			notifyCheckUpdate.onCheckUpdate(isNew != null && isNew);
		} else if (isNew == null) {
			if (progressDialog != null) {
				Toast.makeText(activity, "检查更新失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		} else if (isNew) {
			new AlertDialog.Builder(activity).setTitle("发现新版本 v" + versionName).setMessage(description)
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
						}
					}).setNegativeButton("以后再说", null).show();
		} else if (progressDialog != null) {
			Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}
}
