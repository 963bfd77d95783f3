/*
 * Runs a form screen for publishing or editing a rental listing, with up to nine pictures. The
 * form is filled either from a HouseTo passed in the "houseTo" extra, or from a JSON draft saved
 * in preferences under "houseParam". Pictures live in the shared static list
 * Bimp.tempSelectBitmap, and GridAdapter draws that list plus an "add" tile. On publish,
 * checking() validates the fields. Remote image keys go straight into stringBuilder, while local
 * files (paths containing "storage") are uploaded through Qiniu or OSS. Each finished upload
 * reaches updateInfo, and once count matches the number of local files, submitPublish sends one
 * HouseParam to HouseApi.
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
import android.widget.RelativeLayout;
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
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.android.schedulers.AndroidSchedulers;

public class PublishRentalHouseActivity extends BaseActivity implements View.OnClickListener, UpCompletionHandler {
    /**
     * Request code for the camera. photo() hands it to the base class, and onActivityResult
     * matches it to add the captured picture.
     */
    private static final int TAKE_PICTURE = 1;
    private GridAdapter adapter;
    private NoScrollGridView noScrollGridView;
    public static Bitmap bitmap;
    private EditText mApartName;
    private TextView mAllFloor;
    private TextView mBedroom;
    private TextView mArea;
    private TextView mFloor;
    private TextView mPrice;
    private TextView tvHouseDesc;
    /**
     * Image keys joined as "key;" entries, for both remote and freshly uploaded pictures.
     * submitPublish strips the final ';'. It is cleared on every publish tap, so a retry does not
     * repeat keys.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    /**
     * Number of local uploads that have completed successfully in the current publish attempt.
     * updateInfo compares it against the number of local pictures.
     */
    private int count = 0;
    /**
     * Number of items that were already remote and need no upload.
     */
    private int mCount = 0;
    private HouseTo mHouseTo;
    /**
     * Path of the picture taken by the camera. photo() sets it, and the TAKE_PICTURE branch of
     * onActivityResult reads it and then resets it to "".
     */
    private String photoPath = "";
    private ImageButton mBtnAgree;
    /**
     * checking() refuses to publish while this is false. The btn_agree click toggles it together
     * with the button's icon and background.
     */
    private boolean isAgree = true; //默认勾选
    private TextView mHouseDecoration;
    private TextView mHouseYear;
    private TextView mSittingRoom;
    private TextView mToilet;
    private TextView mHouseType;
    private TextView mHouseElectric;
    /**
     * Config sids of the chosen house types, each followed by '#', set by showAreaDialog. It stays
     * null until the user confirms a selection, and checking() rejects null or empty.
     */
    private String houseTypeParam;
    /**
     * Same '#'-terminated sid format as houseTypeParam, for appliances. submitPublish joins the
     * two, e.g. "3#7#" + "12#" gives "3#7#12#", and drops the last character to get "3#7#12".
     */
    private String electricTypeParam;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_rental);
        // Views must be bound before initIntentData writes into them and adds pictures to the
        // shared list. setData then wires the grid listeners onto the adapter that was created
        // here.
        findById();
        initIntentData();
        setData();
        ActivityBarColorUtil.initWindowState(PublishRentalHouseActivity.this, R.color.white);
    }

    /**
     * Binds the form views and routes the clickable rows and buttons to onClick. It also creates
     * the picture grid adapter and sets the agreement button to its checked look, which matches
     * the initial isAgree = true.
     */
    private void findById() {
        findViewById(R.id.back).setOnClickListener(this);
        mSittingRoom = findViewById(R.id.sittingRoom);
        mBedroom = findViewById(R.id.bedroom);
        mToilet = findViewById(R.id.toilet);
        mArea = findViewById(R.id.area);
        mAllFloor = findViewById(R.id.all_floor);
        mFloor = findViewById(R.id.floor);
        mPrice = findViewById(R.id.price);
        findViewById(R.id.rl_house_desc).setOnClickListener(this);
        findViewById(R.id.btn_publish).setOnClickListener(this);
        tvHouseDesc = findViewById(R.id.tv_house_desc);
        mHouseDecoration = findViewById(R.id.decoration);
        findViewById(R.id.rl_decoration).setOnClickListener(this);
        noScrollGridView = (NoScrollGridView) findViewById(R.id.gridView);
        noScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        // update() only starts the refresh thread's loop when the adapter's shape flag is set. On
        // a freshly built adapter the flag is false, so nothing is posted here.
        adapter.update();
        noScrollGridView.setAdapter(adapter);
        TextView agreeText = findViewById(R.id.text_agree);
        // Underlines the agreement link text. Tapping it opens the landlord protocol screen.
        agreeText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        agreeText.setOnClickListener(this);
        mBtnAgree = findViewById(R.id.btn_agree);
        mBtnAgree.setOnClickListener(this);
        mBtnAgree.setImageResource(R.drawable.select_host_press_ic);
        mBtnAgree.setBackgroundResource(R.drawable.shape_round_over);

        mApartName = findViewById(R.id.apartment_name);
        mHouseYear = findViewById(R.id.house_year);

        findViewById(R.id.service_tip).setOnClickListener(this);
        findViewById(R.id.rl_house_type).setOnClickListener(this);
        findViewById(R.id.rl_house_electric).setOnClickListener(this);

        mHouseType = findViewById(R.id.tv_house_type);
        mHouseElectric = findViewById(R.id.tv_house_electric);
    }


    /**
     * An extra named "houseTo" means an existing listing is being edited. Without it, the draft
     * that getHouseParam saved before leaving for the album or gallery is restored. If neither
     * exists, the form stays blank.
     */
    private void initIntentData() {
        mHouseTo = (HouseTo) getIntent().getSerializableExtra("houseTo");
        if (null != mHouseTo) {
            initDatas();
        } else {
            String json = ConfigUtil.getString(sp, "houseParam", "");
            if (!TextUtils.isEmpty(json)) {
                HouseParam param = JSON.parseObject(json, HouseParam.class);
                initDatas2(param);
            }

        }
    }

    /**
     * Shows a help dialog that cannot be closed by back or by an outside tap. Only the "know"
     * button dismisses it.
     */
    private void serviceTipDialog() {
        final CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_service_tip, R.style.blackDialogTheme);
        TextView mTitle = dialog.findViewById(R.id.tip_title);
        WebView webView = dialog.findViewById(R.id.webView);
        View mLayout = dialog.findViewById(R.id.dialog_bg);
        mLayout.setBackgroundResource(R.drawable.dialog_help_rent);
        Button button = dialog.findViewById(R.id.btn_know);
        mTitle.setText("帮我出租介绍");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Restores a draft. Combined fields are split on '-': house type as bedroom-sitting-toilet and
     * floor as total-current. Java's split drops trailing empty parts, so a draft saved with only
     * a bedroom, "2--", becomes ["2"] and fills only the bedroom. A draft floor of "-" becomes an
     * empty array and fills nothing.
     */
    private void initDatas2(HouseParam param) {
        if (!TextUtils.isEmpty(param.getHouseType())) {
            // Example: "3-1-2" gives 3 bedrooms, 1 sitting room and 2 toilets.
            String[] array = param.getHouseType().split("-");
            if (array.length == 3) {
                mSittingRoom.setText(array[1]);
                mBedroom.setText(array[0]);
                mToilet.setText(array[2]);
            } else if (array.length == 2) {
                mSittingRoom.setText(array[1]);
                mBedroom.setText(array[0]);
            } else if (array.length == 1) {
                mBedroom.setText(array[0]);
            }
        }

        if (null != param.getHouseArea()) {
            mArea.setText(param.getHouseArea() + "");
        }

        if (!TextUtils.isEmpty(param.getHouseFloor())) {
            // Example: "18-5" sets the total floors to 18 and the current floor to 5. "-5" splits
            // to ["", "5"], which sets an empty total and a current floor of 5.
            String[] array = param.getHouseFloor().split("-");
            if (array.length == 1) {
                mAllFloor.setText(array[0]);
            } else if (array.length == 2) {
                mAllFloor.setText(array[0]);
                mFloor.setText(array[1]);
            }
        }

        if (!TextUtils.isEmpty(param.getHouseYear())) {
            mHouseYear.setText(param.getHouseYear());
        }

        if (null != param.getHousePrice()) {
            mPrice.setText(param.getHousePrice() + "");
        }

        if (!TextUtils.isEmpty(param.getHouseDesc())) {
            tvHouseDesc.setText(param.getHouseDesc());
        }

        if (!TextUtils.isEmpty(param.getHouseDecoration())) {
            mHouseDecoration.setText(param.getHouseDecoration());
        }

        if (!TextUtils.isEmpty(param.getHouseImages())) {
            // Adds to the shared list rather than replacing it, so any entries already there stay.
            // These paths lack "storage", so they count as already uploaded.
            String[] array = param.getHouseImages().split(";");
            for (String url : array) {
                ImageItem imageItem = new ImageItem();
                imageItem.setImagePath(url);
                Bimp.tempSelectBitmap.add(imageItem);
            }
        }
    }

    /**
     * Fills the form from an existing listing, using the same '-' decoding as initDatas2. The
     * house year is not filled here. The listing's image keys join the shared list as remote
     * pictures, so publishing will reuse them rather than upload them again.
     */
    private void initDatas() {
        if (!TextUtils.isEmpty(mHouseTo.getHouseType())) {
            String[] array = mHouseTo.getHouseType().split("-");
            if (array.length == 1) {
                mBedroom.setText(array[0]);
            } else if (array.length == 2) {
                mBedroom.setText(array[0]);
                mSittingRoom.setText(array[1]);
            } else if (array.length == 3) {
                mBedroom.setText(array[0]);
                mSittingRoom.setText(array[1]);
                mToilet.setText(array[2]);
            }
        }

        if (null != mHouseTo.getHouseArea()) {
            mArea.setText(mHouseTo.getHouseArea() + "");
        }

        if (!TextUtils.isEmpty(mHouseTo.getHouseFloor())) {
            String[] array = mHouseTo.getHouseFloor().split("-");
            if (array.length == 1) {
                mAllFloor.setText(array[0]);
            } else if (array.length == 2) {
                mAllFloor.setText(array[0]);
                mFloor.setText(array[1]);
            }
        }


        if (null != mHouseTo.getHousePrice()) {
            mPrice.setText(mHouseTo.getHousePrice() + "");
        }

        if (!TextUtils.isEmpty(mHouseTo.getHouseDesc())) {
            tvHouseDesc.setText(mHouseTo.getHouseDesc());
        }

        if (!TextUtils.isEmpty(mHouseTo.getHouseDecoration())) {
            mHouseDecoration.setText(mHouseTo.getHouseDecoration());
        }

        if (!TextUtils.isEmpty(mHouseTo.getHouseImages())) {
            String[] array = mHouseTo.getHouseImages().split(";");
            for (String url : array) {
                ImageItem imageItem = new ImageItem();
                imageItem.setImagePath(url);
                Bimp.tempSelectBitmap.add(imageItem);
            }
        }
    }

    private void setData() {
        // The tile at index equal to the list size is the "add" tile and opens the source picker.
        // Any other tile saves the draft first, then opens the gallery on that picture with
        // request 811. With nine pictures, getCount returns nine and no add tile exists, so every
        // tap opens the gallery.
        noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == Bimp.tempSelectBitmap.size()) {
                    Log.i("ddddddd", "----------");
                    showDialog();
                } else {
                    ConfigUtil.saveString(sp, "houseParam", getHouseParam());
                    Intent intent = new Intent(getThisContext(), GalleryActivity.class);
                    intent.putExtra("position", "3");
                    intent.putExtra("ID", i);
                    intent.putExtra("number", 9);
                    intent.putExtra("flag", "whole");
                    startActivityForResult(intent, 811);
                }
            }
        });
        // Consumes ACTION_MOVE so the grid does not react to drags. All other touch events pass
        // through so clicks still work.
        noScrollGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();

        } else if (id == R.id.btn_agree) {
            if (isAgree) {
                isAgree = false;
                mBtnAgree.setImageResource(0);
                mBtnAgree.setBackgroundResource(R.drawable.shape_round_oval_h);
            } else {
                isAgree = true;
                mBtnAgree.setImageResource(R.drawable.select_host_press_ic);
                mBtnAgree.setBackgroundResource(R.drawable.shape_round_over);
            }

        } else if (id == R.id.btn_publish) {
            // checking() returns true when a rule fails and has already shown a toast, so nothing
            // is submitted.
            if (checking()) return;

            // Resets the shared upload state before the list is scanned. Example: with pictures
            // [local, local, "abc.png"], the builder becomes "abc.png;" and number is 2, so
            // uploads start. The uploader later sets mCount to 1, and updateInfo submits after 3 -
            // 1 = 2 uploads.
            int number = 0;
            stringBuilder.setLength(0);
            count = 0;
            mCount = 0;
            for (ImageItem imageItem : Bimp.tempSelectBitmap) {
                if (imageItem.getImagePath().contains("storage")) {
                    number = number + 1;
                } else {
                    stringBuilder.append(imageItem.getImagePath()).append(";");
                }
            }
            if (number > 0) {
                pictureSubmit();
            } else {
                submitPublish();
            }

        } else if (id == R.id.text_agree) {
            Intent intent = new Intent(this, HouseProtocolActivity.class);
            intent.putExtra("protocol", "HousePropertyLandlordProtocol");
            startActivity(intent);
            goToAnimation(1);

        } else if (id == R.id.service_tip) {
            serviceTipDialog();

        } else if (id == R.id.rl_decoration) {
            decorationShowDialog();

        } else if (id == R.id.rl_house_type) {
            // The first argument is sent to getPropertryValue to fetch the option list. The third
            // argument decides that the chosen sids go into houseTypeParam.
            showAreaDialog("40", mHouseType, "houseType");

        } else if (id == R.id.rl_house_electric) {
            // Any third argument other than "houseType" stores the chosen sids in
            // electricTypeParam.
            showAreaDialog("50", mHouseElectric, "electricType");

        }

    }


    /**
     * Offers four fixed decoration options. The tapped option's text is copied into
     * mHouseDecoration. Unlike the other pickers, this dialog can also be cancelled with back.
     */
    private void decorationShowDialog() {
        final CustomDialog dialog = new CustomDialog(
                getThisContext(), R.layout.dialog_house_decoration, R.style.myDialogTheme);
        TextView cancel = dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final TextView item01 = dialog.findViewById(R.id.item01);
        item01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHouseDecoration.setText(item01.getText());
                dialog.dismiss();
            }
        });
        final TextView item02 = dialog.findViewById(R.id.item02);
        item02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHouseDecoration.setText(item02.getText());
                dialog.dismiss();
            }
        });

        final TextView item03 = dialog.findViewById(R.id.item03);
        item03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHouseDecoration.setText(item03.getText());
                dialog.dismiss();
            }
        });

        final TextView item04 = dialog.findViewById(R.id.item04);
        item04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHouseDecoration.setText(item04.getText());
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 图片上传
     */
    private void pictureSubmit() {

        // Chooses the storage backend: 0 uploads through Qiniu and 1 through OSS. Any other value
        // starts no upload, so updateInfo is never reached and the listing is not sent.
        int type = MainApp.DefaultValue.PROVIDER_TYPE;
        switch (type) {
            case 0:
                pictureSubmitQN();
                break;
            case 1:
                pictureSubmitOSS();
                break;
        }
    }

    /**
     * Fetches one upload token, then uploads every local picture under a random UUID key with this
     * activity as the completion handler. Each result arrives in complete(). The loading dialog
     * closes as soon as the token arrives, not after the uploads finish.
     */
    private void pictureSubmitQN() {
        VendorApi vendorApi = ApiClient.create(VendorApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        vendorApi.getQnToken(new HttpCallback<MessageTo<String>>(getThisContext()) {
            @Override
            public void success(MessageTo<String> messageTo, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // A success code of 0 means the token is usable. Any other code shows the server
                // message and stops the publish.
                if (messageTo.getSuccess() == 0) {
                    String token = messageTo.getData();
                    UploadManager uploadManager = new UploadManager();
                    for (ImageItem imageItem : Bimp.tempSelectBitmap) {
                        if (imageItem.getImagePath().contains("storage")) {
                            uploadManager.put(Bimp.getImageUri(imageItem.imagePath), UUID.randomUUID().toString(), token, PublishRentalHouseActivity.this, null);
                        } else {
                            // Remote pictures are counted so that updateInfo expects only the
                            // local uploads.
                            mCount++;
                        }
                    }
                } else {
                    Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_LONG).show();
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
     * The outer getOSSsign call only confirms that signing works; its data is not read. Each local
     * picture then gets its own signed upload. The loading dialog stays open until the first
     * upload succeeds or some step fails.
     */
    private void pictureSubmitOSS() {
        final SystemApi api = ApiClient.create(SystemApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.getOSSsign(new HttpCallback<MessageTo<OssSignatureModel>>(this) {
            @Override
            public void success(MessageTo<OssSignatureModel> messageTo, Response response) {
                if (messageTo.getSuccess() == 0) {
                    // Requests a fresh signature for every local item before uploading it as
                    // "images/<uuid>.png". Only the file name, without the "images/" prefix, is
                    // passed to updateInfo. Pictures already on the server are only counted.
                    for (final ImageItem imageItem : Bimp.tempSelectBitmap) {
                        if (!imageItem.getImagePath().contains("storage")) {
                            mCount++;
                            continue;
                        }
                        // The same random name is used both for the object key and for the key
                        // recorded by updateInfo. This keeps the stored image list in line with
                        // what was uploaded.
                        final String mStr = UUID.randomUUID().toString() + ".png";
                        api.getOSSsign(new HttpCallback<MessageTo<OssSignatureModel>>(getThisContext()) {
                            @Override
                            public void success(MessageTo<OssSignatureModel> messageTo, Response response) {
                                if (messageTo.getSuccess() == 0) {
                                    final OssSignatureModel result = messageTo.getData();
                                    String object = "images/" + mStr;
                                    OSSUtil.uploadImage(getThisContext(), result.getALiYunHost(), result.getAccessId(), result.getAccessKey(), result.getPolicy(), result.getSignature(), object, imageItem.getImagePath(), result.getHost(), result.getBucket(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                        @Override
                                        public void onSuccess(PutObjectRequest request, PutObjectResult result2) {
                                            // Dismissing on every success is harmless after the
                                            // first, because the fragment is already gone.
                                            dialogFragment.dismissAllowingStateLoss();
                                            String path = result.getHost();
                                            updateInfo(mStr);
                                        }

                                        // A failed upload never reaches updateInfo, so the count
                                        // stops short and the listing is not submitted. The
                                        // loading dialog closes and the user is asked to retry.
                                        @Override
                                        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                            // The toast and dialog dismissal are posted to the
                                            // main thread with runOnUiThread.
                                            runOnUiThread(() -> {
                                                dialogFragment.dismissAllowingStateLoss();
                                                ToastShowLong(getThisContext(), "图片上传失败，请重试");
                                            });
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
                                    // A refused per-picture signature closes the dialog. That
                                    // picture never reaches updateInfo, so the listing is not
                                    // submitted.
                                    dialogFragment.dismissAllowingStateLoss();
                                    Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                                dialogFragment.dismissAllowingStateLoss();
                            }
                        });
                    }
                } else {
                    dialogFragment.dismissAllowingStateLoss();
                    Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    private void showDialog() {
        // Needs all three permissions before the picker is shown. If any one is missing, all three
        // are requested with code 101 and the picker waits for the next tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 动态申请
            String[] mPermissionStrings = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            for (String sss : mPermissionStrings) {
                if (checkSelfPermission(sss) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(mPermissionStrings, 101);
                    return;
                }
            }
            showDialogSub();
        } else {
            showDialogSub();
        }
    }

    /**
     * Offers camera, album or cancel, and can only be closed through its buttons. The album path
     * saves the draft first, because the form is restored from it on return, and opens
     * AlbumActivity limited to 9 pictures with request 811.
     */
    private void showDialogSub() {
        final CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_pic_type, R.style.myDialogTheme);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button camera = dialog.findViewById(R.id.btn_camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // photo() passes the request code to the base class and keeps the path it
                // prepared. The result comes back through onActivityResult with TAKE_PICTURE.
                photo();
                dialog.dismiss();
            }
        });
        Button album = dialog.findViewById(R.id.btn_album);
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Adapts the shared picture list to the grid, with one extra "add" tile while fewer than nine
     * pictures exist. The shape flag marks that the list changed; loading() clears it and asks the
     * main thread to redraw.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private int selectedPosition = -1;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            mContext = context;
        }

        public void update() {
            loading();
        }

        public int getCount() {
            // Example: 4 pictures give 5 cells, with index 4 as the add tile. At 9 pictures the
            // add tile is dropped and the count stays at 9.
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

        /**
         * Reuses the row view through its ViewHolder and gives every image the same square size.
         * Local pictures show their stored bitmap, while remote keys are handed to displayImage to
         * load.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grid_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.image.setLayoutParams(getLayoutParams(mContext));

            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.house_add_pic));
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                ImageItem imageItem = Bimp.tempSelectBitmap.get(position);
                if (imageItem.getImagePath().contains("storage")) {
                    holder.image.setImageBitmap(imageItem.getBitmap());
                } else {
                    displayImage(holder.image, imageItem.getImagePath());
                }
            }
            return convertView;
        }

        public LinearLayout.LayoutParams getLayoutParams(Context context) {
            // Fits four square tiles after 90 px of spacing. Example: a 1080 px screen gives (1080
            // - 90) / 4 = 247 px, since integer division drops the .5.
            int width = (getScreenWidthPixels(context) - 90) / 4;
            return new LinearLayout.LayoutParams(width, width);
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Created when the adapter is built in findById on the main thread, so messages are
         * handled there. Message 1 redraws the activity's grid adapter from that thread.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Runs off the main thread and does nothing unless shape is set. If Bimp.max already
         * equals the list size, it posts one redraw. Otherwise it raises Bimp.max by one and posts
         * one redraw. Either way shape is cleared, so each call moves Bimp.max by at most one.
         * Example: max 2 with 4 pictures becomes max 3.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (adapter.isShape()) {
                        if (Bimp.max == Bimp.tempSelectBitmap.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            adapter.setShape(false);
                            break;
                        } else {
                            Bimp.max += 1;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            adapter.setShape(false);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Serializes the form into the draft JSON that initDatas2 reads back. Area and price are
     * parsed only when non-empty. Floor and type are always joined with '-', even when blank. The
     * apartment name, the pictures, and the type and appliance selections are not part of the
     * draft.
     */
    public String getHouseParam() {
        HouseParam houseParam = new HouseParam();
        if (!TextUtils.isEmpty(mArea.getText())) {
            houseParam.setHouseArea(Float.parseFloat(mArea.getText().toString()));
        }
        houseParam.setHouseDesc(tvHouseDesc.getText().toString());
        houseParam.setHouseFloor(mAllFloor.getText().toString() + "-" + mFloor.getText().toString());
        if (!TextUtils.isEmpty(mPrice.getText())) {
            houseParam.setHousePrice(Integer.parseInt(mPrice.getText().toString()));
        }
        houseParam.setHouseYear(mHouseYear.getText().toString());
        houseParam.setHouseType(mBedroom.getText().toString() + "-" + mSittingRoom.getText().toString() + "-" + mToilet.getText().toString());
        houseParam.setPublishType(1);
        houseParam.setHouseDecoration(mHouseDecoration.getText().toString());

        return JSON.toJSONString(houseParam);
    }

    @Override
    protected void onResume() {
        // Android delivers onActivityResult before onResume. So the shape flag set there for a new
        // photo or an album or gallery return is seen here, and the grid refreshes.
        adapter.update();
        super.onResume();
    }

    @Override
    public void photo() {
        // Hands the request code to the base class before it launches the camera. It then copies
        // the photo path that super.photo() set, because onActivityResult reads the local field.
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
                    // Adds the photo only while fewer than nine pictures exist. The path is reset
                    // in either case, so a later result cannot reuse it.
                    if (Bimp.tempSelectBitmap.size() < 9) {
                        adapter.setShape(true);
                        ImageItem imageItem = new ImageItem();
                        imageItem.setImagePath(photoPath);
                        imageItem.setBitmap(Bimp.getBitmap(photoPath));
                        Bimp.tempSelectBitmap.add(imageItem);
                    }
                    photoPath = "";
                    break;

                case 811:
                    // Only flags the grid for refresh; this method does not change the list for
                    // album or gallery returns.
                    adapter.setShape(true);
                    break;
            }
        }
    }

    /**
     * Returns true and shows a toast for the first rule that fails, checking them in this order.
     * Only the exact strings "0", "00" and "000" count as zero area, so "0.0" passes. Floors are
     * compared as integers, so 6 total with floor 8 is refused.
     */
    private boolean checking() {
        if (TextUtils.isEmpty(mApartName.getText())) {
            ToastShowLong(this, "请输入小区名称");
            return true;
        }
        if (TextUtils.isEmpty(mSittingRoom.getText()) || TextUtils.isEmpty(mBedroom.getText()) || TextUtils.isEmpty(mToilet.getText())) {
            Toast.makeText(getThisContext(), "户型还空着没填哦", Toast.LENGTH_LONG).show();
            return true;
        }
        if ("0".equals(mBedroom.getText().toString())) {
            Toast.makeText(getThisContext(), "室不能为0哦", Toast.LENGTH_LONG).show();
            return true;
        }
        if ("0".equals(mToilet.getText().toString())) {
            Toast.makeText(getThisContext(), "卫不能为0哦", Toast.LENGTH_LONG).show();
            return true;
        }
        if (TextUtils.isEmpty(mArea.getText())) {
            Toast.makeText(getThisContext(), "面积还空着没填哦", Toast.LENGTH_LONG).show();
            return true;
        }
        if ("0".equals(mArea.getText().toString()) || "00".equals(mArea.getText().toString()) || "000".equals(mArea.getText().toString())) {
            Toast.makeText(getThisContext(), "面积不能为0哦", Toast.LENGTH_LONG).show();
            return true;
        }
        if (TextUtils.isEmpty(mAllFloor.getText()) || TextUtils.isEmpty(mFloor.getText())) {
            Toast.makeText(getThisContext(), "楼层还空着没填哦", Toast.LENGTH_LONG).show();
            return true;
        }
        if ("0".equals(mAllFloor.getText().toString()) || "00".equals(mAllFloor.getText().toString())
                || "0".equals(mFloor.getText().toString()) || "00".equals(mFloor.getText().toString())) {
            Toast.makeText(getThisContext(), "楼层不能为0哦", Toast.LENGTH_LONG).show();
            return true;
        }
        if (Integer.parseInt(mAllFloor.getText().toString()) < Integer.parseInt(mFloor.getText().toString())) {
            Toast.makeText(getThisContext(), "层高不能大于楼高哦", Toast.LENGTH_LONG).show();
            return true;
        }
        if (TextUtils.isEmpty(mHouseDecoration.getText())) {
            ToastShowLong(this, "请选择装修");
            return true;
        }
        // The year must have at least four characters and, once parsed, lie between 1945 and 2999
        // inclusive.
        if (TextUtils.isEmpty(mHouseYear.getText()) || mHouseYear.getText().length() < 4) {
            ToastShowLong(this, "请输入年份");
            return true;
        } else if (Integer.parseInt(mHouseYear.getText().toString()) < 1945 || Integer.parseInt(mHouseYear.getText().toString()) > 2999) {
            ToastShowLong(this, "年代必须在1945-2099之间");
            return true;
        }

        if (TextUtils.isEmpty(mPrice.getText())) {
            Toast.makeText(getThisContext(), "价格还空着没填哦", Toast.LENGTH_LONG).show();
            return true;
        }

        if (!isAgree) {
            ToastShowLong(getThisContext(), "请阅读并同意协议后提交");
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
     * 提交发布
     */
    private void submitPublish() {
        HouseParam houseParam = new HouseParam();
        if (null != mHouseTo) {
            houseParam.setPropertySid(mHouseTo.getPropertySid()); // 哪套房源的更新数据
        }
        houseParam.setApartmentSid(mHelper.getSid()); // 小区ID
        houseParam.setApartmentName(mApartName.getText().toString());
        houseParam.setHouseArea(Float.parseFloat(mArea.getText().toString()));
        houseParam.setHouseDesc(tvHouseDesc.getText().toString());
        houseParam.setHouseFloor(mAllFloor.getText().toString());

        houseParam.setHouseFloor(mAllFloor.getText().toString() + "-" + mFloor.getText().toString());
        // Example: "a.png;b.png;" becomes "a.png;b.png". With no pictures the builder is empty, so
        // no image field is set.
        String tempStr = stringBuilder.toString();
        if (tempStr.endsWith(";")) {
            houseParam.setHouseImages(tempStr.substring(0, tempStr.lastIndexOf(";")));
        }

        String configHouse = houseTypeParam + electricTypeParam;
        // Both parts end in '#', so removing the final character leaves '#' only between sids.
        houseParam.setConfigHouse(configHouse.substring(0, configHouse.length() - 1));
        houseParam.setHousePhone(mUserHelper.getPhone()); // 电话
        houseParam.setHousePrice(Integer.parseInt(mPrice.getText().toString())); // 价格
        houseParam.setPublishOwnerSid(mUserHelper.getSid());// 发布者
        houseParam.setHouseType(mBedroom.getText().toString() + "-" + mSittingRoom.getText().toString() + "-" + mToilet.getText().toString()); // 户型
        houseParam.setPublishType(1);
        houseParam.setHouseYear(mHouseYear.getText().toString());
        houseParam.setHouseDecoration(mHouseDecoration.getText().toString());
        HouseApi api = ApiClient.create(HouseApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.publishHouseInfo(houseParam, new HttpCallback<MessageTo<HouseTo>>(getThisContext()) {
            @Override
            public void success(MessageTo<HouseTo> messageTo, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (messageTo.getSuccess() == 0) {
                    for (Activity activity : PublicWay.activityList) {
                        activity.finish();
                    }
                    ConfigUtil.saveString(sp, "houseParam", "");
                    Bimp.tempSelectBitmap.clear();
                    successDialog();
                } else {
                    Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_LONG).show();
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
     * Confirms the submission with a dialog that cannot be dismissed. Tapping it opens
     * MyPropertyActivity with CLEAR_TOP and finishes this screen.
     */
    private void successDialog() {
        final CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_service_submit_finsh, R.style.myDialogTheme);
        RelativeLayout layout = dialog.findViewById(R.id.layout);
        TextView textView = dialog.findViewById(R.id.text);
        TextView textView2 = dialog.findViewById(R.id.text2);
        textView.setText("您的房源已提交！");
        textView2.setText("请等待工作人员与您联系哦！");
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getThisContext(), MyPropertyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Qiniu calls this once per upload. A successful put records its key through updateInfo. A
     * failed one only shows a toast, so count stays short and the listing is not submitted.
     */
    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        if (info.isOK()) {
            updateInfo(key);
        } else {
            ToastShowLong(getThisContext(), "图片上传失败，请重试");
        }
    }

    /**
     * Records one uploaded key and submits when every local picture is in. Example: with 3
     * pictures of which 1 is remote, mCount is 1, so the second successful upload makes count 2 =
     * 3 - 1 and triggers submitPublish. Because the test is for equality, a later extra callback
     * does not submit again.
     */
    private void updateInfo(String key) {
        stringBuilder.append(key).append(";");
        count++;
        if (count == Bimp.tempSelectBitmap.size() - mCount) {
            submitPublish();
        }
    }

    /**
     * Leaving discards the draft, the shared picture list and the screens in
     * PublicWay.activityList. Coming back therefore starts from an empty form.
     */
    @Override
    public void onBackPressed() {
        Bimp.tempSelectBitmap.clear();
        ConfigUtil.saveString(sp, "houseParam", "");
        for (Activity activity : PublicWay.activityList) {
            activity.finish();
        }
        super.onBackPressed();
        goToAnimation(2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a loading fragment while the options for the given code load, then lists them in a
     * dialog. On confirm, each selected entry adds its value plus two spaces to the label and its
     * config sid plus '#' to the stored string. Example: selections with sids 3 and 7 give "3#7#".
     * The sid order follows the HashMap's key order. Confirming with nothing selected stores "",
     * which checking rejects. A load error only closes the loading fragment.
     */
    public void showAreaDialog(String houseType, TextView textView, String split) {
        final String type = split;
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        final CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_area, R.style.myDialogTheme);
        TextView cancel = dialog.findViewById(R.id.item);
        cancel.setOnClickListener(view -> dialog.dismiss());
        TextView tv_confirm = dialog.findViewById(R.id.tv_confirm);
        ListView listView = dialog.findViewById(R.id.area_listView);
        final HouseAreaAdapter adapter = new HouseAreaAdapter(getThisContext());

        HouseApi houseApi = ApiClient.create(HouseApi.class);
        houseApi.getPropertryValue(houseType).observeOn(AndroidSchedulers.mainThread()).subscribe(to -> {
            dialogFragment.dismiss();
            dialog.show();
            listView.setAdapter(adapter);
            adapter.setList(to.getData());

            tv_confirm.setOnClickListener(view -> {
                dialog.dismiss();
                HashMap map = new HashMap<Integer, Object>();
                map = adapter.getRecordSelect();
                System.out.println(map.toString());
                Iterator<Integer> iterator = map.keySet().iterator();
                String str = "";
                String sid = "";
                while (iterator.hasNext()) {
                    Integer i = iterator.next();
                    boolean value = (boolean) map.get(i);
                    if (value == true) {
                        str = str + to.getData().get(i).getConfigValue() + "  ";
                        sid = sid + to.getData().get(i).getConfigSid() + "#";
                    }
                }
                textView.setText(str);
                if (type.equals("houseType")) {
                    houseTypeParam = sid;
                } else {
                    electricTypeParam = sid;
                }
            });

        }, e -> dialogFragment.dismiss());

    }

    @Override
    protected Context getThisContext() {
        return this;
    }

}
