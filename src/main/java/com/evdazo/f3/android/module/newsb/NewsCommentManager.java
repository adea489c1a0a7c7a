/*
 * Fetches one page of comments for a JSON request and turns the reply into beans. It sends the
 * request to the comment path through Response, and when Result is true it walks the Info array,
 * reading eight string fields per item and copying the reply-level HasMore into every bean. A null
 * reply gives an empty list, while a false Result or any exception, such as a missing key in one
 * item, gives null, so callers can tell no data from failure.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.Context;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsCommentManager {
	public static List<NewsCommentBean> getNewsCommentFromServer(Context context,JSONObject request){
		List<NewsCommentBean>comments=new ArrayList<NewsCommentBean>();
		try {
			Response response=new Response();
			JSONObject jObject=response.execute(NewsbConstants.GET_NEWSB_COMMENT_PATH, request);
			if(jObject!=null){
				if(jObject.getBoolean("Result")){
					Boolean hasMore=jObject.getBoolean("HasMore");
					JSONArray jArray=jObject.getJSONArray("Info");
					for(int i=0;i<jArray.length();i++){
						JSONObject jItem=jArray.getJSONObject(i);
						String commentID=jItem.getString("CommentID");
						String parentID = jItem.getString("ParentID");
						String replyTitle = jItem.getString("ReplyTitle");
						String content = jItem.getString("Content");
						String msisdn = jItem.getString("Msisdn");
						String floor = jItem.getString("Floor");
						String addTime = jItem.getString("AddTime");
						String headIcon=jItem.getString("UserIcon");
						comments.add(new NewsCommentBean(commentID, parentID, content, msisdn, floor, addTime, replyTitle, headIcon,hasMore));
					}
					
				}else{
					LogManager.d("NewsCommentManager", "没有返回值");
					comments=null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			comments=null;
		}
		return comments;
	}
}
