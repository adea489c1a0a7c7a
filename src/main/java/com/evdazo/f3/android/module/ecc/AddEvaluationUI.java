/*
 * Collects a star rating, review text, an anonymous flag and photos, then posts them as one
 * multipart request. Photos taken with the camera or picked from the gallery both go through the
 * system crop activity. The crop's output file URI is kept in the uri field and, on CROP_PHOTO,
 * added as a tagged thumbnail at the front of mImgLl. submit reads those tags back as files, along
 * with the shop and order ids that createIntent stored in the launching intent. The screen closes
 * only when the server's result is true.
 */
package com.evdazo.f3.android.module.ecc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecc.bean.BaseResponseBean;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;
import com.evdazo.f3.ec602727.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddEvaluationUI extends UI {

    /**
     * Request codes checked in onActivityResult. The camera and gallery codes both lead into the
     * crop step, which reports back with CROP_PHOTO.
     */
    private static final int REQUEST_TAKE_PHOTO = 101;
    private static final int REQUEST_PICK_PHOTO = 102;
    private static final int CROP_PHOTO = 103;


    private Dialog mChooseImgDialog;
    private String strImgName;
    /**
     * Output file of the pending camera or crop step. takePhoto sets it to the camera file,
     * startPhotoZoom replaces it with the crop file, and the CROP_PHOTO branch reads it, so each
     * new request overwrites the previous value.
     */
    private Uri uri;
    private EditText mEvalutationEt;
    private LinearLayout mImgLl;
    private TextView mEvaluationCountTv;
    private RatingBar mEvaluationRb;
    private CheckBox mAnonymousCb;
    private PreferencesManager mPreferencesManager;
    private static final String SHOP_ID = "shop_id";
    private static final String ORDER_ID = "order_id";

    @Override
    public void initUIResource() {
        setContentView(R.layout.module_ecc_evaluate);
        super.initUIResource();

        findViewById(R.id.add_img_btn).setOnClickListener(this);

        Button btn = (Button) findViewById(R.id.btn_top_right);
        btn.setOnClickListener(this);
        btn.setVisibility(View.VISIBLE);
        btn.setText(R.string.ok);
        mEvalutationEt = (EditText) findViewById(R.id.evaluate_et);
        mEvaluationCountTv = (TextView) findViewById(R.id.evaluate_text_count_tv);
        mImgLl = (LinearLayout) findViewById(R.id.evaluate_img_ll);
        mEvaluationRb = (RatingBar) findViewById(R.id.evaluate_rb);
        findViewById(R.id.anonymous_rl).setOnClickListener(this);
        mAnonymousCb = (CheckBox) findViewById(R.id.anonymous_cb);

        mEvalutationEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length over 80, for example "12/80". The count is only
                // displayed here, not enforced.
                mEvaluationCountTv.setText(s.length() + "/80");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mPreferencesManager = new PreferencesManager(this);

        setTitle();
    }

    private void setTitle() {
        findViewById(R.id.content_title_img).setVisibility(View.GONE);
        TextView tvTitle = (TextView) findViewById(R.id.content_tv_title);
        tvTitle.setText(getString(R.string.module_ecc_evaluation));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_top_right:
                //evaluation
                submitEvaluation();
                break;
            case R.id.take_photo:
                takePhoto(REQUEST_TAKE_PHOTO);
                mChooseImgDialog.dismiss();
                break;
            case R.id.pick_photo:
                pickPhoto(REQUEST_PICK_PHOTO);
                mChooseImgDialog.dismiss();
                break;
            case R.id.cancel:
                mChooseImgDialog.dismiss();
                break;
            case R.id.add_img_btn:
                buildDialog();
                break;
            case R.id.anonymous_rl:
                // The whole row toggles the checkbox, so a tap anywhere on it flips the anonymous
                // flag.
                mAnonymousCb.setChecked(!mAnonymousCb.isChecked());
                break;
            case R.id.img_rl:
                // Each added thumbnail has this id and uses this activity as its click listener,
                // so tapping one asks whether to remove it.
                confirmRemoveImg(v);
                break;
            default:
                break;
        }

    }

    private void confirmRemoveImg(final View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog);
        builder.setTitle(R.string.hint)
                .setMessage(getString(R.string.confirm_remove_img))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing the view also drops its URI tag, so submit no longer sends that
                        // file.
                        mImgLl.removeView(v);
                    }
                });
        builder.show();
    }

    private void submitEvaluation() {
        // Only non-empty text is required; the rating and photos may be left as they are.
        if (TextUtils.isEmpty(mEvalutationEt.getText().toString())) {
            showToast(R.string.module_ecc_pls_input_evaluation);
        } else {
            submit();
        }
    }

    private void submit() {
        // client and ecid are put here, and APIClient.post puts them again with the same values.
        RequestParams params = new MultiFileRequestParams();
        params.put("client", "android");
        params.put("ecid", "602727");
        params.put("userId", mPreferencesManager.getUserNewId());
        params.put("shopId", getIntent().getStringExtra(SHOP_ID));
        params.put("orderId", getIntent().getStringExtra(ORDER_ID));
        // The rating is cut down to a whole number, so 3.5 stars is sent as 3.
        params.put("evaluateStar", String.valueOf((int) mEvaluationRb.getRating()));
        params.put("evaluateDesc", mEvalutationEt.getText().toString());
        params.put("isAnonymous",String.valueOf(mAnonymousCb.isChecked()));


        // Thumbnails are inserted at index 0, so the newest one comes first and is sent as file0;
        // the last child is left out of the loop. Each looped child's tag must be a file URI,
        // because its path is opened as a local file.
        for (int i = 0; i < mImgLl.getChildCount() - 1; i++) {
            Uri uri = (Uri) mImgLl.getChildAt(i).getTag();
            try {
                params.put("file"+i, new FileInputStream(new File(uri.getPath())), "file"+i, "file");
            } catch (FileNotFoundException e) {
                // A missing file stops the whole submit before any request is made.
                LogManager.e(e.toString());
                showToast("获取图片失败");
                return;
            }
        }
        APIClient.post("/mealevaluateclient/meal_evaluateclient!evaluate",
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String content) {
                        try {
                            LogManager.d(HomeUI.class, "getBanners:" + content);
                            BaseResponseBean bean = JSON.parseObject(content, BaseResponseBean.class);
                            // The server message is shown whether or not the evaluation was
                            // accepted; only a true result closes the screen.
                            showToast(bean.message);
                            if (bean.result) {
                                finish();
                            }

                        } catch (Exception e) {
                            // Parse errors are routed into onFailure, which logs them.
                            onFailure(e, "Exception on dealing result data.");
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        LogManager.e(HomeUI.class, error.toString());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    private void buildDialog() {
        if (null == mChooseImgDialog) {
            // The dialog is built once and reused, and its three buttons call back into onClick.
            View v = LayoutInflater.from(this).inflate(
                    R.layout.framework_usercentre_select_photo, null);
            v.findViewById(R.id.pick_photo).setOnClickListener(this);
            v.findViewById(R.id.take_photo).setOnClickListener(this);
            v.findViewById(R.id.cancel).setOnClickListener(this);
            mChooseImgDialog = new Dialog(this, R.style.MyDialog);
            mChooseImgDialog.setContentView(v);
            mChooseImgDialog.setCancelable(true);
        }
        mChooseImgDialog.show();
    }

    private void pickPhoto(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // Picks any image from external media. The chosen content URI comes back in data and goes
        // to the crop step.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, requestCode);
    }

    private void takePhoto(int requestCode) {
        // Without an SD card nothing happens and no request is started.
        if (Engine.hasSDCard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String strImgPath = Constants.TT_DOWNLOAD_ROOT;
            // The file name is built from the current time down to the second.
            String fileName = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date());
            strImgName = fileName + ".jpg";

            File out = new File(strImgPath);
            if (!out.exists()) {
                // Creates the download root first so the camera can write into it.
                out.mkdirs();
            }
            out = new File(strImgPath, strImgName);
            uri = Uri.fromFile(out);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, requestCode);
            startActivityForResult(intent, requestCode);
        }
    }

    public void startPhotoZoom(Uri uriInput) {
        // Asks the system crop activity for a square 640x640 image, written to a new file rather
        // than returned as bitmap data.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uriInput, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // The crop file name uses the current milliseconds and is appended to TT_DOWNLOAD_ROOT as
        // it stands.
        uri = Uri.parse("file://" + Constants.TT_DOWNLOAD_ROOT
                + System.currentTimeMillis() + "temp.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, CROP_PHOTO); // 启动裁剪程序

    }

    /**
     * Returns null when the URI cannot be opened.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver()
                    .openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and uri keeps its last value.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    startPhotoZoom(uri);
                    break;
                case REQUEST_PICK_PHOTO:
                    // The gallery's URI is cropped into a new file rather than used directly.
                    startPhotoZoom(data.getData());
                    LogManager.d("-----userInfo----相册Uri-----------" + data.getData());

                    break;
                case CROP_PHOTO:
                    // uri here is the crop output file set in startPhotoZoom.
                    if (uri != null) {

                        View view = LayoutInflater.from(this).inflate(R.layout.module_ecc_evaluation_img_view, null);
                        // The tag carries the file URI that submit later uploads, and the click
                        // listener makes the thumbnail removable.
                        view.setTag(uri);
                        view.setOnClickListener(this);
                        ImageView contentIv = (ImageView) view.findViewById(R.id.img_iv);
                        ImageLoader.getInstance().displayImage(uri.toString(), contentIv);
                        ImageView cancelIv = (ImageView) view.findViewById(R.id.cancel_iv);
                        cancelIv.setVisibility(View.VISIBLE);
                        // Inserting at index 0 keeps the row's last child at the end, and the
                        // upload loop skips that child.
                        mImgLl.addView(view, 0);

                    } else {
                        showToast("获取图片失败");
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Stores the shop and order ids that submit reads back from the intent.
     */
    public static Intent createIntent(Context c, String shopId, String orderId) {
        Intent intent = new Intent(c, AddEvaluationUI.class);
        intent.putExtra(SHOP_ID, shopId);
        intent.putExtra(ORDER_ID, orderId);
        return intent;
    }
}
