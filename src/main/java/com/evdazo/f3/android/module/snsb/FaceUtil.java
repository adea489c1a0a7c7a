/*
 * Overlays an ImageSpan bitmap on each bracketed tag such as [face1] in a SpannableString, leaving
 * the text itself unchanged. changeStr2Face splits the text on "[" and rebuilds it piece by piece
 * in ret, so that ret's length is always the offset where the current tag starts. setDrawableSpan
 * turns that offset into the span's range.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.style.ImageSpan;

public class FaceUtil {
	Context mContext;

	public FaceUtil(Context context) {
		mContext = context;
	}

	public void changeStr2Face(SpannableString spanStr) {
		String tempStr = spanStr.toString();
		if (tempStr != null) {
			// For "ab[face1]cd" the pieces are "ab" and "face1]cd"; ret becomes "ab", the span
			// covers offsets 2 to 9, then ret becomes "ab[face1]cd".
			String tempList[] = tempStr.split("\\[");
			String ret = "";
			for (int i = 0; i < tempList.length; i++) {
				// Piece 0 comes before any "[", and a piece without "]" is plain text, so neither
				// holds a tag.
				if (i > 0 && tempList[i].indexOf("]") >= 0) {
					// 把表情码提出来
					String tagText = tempList[i].substring(0, tempList[i]
							.indexOf("]"));
					String tagValue = "[" + tagText + "]";

					// 代表表情的后面的字符串
					String afterTagContent = tempList[i].substring(tempList[i]
							.indexOf("]") + 1);
					// A tag gets an image only if it starts with "face", maps to a positive id in
					// FaceIcon.iconMap and decodes to a bitmap; otherwise it stays as text.
					if (tagText.length() > 0 && tagText != null
							&& tagText.startsWith("face")) {
						// tagText不为空。字符是face开头
						Integer picResID = FaceIcon.iconMap.get(tagText);
						if (picResID != null && picResID > 0) {
							Bitmap bitmap = BitmapFactory.decodeResource(
									mContext.getResources(), picResID);
							if (bitmap != null) {
								setDrawableSpan(spanStr, tagValue, bitmap, ret);
							}
						}
					}
					// ret grows by the tag whether or not a span was set, so later offsets still
					// match spanStr.
					ret += tagValue + afterTagContent;
				} else
					ret += (i > 0 ? "[" : "") + tempList[i];
			}
		}
	}

	private void setDrawableSpan(SpannableString spanStr, String tagValue,
			Bitmap bitmap, String ret) {
		ImageSpan span = new ImageSpan(mContext, bitmap);
		spanStr.setSpan(span, ret.length(),
				(ret.length() + tagValue.length()),
				android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

}
