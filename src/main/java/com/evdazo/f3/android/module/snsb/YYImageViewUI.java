/*
 * Full-screen viewer for a local image file whose path arrives in the "imgUrl" extra. The bitmap's
 * size is kept so that setImageSize can build a matrix that fits and centres the image on the
 * screen, and the fit is redone when the configuration changes. The share button offers the file
 * to other apps through a chooser, and the save button copies it into Constants.YY_PICTURE under a
 * timestamp name.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.ec602727.android.R;

import java.io.File;

public class YYImageViewUI extends UI {
	ImageView img;
	int imageHeight = 0;
	int imageWidth = 0;
	/**
	 * Path of the shown image. It stays empty if no "imgUrl" extra arrived, and share and save use
	 * it as it is.
	 */
	String imgPath = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_btnshare:
			shareImg();
			break;
		case R.id.imageview_btnsave:
			// A millisecond timestamp keeps saved names distinct. saveFileToSD reports no outcome,
			// so checking whether the copy exists decides which toast shows.
			String fileName = System.currentTimeMillis() + ".jpg";
			saveFileToSD(imgPath, fileName);
			if (new File(Constants.YY_PICTURE + fileName).exists()) {
				Toast.makeText(this, "图片已保存至:" + Constants.YY_PICTURE + fileName,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "图片保存失败", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
		super.onClick(v);

	}

	/**
	 * Re-reads the display size, which changes when the screen rotates, before refitting the
	 * image.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		setImageSize();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.module_snsb_layout_image_view);
		try {
			img = (ImageView) findViewById(R.id.imageview_img);
			findViewById(R.id.imageview_btnshare).setOnClickListener(this);
			findViewById(R.id.imageview_btnsave).setOnClickListener(this);
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null && bundle.containsKey("imgUrl")) {
				imgPath = bundle.getString("imgUrl");
				// If the file cannot be decoded, the null bitmap throws here, the empty catch
				// swallows the exception, and the view stays blank.
				Bitmap b = BitmapFactory.decodeFile(imgPath);
				imageWidth = b.getWidth();
				imageHeight = b.getHeight();
				img.setImageBitmap(b);
				setImageSize();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void saveFileToSD(String filePath, String destName) {
		try {
			FileUtils.createDir(Constants.YY_PICTURE, true);
			FileUtils.copyFile(filePath, Constants.YY_PICTURE + destName, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: on a 1080x1920 screen, a 2160x1920 image gives scalex 0.5 and scaley 1.0. It is
	 * scaled by 0.5 to 1080x960 and shifted down by 960 - 480 = 480, which centres it vertically.
	 */
	public void setImageSize() {
		Matrix matrix = new Matrix();

		float scalex = (float) (screenWidth * 1.0 / (imageWidth * 1.0)); // 缩放比例
		float scaley = (float) (screenHeight * 1.0 / (imageHeight * 1.0));

		// The image fits in both directions, so it is only centred and never enlarged.
		if ((scalex >= 1) && (scaley >= 1)) {
			matrix.postTranslate((screenWidth - imageWidth) / 2,
					(screenHeight - imageHeight) / 2);
		} else {
			// The smaller ratio scales both axes, which keeps the aspect ratio, and the image is
			// centred along the axis that has room left.
			if (scalex < scaley) {
				matrix.postScale(scalex, scalex);
				matrix.postTranslate(0, (float) (screenHeight / 2 - (imageHeight
						* scalex / 2.0F)));
			} else {
				matrix.postScale(scaley, scaley);
				matrix.postTranslate((float) (screenWidth / 2 - (imageWidth
						* scaley / 2.0F)), 0);
			}
		}
		img.setImageMatrix(matrix);
	}

	/**
	 * Shares a file Uri built from imgPath, with the activity title as the chooser title.
	 */
	public void shareImg() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File f = new File(imgPath);
		Uri u = Uri.fromFile(f);
		intent.putExtra(Intent.EXTRA_STREAM, u);
		startActivity(Intent.createChooser(intent, getTitle()));
	}
}
