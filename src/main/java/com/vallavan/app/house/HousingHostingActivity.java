/*
 * Collects a rental-hosting application for a house, uploads any newly picked local photos, and
 * then posts the whole form to the publish endpoint. The form can be pre-filled from a HouseTo
 * passed in the intent or from a JSON snapshot that getHouseParam saves to preferences before the
 * album or gallery is opened. Photos live in the shared static list Bimp.tempSelectBitmap, which
 * the grid adapter, the camera result and both upload paths all read and write. On submit,
 * checking validates the fields, and remote image names go straight into stringBuilder. Local
 * images are uploaded through the configured provider; each finished upload calls updateInfo,
 * which calls submitPublish once every local image is done. A successful publish or a back press
 * clears the shared image list and the cached snapshot.
 */
package com.vallavan.app.house;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.house.HouseParam;
import com.mivilia.ihome.module.house.HouseTo;
import com.mivilia.ihome.module.house.HouseValueTypeTo;
import com.mivilia.ihome.module.system.OssSignatureModel;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HouseApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.SystemApi;
import com.ixletro.common.api.VendorApi;
import com.ixletro.library.utils.ConfigUtil;
import com.ixletro.library.utils.OSSUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.house.adapter.HouseAreaAdapter;
import com.vallavan.app.photo.AlbumActivity;
import com.vallavan.app.photo.GalleryActivity;
import com.vallavan.app.photo.util.Bimp;
import com.vallavan.app.photo.util.ImageItem;
import com.vallavan.app.photo.util.NoScrollGridView;
import com.vallavan.app.photo.util.PublicWay;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.CustomDialogFragment;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class HousingHostingActivity extends BaseActivity implements View.OnClickListener, UpCompletionHandler {
    /**
     * Request code for camera captures; photo() copies it into the base class so the result comes
     * back to the TAKE_PICTURE branch of onActivityResult.
     */
    private static final int TAKE_PICTURE = 1;
    public static Bitmap bitmap;
    //房源描述
    private String mHouseDesc;
    private TextView mFloor, mSittingRoom, mBedroom, mToilet, mPrice, mAllFloor, tvHouseDesc, mHouseDecoration;
    private TextView mArea, mHouseType, mHouseElectric;
    private ImageButton mBtnAgree;
    private EditText mHouseYear;
    private TextView mApartName;

    private NoScrollGridView noScrollGridView;
    private GridAdapter adapter;
    //用来存放N个文件名称
    private StringBuilder stringBuilder = new StringBuilder();
    //提交成功后的图片数量
    private int count = 0;
    //记录无本地路径图片个数
    private int mCount = 0;
    //拍照根路径
    private String photoPath = "";
    //提交资源编号拼接
    private String houseTypeParam, electricTypeParam;
    //记录免责声明选项状态值
    private boolean isAgree = true;
    //业主房源修改后重新启动提交更新
    private HouseTo mHouseTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Call order matters. Views must exist before initIntentData fills them, and the grid
        // adapter is built in findById before the listeners in setData attach to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_rental);
        findById();
        initIntentData();
        setData();
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    /**
     * Grid tap handler. The cell at index tempSelectBitmap.size() is the trailing "add" tile and
     * opens the picture-source chooser. Any other cell saves the form snapshot and opens the
     * gallery at that index with request code 811.
     */
    AdapterView.OnItemClickListener oc = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == Bimp.tempSelectBitmap.size()) {
                Log.i("ddddddd", "----------");
                HousingHostingActivity.this.showDialog();
            } else {
                ConfigUtil.saveString(sp, "houseParam", getHouseParam());
                Intent intent = new Intent(getThisContext(), GalleryActivity.class);
                intent.putExtra("position", "3");
                intent.putExtra("ID", position);
                intent.putExtra("number", 9);
                intent.putExtra("flag", "whole");
                startActivityForResult(intent, 811);
            }
        }
    };

    /**
     * Binds the form views and click targets and builds the photo grid adapter. The agree button
     * starts in its checked look, which matches isAgree's initial true.
     */
    private void findById() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.text_title)).setText("房屋托管");
        mSittingRoom = (TextView) findViewById(R.id.sittingRoom);
        mBedroom = (TextView) findViewById(R.id.bedroom);
        mToilet = (TextView) findViewById(R.id.toilet);
        mArea = (TextView) findViewById(R.id.area);
        mAllFloor = (TextView) findViewById(R.id.all_floor);
        mFloor = (TextView) findViewById(R.id.floor);
        mPrice = (TextView) findViewById(R.id.price);

        Button submit = (Button) findViewById(R.id.btn_publish);
        submit.setOnClickListener(this);
        submit.setText("填写好了，申请托管！");

        tvHouseDesc = (TextView) findViewById(R.id.tv_house_desc);
        mHouseDecoration = (TextView) findViewById(R.id.decoration);
        findViewById(R.id.rl_decoration).setOnClickListener(this);
        noScrollGridView = (NoScrollGridView) findViewById(R.id.gridView);
        noScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter's Handler is created here on the UI thread, so refresh messages from its
        // loading thread are handled on the main thread.
        adapter = new GridAdapter(this);
        adapter.update();
        noScrollGridView.setAdapter(adapter);

        //协议点击事件
        TextView textAgree = (TextView) findViewById(R.id.text_agree);
        textAgree.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mBtnAgree = (ImageButton) findViewById(R.id.btn_agree);
        mBtnAgree.setOnClickListener(this);
        mBtnAgree.setImageResource(R.drawable.select_host_press_ic);
        mBtnAgree.setBackgroundResource(R.drawable.shape_round_over);

        mHouseYear = (EditText) findViewById(R.id.house_year);
        mApartName = (TextView) findViewById(R.id.apartment_name);

        findViewById(R.id.service_tip).setOnClickListener(this);
        findViewById(R.id.rl_house_type).setOnClickListener(this);
        findViewById(R.id.rl_house_electric).setOnClickListener(this);
        findViewById(R.id.text_agree).setOnClickListener(this);
        mHouseType = (TextView) findViewById(R.id.tv_house_type);
        mHouseElectric = (TextView) findViewById(R.id.tv_house_electric);
    }

    /**
     * An intent HouseTo takes precedence. Only without one is the cached JSON snapshot restored,
     * and an empty cache leaves the form blank.
     */
    private void initIntentData() {
        mHouseTo = (HouseTo) getIntent().getSerializableExtra("houseTo");
        if (mHouseTo != null) {
            initDatas();
        } else {
            //获取缓存数据
            String param = ConfigUtil.getString(sp, "houseParam", "");
            if (!TextUtils.isEmpty(param)) {
                HouseParam houseParam = JSON.parseObject(param, HouseParam.class);
                initDatas2(houseParam);
            }
        }
    }

    /**
     * Fills the form from a cached snapshot. House type is bedroom-sitting-toilet, so "3-2-1"
     * gives bedroom 3, sitting room 2, toilet 1; shorter strings fill from the bedroom field
     * onward. Floor is total-current, so "18-5" sets total 18 and current 5.
     */
    private void initDatas2(HouseParam houseParam) {
        if (!TextUtils.isEmpty(houseParam.getHouseType())) {
            String[] typeStr = houseParam.getHouseType().split("-");
            if (typeStr.length == 3) {
                mSittingRoom.setText(typeStr[1]);
                mBedroom.setText(typeStr[0]);
                mToilet.setText(typeStr[2]);
            } else {
                if (typeStr.length == 2) {
                    mSittingRoom.setText(typeStr[1]);
                    mBedroom.setText(typeStr[0]);
                } else {
                    if (typeStr.length == 1) {
                        mBedroom.setText(typeStr[0]);
                    }
                }
            }
        }
        if (houseParam.getHouseArea() != null) {
            mArea.setText("" + houseParam.getHouseArea());
        }
        if (!TextUtils.isEmpty(houseParam.getHouseFloor())) {
            String[] floor = houseParam.getHouseFloor().split("-");
            if (floor.length == 1) {
                mAllFloor.setText(floor[0]);
            } else {
                if (floor.length == 2) {
                    mAllFloor.setText(floor[0]);
                    mFloor.setText(floor[1]);
                }
            }
        }
        if (!TextUtils.isEmpty(houseParam.getHouseYear())) {
            mHouseYear.setText(houseParam.getHouseYear());
        }
        if (houseParam.getHousePrice() != null) {
            mPrice.setText("" + houseParam.getHousePrice());
        }
        if (!TextUtils.isEmpty(houseParam.getHouseDesc())) {
            tvHouseDesc.setText(houseParam.getHouseDesc());
        }
        if (!TextUtils.isEmpty(houseParam.getHouseDecoration())) {
            mHouseDecoration.setText(houseParam.getHouseDecoration());
        }
        if (!TextUtils.isEmpty(houseParam.getApartmentName())) {
            mApartName.setText(houseParam.getApartmentName());
        }
        if (!TextUtils.isEmpty(houseParam.getHouseYear())) {
            mHouseYear.setText(houseParam.getHouseYear());
        }
        // Restored image names are appended without clearing the static list first, so entries
        // already in Bimp.tempSelectBitmap remain.
        if (!TextUtils.isEmpty(houseParam.getHouseImages())) {
            String[] imgArray = houseParam.getHouseImages().split(";");
            for (String image : imgArray) {
                ImageItem imageItem = new ImageItem();
                imageItem.setImagePath(image);
                Bimp.tempSelectBitmap.add(imageItem);
            }
        }
    }

    /**
     * Shows the hosting introduction as a modal. Back and outside touches are disabled, so only
     * the button closes it.
     */
    private void serviceTipDialog() {
        CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_service_tip, R.style.blackDialogTheme);
        TextView tipTitle = (TextView) dialog.findViewById(R.id.tip_title);
        WebView webView = (WebView) dialog.findViewById(R.id.webView);
        Button tipKnow = (Button) dialog.findViewById(R.id.btn_know);
        tipTitle.setText("房屋托管介绍");
        dialog.findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.dialog_trusteeship);
        tipKnow.setOnClickListener(view -> dialog.dismiss());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Pre-fills the form from the HouseTo being edited, using the same dash-separated formats as
     * initDatas2. It also keeps the description in mHouseDesc so it is resent on publish.
     */
    private void initDatas() {
        if (!TextUtils.isEmpty(mHouseTo.getHouseType())) {
            String[] typeStr = mHouseTo.getHouseType().split("-");
            if (typeStr.length == 1) {
                mBedroom.setText(typeStr[0]);
            } else if (typeStr.length == 2) {
                mBedroom.setText(typeStr[0]);
                mSittingRoom.setText(typeStr[1]);
            } else if (typeStr.length == 3) {
                mBedroom.setText(typeStr[0]);
                mSittingRoom.setText(typeStr[1]);
                mToilet.setText(typeStr[2]);
            }
        }
        if (mHouseTo.getHouseArea() != null) {
            mArea.setText("" + mHouseTo.getHouseArea());
        }
        if (!TextUtils.isEmpty(mHouseTo.getApartmentName())) {
            mApartName.setText(mHouseTo.getApartmentName());
        }
        if (!TextUtils.isEmpty(mHouseTo.getHouseFloor())) {
            String[] floor = mHouseTo.getHouseFloor().split("-");
            if (floor.length == 1) {
                mAllFloor.setText(floor[0]);
            } else {
                if (floor.length == 2) {
                    mAllFloor.setText(floor[0]);
                    mFloor.setText(floor[1]);
                }
            }
        }
        if (mHouseTo.getHousePrice() != null) {
            mPrice.setText("" + mHouseTo.getHousePrice());
        }
        if (!TextUtils.isEmpty(mHouseTo.getHouseYear())) {
            mHouseYear.setText(mHouseTo.getHouseYear());
        }
        if (!TextUtils.isEmpty(mHouseTo.getHouseDesc())) {
            tvHouseDesc.setText(mHouseTo.getHouseDesc());
            mHouseDesc = mHouseTo.getHouseDesc();
        }
        if (!TextUtils.isEmpty(mHouseTo.getHouseDecoration())) {
            mHouseDecoration.setText(mHouseTo.getHouseDecoration());
        }
        // Images from the HouseTo are stored as names without "storage", so submit treats them as
        // already uploaded and does not upload them again.
        if (!TextUtils.isEmpty(mHouseTo.getHouseImages())) {
            String[] imgArray = mHouseTo.getHouseImages().split(";");
            for (String image : imgArray) {
                ImageItem imageItem = new ImageItem();
                imageItem.setImagePath(image);
                Bimp.tempSelectBitmap.add(imageItem);
            }
        }
    }

    private void setData() {
        noScrollGridView.setOnItemClickListener(oc);
        // Returning true for ACTION_MOVE consumes drag gestures. A drag therefore never turns into
        // an item click, while taps (down/up) still reach the item listener.
        noScrollGridView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // 判断手势，如果是滑动点击事件将无效
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // checking() returns true when validation fails, so a failed check ends here. The
            // counters and name buffer are reset so a retried submit does not keep names or counts
            // from an earlier attempt.
            case R.id.btn_publish:
                //提交信息做本地和网络判断
                if (checking()) {
                    return;
                }
                int type = 0;
                stringBuilder.setLength(0);
                count = 0;
                mCount = 0;
                //筛选出无网络加载的本地图片
                for (ImageItem item : Bimp.tempSelectBitmap) {
                    // Paths containing "storage" are treated as local files still to be uploaded.
                    // All other paths are names already on the server and are added directly. For
                    // example, two camera shots and one edited-house image give type 2, and
                    // stringBuilder becomes "name;".
                    if (item.getImagePath().contains("storage")) {
                        type++;
                    } else {
                        stringBuilder.append(item.getImagePath());
                        stringBuilder.append(";");
                    }
                }
                //有本地图片调用图片提交接口
                if (type > 0) {
                    pictureSubmit();
                } else {
                    //提交务必发布信息
                    submitPublish();
                }
                break;
            //展示房屋托管介绍
            case R.id.service_tip:
                serviceTipDialog();
                break;
            case R.id.rl_decoration:
                decorationShowDialog();
                break;
            case R.id.rl_house_type:
                // The first argument is the category code sent to getPropertryValue2. The third
                // argument chooses whether the picks go to houseTypeParam or electricTypeParam.
                showAreaDialog("40", mHouseType, "houseType");
                break;
            case R.id.rl_house_electric:
                showAreaDialog("50", mHouseElectric, "electricType");
                break;
            // Toggles isAgree and switches the button between the checked icon and an empty
            // outlined oval. Resource id 0 leaves no image.
            case R.id.btn_agree:
                if (isAgree) {
                    isAgree = false;
                    mBtnAgree.setImageResource(0x00000000);
                    mBtnAgree.setBackgroundResource(R.drawable.shape_round_oval_h);
                } else {
                    isAgree = true;
                    mBtnAgree.setImageResource(R.drawable.select_host_press_ic);
                    mBtnAgree.setBackgroundResource(R.drawable.shape_round_over);
                }
                break;
            case R.id.text_agree:
                Intent intent = new Intent(this, HouseProtocolActivity.class);
                intent.putExtra("protocol", "HousePropertyTrustProtocol");
                startActivity(intent);
                goToAnimation(1);
                break;
        }
    }

    //装修程度选择
    private void decorationShowDialog() {
        CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_house_decoration, R.style.myDialogTheme);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView item01 = dialog.findViewById(R.id.item01);
        item01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHouseDecoration.setText(item01.getText().toString());
                dialog.dismiss();
            }
        });
        TextView item02 = dialog.findViewById(R.id.item02);
        item02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHouseDecoration.setText(item02.getText().toString());
                dialog.dismiss();
            }
        });
        TextView item03 = dialog.findViewById(R.id.item03);
        item03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHouseDecoration.setText(item03.getText().toString());
                dialog.dismiss();
            }
        });
        TextView item04 = dialog.findViewById(R.id.item04);
        item04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHouseDecoration.setText(item04.getText().toString());
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Chooses the upload backend from MainApp.DefaultValue.PROVIDER_TYPE: 0 uploads through Qiniu
     * and 1 through Aliyun OSS. Any other value starts no upload, so publish never runs.
     */
    private void pictureSubmit() {
        switch (MainApp.DefaultValue.PROVIDER_TYPE) {
            case 0:
                pictureSubmitQN();
                break;
            case 1:
                pictureSubmitOSS();
                break;
        }
    }

    /**
     * 七牛平台图片提交接口
     */
    private void pictureSubmitQN() {
        // Fetches an upload token, then starts one upload per local image with a random UUID as
        // its key. Each upload reports back through complete() on this activity.
        VendorApi apiQINIU = ApiClient.create(VendorApi.class);
        CustomDialogFragment fragment = new CustomDialogFragment();
        fragment.show(getSupportFragmentManager(), "");
        apiQINIU.getQnToken(new HttpCallback<MessageTo<String>>(getThisContext()) {
            @Override
            public void success(MessageTo<String> stringMessageTo, Response response) {
                fragment.dismissAllowingStateLoss();
                if (stringMessageTo.getSuccess() == 0) {
                    String token = stringMessageTo.getData();
                    UploadManager uploadManager = new UploadManager();
                    for (ImageItem item : Bimp.tempSelectBitmap) {
                        if (!item.getImagePath().contains("storage")) {
                            // Images already on the server are counted into mCount instead of
                            // being uploaded, which lowers the number of completions that
                            // updateInfo waits for.
                            mCount++;
                            continue;
                        }
                        uploadManager.put(Bimp.getImageUri(item.imagePath), UUID.randomUUID().toString(), token, HousingHostingActivity.this, null);
                    }
                } else {
                    Toast.makeText(getThisContext(), stringMessageTo.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                fragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });

    }

    //阿里云OSS图片提交
    private void pictureSubmitOSS() {
        // The first signature request only checks that signing works. Each local image then gets
        // its own signature request and its own upload under "images/<uuid>.png".
        SystemApi oss = ApiClient.create(SystemApi.class);
        CustomDialogFragment fragment = new CustomDialogFragment();
        fragment.show(getSupportFragmentManager(), "");
        oss.getOSSsign(new HttpCallback<MessageTo<OssSignatureModel>>(this) {
            @Override
            public void success(MessageTo<OssSignatureModel> ossSignatureModelMessageTo, Response response) {
                if (ossSignatureModelMessageTo.getSuccess() == 0) {
                    for (ImageItem item : Bimp.tempSelectBitmap) {
                        if (!item.getImagePath().contains("storage")) {
                            mCount++;
                            continue;
                        }
                        // Only the bare "<uuid>.png" is passed to updateInfo, so the publish
                        // request carries the name without the "images/" prefix used as the object
                        // key.
                        final String mStr = UUID.randomUUID().toString() + ".png";
                        oss.getOSSsign(new HttpCallback<MessageTo<OssSignatureModel>>(getThisContext()) {
                            @Override
                            public void success(MessageTo<OssSignatureModel> ossSignatureModelMessageTo, Response response) {
                                if (ossSignatureModelMessageTo.getSuccess() == 0) {
                                    final OssSignatureModel result = ossSignatureModelMessageTo.getData();

                                    final String testObject = "images/" + mStr;
                                    OSSUtil.uploadImage(getThisContext(), result.getALiYunHost(), result.getAccessId(),
                                            result.getAccessKey(), result.getPolicy(), result.getSignature(), testObject,
                                            item.getImagePath(), result.getHost(), result.getBucket(),
                                            new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                                @Override
                                                public void onSuccess(PutObjectRequest request, PutObjectResult putResult) {
                                                    // The progress dialog closes after the first
                                                    // successful upload, even when more images are still
                                                    // pending.
                                                    fragment.dismissAllowingStateLoss();
                                                    //上传成功
                                                    result.getHost();
                                                    updateInfo(mStr);
                                                }

                                                @Override
                                                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                                    // The OSS callback is not assumed to run on the main
                                                    // thread, so the dialog dismissal and the toast are
                                                    // posted with runOnUiThread.
                                                    runOnUiThread(() -> {
                                                        fragment.dismissAllowingStateLoss();
                                                        ToastShowLong(getThisContext(), "图片上传失败，请重试");
                                                    });
                                                    // 请求异常
                                                    if (clientExcepion != null) {
                                                        // 本地异常如网络异常等
                                                        clientExcepion.printStackTrace();
                                                    }
                                                    if (serviceException != null) {
                                                        // 服务异常
                                                        Log.e("ErrorCode", serviceException.getErrorCode());
                                                        Log.e("RequestId", serviceException.getRequestId());
                                                        Log.e("HostId", serviceException.getHostId());
                                                        Log.e("RawMessage", serviceException.getRawMessage());
                                                    }
                                                }
                                            });
                                } else {
                                    fragment.dismissAllowingStateLoss();
                                    Toast.makeText(getThisContext(), ossSignatureModelMessageTo.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                                fragment.dismissAllowingStateLoss();
                            }
                        });
                    }
                } else {
                    fragment.dismissAllowingStateLoss();
                    Toast.makeText(getThisContext(), ossSignatureModelMessageTo.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                fragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    /**
     * 弹出相机选择框
     */
    private void showDialog() {
        // From Android 6.0 on, if any of storage write, storage read or camera is not granted, all
        // three are requested with code 101. The chooser is then not shown, so the user has to tap
        // the add tile again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            for (int i = 0; i < permission.length; i++) {
                if (checkSelfPermission(permission[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permission, 101);
                    return;
                }
            }
            showDialogSub();
        } else {
            showDialogSub();
        }
    }

    /**
     * Offers camera or album. The album path saves the form snapshot first, because the activity
     * may be recreated while the album is in front, and the snapshot is what initIntentData
     * restores.
     */
    private void showDialogSub() {
        CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_pic_type, R.style.myDialogTheme);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button camera = (Button) dialog.findViewById(R.id.btn_camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo();
                dialog.dismiss();
            }
        });
        Button photo = (Button) dialog.findViewById(R.id.btn_album);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存房源参数
                ConfigUtil.saveString(sp, "houseParam", getHouseParam());
                Intent intent = new Intent(getThisContext(), AlbumActivity.class);
                intent.putExtra("number", 9);
                intent.putExtra("flag", "whole");
                startActivityForResult(intent, 811);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Serializes the current form to JSON with publishType 1 for the preference cache. Area and
     * price are parsed only when non-empty, and non-numeric text there would throw
     * NumberFormatException. Empty floor fields produce "-".
     */
    public String getHouseParam() {

        HouseParam houseParam = new HouseParam();
        if (!TextUtils.isEmpty(mArea.getText()))
            houseParam.setHouseArea(Float.parseFloat(mArea.getText().toString()));
        houseParam.setHouseDesc(mHouseDesc);
        //楼层
        houseParam.setHouseFloor(mAllFloor.getText().toString() + "-" + mFloor.getText().toString());
        if (!TextUtils.isEmpty(mPrice.getText()))
            houseParam.setHousePrice(Integer.parseInt(mPrice.getText().toString()));
        houseParam.setHouseYear(mHouseYear.getText().toString());
        houseParam.setHouseType(mBedroom.getText().toString() + "-" + mSittingRoom.getText().toString()
                + "-" + mToilet.getText().toString());
        houseParam.setPublishType(1);
        houseParam.setHouseDecoration(mHouseDecoration.getText().toString());

        return JSON.toJSONString(houseParam);
    }

    @Override
    protected void onResume() {
        // Triggers the adapter's refresh thread. onActivityResult runs before onResume, so a shape
        // flag set there is already visible when this runs.
        adapter.update();
        super.onResume();
    }

    @Override
    public void photo() {
        super.TAKE_PICTURE = TAKE_PICTURE;
        super.photo();
        photoPath = super.photoPath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    // A new photo is added only while fewer than 9 are selected. photoPath is
                    // cleared either way, so a later result cannot reuse the same file.
                    if (Bimp.tempSelectBitmap.size() < 9) {
                        adapter.setShape(true);
                        ImageItem imageItem = new ImageItem();
                        imageItem.setImagePath(photoPath);
                        imageItem.setBitmap(Bimp.getBitmap(photoPath));
                        Bimp.tempSelectBitmap.add(imageItem);
                    }
                    photoPath = "";
                    break;
                // Album and gallery change Bimp.tempSelectBitmap themselves; setting the flag only
                // makes the next loading() pass refresh the grid.
                case 811:
                    adapter.setShape(true);
                    break;
                // Result from the description editor. Only the label "已添加描述" is shown, while the
                // full text is kept in mHouseDesc for publishing.
                case 2012:
                    if (data != null) {
                        mHouseDesc = data.getStringExtra("HouseDesc");
                        if (!TextUtils.isEmpty(mHouseDesc)) {
                            tvHouseDesc.setText("已添加描述");
                        } else {
                            tvHouseDesc.setText("");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 发布前检测各项指标
     */
    private boolean checking() {
        if (TextUtils.isEmpty(mSittingRoom.getText()) || TextUtils.isEmpty(mBedroom.getText())
                || TextUtils.isEmpty(mToilet.getText())) {
            Toast.makeText(getThisContext(), "户型还空着没填哦", Toast.LENGTH_LONG).show();
            return true;
        }
        // Sitting room may be "0" but bedroom and toilet may not. The zero checks compare literal
        // strings only, so "0", "00" and "000" are caught for area.
        if ("0".equals(mBedroom.getText().toString()) || "0".equals(mToilet.getText().toString())) {
            Toast.makeText(getThisContext(), "室卫不能为0哦", Toast.LENGTH_LONG).show();
            return true;
        }
        if (TextUtils.isEmpty(mArea.getText())) {
            Toast.makeText(getThisContext(), "面积还空着没填哦", Toast.LENGTH_LONG).show();
            return true;
        } else if ("0".equals(mArea.getText().toString()) || "00".equals(mArea.getText().toString())
                || "000".equals(mArea.getText().toString())) {
            Toast.makeText(getThisContext(), "面积不能为0哦", Toast.LENGTH_LONG).show();
            return true;
        }
        if (TextUtils.isEmpty(mAllFloor.getText()) || TextUtils.isEmpty(mFloor.getText())) {
            Toast.makeText(getThisContext(), "楼层还空着没填哦", Toast.LENGTH_LONG).show();
            return true;
        } else if ("0".equals(mAllFloor.getText().toString()) || "00".equals(mAllFloor.getText().toString())
                || "0".equals(mFloor.getText().toString()) || "00".equals(mFloor.getText().toString())) {
            Toast.makeText(getThisContext(), "楼层不能为0哦", Toast.LENGTH_LONG).show();
            return true;
        } else {
            //层高不能大于楼高
            if (Integer.parseInt(mAllFloor.getText().toString()) < Integer.parseInt(mFloor.getText().toString())) {
                Toast.makeText(getThisContext(), "层高不能大于楼高哦", Toast.LENGTH_LONG).show();
                return true;
            }
        }

        // Year must have at least 4 characters and parse to a value from 1945 to 2999.
        if (TextUtils.isEmpty(mHouseYear.getText()) || mHouseYear.getText().toString().length() < 4) {
            ToastShowLong(this, "请输入年份");
            return true;
        } else if (Integer.parseInt(mHouseYear.getText().toString()) < 1945
                || Integer.parseInt(mHouseYear.getText().toString()) > 2999) {
            ToastShowLong(this, "年代必须在1945-2099之间");
            return true;
        }
        if (TextUtils.isEmpty(mPrice.getText())) {
            Toast.makeText(getThisContext(), "价格还空着没填哦", Toast.LENGTH_LONG).show();
            return true;
        }
        if (TextUtils.isEmpty(mApartName.getText())) {
            Toast.makeText(getThisContext(), "小区名称不能为空哦", Toast.LENGTH_LONG).show();
            return true;
        }
        if (TextUtils.isEmpty(houseTypeParam)) {
            ToastShowLong(getThisContext(), "请选择房屋类型");
            return true;
        }
        if (TextUtils.isEmpty(electricTypeParam)) {
            ToastShowLong(getThisContext(), "请选择家电");
            return true;
        }
        return false;
    }

    /**
     * 提交发布信息
     */
    private void submitPublish() {
        HouseParam houseParam = new HouseParam();
        //如果是业主房源的话，返回更新参数
        if (mHouseTo != null) {
            houseParam.setPropertySid(mHouseTo.getPropertySid());
        }
        houseParam.setApartmentName(mApartName.getText().toString());
        houseParam.setApartmentSid(mHelper.getSid());
        houseParam.setHouseArea(Float.parseFloat(mArea.getText().toString()));
        houseParam.setHouseDesc(mHouseDesc);
        //托管发布类型
        houseParam.setPublishType(2);
        houseParam.setHouseFloor(mAllFloor.getText().toString());
        //楼层
        houseParam.setHouseFloor(mAllFloor.getText().toString() + "-" + mFloor.getText().toString());
        // Drops the trailing separator, so "a;b;" becomes "a;b". With no images at all,
        // houseImages is not set.
        if (stringBuilder.toString().endsWith(";")) {
            houseParam.setHouseImages(stringBuilder.toString().substring(0, stringBuilder.toString().lastIndexOf(";")));
        }
        // Both selections end in '#', so removing the last character gives a single '#'-separated
        // list; for example, "3#5#" + "12#" gives "3#5#12". checking has already made sure both
        // are non-empty.
        String param = houseTypeParam + electricTypeParam;
        houseParam.setConfigHouse(param.substring(0, param.length() - 1));
        houseParam.setHousePhone(mUserHelper.getPhone());
        houseParam.setHousePrice(Integer.parseInt(mPrice.getText().toString()));
        houseParam.setHouseYear(mHouseYear.getText().toString());
        houseParam.setPublishOwnerSid(mUserHelper.getSid());
        houseParam.setHouseType(mBedroom.getText().toString() + "-" + mSittingRoom.getText().toString()
                + "-" + mToilet.getText().toString());
        houseParam.setHouseDecoration(mHouseDecoration.getText().toString());
        HouseApi houseApi = ApiClient.create(HouseApi.class);
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        houseApi.publishHouseInfo(houseParam, new HttpCallback<MessageTo<HouseTo>>(getThisContext()) {
            @Override
            public void success(MessageTo<HouseTo> houseToMessageTo, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (houseToMessageTo.getSuccess() == 0) {
                    // On success, every activity registered in PublicWay is finished and the cache
                    // and image list are cleared. MyPropertyActivity is opened with CLEAR_TOP so
                    // the publishing screens do not stay on the back stack.
                    for (Activity activity : PublicWay.activityList) {
                        activity.finish();
                    }
                    //清除缓存
                    ConfigUtil.saveString(sp, "houseParam", "");
                    Bimp.tempSelectBitmap.clear();
                    Intent intent = new Intent(getThisContext(), MyPropertyActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getThisContext(), houseToMessageTo.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    /**
     * 七牛云多文件上传回调方法
     *
     * @param key
     * @param info
     * @param response
     */
    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // The key passed in is the UUID given to uploadManager.put. It becomes the image name sent
        // with the publish request, but only when info reports a successful upload.
        if (info.isOK()) {
            updateInfo(key);
        } else {
            ToastShowLong(getThisContext(), "图片上传失败，请重试");
        }
    }

    /**
     * 多文件上传完成更新信息
     *
     * @param key 文件地址
     */
    private void updateInfo(String key) {
        stringBuilder.append(key);
        stringBuilder.append(";");
        count++;
        if (count == (Bimp.tempSelectBitmap.size() - mCount)) {
            submitPublish();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving discards all in-progress state: selected images, the cached snapshot and any
        // album or gallery screens in PublicWay. The next visit therefore starts empty.
        Bimp.tempSelectBitmap.clear();
        ConfigUtil.saveString(sp, "houseParam", "");
        for (Activity activity : PublicWay.activityList)
            activity.finish();
        super.onBackPressed();
        goToAnimation(2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed so the same cleanup runs. Returning true stops
        // the default handling from running a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void sub() {

    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    /**
     * Shows a loading fragment while fetching the options for category `value`, then opens a
     * multi-select list. On confirm, the selected labels, separated by two spaces, go into
     * textView and the selected sids go into the field chosen by houseValue.
     */
    public void showAreaDialog(String value, TextView textView, String houseValue) {
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_area, R.style.myDialogTheme);
        TextView cancel = (TextView) dialog.findViewById(R.id.item);
        cancel.setOnClickListener(view -> dialog.dismiss()
        );
        TextView confirm = (TextView) dialog.findViewById(R.id.tv_confirm);
        ListView areaListView = dialog.findViewById(R.id.area_listView);
        HouseAreaAdapter adapter = new HouseAreaAdapter(getThisContext());
        HouseApi api = ApiClient.create(HouseApi.class);
        api.getPropertryValue2(value, new HttpCallback<MessageTo<List<HouseValueTypeTo>>>(getThisContext()) {
            @Override
            public void success(MessageTo<List<HouseValueTypeTo>> houseValueTypeToMessageTo, Response response) {
                if (houseValueTypeToMessageTo == null) {
                    return;
                }
                if (houseValueTypeToMessageTo.getSuccess() == 0) {
                    dialogFragment.dismiss();
                    dialog.show();
                    areaListView.setAdapter(adapter);
                    adapter.setList(houseValueTypeToMessageTo.getData());
                    confirm.setOnClickListener(view1 -> {
                                                                dialog.dismiss();
                                                                // getRecordSelect maps list positions to checked
                                                                // state, and only true entries are used. With no
                                                                // selection, str2 stays empty, and checking then
                                                                // blocks submission for that category.
                                                                HashMap<Integer, Boolean> record = new HashMap<>();
                                                                record = adapter.getRecordSelect();
                                                                System.out.println(record.toString());
                                                                String str = "";
                                                                String str2 = "";
                                                                for (Integer in : record.keySet()) {
                                                                    if (record.get(in).equals(true)) {
                                                                        str += houseValueTypeToMessageTo.getData().get(in).getConfigValue() + "  ";
                                                                        str2 += houseValueTypeToMessageTo.getData().get(in).getConfigSid() + "#";
                                                                    }
                                                                }
                                                                textView.setText(str);
                                                                if (houseValue.equals("houseType")) {
                                                                    houseTypeParam = str2;
                                                                } else {
                                                                    electricTypeParam = str2;

                                                                }
                                                            }
                    );

                } else {
                    dialogFragment.dismissAllowingStateLoss();
                    ToastShowLong(getThisContext(), houseValueTypeToMessageTo.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    /**
     * Grid of selected photos plus a trailing add tile. It reads Bimp.tempSelectBitmap directly,
     * so any change to that list shows after the next notifyDataSetChanged.
     */
    public class GridAdapter extends BaseAdapter {
        /**
         * Created on the UI thread with the adapter. Message 1 from the loading thread refreshes
         * the grid there, because notifyDataSetChanged must run on the main thread.
         */
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        HousingHostingActivity.this.adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;
        private Context mContext;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.mContext = context;
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public void update() {
            loading();
        }

        /**
         * One extra cell for the add tile until 9 images are selected. For example, 4 images give
         * 5 cells and 9 images give 9 cells with no add tile.
         */
        public int getCount() {
            if (Bimp.tempSelectBitmap.size() == 9) {
                return 9;
            }
            return (Bimp.tempSelectBitmap.size() + 1);
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grid_image);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            LinearLayout.LayoutParams param = getLayoutParams(mContext);
            holder.image.setLayoutParams(param);
            // The cell just past the last image is the add tile. Remote images are loaded through
            // displayImage, while local ones use the bitmap held in the item.
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.house_add_pic));
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                ImageItem item = Bimp.tempSelectBitmap.get(position);
                if (item.getImagePath().contains("storage")) {
                    holder.image.setImageBitmap(item.getBitmap());
                } else {
                    displayImage(holder.image, item.getImagePath());
                }
            }
            return convertView;
        }

        /**
         * Square cell side from screen width minus fixed margins, split into four. For example, at
         * 1080 px: (1080 - 60 - 30) / 4 = 247 after integer division.
         */
        public LinearLayout.LayoutParams getLayoutParams(Context context) {
            int width = ((getScreenWidthPixels(context)) - 30 * 2 - 30) / 4;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
            return lp;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Background loop that runs only while shape is true. In one pass it either moves Bimp.max
         * one step toward the list size or sees they match, posts one refresh message, clears
         * shape and stops.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        if (HousingHostingActivity.this.adapter.isShape()) {
                            if (Bimp.max != Bimp.tempSelectBitmap.size()) {
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                                HousingHostingActivity.this.adapter.setShape(false);
                                break;
                            }
                            // Clearing shape after a step makes the next loop check break. So each
                            // update() moves Bimp.max at most one step and posts exactly one
                            // refresh.
                            HousingHostingActivity.this.adapter.setShape(false);
                        } else {
                            break;
                        }
                    }
                }
            }).start();
        }
    }
}
