/*
 * Displays and edits the signed-in owner's profile: initData fetches the user from the server,
 * stores it in mUserHelper's cache and fills the avatar, name, phone, room and verification views
 * from it. The avatar flow runs from the picker dialog through a camera or gallery result to
 * getDisplayImage, then to a Qiniu or OSS upload chosen by the provider setting, and ends in
 * updateUserIcon, which reports the stored key to the server. A wheel-based dialog submits
 * self-verification, and leaving the screen saves a changed name or room. Views must be bound
 * before any request starts, because every response callback writes directly into the view fields.
 */
package com.vallavan.app.person.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.UserBasicParam;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.mivilia.ihome.module.owner.UserVerificationParam;
import com.mivilia.ihome.module.owner.UserVerificationTo;
import com.mivilia.ihome.module.system.OssSignatureModel;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.SystemApi;
import com.ixletro.common.api.UserApi;
import com.ixletro.common.api.VendorApi;
import com.ixletro.common.widget.UploadImage;
import com.ixletro.library.utils.FileUtil;
import com.ixletro.library.utils.HeadImageView;
import com.ixletro.library.utils.OSSUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.login.widget.OnWheelChangedListener;
import com.vallavan.app.login.widget.WheelView;
import com.vallavan.app.login.widget.adapters.NumericWheelAdapter;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.CustomDialogFragment;
import com.vallavan.app.util.SpUtil;

