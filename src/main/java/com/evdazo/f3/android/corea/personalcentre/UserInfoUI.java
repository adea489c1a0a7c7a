/*
 * Shows and edits the signed-in user's profile: nickname, birthday, gender, address, signature,
 * career, company, school, hometown and head photo. On create it binds any profile JSON cached in
 * preferences, then posts a getUserInfo request whose successful result is bound to the views and
 * written back to that cache. Text fields are edited in ChangeUserInfoUI, launched for a result
 * with the field's request code. onActivityResult turns the returned string into an
 * InUpdateUserInfo carrying only that field plus the identity fields, posts it, and re-fetches the
 * profile. Birthday uses a date picker and gender a toggle or action sheet. The photo goes from
 * camera or gallery to crop, then upload, then an icon update, with the uri field carrying the
 * file between those steps.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Task_finder;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.udview.ActionSheet;
import com.evdazo.f3.ec602727.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity is itself the listener for every clickable row, the photo dialog buttons and the
 * gender action sheet, so all taps route through onClick and onOtherButtonClick.
 */
public class UserInfoUI extends BaseFragmentActivity implements ActionSheet.ActionSheetListener{
    private RelativeLayout signatureLayout;
    private RelativeLayout nickNameLayout;
    private RelativeLayout headPhotoLayout;
    private RelativeLayout addressLayout;
    private RelativeLayout mUserSexLl;
    private RelativeLayout birthdayLayout;
    private RelativeLayout mCareerLl;
    private RelativeLayout mSchoolLl;
    private RelativeLayout mCompanyLl;
    private RelativeLayout mHomeTownLl;

    /**
     * Intent extra keys shared with ChangeUserInfoUI: EXTRA_STRING carries the current text out
     * and the edited text back, and REQUEST_CODE tells the editor which field it is editing.
     */
    public static final String EXTRA_STRING = "extra_string";
    public static final String REQUEST_CODE = "request_code";

    /**
     * Request codes for startActivityForResult; the values in this group and the photo codes below
     * are all distinct, since onActivityResult routes on requestCode alone.
     */
    public static final int SIGNATURELAYOUT_UPDATE = 1;
    public static final int NICKNAMELAYOUT_UPDATE = 3;
    public static final int ADDRESSLAYOUT_UPDATE = 2;
    public static final int COMPANYLAYOUT_UPDATE = 7;
    public static final int CAREERLAYOUT_UPDATE = 8;
    public static final int SCHOOLLAYOUT_UPDATE = 9;
    public static final int HOMETOWNLAYOUT_UPDATE = 10;

    /**
     * Camera capture and gallery pick both lead to a crop started with CROP_PHOTO.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 4; /*相机拍摄*/
    public static final int SELECT_PIC_BY_PICK_PHOTO = 5; /*相册*/
    public static final int CROP_PHOTO = 6;

    public static int gv_item_width = 60;
    public static int gv_item_height = 60;

    private TextView nickNameTv;
    private TextView birthdayTv;
    private TextView addressTv;
    private TextView signatureTv;
    private TextView accountTv;
    private TextView userSex;
    private TextView mCompanyTv;
    private TextView mCareerTv;
    private TextView mSchoolTv;
    private TextView mHomeTownTv;
    private ImageView headPhotoImg;
    private ToggleButton genderBtn;
    private Dialog dialog;
    /**
     * Last bound profile; null until bindData receives data, and read by createDatPickDialog to
     * preset the picker.
     */
    private OutGetUserInfo.OutGetUserInfoBean bean;
    /**
     * False only while bindData sets the gender toggle, so the toggle's listener ignores changes
     * the code makes itself.
     */
    private boolean isMaunal = true;

    private PreferencesManager preferencesManager;
    /**
     * File uri shared across photo steps: takePhoto sets it to the camera output, then
     * startPhotoZoom replaces it with the crop output that the CROP_PHOTO result decodes.
     */
    private Uri uri;
    private String strImgName;

    /**
     * Starts this screen with a plain intent; no extras are passed because the user identity is
     * read from preferences.
     */
    public static void goUserInfo(Context cx) {
        Intent intent = new Intent(cx, UserInfoUI.class);
        cx.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_usercentre_userinfo);
        super.onCreate(savedInstanceState);
        preferencesManager = new PreferencesManager(this);

