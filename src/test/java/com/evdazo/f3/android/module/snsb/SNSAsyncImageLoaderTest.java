package com.evdazo.f3.android.module.snsb;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class SNSAsyncImageLoaderTest {
	static {
		Stand.server();
	}

	@Test
	public void anImageOnDiskIsReadFromWhereDownloadsAreWritten() throws Exception {
		String url = "http://127.0.0.1:1/snsb/cached-only.png";
		new File(Constants.YY_FILE).mkdirs();
		Files.copy(Paths.get("src/main/res/drawable/face001.png"), Paths.get(Constants.YY_FILE + StringUtil.toMD5(url)),
				StandardCopyOption.REPLACE_EXISTING);
		Bitmap[] loaded = new Bitmap[1];
		SNSAsyncImageLoader loader = new SNSAsyncImageLoader(RuntimeEnvironment.getApplication());
		assertNull(loader.loadData(new ImageView(RuntimeEnvironment.getApplication()), url, (view, bitmap) -> loaded[0] = bitmap));
		Stand.waitFor(() -> loaded[0] != null);
		assertNotNull(loader.loadData(new ImageView(RuntimeEnvironment.getApplication()), url, (view, bitmap) -> { }));
	}
}
