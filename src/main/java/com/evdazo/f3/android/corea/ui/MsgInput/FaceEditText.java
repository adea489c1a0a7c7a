/*
 * Edit text that shows bracketed face tags such as "[name]" as inline images. Every setText call
 * goes through the override, which scans the plain text for tags whose name is a key of
 * FaceIcon.iconMap and covers each with an ImageSpan of the mapped drawable. Inserting an icon
 * splices its tag in at the cursor, and releasing the delete key rescans the whole text. The
 * editable attribute only decides whether a space is appended after a final tag.
 */
package com.evdazo.f3.android.corea.ui.MsgInput;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdazo.f3.android.util.LogManager;

public class FaceEditText extends EditText  implements View.OnKeyListener
{
	private boolean mIsEditable = true;
	public FaceEditText(Context context) 
    {
        // Passes no attributes, so mIsEditable stays true.
        this(context,null);
    }

    public FaceEditText(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        if (attrs != null)
            mIsEditable = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android","editable",true);
        
        this.setOnKeyListener(this);

    }
    
	public void insertIcon(int facId) {
		if (facId > -1) {
			
			// getResourceName gives "package:type/entry"; only the part after the first slash is
			// kept, so an entry named smile becomes the tag "[smile]".
			String facName = getResources().getResourceName(facId);
			if(facName.indexOf("/")>0)
				facName = facName.substring(facName.indexOf("/")+1, facName.length());
			String facTag = "["+ facName +"]";
			insertTag(facTag);
		}
	}
	
	private void insertTag(String tagText) {

		// The tag goes in at the selection start, any selected text is kept rather than replaced,
		// and the cursor lands just after the tag.
		int sIndex = getSelectionStart();
		String content = getText().toString();
		
		content = content.substring(0, sIndex) + tagText
				+ content.substring(sIndex);
		SpannableString spanStr = new SpannableString(content);
		handlerTextContent(spanStr);
		
		setSelection(tagText.length() + sIndex);
	}
	  
	  private void handlerTextContent(SpannableString spanStr) 
	  {
	    String s = spanStr.toString();
	    try
	    {
	      String[] tempList = s.split("\\[");
	      String ret = "";
	      for (int i = 0; i < tempList.length; i++) 
	      {
	        if (tempList[i].indexOf("]") >= 0) 
	        {
	          String tagText = tempList[i].substring(0,
	            tempList[i].indexOf("]"));
	          String afterTagContent = tempList[i].substring(tempList[i]
	        		                                                 .indexOf("]") + 1);
	          if ((tagText.length() > 0) && (tagText != null) && FaceIcon.iconMap.containsKey(tagText)) 
	          {

	            Drawable drawable = getResources().getDrawable(FaceIcon.iconMap.get(tagText));
	            if (drawable != null) {
	            	setDrawableSpan(spanStr, tagText, drawable, ret);
	            	ret += "[" + tagText + "]" + afterTagContent;
	            }
	          }
	        } 
	        else
	          ret += tempList[i];
	      }
	 
	      // The spans built above are dropped here, because the setText override calls toString on
	      // its input and rescans it, so the final spans come from that override.
	      setText(spanStr);
	    }
	    catch (Resources.NotFoundException e) {
	    	LogManager.e(getClass(), e.toString());
	    }
	  }

	private void setDrawableSpan(SpannableString spanStr, String tagValue,
			Drawable drawable, String ret) {
		int leftBound;
		// ret is the text before the tag; a tag at the very start is drawn from x 0, any later one
		// is shifted 8 pixels, so a 20-pixel-wide icon gets bounds 8 to 28.
		if(ret.length() == 0)
			leftBound = 0;
		else
			leftBound = 8;
		
		
		drawable.setBounds(leftBound,
		          0, 
		          leftBound + drawable.getIntrinsicWidth(), 
		          drawable.getIntrinsicHeight());

		    // 1 is ImageSpan.ALIGN_BASELINE; the span starts at ret.length(), the index of the
		    // opening bracket.
		    ImageSpan span = new ImageSpan(drawable, 1);

		    // the span covers the tag text plus its two brackets
		    spanStr.setSpan(span,ret.length(),ret.length() + tagValue.length()+2,
		    		Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	}
	
	public void initContent()
	{
		SpannableString spanStr = new SpannableString(getText().toString());
		handlerTextContent(spanStr);
		
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) 
	{
		// Only the release of the delete key is handled; the text is rescanned and the cursor put
		// back where it was, and returning false lets the key be handled normally.
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL) 
		{
			int sIndex = getSelectionStart();
			
			SpannableString spanStr = new SpannableString(getText().toString());
			handlerTextContent(spanStr);
			setSelection(sIndex);
			
		}
		  
		return false;
	}
	
	@Override
	public void setText(CharSequence text, TextView.BufferType type) 
	{
		String content 	= text.toString();	
		
		// A non-editable field ending in "]" gets a trailing space, so "a[smile]" becomes
		// "a[smile] ".
		if(!mIsEditable && !TextUtils.isEmpty(content) 
				&& content.length()>1 && content.charAt(content.length()-1) == ']')
		{
			content += " ";
		}
		
			
	    SpannableString spanStr = new SpannableString(content);
	    
	    try
	    {
	      // Splitting on "[" removes the brackets, so ret rebuilds the text, putting "[" back
	      // before every piece but the first. For "hi[smile]x" the pieces are "hi" and "smile]x",
	      // and smile gets a span from 2 to 9.
	      String[] tempList = content.split("\\[");
	      String ret = "";
	      for (int i = 0; i < tempList.length; i++) 
	      {
	        if (tempList[i].indexOf("]") >= 0) 
	        {
	          String tagText = tempList[i].substring(0,
	            tempList[i].indexOf("]"));
	          String afterTagContent = tempList[i].substring(tempList[i]
	        		                                                 .indexOf("]") + 1);
	          if ((tagText.length() > 0) && (tagText != null) && FaceIcon.iconMap.containsKey(tagText)) 
	          {

	            Drawable drawable = getResources().getDrawable(FaceIcon.iconMap.get(tagText));
	            if (drawable != null) {
	            	setDrawableSpan(spanStr, tagText, drawable, ret);
	            }
	          }
	        } 
	        ret += (i > 0 ? "[" : "") + tempList[i];
	      }
	    }
	    catch (Resources.NotFoundException e) {
	    	// A missing drawable ends the scan, but the spans set so far are still applied below.
	    	LogManager.e(getClass(), e.toString());
	    }
	    
		super.setText(spanStr, type);
	}

}