import java.util.Calendar;
import java.util.UUID;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener, UpCompletionHandler {

    /**
     * Camera output path, copied from the inherited field in openCamera and read when request
     * 10011 returns. It shadows the base class field of the same name, so both exist.
     */
    private String photoPath = "";  //照片路径
    /**
     * Avatar path that onBackPressed uploads when it is non-empty. The gallery case in
     * onActivityResult declares its own local named path, which does not assign this field.
     */
    private String path = "";

    private ImageButton mChangeHeadImage;

    private HeadImageView mNewHeadImage;
    private EditText nickName;
    private TextView mTelephone;
    private TextView mRoomNo;

    /**
     * The icon and the four containers below are switched on and off by initData according to the
     * verification tag returned by the server.
     */
    private ImageView mVerifyTag;
    private RelativeLayout rlUnVerify;
    private RelativeLayout llVerifyed;
    private RelativeLayout llVerifying;
    private RelativeLayout mLayoutUnverifyed;

    /**
     * 1-based day left selected by updateDays after clamping it to the length of the chosen month.
     */
    private int curDay;

    private TextView tvTip;
    private ImageView ivTag;

    /**
     * Four-digit month-and-day string built when the verify button is pressed and sent as the
     * verification id string.
     */
    private String date;
    Button btnCancel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        findById();
        // findById must run first, because initData's callbacks write straight into the fields it
        // assigns.
        initData();
    }

    private void findById() {

        findViewById(R.id.iv_back).setOnClickListener(this);

        mChangeHeadImage = (ImageButton) findViewById(R.id.change_headImage);
        mChangeHeadImage.setOnClickListener(this);

        mNewHeadImage = (HeadImageView) findViewById(R.id.headImage);
        mNewHeadImage.setOnClickListener(this);

        tvTip = (TextView) findViewById(R.id.tv_tip);
        ivTag = (ImageView) findViewById(R.id.iv_tag);

        mVerifyTag = (ImageView) findViewById(R.id.verify_tag);

        rlUnVerify = (RelativeLayout) findViewById(R.id.rl_unVerify);
        llVerifyed = (RelativeLayout) findViewById(R.id.ll_verified);
        llVerifying = (RelativeLayout) findViewById(R.id.ll_verifying);
        nickName = (EditText) findViewById(R.id.tv_nickname);
        mTelephone = (TextView) findViewById(R.id.tv_phone);
        mRoomNo = (TextView) findViewById(R.id.et_room_no);

        // The cover view opens the same avatar picker as the change_headImage button; both are
        // routed through onClick.
        findViewById(R.id.btn_property_verify).setOnClickListener(this);
        findViewById(R.id.cover).setOnClickListener(this);

        mLayoutUnverifyed = (RelativeLayout) findViewById(R.id.ll_unverified);

    }

    private void initData() {
        UserApi userApi = ApiClient.create(UserApi.class);

        // Shown before the request and dismissed in both callbacks. dismissAllowingStateLoss
        // avoids the exception a normal dismiss throws if the response arrives after the activity
        // has saved its state.
        final CustomDialogFragment progerss = new CustomDialogFragment();
        progerss.show(getSupportFragmentManager(), "");
        // The user is looked up by the cached sid and phone number.
        userApi.findUserInfo(mUserHelper.getSid(), mUserHelper.getPhone(), new HttpCallback<MessageTo<UserInfoTo>>(this) {
            @Override
            public void success(MessageTo<UserInfoTo> messageTo, Response response) {
                progerss.dismissAllowingStateLoss();
                // A success code of 0 means the call worked; any other code only shows the
                // server's message and leaves every view as it was.
                if (messageTo.getSuccess() == 0) {
                    // The cache is refreshed first, so onBackPressed and verificationUser later
                    // compare the fields against the server's values.
                    mUserHelper.updateUser(messageTo.getData());

                    String img = messageTo.getData().getImage();
                    // With an image on record, the placeholder button, tip and tag are hidden and
                    // the stored image is shown; with none, all three stay visible as a prompt to
                    // add one.
                    if (!TextUtils.isEmpty(img)) {
                        mChangeHeadImage.setVisibility(View.GONE);
                        tvTip.setVisibility(View.GONE);
                        ivTag.setVisibility(View.GONE);

                        displayImage(mNewHeadImage, img);
                    } else {
                        mChangeHeadImage.setVisibility(View.VISIBLE);
                        tvTip.setVisibility(View.VISIBLE);
                        ivTag.setVisibility(View.VISIBLE);

                    }
                    nickName.setText(messageTo.getData().getFamilyName());
                    mTelephone.setText(messageTo.getData().getPhone());
                    // A null room number leaves whatever text the field already shows.
                    if (messageTo.getData().getNo() != null) {
                        mRoomNo.setText(messageTo.getData().getNo());
                    }

                    // Tag "0" or empty means unverified, "1" hides only the unverified layout, "2"
                    // shows the verified container, and "3" shows the unverified layout. Any other
                    // value leaves all these views unchanged.
                    if ("0".equals(messageTo.getData().getVerificationTag()) ||
                            "".equals(messageTo.getData().getVerificationTag())) {

                        mVerifyTag.setImageResource(R.drawable.unverify_ic);
                        rlUnVerify.setVisibility(View.VISIBLE);
                        mLayoutUnverifyed.setVisibility(View.GONE);

                    } else if ("1".equals(messageTo.getData().getVerificationTag())) {

                        mVerifyTag.setImageResource(R.drawable.unverify_ic);
                        mLayoutUnverifyed.setVisibility(View.GONE);

                    } else if ("2".equals(messageTo.getData().getVerificationTag())) {
                        mVerifyTag.setImageResource(R.drawable.verified_ic);
                        // From tag "2" on, and also for "3", the room number field is disabled so
                        // it can no longer be edited.
                        mRoomNo.setEnabled(false);
                        rlUnVerify.setVisibility(View.GONE);
                        llVerifying.setVisibility(View.GONE);
                        llVerifyed.setVisibility(View.VISIBLE);
                        mLayoutUnverifyed.setVisibility(View.GONE);
                    } else if ("3".equals(messageTo.getData().getVerificationTag())) {

                        mVerifyTag.setImageResource(R.drawable.unverify_ic);
                        mRoomNo.setEnabled(false);
                        rlUnVerify.setVisibility(View.GONE);
                        llVerifying.setVisibility(View.GONE);
                        llVerifyed.setVisibility(View.GONE);
                        mLayoutUnverifyed.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastShowLong(getThisContext(), messageTo.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progerss.dismissAllowingStateLoss();
                // super.failure keeps HttpCallback's default error handling once the dialog is
                // closed.
                super.failure(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.onBackPressed();
                // The transition is set right after the back handling, so the fade replaces the
                // default exit animation.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.change_headImage:
                submissionShowDialog();
                break;
            case R.id.btn_property_verify:
                // The flag is stored before the dialog opens, so it is set even if the user
                // cancels the dialog.
                SpUtil.put(getThisContext(), "FIRSTVERIFY", true);
                selfVerifyDialogShow();
                break;
            case R.id.cover:
                submissionShowDialog();
                break;
        }
    }

    private void selfVerifyDialogShow() {
        // The wheels, the name field and the verify button all live inside this dialog's layout.
        final CustomDialog Dialog = new CustomDialog(getThisContext(), R.layout.dialog_self_verify, R.style.myDialogTheme);
        RelativeLayout layout = (RelativeLayout) Dialog.findViewById(R.id.dialog);

        Button btnVerify = (Button) Dialog.findViewById(R.id.btn_verify);

        Calendar calendar = Calendar.getInstance();

        final WheelView month = (WheelView) Dialog.findViewById(R.id.month);
        final WheelView year = (WheelView) Dialog.findViewById(R.id.year);
        final WheelView day = (WheelView) Dialog.findViewById(R.id.day);

        // One listener serves the year and month wheels, because the number of days depends on
        // both, so either change rebuilds the day wheel.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(year, month, day);
            }
        };

        // Calendar.MONTH is 0-based, which matches the wheel index: item 0 shows 1, and item
        // curMonth shows the current month.
        int curMonth = calendar.get(Calendar.MONTH);

        DateNumericAdapter monthAdapter = new DateNumericAdapter(this, 1, 12, curMonth, "have");
        monthAdapter.setItemResource(R.layout.wheel_text_item);
        monthAdapter.setItemTextResource(R.id.text);
        month.setViewAdapter(monthAdapter);
        // A cyclic wheel wraps from 12 back to 1.
        month.setCyclic(true);
        month.setCurrentItem(curMonth);
        month.addChangingListener(listener);

        // year
        int curYear = calendar.get(Calendar.YEAR);
        // The wheel covers eleven years, from ten years ago up to the current one. Index 10 is the
        // current year, and updateDays relies on this when it maps an index back with year - 10 +
        // index.
        DateNumericAdapter yearAdapter = new DateNumericAdapter(this, curYear - 10, curYear, 10, null);
        yearAdapter.setItemResource(R.layout.wheel_text_item);
        yearAdapter.setItemTextResource(R.id.text);
        year.setViewAdapter(yearAdapter);
        year.setCurrentItem(10);
        year.addChangingListener(listener);

        // day
        updateDays(year, month, day);

        int mCurDay = calendar.get(Calendar.DAY_OF_MONTH);
        // updateDays has already built the day wheel at this point. DAY_OF_MONTH is 1-based, hence
        // the minus one; for example, the 15th becomes index 14.
        day.setCurrentItem(mCurDay - 1);

        final EditText mOwnerName = (EditText) Dialog.findViewById(R.id.owner_name);

        // A tap on the dialog's root layout closes it, just as cancelling does.
        layout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.dismiss();
            }
        });

        btnVerify.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Wheel indexes are 0-based. For example, month index 2 and day index 4 give "3"
                // and "5", which are padded to "03" and "05", so date becomes "0305". The year
                // wheel only affects the day count and is not part of the string.
                String tempMonth = month.getCurrentItem() + 1 + "";
                String tempDay = day.getCurrentItem() + 1 + "";

                if (tempMonth.length() == 1)
                    tempMonth = "0" + tempMonth;
                if (tempDay.length() == 1)
                    tempDay = "0" + tempDay;

                date = tempMonth + tempDay;

                String temp = date;

                // An empty owner name stops the submission with a toast, and no request is sent.
                if (TextUtils.isEmpty(mOwnerName.getText())) {
                    ToastShowLong(getThisContext(), "请完善您的信息");
                    return;
                }
                if (TextUtils.isEmpty(temp)) {
                    ToastShowLong(getThisContext(), "您还未输入任何信息");
                    return;
                }

                UserApi mUserapi = ApiClient.create(UserApi.class);
                UserVerificationParam mUserParam = new UserVerificationParam();

                // The apartment sid comes from mHelper, and the owner sid and room number come
                // from the cached user info.
                mUserParam.setApartmentSid(mHelper.getSid());
                mUserParam.setOwnerSid(mUserHelper.getSid());
                mUserParam.setName(mOwnerName.getText().toString());
                mUserParam.setIdString(date);
                mUserParam.setRoomTag(mUserHelper.getUserInfoTo().getNo());

                final CustomDialogFragment progerss = new CustomDialogFragment();
                progerss.show(getSupportFragmentManager(), "");
                mUserapi.autoVerifyn(mUserParam, new HttpCallback<MessageTo<UserVerificationTo>>(getThisContext()) {
                    @Override
                    public void success(MessageTo<UserVerificationTo> data, Response response) {
                        progerss.dismissAllowingStateLoss();
                        if (data.getSuccess() == 0) {
                            Dialog.dismiss();
                            // The new tag is cached first, then initData reloads the profile and
                            // redraws the verification views from the server's answer.
                            mUserHelper.getUserInfoTo().setVerificationTag(data.getData().getVerificationTag());
                            initData();
                        } else {
                            ToastShowLong(getThisContext(), data.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progerss.dismissAllowingStateLoss();
                        super.failure(error);
                    }
                });
            }
        });

        Dialog.setCancelable(true);
        Dialog.setCanceledOnTouchOutside(true);
        Dialog.show();
    }

    /**
     * 自定义适配器
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        // Index of current item
        int currentItem;
        // Index of item to be highlighted
        int currentValue;

        /**
         * Constructor
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue, int current,
                                  String format) {
            super(context, minValue, maxValue, format);
            // Every item starts with size 16 and red text. currentValue is the one index that
            // configureTextView recolors.
            this.currentValue = current;
            setTextSize(16);
            setTextColor(Color.RED);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            // currentItem holds the index most recently passed to getItem, so the override applies
            // only while the view for the highlighted index is being configured.
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            // The sans-serif typeface is applied to every item, highlighted or not.
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // The index is recorded before delegating, so configureTextView can compare it with
            // currentValue when it is reached for this item.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * Sends the name and the room number in one request, so callers use it for a change to either
     * field. No progress dialog is shown. On success the cached family name is set, and then the
     * whole returned user replaces the cache.
     */
    private void changeNickName() {
        UserApi mUserapi = ApiClient.create(UserApi.class);
        UserBasicParam mUserParam = new UserBasicParam();
        mUserParam.setName(nickName.getText().toString());
        mUserParam.setRoomNo(mRoomNo.getText().toString());
        mUserParam.setSid(mUserHelper.getSid());

        mUserapi.updateUserInfo(mUserParam, new HttpCallback<MessageTo<UserInfoTo>>(this) {
            @Override
            public void success(MessageTo<UserInfoTo> userInfoToMessageTo, Response response) {
                if (userInfoToMessageTo.getSuccess() == 0) {
                    mUserHelper.getUserInfoTo().setFamilyName(userInfoToMessageTo.getData().getFamilyName());
                    mUserHelper.updateUser(userInfoToMessageTo.getData());
                } else {
                    // A failure code only shows the server message as a toast; the fields on
                    // screen keep the user's edits.
                    Toast.makeText(getThisContext(), userInfoToMessageTo.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    /**
     * Requests server-side verification of the current owner, then reloads the profile on success.
     */
    private void verificationUser() {

        // The name is saved first only if it is non-empty, differs from the cached family name,
        // and a room number is present. The save is asynchronous, so it runs alongside the
        // verification request and is not awaited.
        if (!TextUtils.isEmpty(nickName.getText()) && !nickName.getText().toString().equals(mUserHelper.getUserInfoTo().getFamilyName()) &&
                !TextUtils.isEmpty(mRoomNo.getText())) {
            changeNickName();
        }

        UserVerificationParam param = new UserVerificationParam();
        param.setApartmentSid(mHelper.getSid());
        param.setOwnerSid(mUserHelper.getSid());
        // The room tag is sent empty here, unlike the self-verify dialog, which sends the cached
        // room number.
        param.setRoomTag("");
        UserApi api = ApiClient.create(UserApi.class);
        final CustomDialogFragment progerss = new CustomDialogFragment();
        progerss.show(getSupportFragmentManager(), "");

        api.verifyUserInfo(param, new HttpCallback<MessageTo<UserVerificationTo>>(this) {
            @Override
            public void success(MessageTo<UserVerificationTo> data, Response response) {
                progerss.dismissAllowingStateLoss();
                if (data.getSuccess() == 0) {
                    mUserHelper.getUserInfoTo().setVerificationTag(data.getData().getVerificationTag());

                    // The returned tag is cached before initData refetches and redraws the screen.
                    initData();
                } else {

                    ToastShowLong(getThisContext(), data.getMessage());
                }

            }

            @Override
            public void failure(RetrofitError error) {
                progerss.dismissAllowingStateLoss();
                super.failure(error);
            }
        });

    }

    /**
     * Rebuilds the day wheel so that it lists exactly the days of the selected year and month.
     */
    void updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        // Reverses the year wheel mapping: index 10 is the current year and index 0 is ten years
        // earlier.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 10 + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The adapter is recreated on each call with values 1..maxDays and highlights the last
        // day, index maxDays - 1.
        DateNumericAdapter dayAdapter = new DateNumericAdapter(this, 1, maxDays, maxDays - 1, null);
        dayAdapter.setItemResource(R.layout.wheel_text_item);
        dayAdapter.setItemTextResource(R.id.text);
        day.setViewAdapter(dayAdapter);
        day.setCyclic(true);

        // Keeps the selected day if the new month has it, otherwise falls back to the last day.
        // For example, day index 30 (the 31st) in a 28-day February gives curDay 28 and index 27,
        // while index 4 keeps curDay 5.
        curDay = maxDays > day.getCurrentItem() + 1 ? day.getCurrentItem() + 1 : maxDays;
        day.setCurrentItem(curDay - 1, true);
    }

    /**
     * 头像选择dialog
     */
    private void submissionShowDialog() {

        // From API 23 on, storage and camera permissions must be granted at runtime before the
        // picker is shown.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            for (int i = 0; i < mPermissionList.length; i++) {
                if (checkSelfPermission(mPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                    // All three permissions are requested together with code 101 whenever any one
                    // is missing, and the method returns without opening the picker. The picker
                    // opens here only when every permission is already granted.
                    requestPermissions(mPermissionList, 101);
                    return;
                }
            }
            submissionShowDialogSub();
        } else {
            submissionShowDialogSub();
        }
    }

    /**
     * Builds the picker dialog with three buttons: cancel, camera and album.
     */
    private void submissionShowDialogSub() {
        final CustomDialog dialog = new CustomDialog(this, R.layout.dialog_pic_type, R.style.myDialogTheme);
        Button button = (Button) dialog.findViewById(R.id.btn_cancel);
        button.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The camera is launched before the dialog is dismissed; the album button dismisses first,
        // then checks storage.
        Button btPhoto = (Button) dialog.findViewById(R.id.btn_camera);
        btPhoto.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        });
        Button btAlbum = (Button) dialog.findViewById(R.id.btn_album);
        btAlbum.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The gallery is offered only when external storage is available; otherwise a
                // toast is shown instead.
                if (FileUtil.IsExistsSDCard()) {
                    Intent intent = new Intent();
                    /* 开启Pictures画面Type设定为image */
                    intent.setType("image/*");
                    /* 使用Intent.ACTION_GET_CONTENT这个Action */
                    intent.setAction(Intent.ACTION_GET_CONTENT);

                    intent.putExtra("return_data", true);
                    /* 取得相片后返回本画面 */
                    startActivityForResult(intent, 811);
                } else
                    Toast.makeText(getThisContext(), "sdcard无效或没有插入", Toast.LENGTH_LONG).show();
            }
        });
        // The dialog is not cancelable, so the cancel button is the only way to close it without
        // choosing a source.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Launches the camera through the base class and records where the photo will be written.
     */
    private void openCamera() {
        TAKE_PICTURE = 10011;
        photo();
        // Read after photo() returns, so any path it assigns to the inherited field is the one
        // kept for request 10011.
        photoPath = super.photoPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled camera or gallery leaves the screen
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10011:
                    if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI != null) {
                        getDisplayImage(photoPath);

                    } else {
                        Toast.makeText(this, "sdcard无效或没有插入", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 811:
                    // The returned content uri is turned into a file path by FileUtil. An empty
                    // result is ignored and nothing is uploaded.
                    Uri uri = data.getData();
                    Log.e("uri", uri.toString());
                    //这里的uri会根据相册图片的选择路径而有所不同
                    String path = FileUtil.getPath(this, uri);
                    if (!TextUtils.isEmpty(path)) {
                        mChangeHeadImage.setVisibility(View.GONE);
                        getDisplayImage(path);
                    }
                    break;
                // Result 411 closes this activity.
                case 411:
                    finish();

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the picked image at once as a local bitmap, then starts its upload.
     */
    private void getDisplayImage(String path) {
        String imageUri = UploadImage.getImageUri(path);
        Bitmap mResult = BitmapFactory.decodeFile(imageUri);
        mChangeHeadImage.setVisibility(View.GONE);
        mNewHeadImage.setImageBitmap(mResult);
        // The converted path from UploadImage, not the raw path, is both decoded and uploaded, so
        // the preview and the upload use the same file.
        uploadHeadImage(imageUri);
    }

    private void uploadHeadImage(String path) {

        // Provider 0 uploads to Qiniu and 1 uploads to OSS; any other value skips the upload
        // entirely.
        switch (MainApp.DefaultValue.PROVIDER_TYPE) {
            case 0:
                uploadHeadImageQN(path);
                break;
            case 1:
                uploadHeadImageOSS(path);
                break;
        }

    }

    /**
     * Fetches an upload token, then uploads the file under a fresh random key.
     */
    private void uploadHeadImageQN(final String path) {
        ApiClient.create(VendorApi.class).getQnToken(new HttpCallback<MessageTo<String>>(this) {
            @Override
            public void success(MessageTo<String> stringMessageTo, Response response) {
                if (stringMessageTo.getSuccess() == 0) {
                    String token = stringMessageTo.getData();
                    UploadManager uploadManager = new UploadManager();
                    // The "user_" prefix plus a UUID makes each upload key unique, so a new avatar
                    // never overwrites an older object.
                    String key = "user_" + UUID.randomUUID().toString();
                    // This activity is passed as the completion handler, so complete receives the
                    // key and reports it to the server.
                    uploadManager.put(path, key, token, PersonalCenterActivity.this, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    /**
     * Fetches an upload signature, then uploads the file through OSSUtil with the returned
     * credentials, host and bucket.
     */
    private void uploadHeadImageOSS(final String path) {
        ApiClient.create(SystemApi.class).getOSSsign(new HttpCallback<MessageTo<OssSignatureModel>>(this) {

            @Override
            public void success(MessageTo<OssSignatureModel> stringMessageTo, Response response) {
                if (stringMessageTo.getSuccess() == 0) {
                    final OssSignatureModel ossSignatureModel = stringMessageTo.getData();

                    // The object is stored as "images/<uuid>.png", but only the uuid part is
                    // passed to updateUserIcon.
                    final String uuid = UUID.randomUUID().toString() + ".png";
                    final String host = "images/" + uuid;

                    OSSUtil.uploadImage(getThisContext(),
                            ossSignatureModel.getALiYunHost(),
                            ossSignatureModel.getAccessId(),
                            ossSignatureModel.getAccessKey(),
                            ossSignatureModel.getPolicy(),
                            ossSignatureModel.getSignature(),
                            host,
                            path,
                            ossSignatureModel.getHost(),
                            ossSignatureModel.getBucket(),
                            new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    String image = ossSignatureModel.getHost();
                                    updateUserIcon(uuid);
                                }

                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                    // 请求异常。
                                    if (clientExcepion != null) {
                                        // 本地异常，如网络异常等。
                                        clientExcepion.printStackTrace();
                                    }
                                    // Failures are only logged, with no toast, and the preview
                                    // already shown by getDisplayImage stays on screen.
                                    if (serviceException != null) {
                                        // 服务异常。
                                        Log.e("ErrorCode", serviceException.getErrorCode());
                                        Log.e("RequestId", serviceException.getRequestId());
                                        Log.e("HostId", serviceException.getHostId());
                                        Log.e("RawMessage", serviceException.getRawMessage());
                                    }
                                }
                            }
                    );
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // This is the Qiniu completion handler for uploads started in uploadHeadImageQN. It passes
        // the generated key on to the server only when info reports a successful upload.
        if (info.isOK()) {
            updateUserIcon(key);
        }
    }

    /**
     * Tells the server the uploaded avatar key, then shows the image URL it returns.
     */
    private void updateUserIcon(String key) {
        UserApi api = ApiClient.create(UserApi.class);
        api.updateOwnerIcon(mUserHelper.getSid(), key, new HttpCallback<MessageTo<UserInfoTo>>(this) {
            @Override
            public void success(MessageTo<UserInfoTo> userInfoToMessageTo, Response response) {
                if (userInfoToMessageTo.getSuccess() == 0) {
                    String img = userInfoToMessageTo.getData().getImage();
                    mChangeHeadImage.setVisibility(View.GONE);
                    mChangeHeadImage.setVisibility(View.GONE);
                    tvTip.setVisibility(View.GONE);
                    ivTag.setVisibility(View.GONE);
                    // The image is written to the cached user so that later screens see the new
                    // avatar without a reload.
                    mUserHelper.getUserInfoTo().setImage(userInfoToMessageTo.getData().getImage());
                    displayImage(mNewHeadImage, img);
                } else {
                    Toast.makeText(getThisContext(), userInfoToMessageTo.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first; the save requests below are sent afterwards and their
        // callbacks still reference this activity.
        super.onBackPressed();
        String mRoom = mRoomNo.getText().toString();
        // Only one branch runs. A changed name takes priority, then a changed room; both call
        // changeNickName, which sends both fields. A pending avatar path is uploaded only when
        // neither changed.
        if (!TextUtils.isEmpty(nickName.getText().toString()) && !nickName.getText().toString().equals(mUserHelper.getUserInfoTo().getFamilyName())) {
            changeNickName();
        } else if (!TextUtils.isEmpty(mRoomNo.getText().toString()) && !mRoom.equals(mUserHelper.getUserInfoTo().getNo())) {
            changeNickName();

        } else if (!TextUtils.isEmpty(path)) {
            uploadHeadImage(path);
        }
    }

    @Override
    protected Context getThisContext() {
        return this;
    }
}
