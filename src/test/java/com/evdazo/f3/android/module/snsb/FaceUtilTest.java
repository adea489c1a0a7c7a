package com.evdazo.f3.android.module.snsb;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.evdazo.f3.android.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceUtilTest {
	static {
		Stand.server();
	}

	@Test
	public void anEmoticonLandsOnItsOwnCodeAfterOtherBracketsAndUnknownCodesStayText() {
		String text = "王强:[笑]a[b[face002]好[face999]";
		SpannableString span = new SpannableString(text);
		new FaceUtil(RuntimeEnvironment.getApplication()).changeStr2Face(span);
		ImageSpan[] faces = span.getSpans(0, span.length(), ImageSpan.class);
		assertEquals(1, faces.length);
		assertEquals(text.indexOf("[face002]"), span.getSpanStart(faces[0]));
		assertEquals(text.indexOf("好"), span.getSpanEnd(faces[0]));
	}
}
