/*
 * Requests one article's detail from the server and turns the reply into a DetailBean: header
 * fields plus an ordered list of Content blocks, each with text, image URL, image caption and
 * order number. Any failure yields null.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.Context;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsbContentManager {
	

	
	public static DetailBean NewsbContent(Context context,JSONObject request,
			int msgID, int moduleType){
		
		
		DetailBean bean=null;
		Response response = new Response();
		// The module type goes into the query string; msgID is used only to fill the returned
		// bean.
		JSONObject jObject = response.execute(
				Constants.getNewsB.GET_NEWSB_CONTENT_PATH+"?ModuleType="+moduleType, request);
		if (jObject != null) {
			try {
				boolean result = jObject.getBoolean("result");
				if (result) {
					// Header fields use optString, so an absent key becomes an empty string.
					String newsTitle = jObject.optString("title");
					String source = jObject.optString("source");
					String originalURL = jObject.optString("originalurl");
					String addTime= jObject.optString("addtime");
                    String topFigureUrl= jObject.optString("topfigureurl");
                    String sharedUrl=jObject.optString("shareurl");
			     // 消息体内容
					JSONArray contentArr=jObject.getJSONArray("content");
					List<Content> contents=new ArrayList<Content>();	
					  for(int i=0;i<contentArr.length();i++){
	    		    	// Each block uses getString, so a block missing any of its four keys
	    		    	// throws, and the catch returns null for the whole article.
	    		    	String letter=contentArr.getJSONObject(i).getString("letter");
	    		    	String imageurl=contentArr.getJSONObject(i).getString("imageurl");
			     		String imagedesc=contentArr.getJSONObject(i).getString("imagedesc");
			     		String ordernum=contentArr.getJSONObject(i).getString("ordernum");
			     		contents.add(new Content(letter,imageurl,imagedesc,ordernum));
	    		    }
					
					bean=new DetailBean(msgID, newsTitle,
								source, originalURL, addTime, contents,
								topFigureUrl,sharedUrl);
						
				}
				if(bean!=null){
					return bean;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
		
	}
}