        tbSetBarTitleText(getResources().getString(R.string.messagetype_personal));

        // Views must be found before showOldDataIfExist, because bindData writes straight into
        // them; the cached profile appears at once and the network result replaces it when
        // getUserInfo succeeds.
        initViews();
        showOldDataIfExist();
        getUserInfo();
    }

    /**
     * Reads the JSON that getUserInfo stored after its last success; an empty string leaves the
     * views as laid out, and unparsable JSON is only logged.
     */
    private void showOldDataIfExist() {
        try {
            String json = preferencesManager.getPersonalInfo();
            if (!TextUtils.isEmpty(json)) {
                OutGetUserInfo.OutGetUserInfoBean oldData = JSON.parseObject(json,
                        OutGetUserInfo.OutGetUserInfoBean.class);
                bindData(oldData);
            }
        } catch (Exception e) {
            LogManager.d(UserInfoUI.class, "showOldData fail.");
            e.printStackTrace();
        }
    }

    /**
     * Finds all views and points every row's click, plus the exit button, at this activity's
     * onClick.
     */
    private void initViews() {
        nickNameTv = (TextView) findViewById(R.id.nickNameTv);
        birthdayTv = (TextView) findViewById(R.id.birthdayTv);
        addressTv = (TextView) findViewById(R.id.addressTv);
        signatureTv = (TextView) findViewById(R.id.signatureTv);
        userSex = (TextView)findViewById(R.id.user_sex_Tv);
        mCareerTv = (TextView)findViewById(R.id.careerTv);
        mCompanyTv = (TextView)findViewById(R.id.companyTv);
        mSchoolTv = (TextView)findViewById(R.id.schoolTv);
        mHomeTownTv = (TextView)findViewById(R.id.hometownTv);

        genderBtn = (ToggleButton) findViewById(R.id.genderBtn);

        headPhotoImg = (ImageView) findViewById(R.id.headPhotoImg);

        signatureLayout = (RelativeLayout) findViewById(R.id.signatureLayout);
        addressLayout = (RelativeLayout) findViewById(R.id.addressLayout);
        nickNameLayout = (RelativeLayout) findViewById(R.id.nickNameLayout);
        headPhotoLayout = (RelativeLayout) findViewById(R.id.headPhotoLayout);
        birthdayLayout = (RelativeLayout) findViewById(R.id.birthdayLayout);
        mUserSexLl = (RelativeLayout)findViewById(R.id.user_sex_ll);
        mCareerLl = (RelativeLayout)findViewById(R.id.careerLayout);
        mCompanyLl = (RelativeLayout)findViewById(R.id.companyLayout);
        mSchoolLl = (RelativeLayout)findViewById(R.id.schoolLayout);
        mHomeTownLl = (RelativeLayout)findViewById(R.id.hometownLayout);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        mUserSexLl.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        headPhotoLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        mCareerLl.setOnClickListener(this);
        mCompanyLl.setOnClickListener(this);
        mSchoolLl.setOnClickListener(this);
        mHomeTownLl.setOnClickListener(this);

        // Checked means sex 1 and unchecked sex 2, the same codes bindData maps back to the
        // toggle; each change by the user posts an update holding just the sex.
        genderBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Skip changes made by bindData; without this, binding a profile that flips the
                // toggle would post that sex straight back to the server.
                if (!isMaunal) {
                    return;
                }
                int sex = 1;
                if (!isChecked) {
                    sex = 2;
                }
                InUpdateUserInfo in = initUpdateUserInfo();
                in.setSex(sex);
                updateUserInfo(in);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                setReturn();
                break;
            // The take_photo, pick_photo and cancel ids live in the dialog view built by
            // buildDialog, so dialog is already set whenever these cases run.
            case R.id.take_photo:
                takePhoto(SELECT_PIC_BY_TACK_PHOTO);
                dialog.dismiss();
                break;
            case R.id.pick_photo:
                pickPhoto(SELECT_PIC_BY_PICK_PHOTO);
                dialog.dismiss();
                break;
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.headPhotoLayout:
                buildDialog();
                break;
            // Each text row opens the editor with the text it currently shows and its own request
            // code; the edited value is applied in onActivityResult.
            case R.id.nickNameLayout:
                updateUserInfoRequest(NICKNAMELAYOUT_UPDATE, nickNameTv.getText().toString().trim());
                break;
            case R.id.birthdayLayout:
                createDatPickDialog();
                break;
            case R.id.user_sex_ll:
                showActionSheet();
                break;
            case R.id.signatureLayout:
                updateUserInfoRequest(SIGNATURELAYOUT_UPDATE, signatureTv.getText().toString().trim());
                break;
            case R.id.careerLayout:
                updateUserInfoRequest(CAREERLAYOUT_UPDATE, mCareerTv.getText().toString().trim());
                break;
            case R.id.companyLayout:
                updateUserInfoRequest(COMPANYLAYOUT_UPDATE, mCompanyTv.getText().toString().trim());
                break;
            case R.id.schoolLayout:
                updateUserInfoRequest(SCHOOLLAYOUT_UPDATE, mSchoolTv.getText().toString().trim());
                break;
            case R.id.addressLayout:
                updateUserInfoRequest(ADDRESSLAYOUT_UPDATE, addressTv.getText().toString().trim());
                break;
            case R.id.hometownLayout:
                updateUserInfoRequest(HOMETOWNLAYOUT_UPDATE, mHomeTownTv.getText().toString().trim());
                break;
        }
    }

    /**
     * The exit button and the back key both end here, so the caller sees RESULT_OK however the
     * screen is left.
     */
    private void setReturn(){
        setResult(Activity.RESULT_OK);
        finish();
    }

    public void onBackPressed(){
        LogManager.d("onBackPressed");
        setReturn();
    }
    /**
     * Logs the key press and keeps the default key handling.
     */
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event){
        LogManager.d("onKeyDown");
        return super.onKeyDown(keyCode, event);
    };

    /**
     * The same id is sent as the REQUEST_CODE extra and used as the request code, tying the
     * editor's result to its field in onActivityResult.
     */
    private void updateUserInfoRequest(int id, String str){
        Intent intent = new Intent(this, ChangeUserInfoUI.class);
        intent.putExtra(EXTRA_STRING, str);
        intent.putExtra(REQUEST_CODE, id);
        startActivityForResult(intent, id);
    }

    private void showActionSheet() {
        // The style is applied before the builder runs so it is in effect when the sheet is
        // created.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle(
                getString(R.string.cancel)).setOtherButtonTitles(
                getString(R.string.select_male),getString(R.string.select_female)).setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    /**
     * Posts a partial profile update; whether the server accepts or rejects it, the profile is
     * fetched again so the views show what the server holds. The loading indicator spans the
     * request.
     */
    protected void updateUserInfo(InUpdateUserInfo in) {
        APIClient.post("app/app_terminal_user!updateUserInfo.action", in,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        try {
                            BaseResponse mBaseResponse = JSON.parseObject(content,
                                    BaseResponse.class);
                            // A rejected update still re-fetches, which puts the server's value
                            // back in place of any text already changed locally, such as the sex
                            // label set by onOtherButtonClick.
                            if(mBaseResponse.isSuccess()){
                                getUserInfo();
                            }else{
                                showToast(R.string.loading_server_failure);
                                getUserInfo();
                            }
                        } catch (Exception e) {
                            showToast(R.string.loading_server_failure);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        showToast(R.string.loading_server_failure);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (Activity.RESULT_OK == resultCode) {
            String extra = null;
            // With no result intent, getStringExtra throws and is caught, leaving extra null; the
            // text cases below then send null, while the photo cases never read extra.
            try {
                extra = data.getStringExtra(UserInfoUI.EXTRA_STRING);
                // An empty edit is sent as the literal text "empty" rather than as an empty
                // string.
                if(TextUtils.isEmpty(extra)){
                    extra = "empty";
                }
            } catch (Exception e) {
            }
            // Built for every result, though the photo cases do not post it.
            InUpdateUserInfo in = initUpdateUserInfo();
            switch (requestCode) {
                case SIGNATURELAYOUT_UPDATE:
                    in.setSignature(extra);
                    updateUserInfo(in);
                    break;
                case ADDRESSLAYOUT_UPDATE:
                    in.setAddress(extra);
                    updateUserInfo(in);
                    break;
                case NICKNAMELAYOUT_UPDATE:
                    in.setName(extra);
                    updateUserInfo(in);
                    break;

                // The camera wrote its image to the uri chosen in takePhoto, so that file is
                // cropped next.
                case SELECT_PIC_BY_TACK_PHOTO:
                    startPhotoZoom(uri);
                    break;

                // A gallery pick returns the chosen image's uri in data, which becomes the crop
                // input.
                case SELECT_PIC_BY_PICK_PHOTO:
                    startPhotoZoom(data.getData());
                    LogManager
                            .d("-----userInfo----相册Uri-----------"
                                    + data.getData());
                    break;

                // uri now points at the crop output set in startPhotoZoom; the decoded bitmap
                // starts the upload.
                case CROP_PHOTO:
                    if (uri != null) {
                        Bitmap bm = decodeUriAsBitmap(uri);
                        try {
                            upLoadeImg(bm);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast("uri is empty");
                    }
                    break;
                case COMPANYLAYOUT_UPDATE:
                    in.setCompany(extra);
                    updateUserInfo(in);
                    break;
                case CAREERLAYOUT_UPDATE:
                    in.setOccupation(extra);
                    updateUserInfo(in);
                    break;
                case SCHOOLLAYOUT_UPDATE:
                    in.setSchool(extra);
                    updateUserInfo(in);
                    break;
                case HOMETOWNLAYOUT_UPDATE:
                    in.setHometown(extra);
                    updateUserInfo(in);
                    break;
            }
        }
    }

    /**
     * Uploads temp.jpg from the download root, with the user identity in the query string built
     * from the same preference values as initUpdateUserInfo. A successful reply's icon url is then
     * posted through updateUserInfo, which re-fetches the profile.
     */
    private void upLoadeImg(Bitmap bm) {
        String urlEnd = "ECID=602727&Msisdn="
                + preferencesManager.getUserNewPhone() + "&UserId="
                + preferencesManager.getUserNewId() + "&Platform=5";
        LogManager.d("UI--->UserInfo upLoadeImg urlEnd: " + urlEnd);
        new Task_finder("http://upload.example/app/upload!index.action?",
                urlEnd, new File(Constants.TT_DOWNLOAD_ROOT, "temp.jpg"),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        LogManager.d("UI--->Centre upLoadeImg onSuccess: "
                                + content);
                        try {
                            OutUploadPic out = JSON.parseObject(content,
                                    OutUploadPic.class);
                            // A reply that parses but reports failure shows nothing; parse errors
                            // and transport failures show the failure toast.
                            if (out.isSuccess()) {
                                // Same identity fields as initUpdateUserInfo, with only the icon
                                // added.
                                InUpdateUserInfo in = new InUpdateUserInfo();
                                in.setECID("602727");
                                in.setMsisdn(preferencesManager.getUserNewPhone());
                                in.setUserId(preferencesManager.getUserNewId());
                                in.setPlatform(5);
                                in.setIcon(out.getBean().getIcon());
                                updateUserInfo(in);
                            }
                        } catch (Exception e) {
                            showToast(R.string.loading_server_failure);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        showToast(R.string.loading_server_failure);
                    }
                }).execute();
    }

    /**
     * Opens the uri through the content resolver and decodes it. A missing file returns null, and
     * once the stream is open it is closed in finally on every path.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Update requests from this screen start from these identity fields; callers set only the
     * field that changed, so each post carries one change.
     */
    protected InUpdateUserInfo initUpdateUserInfo() {
        InUpdateUserInfo in = new InUpdateUserInfo();
        in.setECID("602727");
        in.setMsisdn(preferencesManager.getUserNewPhone());
        in.setUserId(preferencesManager.getUserNewId());
        in.setPlatform(5);
        return in;
    }

    /**
     * Fetches the profile; on success the bean is bound and its JSON cached, on a server-side
     * failure the server's notice text is shown, and parse or network errors show the generic
     * failure toast.
     */
    private void getUserInfo() {
        InGetUserInfo info = new InGetUserInfo();
        info.setECID("602727");
        info.setMsisdn(preferencesManager.getUserNewPhone());
        info.setPlatform(5);
        info.setUserId(preferencesManager.getUserNewId());

        APIClient.post("app/app_terminal_user!getUserInfo.action", info,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        LogManager
                                .d("UI--->UserInfo getUserInfo onSuccess: "
                                        + content);
                        try {
                            OutGetUserInfo out = JSON.parseObject(content,
                                    OutGetUserInfo.class);
                            if (out.isSuccess()) {
                                bindData(out.getBean());
                                // This cached JSON is what showOldDataIfExist binds the next time
                                // the screen opens.
                                preferencesManager.setPersonalInfo(JSON.toJSONString(out.getBean()));
                            } else {
                                showToast(out.getNotice());
                            }
                        } catch (Exception e) {
                            showToast(R.string.loading_server_failure);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        showToast(R.string.loading_server_failure);
                    }
                });
    }

    /**
     * Stores the bean for the date picker and fills each view; a null bean is stored but changes
     * no view. Empty text fields show the shared placeholder string.
     */
    protected void bindData(OutGetUserInfo.OutGetUserInfoBean bean) {
        this.bean = bean;
        if (bean != null) {
            nickNameTv.setText(bean.getName());
            //生日
            if (0L == bean.getBirthday()) {
                birthdayTv.setText(getString(R.string.usercenre_userinfo_signature_empty));
            } else {
                birthdayTv.setText(new SimpleDateFormat("MM-dd").format(new Date(bean.getBirthday()*1000)));
            }
            if (TextUtils.isEmpty(bean.getAddress())) {
                addressTv.setText(getString(R.string.usercenre_userinfo_signature_empty));
            } else {
                addressTv.setText(bean.getAddress());
            }
            if (TextUtils.isEmpty(bean.getSignature())) {
                signatureTv.setText(getString(R.string.usercenre_userinfo_signature_empty));
            } else {
                signatureTv.setText(bean.getSignature());
            }
            // Setting the toggle here would fire its listener, so the flag makes that call return
            // early. Sex values other than 1 or 2 leave the toggle and label as they were.
            isMaunal = false;
            switch(bean.getSex()){
                case 1:
                    genderBtn.setChecked(true);
                    userSex.setText(getResources().getString(R.string.select_male));
                    break;
                case 2:
                    genderBtn.setChecked(false);
                    userSex.setText(getResources().getString(R.string.select_female));
                    break;
            }
            isMaunal = true;
            // An empty icon keeps whatever image the view already holds.
            if (!TextUtils.isEmpty(bean.getIcon())) {
                imageLoader.displayImage(bean.getIcon(), headPhotoImg);
            }
            if(TextUtils.isEmpty(bean.getOccupation())){
                mCareerTv.setText(getString(R.string.usercenre_userinfo_signature_empty));
            }else{
                mCareerTv.setText(bean.getOccupation());
            }
            if(TextUtils.isEmpty(bean.getCompany())){
                mCompanyTv.setText(getString(R.string.usercenre_userinfo_signature_empty));
            }else{
                mCompanyTv.setText(bean.getCompany());
            }
            if(TextUtils.isEmpty(bean.getSchool())){
                mSchoolTv.setText(getString(R.string.usercenre_userinfo_signature_empty));
            }else{
                mSchoolTv.setText(bean.getSchool());
            }
            if(TextUtils.isEmpty(bean.getHometown())){
                mHomeTownTv.setText(getString(R.string.usercenre_userinfo_signature_empty));
            }else{
                mHomeTownTv.setText(bean.getHometown());
            }
        }
    }

    /**
     * Builds a new photo-source dialog on each tap and stores it in dialog so onClick can dismiss
     * it; its three buttons route back to onClick.
     */
    private void buildDialog() {
        View v = LayoutInflater.from(this).inflate(
                R.layout.framework_usercentre_select_photo, null);
        v.findViewById(R.id.pick_photo).setOnClickListener(this);
        v.findViewById(R.id.take_photo).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(v);
        dialog.show();
        dialog.setCancelable(true);
    }

    public void startPhotoZoom(Uri uriInput) {
        /**
         * return-data 参数为true || false：
         *
         * 为true的话直接在data里返回bitmap
         * 为false的话可以设置输出，设置输出后，onActivityResult的intent就是空的然后需要在resultCode
         * 中处理。
         */
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Square 1:1 crop scaled to 640 by 640; with return-data false the cropped image is
        // written to the EXTRA_OUTPUT uri instead of being returned in the result intent.
        intent.setDataAndType(uriInput, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // Overwrites uri so the CROP_PHOTO result reads the cropped file rather than the camera or
        // gallery source.
        uri = Uri.parse("file://" + Constants.TT_DOWNLOAD_ROOT + "temp.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, CROP_PHOTO);
    }

    private void pickPhoto(int id) {
        // Picks from external image storage; the chosen image's uri comes back as the result's
        // data.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, id);
    }

    /**
     * Does nothing when there is no SD card. Otherwise it creates the download root if needed and
     * asks the camera to write there, to a file named from the pattern IMG_yyyyMMdd_HHmmss plus
     * .jpg.
     */
    private void takePhoto(int id) {
        if (Engine.hasSDCard()) {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            String strImgPath = Constants.TT_DOWNLOAD_ROOT;
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "'IMG'_yyyyMMdd_HHmmss");
            strImgName = dateFormat.format(new Date()) + ".jpg";
            File out = new File(strImgPath);
            if (!out.exists()) {
                out.mkdirs();
            }
            out = new File(strImgPath, strImgName);
            // Kept in the uri field because the camera result is read from this file, not from the
            // result intent.
            uri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, id);
            startActivityForResult(intent, id);// 采用ForResult打开
        }
    }

    private void createDatPickDialog() {
        // Presets the picker to the stored birthday, or today when none is known. Formatting as
        // yyyy-MM-dd and splitting on the dash gives three ints, e.g. 1990-05-17 becomes {1990, 5,
        // 17}.
        int dates[];
        if (bean != null && 0L != bean.getBirthday()) {
           String dateStr[] =  new SimpleDateFormat("yyyy-MM-dd").format(bean.getBirthday()*1000).split("[-]");
            dates  = new int[dateStr.length];
            for (int i = 0; i < dateStr.length; i++) {
                dates[i] = Integer.parseInt(dateStr[i]);
            }
        } else {
            String dateStr[] =  new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()).split("[-]");
            dates  = new int[dateStr.length];
            for (int i = 0; i < dateStr.length; i++) {
                dates[i] = Integer.parseInt(dateStr[i]);
            }
        }
        // DatePickerDialog months are zero based, hence dates[1]-1 here and monthOfYear+1 below:
        // May goes in as 4 and comes back as 4, which is rebuilt as 5.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                try {
                    // Acts only while the picker view is on screen.
                    if (datePicker.isShown()) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // The parse accepts unpadded parts such as 1990-5-17, giving midnight in
                        // the device time zone, which is divided by 1000 into seconds to match the
                        // stored birthday.
                        String dateStr = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        long birthday = sdf.parse(dateStr).getTime()/1000;
                        // A date after now is refused with a toast; otherwise the seconds value is
                        // sent as a string.
                        if (birthday*1000 - System.currentTimeMillis() > 0) {
                            showToast(R.string.usercenre_userinfo_birthday_wrong);
                        } else {
                            InUpdateUserInfo in = initUpdateUserInfo();
                            in.setBirthday(""+birthday);
                            updateUserInfo(in);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

        },  dates[0],dates[1]-1,dates[2]);
        datePickerDialog.show();
    }

    /**
     * Dismissing the sheet posts nothing; only a button choice sends an update.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Button index 0 maps to sex 1 and index 1 to sex 2, the codes bindData and the toggle
        // use. The label changes before the post, and the re-fetch that follows restores the
        // server's value if the post is rejected.
        int sex = 0;
        switch (index) {
            case 0:
                sex = 1;
                userSex.setText(getResources().getString(R.string.select_male));
                break;
            case 1:
                userSex.setText(getResources().getString(R.string.select_female));
                sex = 2;
                break;
        }
        InUpdateUserInfo in = initUpdateUserInfo();
        in.setSex(sex);
        updateUserInfo(in);
    }
}
