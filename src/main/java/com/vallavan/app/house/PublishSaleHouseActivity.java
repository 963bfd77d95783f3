/*
 * Collects a property-for-sale listing, fills the form from a listing passed in the intent or from
 * a JSON draft in shared preferences, and posts the result as a HouseParam. Photos live in the
 * static Bimp.tempSelectBitmap list: GridAdapter draws it, and a worker thread plus a Handler
 * refresh the grid after onActivityResult flags a change. On publish, checking() must pass first.
 * Paths containing "storage" are then uploaded through Qiniu or OSS while other paths are kept as
 * they are, and each finished upload goes through updateInfo, which calls submitPublish once every
 * local file is in. stringBuilder, count and mCount hold the state of that upload round and are
 * reset on each publish click.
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
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.android.schedulers.AndroidSchedulers;

//我要卖
public class PublishSaleHouseActivity extends BaseActivity implements View.OnClickListener,UpCompletionHandler {
    /**
     * Request code for a camera capture; photo() copies it into the base class so the returned
     * result can be matched against this value in onActivityResult.
     */
    private static final int TAKE_PICTURE = 1;
    private TextView mPrice,mArea,mAllFloor,mFloor,mToward,mSittingRoom,mBedroom,mToilet,mHouseDecoration,mHouseType,mHouseElectric;
    private EditText mHouseYear;
    private TextView tvHouseDesc;
    private GridAdapter adapter; //图像适配器
    private NoScrollGridView noScrollGridView;
    /**
     * Number of local images whose upload has succeeded in the current publish attempt; updateInfo
     * compares it with the number of images that needed uploading, and the publish click resets it
     * to zero.
     */
    private int count = 0;
    /**
     * Semicolon-terminated list of image names sent with the listing: remote paths are appended by
     * the publish click, uploaded keys by updateInfo, and submitPublish strips the final
     * semicolon.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    private ImageButton mBtnAgree;/*温馨提醒*/
    /**
     * Reset by the publish click and incremented inside pictureSubmitQN and pictureSubmitOSS, so
     * updateInfo can subtract the images that need no upload.
     */
    private int mCount=0;/*网络图片的个数*/
    private EditText mApartName;/*小区名称*/
    /**
     * Listing passed in the "houseTo" extra; when present the form is filled from it and its
     * property sid is sent with the submission, otherwise a saved draft is used.
     */
    private HouseTo mHouseTo;
    /**
     * Static bitmap that this class only recycles and sets to null, after a successful submission.
     */
    public static Bitmap bitmap;
    /**
     * File path of the latest camera capture, copied from the base class in photo() and read when
     * the TAKE_PICTURE result arrives.
     */
    private String photoPath = "";
    /**
     * Agreement state; it starts true to match the checked icon set in findById, and checking()
     * refuses to submit while it is false.
     */
    private boolean isAgree=true;
    /**
     * Configuration sids chosen in showAreaDialog, each a run of sids ending in '#', such as
     * "7#9#"; both must be non-empty to pass checking(), and submitPublish joins them.
     */
    private String houseTypeParam,electricTypeParam;//户型，家电，
    /**
     * Builds the screen in a fixed order: views are bound first because initIntentDatas writes
     * straight into the view fields, then setData attaches the grid listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_house);
        findById();//初始化id
        initIntentDatas();
        setData();//操作各类editview 上传图片等
        ActivityBarColorUtil.initWindowState(this, R.color.white);

    }

    /**
     * Returns the activity itself, which the dialogs, toasts and intents in this class use as
     * their context.
     */
    @Override
    protected Context getThisContext() {
        return this;
    }

    /**
     * //初始化id
     */
    private void findById(){
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.service_tip).setOnClickListener(this);//   服务介绍
        findViewById(R.id.rl_toward).setOnClickListener(this);//朝向
        mPrice = (TextView) findViewById(R.id.price);//價格
        mArea = (TextView) findViewById(R.id.area);//面積
        mAllFloor = (TextView) findViewById(R.id.all_floor);//總樓層
        mFloor = (TextView) findViewById(R.id.floor);//        樓層
        mToward = (TextView) findViewById(R.id.toward);//        朝向
        mHouseYear = (EditText) findViewById(R.id.house_year);//        年份
        tvHouseDesc = (TextView) findViewById(R.id.tv_house_desc);//房屋描述

        findViewById(R.id.btn_publish).setOnClickListener(this);//提交
        mSittingRoom = (TextView) findViewById(R.id.sittingRoom);//户型厅
        mBedroom = (TextView) findViewById(R.id.bedroom);//        户型室
        mToilet = (TextView) findViewById(R.id.toilet);//       户型厕
        findViewById(R.id.rl_decoration).setOnClickListener(this);//装修
        mHouseDecoration = (TextView) findViewById(R.id.decoration);////       装修情况
        noScrollGridView = (NoScrollGridView) findViewById(R.id.gridView);
        // A transparent selector means tapping a tile shows no highlight.
        noScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        adapter = new GridAdapter(this);
        // update() only starts the refresh thread; the shape flag is still false at this point, so
        // that thread ends without notifying the grid.
        adapter.update();
        noScrollGridView.setAdapter(adapter);
        TextView tvAgree = (TextView) findViewById(R.id.text_agree);//温馨提醒
        // Underline and anti-alias flags make the agreement text read as a link; onClick opens the
        // protocol page for it.
        tvAgree.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvAgree.setOnClickListener(this);
        mBtnAgree = (ImageButton) findViewById(R.id.btn_agree);
        mBtnAgree.setOnClickListener(this);
        // The initial icon and background show the agreement as accepted, matching isAgree's
        // starting value of true; onClick swaps these same resources when the state is toggled.
        mBtnAgree.setImageResource(R.drawable.select_host_press_ic);
        mBtnAgree.setBackgroundResource(R.drawable.shape_round_over);
        mApartName = (EditText) findViewById(R.id.apartment_name);//小区名称
        findViewById(R.id.rl_house_type).setOnClickListener(this);//户型
        findViewById(R.id.rl_house_electric).setOnClickListener(this);//家电
        mHouseType = (TextView) findViewById(R.id.tv_house_type);
        mHouseElectric = (TextView) findViewById(R.id.tv_house_electric);
    }
    /**
     * Chooses a single source for the form. A listing in the intent takes priority; otherwise the
     * JSON draft saved under "houseParam" by getHouseParam is parsed and applied. With neither,
     * the form stays blank.
     */
    private void initIntentDatas() {
        mHouseTo = (HouseTo) getIntent().getSerializableExtra("houseTo");
        if (mHouseTo != null) {
            init();
        }else {
            String json = ConfigUtil.getString(sp, "houseParam", "");
            if (!TextUtils.isEmpty(json)){
                HouseParam houseParam = JSON.parseObject(json,HouseParam.class);
                init2(houseParam);
            }
        }
    }

    /**
     * Fills the form from a saved draft, setting each field only when it has a value. House type
     * is split on '-': "3-2-1" sets bedroom 3, sitting room 2 and toilet 1, while "3--" splits to
     * just ["3"] because Java drops trailing empty strings, so only the bedroom is set.
     */
    private void init2(HouseParam to) {
        if (!TextUtils.isEmpty(to.getHouseType())){/*户型*/
            String[] houseType=to.getHouseType().split("-");
            if (houseType.length==3){
                mBedroom.setText(houseType[0]);
                mSittingRoom.setText(houseType[1]);
                mToilet.setText(houseType[2]);
            }else if (houseType.length==2){
                mBedroom.setText(houseType[0]);
                mSittingRoom.setText(houseType[1]);
            }else if (houseType.length==1){
                mBedroom.setText(houseType[0]);
            }
        }
        if (to.getHouseArea()!=null){/*面積*/
            mArea.setText(to.getHouseArea()+"");
        }
        if (!TextUtils.isEmpty(to.getHouseOrientation())){/*朝向*/
            mToward.setText(to.getHouseOrientation());
        }
        // The floor text must be longer than one character, so "-", the value a draft gets from
        // two empty floor fields, is skipped here; "18-5" sets total floors 18 and floor 5.
        if (!TextUtils.isEmpty(to.getHouseFloor())&&to.getHouseFloor().length()>1){/*楼层*/
            String[] mfloor=to.getHouseFloor().split("-");
            if (mfloor.length==1){
                mAllFloor.setText(mfloor[0]);
            }else if (mfloor.length==2){
                mAllFloor.setText(mfloor[0]);
                mFloor.setText(mfloor[1]);
            }
        }
        if (to.getHousePrice()!=null){/*價格*/
            mPrice.setText(to.getHousePrice()+"");
        }
        if (!TextUtils.isEmpty(to.getHouseDesc())){/*房屋描述*/
            tvHouseDesc.setText((to.getHouseDesc()));
        }
        if (!TextUtils.isEmpty(to.getHouseYear())){/*年份*/
            mHouseYear.setText(to.getHouseYear());
        }
        if (!TextUtils.isEmpty(to.getHouseDecoration())){
            mHouseDecoration.setText(to.getHouseDecoration());//        装修
        }
        /***************以下是图片遍历***************/
        if (!TextUtils.isEmpty(to.getHouseImages())){
            String[] image=to.getHouseImages().split(";");
            int length=image.length;
            for (int i=0;i<length;i++){
                String urlpic=image[i];
                ImageItem takePhoto= new ImageItem();
                takePhoto.setImagePath(urlpic);
                Bimp.tempSelectBitmap.add(takePhoto);
            }
        }
        /***************图片遍历结束**************/
    }

    /**
     * Attaches the grid's item and touch listeners; the tap position is compared with the size of
     * the shared image list, which the adapter also reads.
     */
    private void setData() {

        /*创建的点击监听*/
        noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Whenever fewer than nine images exist, getCount returns size + 1, so the last
                // tile is the add button; a tap at index size opens the picker instead of a
                // preview.
                if (position == Bimp.tempSelectBitmap.size()) {
                    Log.i("ddddddd", "----------");
                    showDialog();
                } else {
                    // Any other tile opens the gallery preview. The form is saved as a draft
                    // first, so initIntentDatas can refill it if this activity is created again.
                    // Request code 811 makes onActivityResult flag a grid refresh.
                    String houseParam = getHouseParam();
                    ConfigUtil.saveString(sp,"houseParam",houseParam);
                    Intent intent1 = new Intent(getThisContext(), GalleryActivity.class);
                    intent1.putExtra("position", "3");
                    intent1.putExtra("ID", position);
                    /*添加*/
                    intent1.putExtra("number", 9);
                    intent1.putExtra("flag", "sale");
                    /*****************/
                    startActivityForResult(intent1,811);
                }
            }
        });

        /*监听GirdView的触摸和滑动事件，拦截滑动*/
        noScrollGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming only move events keeps the grid from scrolling, while down and up
                // events still reach it, so taps keep working.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }
    /**
     * Serializes the current form to JSON for the draft. Price and area are parsed only when
     * non-empty, so blank fields are left unset. Floor and house type are always joined with '-',
     * so empty parts give values such as "-" or "--" that the restore logic skips. No images, sids
     * or user data are included.
     */
    public String getHouseParam(){
        HouseParam param=new HouseParam();
        param.setHouseFloor(mAllFloor.getText().toString()+"-"+mFloor.getText().toString());/*楼层*/
        /***********楼价面积**************/
        if (!TextUtils.isEmpty(mPrice.getText())) {
            param.setHousePrice(Integer.parseInt(mPrice.getText().toString()));
        }
        if (!TextUtils.isEmpty(mArea.getText())) {
            param.setHouseArea(Float.parseFloat(mArea.getText().toString()));
        }
        param.setPublishType(0);//出售为0
        /********小区*******************/
        param.setApartmentName(mApartName.getText().toString());
        param.setHouseDesc(tvHouseDesc.getText().toString());//房屋描述
        param.setHouseYear(mHouseYear.getText().toString());//        年份
        param.setHouseType(mBedroom.getText().toString()+"-"+mSittingRoom.getText().toString()+"-"+mToilet.getText().toString());/*户型室，户型厅，户型卫*/
        param.setHouseOrientation(mToward.getText().toString());//朝向
        if (!TextUtils.isEmpty(mHouseDecoration.getText())) {
            param.setHouseDecoration(mHouseDecoration.getText().toString());/*装修*/
        }
        return JSON.toJSONString(param);
    }
    /**
     * Android delivers onActivityResult before onResume, so after returning from the camera, album
     * or gallery the shape flag is already true and update() posts one grid refresh; on other
     * resumes the flag is false and nothing is redrawn.
     */
    @Override
    protected void onResume() {
        adapter.update();
        super.onResume();
    }
    @Override
    public void photo() {
        // The base request code is set to TAKE_PICTURE so the camera result matches it below. The
        // path is copied only after super.photo() returns, so the returned picture can be found by
        // that path.
        super.TAKE_PICTURE=TAKE_PICTURE;
        super.photo();
        photoPath=super.photoPath;
    }
    /**
     * Acts only on RESULT_OK. A camera shot is added to the shared list with a decoded bitmap, but
     * only while fewer than nine images exist. Album and gallery results (811) only flag the grid
     * for refresh, because no items are added for them here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK){
            switch (requestCode) {
                case TAKE_PICTURE:
                    if (Bimp.tempSelectBitmap.size() < 9) {
                        // The flag is raised before the item is added; the onResume that follows
                        // turns it into a single notifyDataSetChanged.
                        adapter.setShape(true);
                        ImageItem takePhoto= new ImageItem();
                        takePhoto.setImagePath(photoPath);
                        takePhoto.setBitmap(Bimp.getBitmap(photoPath));
                        Bimp.tempSelectBitmap.add(takePhoto);
                    }
                    break;
                case 811:
                    adapter.setShape(true);
                    break;
            }
        }
    }

    /**
     * Applies the same field mapping and split rules as init2, but reads from the HouseTo in the
     * intent, for example house type "2-1-1" and floor "30-12". Its images are appended to the
     * shared list as remote paths, so they show in the grid and go straight into the publish
     * string without being uploaded again.
     */
    private void init() {
        if (!TextUtils.isEmpty(mHouseTo.getHouseType())){/*户型*/
            String[] houseType=mHouseTo.getHouseType().split("-");
            if (houseType.length==1){
                mBedroom.setText(houseType[0]);
            }else if (houseType.length==2){
                mBedroom.setText(houseType[0]);
                mSittingRoom.setText(houseType[1]);
            }else if (houseType.length==3){
                mBedroom.setText(houseType[0]);
                mSittingRoom.setText(houseType[1]);
                mToilet.setText(houseType[2]);
            }
        }
        if (mHouseTo.getHouseArea()!=null){/*面積*/
            mArea.setText(mHouseTo.getHouseArea()+"");
        }
        if (!TextUtils.isEmpty(mHouseTo.getHouseOrientation())){/*朝向*/
            mToward.setText(mHouseTo.getHouseOrientation());
        }
        if (!TextUtils.isEmpty(mHouseTo.getHouseFloor())&&mHouseTo.getHouseFloor().length()>1){/*楼层*/
            String[] mfloor=mHouseTo.getHouseFloor().split("-");
            if (mfloor.length==1){
                mAllFloor.setText(mfloor[0]);
            }else if (mfloor.length==2){
                mAllFloor.setText(mfloor[0]);
                mFloor.setText(mfloor[1]);
            }
        }
        if (mHouseTo.getHousePrice()!=null){/*價格*/
            mPrice.setText(mHouseTo.getHousePrice()+"");
        }
        if (!TextUtils.isEmpty(mHouseTo.getHouseDesc())){/*房屋描述*/
            tvHouseDesc.setText((mHouseTo.getHouseDesc()));
        }
        if (!TextUtils.isEmpty(mHouseTo.getHouseYear())){/*年份*/
            mHouseYear.setText(mHouseTo.getHouseYear());
        }
        if (!TextUtils.isEmpty(mHouseTo.getHouseDecoration())){
            mHouseDecoration.setText((mHouseTo.getHouseDecoration()));//        装修
        }
        /***************以下是图片遍历***************/
        if (!TextUtils.isEmpty(mHouseTo.getHouseImages())){
            String[] image=mHouseTo.getHouseImages().split(";");
            int length=image.length;
            for (int i=0;i<length;i++){
                String urlpic=image[i];
                ImageItem takePhoto= new ImageItem();
                takePhoto.setImagePath(urlpic);
                Bimp.tempSelectBitmap.add(takePhoto);
            }
        }
        /***************图片遍历结束**************/
    }
 
    /**
     * Dispatches every click registered in findById; publishing, the agreement toggle and the
     * pickers for each form field are all handled here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_agree:
                // Toggles the agreement: off shows no icon with the oval background, and on
                // restores the two resources set in findById.
                if (isAgree){
                    isAgree=false;
                    mBtnAgree.setImageResource(0);
                    mBtnAgree.setBackgroundResource(R.drawable.shape_round_oval_h);
                }else {
                    isAgree=true;
                    mBtnAgree.setImageResource(R.drawable.select_host_press_ic);
                    mBtnAgree.setBackgroundResource(R.drawable.shape_round_over);
                }
                break;
            case R.id.btn_publish:
                // checking() returns true when a rule fails, after it has already shown the
                // message, so the click stops here.
                if (checking()) {
                    return;
                }
                int imageCount = 0;
                // The builder and both counters are reset on every attempt, so a retry after a
                // failed upload does not count keys from the earlier round.
                stringBuilder.setLength(0);
                count = 0;
                mCount = 0;
                // Paths containing "storage" are treated as local files that still need uploading;
                // every other path is taken as already stored and goes straight into the image
                // string. With two local images and one remote image, imageCount is 2 and the
                // string starts as "<remote>;".
                for (ImageItem imageItem: Bimp.tempSelectBitmap) {
                    if (imageItem.getImagePath().contains("storage")) {
                        imageCount++;
                    }else {
                        stringBuilder.append(imageItem.getImagePath());
                        stringBuilder.append(";");
                    }
                }
                // When there are no local files, nothing needs uploading and the listing is posted
                // at once; otherwise submission waits until updateInfo sees the last upload
                // finish.
                if (imageCount>0) {
                    pictureSubmit();
                } else {
                    submitPublish();
                }
                break;
            case R.id.service_tip:
                serviceTipDialog();
                break;
            case R.id.rl_decoration:
                showDecorationDialog();
                break;
            case R.id.text_agree:
                Intent intent = new Intent(PublishSaleHouseActivity.this, HouseProtocolActivity.class);
                intent.putExtra("protocol", "HousePropertySellProtocol");
                startActivity(intent);
                goToAnimation(1);
                break;
            case R.id.rl_toward:
                houseOrientationShowDialog();//朝向
                break;
            case  R.id.rl_house_type:
                // The first argument is the configuration type code sent to getPropertryValue, the
                // TextView shows the chosen labels, and the tag decides which sid field receives
                // the selection.
                showAreaDialog("40",mHouseType,"houseType");
                break;
            case  R.id.rl_house_electric:
                showAreaDialog("50",mHouseElectric,"electricType");
                break;
        }
    }


    /**
     * Shows the service introduction dialog; back and outside taps are disabled, so only its
     * button closes it.
     */
    private void serviceTipDialog() {
        final CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_service_tip, R.style.blackDialogTheme);
        TextView textMessage = (TextView) dialog.findViewById(R.id.tip_title);
        WebView mWebView = (WebView) dialog.findViewById(R.id.webView);
        Button button = (Button) dialog.findViewById(R.id.btn_know);
        textMessage.setText("帮我卖房介绍");
        dialog.findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.dialog_help_sale);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Each of the four rows copies its own label into the decoration field and closes the dialog;
     * cancel, or back because the dialog is cancelable, closes it without a change.
     */
    private void showDecorationDialog() {
        final CustomDialog dialog = new CustomDialog(PublishSaleHouseActivity.this, R.layout.dialog_house_decoration, R.style.myDialogTheme);
        TextView mTvCencel = (TextView) dialog.findViewById(R.id.cancel);
        mTvCencel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final TextView item01 = (TextView) dialog.findViewById(R.id.item01);
        item01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHouseDecoration.setText(item01.getText().toString());
                dialog.dismiss();
            }
        });
        final TextView item02 = (TextView) dialog.findViewById(R.id.item02);
        item02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHouseDecoration.setText(item02.getText().toString());
                dialog.dismiss();
            }
        });
        final TextView item03 = (TextView) dialog.findViewById(R.id.item03);
        item03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHouseDecoration.setText(item03.getText().toString());
                dialog.dismiss();
            }
        });
        final TextView item04 = (TextView) dialog.findViewById(R.id.item04);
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
     * Picks the upload backend from MainApp.DefaultValue.PROVIDER_TYPE: 0 uses Qiniu and 1 uses
     * OSS. Any other value uploads nothing, so updateInfo never runs and the listing is not
     * posted.
     */
    private void pictureSubmit() {
        int type = MainApp.DefaultValue.PROVIDER_TYPE;
        switch (type) {
            case 0 :
                pictureSubmitQN();
                break;
            case 1 :
                pictureSubmitOSS();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches an upload token, then starts one Qiniu upload per local image under a random UUID
     * key, with this activity as the completion handler. Remote images are counted into mCount in
     * the same loop. The loading dialog closes when the token reply arrives, not when the uploads
     * finish.
     */
    private void pictureSubmitQN(){
        VendorApi api = ApiClient.create(VendorApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.getQnToken(new HttpCallback<MessageTo<String>>(this) {
            @Override
            public void success(MessageTo<String> messageTo, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // A success code of 0 means the token was issued; any other code shows the server
                // message and uploads nothing.
                if (messageTo.getSuccess() == 0) {
                    String token = messageTo.getData();
                    UploadManager manager = new UploadManager();
                    for (ImageItem imageItem: Bimp.tempSelectBitmap) {
                        if (imageItem.getImagePath().contains("storage")) {
                            // Each upload reports back through complete(), which passes the key to
                            // updateInfo on success.
                            manager.put(Bimp.getImageUri(imageItem.imagePath), UUID.randomUUID().toString(), token, PublishSaleHouseActivity.this, null);
                        } else {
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
     * First requests an OSS signature. If that succeeds, it then requests a fresh signature for
     * each local image and uploads the file as "images/<uuid>.png". Remote images are counted into
     * mCount in the same pass. Only the bare "<uuid>.png" name, without the folder prefix, is
     * passed to updateInfo.
     */
    private void pictureSubmitOSS() {
        final SystemApi api = ApiClient.create(SystemApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.getOSSsign(new HttpCallback<MessageTo<OssSignatureModel>>(this) {
            @Override
            public void success(MessageTo<OssSignatureModel> msg, Response response) {
                // On a non-zero code nothing is uploaded; the loader closes and the server message
                // is shown.
                if (msg.getSuccess() == 0) {
                     for (final ImageItem item : Bimp.tempSelectBitmap) {
                        if (!item.getImagePath().contains("storage")) {
                            // 网络图片已在地址中，无需上传
                            mCount++;
                            continue;
                        }
                        // The name is generated once per image, before the nested request, so the
                        // upload path and the key passed to updateInfo refer to the same file.
                        final String mStr = UUID.randomUUID().toString() + ".png";
                        api.getOSSsign(new HttpCallback<MessageTo<OssSignatureModel>>(getThisContext()) {
                            @Override
                            public void success(MessageTo<OssSignatureModel> msg, Response response) {
                                if (msg.getSuccess() == 0){
                                    final OssSignatureModel result = msg.getData();
                                    final String pictureName = "images/" + mStr;
                                    OSSUtil.uploadImage(getThisContext(),result.getALiYunHost(),result.getAccessId(),result.getAccessKey(),result.getPolicy(),result.getSignature(),pictureName,item.getImagePath(), result.getHost(),result.getBucket(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                        @Override
                                        public void onSuccess(PutObjectRequest request, PutObjectResult putResult) {
                                            dialogFragment.dismissAllowingStateLoss();
                                            String image = result.getHost() ;
                                            updateInfo(mStr);
                                        }

                                        @Override
                                        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                            // The dialog and toast are posted with runOnUiThread
                                            // because they are touched from the upload's
                                            // completion callback.
                                            runOnUiThread(() -> {
                                                dialogFragment.dismissAllowingStateLoss();
                                                ToastShowLong(getThisContext(), "图片上传失败，请重试");
                                            });
                                            // Local (client) and server errors are logged
                                            // separately; the server error code, request id, host
                                            // id and raw message are each written to the log.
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
                                    dialogFragment.dismissAllowingStateLoss();
                                    Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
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
                    Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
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
     * Validates the form in a fixed order and returns true at the first failure, after showing its
     * message; false means every rule passed. All three house-type fields must be filled, and
     * bedroom and toilet may not be "0", though sitting room may.
     */
    private boolean checking(){
        if(TextUtils.isEmpty(mApartName.getText())){/*小区名*/
            ToastShowLong(getThisContext(),"请输入小区名称");
            return true;
        }
        else if(!TextUtils.isEmpty(mSittingRoom.getText())&&!TextUtils.isEmpty(mBedroom.getText())&&!TextUtils.isEmpty(mToilet.getText())){/*户型*/
            if ("0".equals(mBedroom.getText().toString())){
                ToastShowLong(getThisContext(),"室不能为0哦");
                return true;
            }else if("0".equals(mToilet.getText().toString())){
                ToastShowLong(getThisContext(),"卫不能为0哦");
                return true;
            }
        }else {
            ToastShowLong(getThisContext(),"户型还空着没填哦");
            return true;
        }
        if(TextUtils.isEmpty(mArea.getText().toString())){/*面积*/
            ToastShowLong(getThisContext(),"面积还空着没填哦");
            return true;
        }else if ("0".equals(mArea.getText().toString())||"00".equals(mArea.getText().toString())||"000".equals(mArea.getText().toString())){
            ToastShowLong(getThisContext(),"面积不能为0哦");
            return true;
        }
        if (TextUtils.isEmpty(mToward.getText())) {/*朝向*/
            ToastShowLong(getThisContext(), "请选择朝向");
            return true;
        }

        // Both floor fields are required and may not be "0" or "00"; the floor must then not
        // exceed the building height, so total 6 with floor 8 fails because 6 < 8, while 8 and 8
        // passes.
        if (!TextUtils.isEmpty(mAllFloor.getText()) && !TextUtils.isEmpty(mFloor.getText())) {/*楼层*/
            if ("0".equals(mAllFloor.getText().toString())||"00".equals(mAllFloor.getText().toString())||"0".equals(mFloor.getText().toString())||"00".equals(mFloor.getText().toString())){
                ToastShowLong(getThisContext(), "楼层不能为0哦");
                return true;
            }
            if (Integer.parseInt(mAllFloor.getText().toString()) < Integer.parseInt(mFloor.getText().toString())) {
                ToastShowLong(getThisContext(),"层高不能大于楼高哦");
                return true;
            }
        }else {
            ToastShowLong(getThisContext(), "楼层还空着没填哦");
            return true;
        }
        if(TextUtils.isEmpty(mHouseDecoration.getText())){/*装修*/
            ToastShowLong(getThisContext(),"请选择装修");
            return true;
        }
        // The year needs at least four characters and, once parsed, must lie between 1945 and 2999
        // inclusive; "199" fails on length and "1990" passes.
        if(TextUtils.isEmpty(mHouseYear.getText())||mHouseYear.getText().length()<4){/*年份*/
            ToastShowLong(getThisContext(),"请输入年份");
            return true;
        }else{
            if (Integer.parseInt(mHouseYear.getText().toString())<1945||Integer.parseInt(mHouseYear.getText().toString())>2999){
                ToastShowLong(getThisContext(),"年代必须在1945-2099之间");
                return  true;
            }
        }
        if(TextUtils.isEmpty(mPrice.getText().toString())){/*价格*/
            ToastShowLong(getThisContext(),"价格还空着没填哦");
            return true;
        }

        if (!isAgree){
            ToastShowLong(getThisContext(),"请阅读并同意协议后提交");
            return true;
        }
        // The configuration choices are checked last, so submitPublish can count on both sid
        // strings being non-empty when it trims their final '#'.
        if (TextUtils.isEmpty(houseTypeParam)){
            ToastShowLong(getThisContext(),"请选择房屋类型");
            return true;
        }
        if (TextUtils.isEmpty(electricTypeParam)){
            ToastShowLong(getThisContext(),"请选择家电");
            return true;
        }

        return false;
    }
    private void showDialog() {
        // On API 23 and later, all three permissions are requested together if any is missing, and
        // this tap ends there. The picker opens only on a tap made after all three are granted.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
            for (int i = 0; i < mPermissionList.length; i++) {
                if (checkSelfPermission(mPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(mPermissionList, 101);
                    return;
                }
            }
            showDialogSub();
        } else {
            showDialogSub();
        }

    }
    /**
     * Offers the camera, the album, or cancel; the dialog is not cancelable, so back does not
     * close it.
     */
    private void showDialogSub() {
        final CustomDialog dialog2 = new CustomDialog(getThisContext(), R.layout.dialog_pic_type, R.style.myDialogTheme);
        Button cancel = (Button) dialog2.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        Button takePhoto = (Button) dialog2.findViewById(R.id.btn_camera);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // photo() launches the camera, and its result returns to onActivityResult under
                // TAKE_PICTURE.
                photo();
                dialog2.dismiss();
            }
        });

        Button pickPhoto = (Button) dialog2.findViewById(R.id.btn_album);
        pickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the gallery preview, the draft is saved before leaving for the album.
                // The album is passed the nine-image limit and the "sale" flag, and its result
                // uses request code 811.
                String houseParam = getHouseParam();
                ConfigUtil.saveString(sp,"houseParam",houseParam);
                Intent mIntent = new Intent(getThisContext(), AlbumActivity.class);
                mIntent.putExtra("number", 9);/*添加*/
                mIntent.putExtra("flag", "sale");/*添加*/
                startActivityForResult(mIntent,811);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                dialog2.dismiss();
            }
        });

        dialog2.setCancelable(false);
        dialog2.show();

    }

    /**
     * 朝向选择
     * **/
    private void houseOrientationShowDialog() {
         // Of the ten rows, the first only closes the dialog and the other nine copy their own
         // label into the orientation field; back also closes it because it is cancelable.
         final CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_house_orientation, R.style.myDialogTheme);
        TextView item = (TextView) dialog.findViewById(R.id.item);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final TextView item01 = (TextView) dialog.findViewById(R.id.item01);
        item01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToward.setText(item01.getText());
                dialog.dismiss();
            }
        });
        final TextView item02 = (TextView) dialog.findViewById(R.id.item02);
        item02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToward.setText(item02.getText());
                dialog.dismiss();
            }
        });
        final TextView item03 = (TextView) dialog.findViewById(R.id.item03);
        item03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToward.setText(item03.getText());
                dialog.dismiss();
            }
        });
        final TextView item04 = (TextView) dialog.findViewById(R.id.item04);
        item04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToward.setText(item04.getText());
                dialog.dismiss();
            }
        });
        final TextView item05 = (TextView) dialog.findViewById(R.id.item05);
        item05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToward.setText(item05.getText());
                dialog.dismiss();
            }
        });
        final TextView item06 = (TextView) dialog.findViewById(R.id.item06);
        item06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToward.setText(item06.getText());
                dialog.dismiss();
            }
        });
        final TextView item07 = (TextView) dialog.findViewById(R.id.item07);
        item07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToward.setText(item07.getText());
                dialog.dismiss();
            }
        });
        final TextView item08 = (TextView) dialog.findViewById(R.id.item08);
        item08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToward.setText(item08.getText());
                dialog.dismiss();
            }
        });
        final TextView item09 = (TextView) dialog.findViewById(R.id.item09);
        item09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToward.setText(item09.getText());
                dialog.dismiss();
            }
        });
        final TextView item10 = (TextView) dialog.findViewById(R.id.item10);
        item10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToward.setText(item10.getText());
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Grid adapter over the static image list: three images give four tiles, the last being the
     * add button, and nine images give exactly nine. The shape flag marks a pending refresh that
     * loading() consumes.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater; // 视图容器
        private int selectedPosition = -1;// 选中的位置
        /**
         * Set true when the list has changed; loading() posts one refresh and clears it.
         */
        private boolean shape;
        private Context mContext;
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

        /**
         * The extra slot is the add tile; it is dropped once the list holds nine images.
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

        /**
         * ListView Item设置
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views reuse the holder stored in their tag; the image size is applied on
            // every call because it is computed from the screen width.
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grid_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.image.setLayoutParams(getLayoutParams(mContext));

            // The index equal to the list size is the add tile.
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.house_add_pic));
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                ImageItem imageItem = Bimp.tempSelectBitmap.get(position);
                // Local files (paths containing "storage") show the bitmap stored on the item;
                // every other path is loaded through displayImage.
                if (imageItem.getImagePath().contains("storage")) {
                    holder.image.setImageBitmap(imageItem.getBitmap());
                } else {
                    displayImage(holder.image, imageItem.getImagePath());
                }
            }
            return convertView;
        }

        /**
         * The tile edge is a quarter of the screen width after subtracting 90 px: on a 1080 px
         * screen, (1080 - 90) / 4 gives 247 with integer division.
         */
        public LinearLayout.LayoutParams getLayoutParams(Context context) {
            int itemSpacing = getScreenWidthPixels(context) - 45 * 2;
            int itemSize = itemSpacing / 4;
            return new LinearLayout.LayoutParams(itemSize, itemSize);
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * A no-argument Handler binds to the looper of the thread that creates it, here the main
         * thread in findById, so notifyDataSetChanged runs there even though loading() sends from
         * a worker thread.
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
         * Runs on a worker thread. If a refresh is pending, it sends exactly one message and
         * clears the flag, raising Bimp.max by one if it is behind the list size: max 3 with five
         * images becomes 4. If the flag is false, the thread ends at once.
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
                        }else {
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
     * Qiniu completion callback for each upload. A success passes the key to updateInfo. A failure
     * only shows a toast, so count never reaches its target and the listing is not posted until
     * publish is pressed again.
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
     * Records one uploaded key and posts the listing once the last local upload has finished. With
     * five images of which two are remote (mCount 2), the third successful upload brings count to
     * 5 - 2 = 3 and triggers submitPublish.
     */
    private void updateInfo(String key) {
        stringBuilder.append(key);
        stringBuilder.append(";");
        if (++count == (Bimp.tempSelectBitmap.size() - mCount)) {
            submitPublish();
        }
    }

    /**
     * Builds the final HouseParam from the form, the current user's sid and phone, and the image
     * string, then posts it. The property sid is included only when a listing was passed in the
     * intent.
     */
    private void submitPublish() {
        HouseParam param = new HouseParam();
        if (mHouseTo != null) {
            param.setPropertySid(mHouseTo.getPropertySid());
        }
        param.setApartmentSid(mHelper.getSid());
        String sid = houseTypeParam+electricTypeParam;
        // Both sid runs end with '#', so dropping the last character joins them cleanly: "3#5#"
        // and "12#" become "3#5#12".
        String mSid = sid.substring(0, sid.length() - 1);
        param.setConfigHouse(mSid);//房屋配置编号，以#分割
        param.setHouseFloor(mAllFloor.getText().toString()+"-"+mFloor.getText().toString());/*楼层*/
        /***********楼价面积**************/
        param.setHousePrice(Integer.parseInt(mPrice.getText().toString()));
        param.setPublishOwnerSid(mUserHelper.getSid());
        param.setPublishType(0);//出售为0
        param.setHouseArea(Float.parseFloat(mArea.getText().toString()));
        param.setHouseDesc(tvHouseDesc.getText().toString());//房屋描述
        param.setHousePhone(mUserHelper.getPhone());
        param.setHouseYear(mHouseYear.getText().toString());//        年份
        // The trailing ';' is removed, so "a.png;b.png;" becomes "a.png;b.png"; with no images the
        // builder is empty and the field is left unset.
        if (stringBuilder.toString().endsWith(";")) {
            param.setHouseImages(stringBuilder.toString().substring(0,stringBuilder.toString().lastIndexOf(";")));
        }
        /********小区*******************/
        param.setApartmentName(mApartName.getText().toString());
        param.setHouseType(mBedroom.getText().toString()+"-"+mSittingRoom.getText().toString()+"-"+mToilet.getText().toString());/*户型室，户型厅，户型卫*/
        param.setHouseOrientation(mToward.getText().toString());//朝向
        param.setHouseDecoration(mHouseDecoration.getText().toString());/*装修*/

        HouseApi houseApi = ApiClient.create(HouseApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        houseApi.publishHouseInfo(param, new HttpCallback<MessageTo<HouseTo>>(getThisContext()) {
            @Override
            public void success(MessageTo<HouseTo> to, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // Code 0 means the listing was accepted; any other code shows the server message
                // and leaves the form, the draft and the images as they were for another attempt.
                if (to.getSuccess() == 0){
                    for (Activity activity : PublicWay.activityList) {
                        activity.finish();
                    }
                    // Clearing the draft and the shared image list stops the next open from
                    // refilling this listing.
                    ConfigUtil.saveString(sp,"houseParam","");
                    Bimp.tempSelectBitmap.clear();
                    if (bitmap!=null){
                        bitmap.recycle();
                        bitmap = null;
                    }

                    successDialog();
                }else {
                    Toast.makeText(getThisContext(), to.getMessage(), Toast.LENGTH_LONG).show();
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
     * The success dialog cannot be cancelled. Tapping it opens MyPropertyActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an existing instance of it, and
     * then finishes this activity.
     */
    private void successDialog() {
        final CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_service_submit_finsh, R.style.myDialogTheme);
        RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.layout);
        TextView text = (TextView) dialog.findViewById(R.id.text);
        TextView text2 = (TextView) dialog.findViewById(R.id.text2);
        text.setText("您的房源已提交！");
        text2.setText("请等待工作人员与您联系哦！");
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
     * Leaving discards the shared image list and finishes the activities in
     * PublicWay.activityList, but keeps the saved draft. The fields therefore return on the next
     * open, while the grid starts empty unless a listing is passed in.
     */
    @Override
    public void onBackPressed() {
        Bimp.tempSelectBitmap.clear();
        for (Activity activity : PublicWay.activityList) {
            activity.finish();
        }
        super.onBackPressed();
        goToAnimation(2);
    }

     /**
      * Shows a loading fragment, fetches the options for the given type code, then opens a list
      * dialog. On confirm, each checked row adds its value plus two spaces to the display text and
      * its sid plus '#' to the sid string, such as "7#9#". The tag decides whether that string
      * goes to houseTypeParam or electricTypeParam. A failed request only closes the loader.
      */
     public void  showAreaDialog( String type,TextView tv,String tag) {
        final CustomDialogFragment dialog1 = new CustomDialogFragment();
        dialog1.show(getSupportFragmentManager(), "");
        final CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_area, R.style.myDialogTheme);
        TextView item = (TextView) dialog.findViewById(R.id.item);
        item.setOnClickListener(v -> dialog.dismiss());



        TextView tvConfirm = (TextView) dialog.findViewById(R.id.tv_confirm);//多选确认
        ListView listView = (ListView)dialog.findViewById(R.id.area_listView) ;


        HouseAreaAdapter areaAdapter = new HouseAreaAdapter(getThisContext());
        HouseApi houseApi = ApiClient.create(HouseApi.class);

        /* **************请求房屋配置项**************** */
        houseApi.getPropertryValue(type).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(to -> {
            // The dialog opens and the adapter is filled only after the options arrive, so confirm
            // always works on the same data that the rows were built from.
            dialog1.dismiss();
            dialog.show();
            listView.setAdapter(areaAdapter);
            areaAdapter.setList(  to.getData());
            tvConfirm.setOnClickListener(v -> {
                dialog.dismiss();
                Map<Integer, Boolean> checkedMap = new HashMap<>();
                checkedMap = areaAdapter.getRecordSelect() ;
                System.out.println(checkedMap.toString());
                String  checkedContent =  "" ; //获取选中文字
                String  configSid =  "" ; //获取选中编号
                //遍历map
                for(Integer key : checkedMap.keySet()) {

                    // Rows are read in the map's key iteration order, and only entries mapped to
                    // true are included.
                    if (checkedMap.get(key).equals(true)) {
                        checkedContent += to.getData().get(key).getConfigValue() + "  ";
                        configSid += to.getData().get(key).getConfigSid() + "#";
                    }
                }
                // Confirming with nothing checked leaves the label text and the sid string empty,
                // and checking() then rejects the form.
                tv.setText(checkedContent);
                if (tag.equals("houseType")){
                    houseTypeParam = configSid;
                }else {
                    electricTypeParam = configSid;
                }
                System.out.println(houseTypeParam+"housretype");
            });
        }, e -> dialog1.dismiss());


    }




}
