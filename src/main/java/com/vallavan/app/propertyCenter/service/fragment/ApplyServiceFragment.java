/*
 * Builds and submits a service or repair request form inside the host activity, with its layout
 * and behavior chosen by a category sid read from the intent or from shared preferences.
 * onCreateView binds the views, resolves mType and tag from the category, then fills labels,
 * contact defaults and any saved draft, and wires a photo grid backed by the static
 * Bimp.tempSelectBitmap list. Shared preferences carry a JSON draft, the chosen service type, the
 * category sid and the last time-wheel positions across the category, album and gallery screens,
 * and are cleared after a successful submit. Submitting validates the form, then either posts the
 * request directly or first uploads the selected images through Qiniu or OSS, counting completions
 * in mCount until they match the image count before posting. Grid refreshes are signalled by the
 * adapter's shape flag, set in onActivityResult and consumed by a short background thread that
 * messages the main-thread handler.
 */
package com.vallavan.app.propertyCenter.service.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.home.ServiceMainTo;
import com.mivilia.ihome.module.home.ServiceRequestParam;
import com.mivilia.ihome.module.home.ServiceTimeTo;
import com.mivilia.ihome.module.home.ServiceTypeTo;
import com.mivilia.ihome.module.system.OssSignatureModel;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HomeApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.SystemApi;
import com.ixletro.common.api.VendorApi;
import com.ixletro.library.utils.ConfigUtil;
import com.ixletro.library.utils.DateUtil;
import com.ixletro.library.utils.OSSUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseFragment;
import com.vallavan.app.photo.AlbumActivity;
import com.vallavan.app.photo.GalleryActivity;
import com.vallavan.app.photo.util.Bimp;
import com.vallavan.app.photo.util.ImageItem;
import com.vallavan.app.photo.util.NoScrollGridView;
import com.vallavan.app.propertyCenter.PropetyActivity;
import com.vallavan.app.propertyCenter.service.CategoryChoiceActivity;
import com.vallavan.app.propertyCenter.service.HomeServiceListActivity;
import com.vallavan.app.propertyCenter.service.LoaderHouseServiceTime;
import com.vallavan.app.propertyCenter.service.LoaderRepairServiceTime;
import com.vallavan.app.propertyCenter.service.ModifyDataActivity;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.CustomDialogFragment;
import com.vallavan.app.login.widget.OnWheelChangedListener;
import com.vallavan.app.login.widget.OnWheelScrollListener;
import com.vallavan.app.login.widget.WheelView;
import com.vallavan.app.login.widget.adapters.ArrayWheelAdapter;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements UpCompletionHandler so uploaderImageQN can pass this fragment as the completion
 * handler of each Qiniu put, feeding the same updateInfo counter that the OSS path uses.
 */
public class ApplyServiceFragment extends BaseFragment implements View.OnClickListener, UpCompletionHandler {

    //浏览图片
    private GridAdapter adapter;
    //拍照图片
    private String mPhotoPath = "";
    //图片url
    private StringBuilder stringBuilder = new StringBuilder();
    /**
     * Successful image uploads in the current submit attempt; uploaderImage resets it to 0, and
     * updateInfo posts the request once it equals Bimp.tempSelectBitmap.size().
     */
    private int mCount = 0;
    public static Bitmap bitmap;
    //申请类型 4：服务，5、6：维修
    private int mType = 0;

    private ScrollView mScrollView;
    private ImageView mServiceIcon;
    private TextView mServiceName;
    private TextView mOwnerName;
    private TextView mOwnerPhone;
    private TextView mOwnerAddress;
    private EditText mEditTextContent;
    private TextView mServiceTime;
    private NoScrollGridView mNoScrollGridView;
    private TextView mTextTime;
    private TextView mMoney;
    private TextView mTextAddress;
    private LinearLayout mLayoutSubmit;
    private Button btnPublicRepairSubmit;
    private RelativeLayout mLayoutImage;
    /**
     * Service type chosen on the category screen, parsed from the "ServiceTypeTo" preference; it
     * stays null until one is chosen, and checkCategory blocks both submit buttons while it is
     * null.
     */
    private ServiceTypeTo mServiceTypeTo = null;
    private RelativeLayout mLayoutServiceTime;
    //服务描述
    private TextView mServiceDesc;
    //服务添加提示
    private TextView mServiceHint;
    private View mLine;
    private TextView mTextServiceTip;
    private RelativeLayout mLayoutTip;


   

    /**
     * 1 picks LoaderHouseServiceTime and 2 picks LoaderRepairServiceTime as the source of the time
     * wheels; the third category leaves it at -1, so getLoaderTime opens no dialog.
     */
    private int tag = -1;
    /**
     * Progress dialog shared by the image upload and request submit steps; callbacks close it with
     * dismissAllowingStateLoss because they can fire after the fragment's state has been saved.
     */
    private CustomDialogFragment dialogFragment = null;

    /**
     * Category sid that decides mType and tag; it is also passed to the category and success
     * screens and saved to preferences before the album or gallery opens.
     */
    private String mCategorySid = "";
    private TextView mTextUnit;
    private TextView mNumber;
    private RelativeLayout mLayoutNumber;
    private Button mBtnDown;
    /**
     * Day value plus slot text, set when the time dialog is confirmed and read by getServiceTime.
     */
    private String mChoseDate = "";
    /**
     * Address row; getIntentData attaches its click listener for the first and third categories
     * only.
     */
    private RelativeLayout mLayoutOwnerAddress;

    /**
     * Built with the no-argument constructor on the thread that creates the fragment, so it
     * handles messages on that thread's looper; the loading thread sends what == 1 here because
     * adapter refreshes belong on the UI thread, and the OSS failure path posts through it too.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                adapter.notifyDataSetChanged();
            }

            super.handleMessage(msg);
        }
    };


    // 拍照
    private void openCamera() {

        // TAKE_PICTURE is set to 10011 before super.photo(), matching the camera case in
        // onActivityResult; photoPath is copied afterwards so that case knows which file to load.
        TAKE_PICTURE = 10011;
        super.photo();
        mPhotoPath = photoPath;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_apply_service, container, false);
       
        // findById must run first because getIntentData and iniData write into the bound views,
        // and getIntentData must precede iniData because iniData switches on the mType it sets.
        findById(rootView);
        checkEditcontent();
        getIntentData();
        iniData();
        return rootView;
    }

    /**
     * Binds view fields and attaches this fragment as click listener; the address row gets its
     * listener later in getIntentData, so the address stays non-editable for mType 5.
     */
    private void findById(View rootView) {
        rootView.findViewById(R.id.layout_category).setOnClickListener(this);
        mScrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        mServiceIcon = (ImageView) rootView.findViewById(R.id.service_icon);
        mServiceName = (TextView) rootView.findViewById(R.id.service_name);
        mOwnerName = (TextView) rootView.findViewById(R.id.owner_name);
        mOwnerPhone = (TextView) rootView.findViewById(R.id.owner_phone);
        mOwnerAddress = (TextView) rootView.findViewById(R.id.owner_address);
        mEditTextContent = (EditText) rootView.findViewById(R.id.edit_content);
        mServiceTime = (TextView) rootView.findViewById(R.id.service_time);
        mLayoutImage = (RelativeLayout) rootView.findViewById(R.id.layout_image);
        mNoScrollGridView = (NoScrollGridView) rootView.findViewById(R.id.gridView);
        mTextTime = (TextView) rootView.findViewById(R.id.text_time);
        mMoney = (TextView) rootView.findViewById(R.id.money);
        mTextAddress = (TextView) rootView.findViewById(R.id.text_address);
        btnPublicRepairSubmit = (Button) rootView.findViewById(R.id.btn_public_repair_submit);
        btnPublicRepairSubmit.setOnClickListener(this);
        // Hidden here; iniData shows it in place of the regular submit bar when mType is 6.
        btnPublicRepairSubmit.setVisibility(View.GONE);
        rootView.findViewById(R.id.post_submit).setOnClickListener(this);
        mLayoutSubmit = (LinearLayout) rootView.findViewById(R.id.layout_submit);
        mLine = rootView.findViewById(R.id.line);
        rootView.findViewById(R.id.layout_phone).setOnClickListener(this);
        rootView.findViewById(R.id.layout_name).setOnClickListener(this);
        mLayoutOwnerAddress = (RelativeLayout) rootView.findViewById(R.id.layout_address);
        mLayoutServiceTime = (RelativeLayout) rootView.findViewById(R.id.layout_service_time);
        mLayoutServiceTime.setOnClickListener(this);
        mLayoutTip = (RelativeLayout) rootView.findViewById(R.id.layout_tip);
        // Stays hidden until a service type with a non-empty remark is loaded in getIntentData.
        mLayoutTip.setVisibility(View.GONE);
        mTextServiceTip = (TextView) rootView.findViewById(R.id.text_service_tip);
        mLayoutNumber = (RelativeLayout) rootView.findViewById(R.id.layout_number);
        rootView.findViewById(R.id.btn_up).setOnClickListener(this);
        mBtnDown = (Button) rootView.findViewById(R.id.btn_down);
        mBtnDown.setOnClickListener(this);
        mTextUnit = (TextView) rootView.findViewById(R.id.text_unit);
        mNumber = (TextView) rootView.findViewById(R.id.number);
        mTextNumber = (TextView) rootView.findViewById(R.id.text_number);
        mServiceHint = (TextView) rootView.findViewById(R.id.service_hint);
        mServiceDesc = (TextView) rootView.findViewById(R.id.service_desc);

    }

    /**
     * Label of the quantity row, filled from the service type's quantity title.
     */
    private TextView mTextNumber;


    private void checkEditcontent() {
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditTextContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * 获取传过来的数据
     */
    private void getIntentData() {
        // The intent extra wins; an empty extra falls back to the "category_sid" preference that
        // the album and gallery paths save before leaving.
        mCategorySid = getActivity().getIntent().getStringExtra("categorySid");
        String mServiceTypeToStr = ConfigUtil.getString(sp, "ServiceTypeTo", "");
        if (TextUtils.isEmpty(mCategorySid)) {
            mCategorySid = ConfigUtil.getString(sp, "category_sid", "");
        }
        // Each of the three known category sids sets mType (4, 5 or 6), the hint and the icon, and
        // the first two set tag to 1 or 2; any other sid leaves mType 0 and tag -1, so iniData
        // skips its per-type setup.
        if (TextUtils.equals(mCategorySid, "9098ED29-072D-4653-A37D-3C2F6DF80861")) {
            mType = 4;
            tag = 1;
            mServiceHint.setText("请选择相应的服务分类");
            mServiceIcon.setImageResource(R.drawable.h_s_icon);
            mLayoutOwnerAddress.setOnClickListener(this);
        } else if (TextUtils.equals(mCategorySid, "BCCF6994-9449-4E6D-9F5B-09CE08AD9353")) {
            mType = 5;
            tag = 2;
            mServiceHint.setText("请选择相应的维修分类");
            mServiceIcon.setImageResource(R.drawable.a_s_e_repair);
            // For mType 5 the address is fixed to the user's number and its compound drawables are
            // removed, in line with that row getting no click listener.
            mOwnerAddress.setText(mUserHelper.getUserInfoTo().getNo());
            mOwnerAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (TextUtils.equals(mCategorySid, "C733AA3D-32FA-4F5B-B299-061044661DC0")) {
            mType = 6;
            mServiceHint.setText("请选择相应的维修分类");
            mLayoutOwnerAddress.setOnClickListener(this);
            mServiceIcon.setImageResource(R.drawable.a_s_p_repair);
            mLayoutTip.setVisibility(View.GONE);
        }

        // A stored service type replaces the hint with its name and description and drives the
        // quantity, tip and price rows below.
        if (!TextUtils.isEmpty(mServiceTypeToStr)) {
            mServiceTypeTo = JSON.parseObject(mServiceTypeToStr, ServiceTypeTo.class);

            mServiceHint.setText("");
            mServiceName.setText(mServiceTypeTo.getTypeName());
            mServiceDesc.setText(mServiceTypeTo.getTypeDescription());
            // The quantity stepper is shown only when the chosen type belongs to the first or
            // second category sid.
            if (TextUtils.equals(mServiceTypeTo.getCategorySid(), "9098ED29-072D-4653-A37D-3C2F6DF80861") ||
                    TextUtils.equals(mServiceTypeTo.getCategorySid(), "BCCF6994-9449-4E6D-9F5B-09CE08AD9353")) {
                mLayoutNumber.setVisibility(View.VISIBLE);
            } else
                mLayoutNumber.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mServiceTypeTo.getTypeRemark())) {
                mLayoutTip.setVisibility(View.VISIBLE);
                mTextServiceTip.setText(mServiceTypeTo.getTypeRemark());
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } else {
                mLayoutTip.setVisibility(View.GONE);
            }

            mTextNumber.setText(mServiceTypeTo.getTypeQtyTitle());
            // Quantity starts at the type's default, which btn_down later treats as the floor.
            mNumber.setText(mServiceTypeTo.getTypeQtyDefault() + "");
            mTextUnit.setText(mServiceTypeTo.getTypeQtyUnit());
            // The total is shown only for priced types; price 30 and default quantity 2 give 60,
            // formatted by df with a "￥" prefix.
            if (mServiceTypeTo.getTypePrice() != null) {
                setTotalMoney(mServiceTypeTo.getTypePrice(), mServiceTypeTo.getTypeQtyDefault());
            }
        }

        // Obtains the time loader for tag up front; getLoaderTime later reads its slot list
        // through the same getInstance call, and for tag -1 neither loader is touched.
        if (tag == 1)
            LoaderHouseServiceTime.getInstance(getThisContext(), tag);
        else if (tag == 2)
            LoaderRepairServiceTime.getInstance(getThisContext(), tag);
    }

    /**
     * Applies per-type labels and visibility, fills contact fields from the logged-in user,
     * overwrites them with any saved draft, and finally sets up the photo grid.
     */
    private void iniData() {
        switch (mType) {
            case 4:
                mTextAddress.setText("服务地址");
                mTextTime.setText("服务时间");
                mLayoutSubmit.setVisibility(View.VISIBLE);
                btnPublicRepairSubmit.setVisibility(View.GONE);
                mLayoutImage.setVisibility(View.GONE);
                mServiceIcon.setBackgroundResource(R.drawable.h_s_icon);
                // mType 4 shows the apartment name followed by the user's number as the default
                // address.
                mOwnerAddress.setText(mHelper.getApartmentName() + mUserHelper.getUserInfoTo().getNo());
                break;
            case 5:
                mTextAddress.setText("维修地址");
                mTextTime.setText("维修时间");
                mServiceTime.setHint("请选择维修时间");
                mLayoutSubmit.setVisibility(View.VISIBLE);
                btnPublicRepairSubmit.setVisibility(View.GONE);
                mLayoutImage.setVisibility(View.VISIBLE);
                mServiceIcon.setBackgroundResource(R.drawable.a_s_e_repair);
                mOwnerAddress.setText(mUserHelper.getUserInfoTo().getNo());
                mOwnerAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;

            case 6:
                mTextAddress.setText("维修地址");
                mTextTime.setText("维修时间");
                mServiceIcon.setBackgroundResource(R.drawable.a_s_p_repair);
                // mType 6 swaps the submit bar for the separate repair button and hides the time
                // row, so that request carries no booking time and its address is entered by the
                // user.
                mLayoutSubmit.setVisibility(View.GONE);
                btnPublicRepairSubmit.setVisibility(View.VISIBLE);
                mLayoutImage.setVisibility(View.VISIBLE);
                mLayoutServiceTime.setVisibility(View.GONE);
                mOwnerAddress.setHint("请输入维修地址");
                mOwnerAddress.setHintTextColor(0xffc2c2c2);
                mLine.setVisibility(View.GONE);
                break;
        }
        mOwnerPhone.setText(mUserHelper.getPhone());
        mOwnerName.setText(mUserHelper.getUserInfoTo().getName());

        // Draft saved by getServiceRequestParam before leaving for the category or album screen;
        // restoring it overwrites the defaults above, empty values included.
        String mServiceRequestParam = ConfigUtil.getString(sp, "ServiceRequestParam", "");
        if (!TextUtils.isEmpty(mServiceRequestParam)) {
            ServiceRequestParam param = JSON.parseObject(mServiceRequestParam, ServiceRequestParam.class);
            mOwnerPhone.setText(param.getServicePhone());
            mOwnerAddress.setText(param.getServiceAddress());
            mOwnerName.setText(param.getServiceContact());
            mEditTextContent.setText(param.getServiceDesc());
            mServiceTime.setText(param.getServiceBookingTime());
        }
        // A transparent selector removes the default pressed highlight on the grid cells.
        mNoScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(getThisContext());
        // update starts the loading thread, which posts at most one refresh to the grid.
        adapter.update();
        mNoScrollGridView.setAdapter(adapter);
        mNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the image count is the trailing add cell from
                // GridAdapter.getCount; lower positions open the gallery on that image.
                if (position == Bimp.tempSelectBitmap.size()) {
                    Log.i("ddddddd", "----------");
                    showDialogAddImage();
                } else {
                    Intent intent = new Intent(getThisContext(), GalleryActivity.class);
                    intent.putExtra("position", "3");
                    intent.putExtra("ID", position);
                    int number = 4;
                    intent.putExtra("number", number);
                    intent.putExtra("flag", "repair");
                    // Saved so getIntentData can recover the category if the intent carries none;
                    // request code 811 is shared with the album, so either return sets the refresh
                    // flag.
                    ConfigUtil.saveString(sp, "category_sid", mCategorySid);
                    startActivityForResult(intent, 811);
                }
            }
        });
    }

    /**
     * onActivityResult runs before onResume, so the flag it sets is already true when update
     * launches loading and the grid redraws with the new images.
     */
    @Override
    public void onResume() {
        adapter.update();
        super.onResume();
    }

    /**
     * Both branches set shape to false, so the loop body runs at most once per call: with shape
     * true, Bimp.max 1 and three selected images, max becomes 2 and one refresh is posted; with
     * shape false nothing is posted.
     */
    public void loading() {

        new Thread(new Runnable() {
            public void run() {
                while (adapter.isShape()) {
                    if (Bimp.max != Bimp.tempSelectBitmap.size()) {
                        Bimp.max += 1;
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        adapter.setShape(false);
                    } else {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        adapter.setShape(false);
                        break;
                    }
                }
            }
        }).start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_category:
                // The first category sid opens PropetyActivity; the others open
                // CategoryChoiceActivity after clearing "service_type" and saving the current form
                // as a draft so iniData can restore it on return.
                if (mCategorySid.equals("9098ED29-072D-4653-A37D-3C2F6DF80861")) {
                    startActivity(new Intent(getThisContext(), PropetyActivity.class));
                } else {
                    Intent intent = new Intent(getThisContext(), CategoryChoiceActivity.class);
                    intent.putExtra("categorySid", mCategorySid);
                    ConfigUtil.saveString(sp, "service_type", "");
                    ConfigUtil.saveString(sp, "ServiceRequestParam", getServiceRequestParam());
                    startActivity(intent);
                }
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.layout_phone:
                // Request codes 1, 2 and 3 come back to onActivityResult, which writes the
                // returned "content" into phone, name or address.
                goToActivity(1, 1, mOwnerPhone.getText().toString());
                break;
            case R.id.layout_name:
                goToActivity(2, 2, mOwnerName.getText().toString());
                break;
            case R.id.layout_address:
                // The edit type sent to ModifyDataActivity differs per category (3, 4 or 5) while
                // the request code stays 3, so every address edit lands in the same result case.
                if (mType == 5) {
                    goToActivity(3, 3, mOwnerAddress.getText().toString());
                } else if (mType == 6) {
                    goToActivity(4, 3, mOwnerAddress.getText().toString());
                } else if (mType == 4) {
                    goToActivity(5, 3, mOwnerAddress.getText().toString());
                }
                break;
            //服务维修时间
            case R.id.layout_service_time:
                getLoaderTime();
                break;
            //服务提交
            case R.id.post_submit:
                // Regular submit requires a chosen type and a non-empty time, then uploads the
                // images first when any are selected, otherwise posts the request directly.
                if (checkCategory(mType))
                    return;
                if (checking())
                    return;
                if (Bimp.tempSelectBitmap.size() > 0) {
                    uploaderImage();
                } else {
                    uploaderData();
                }
                break;
            case R.id.btn_public_repair_submit:
                // Repair button for mType 6 requires a chosen type, a non-empty address and a
                // non-empty description; there is no time check because the time row is hidden for
                // this type.
                if (checkCategory(mType))
                    return;
                if (check())
                    return;
                if (editCheck(mType))
                    return;
                if (Bimp.tempSelectBitmap.size() > 0) {
                    uploaderImage();
                } else {
                    uploaderData();
                }
                break;
            //数據增加
            case R.id.btn_up:
                // Raising the count re-enables the down button that btn_down disables at the floor
                // and recomputes the total, e.g. price 30 at 3 units becomes 120 at 4.
                mBtnDown.setEnabled(true);
                int numberUp = Integer.parseInt(mNumber.getText().toString());
                numberUp++;
                mNumber.setText(numberUp + "");
                if (mServiceTypeTo != null && mServiceTypeTo.getTypePrice() != null)
                    setTotalMoney(mServiceTypeTo.getTypePrice(), numberUp);
                break;
            //数據減少
            case R.id.btn_down:
                int numberDown = Integer.parseInt(mNumber.getText().toString());
                // The default quantity is the floor: with default 1 and 1 shown, pressing down
                // disables the button and returns; with 3 shown, it drops to 2 and the total is
                // recomputed.
                if (numberDown <= mServiceTypeTo.getTypeQtyDefault()) {
                    mBtnDown.setEnabled(false);
                    return;
                }
                numberDown--;
                mNumber.setText(numberDown + "");
                if (mServiceTypeTo.getTypePrice() != null)
                    setTotalMoney(mServiceTypeTo.getTypePrice(), numberDown);
                break;
            default:
                break;

        }
    }

    /**
     * Callers pass the current quantity here despite the parameter name; the product is formatted
     * by df and prefixed with "￥".
     */
    private void setTotalMoney(float typePrice, int typeQtyDefault) {

        float count = typePrice * typeQtyDefault;
        String numberText = "￥" + df.format(count);
        mMoney.setText(numberText);
    }

    /**
     * Returns true to block submission while no service type is chosen; the toast wording depends
     * on type, and mType 0 blocks without a toast.
     */
    private boolean checkCategory(int type) {
        if (mServiceTypeTo == null) {
            if (type == 4) {
                toastLongShow(getThisContext(),"请选择相应的服务类型");
            } else if (type == 5) {
                toastLongShow(getThisContext(), "请选择相应的维修类型");
            } else if (type == 6) {
                toastLongShow(getThisContext(), "请选择相应的维修类型");
            }

            return true;
        }
        return false;
    }

    /**
     * 清除本地数据
     */
    private void clearSharedPrefData() {
        ConfigUtil.saveString(sp, "ServiceRequestParam", "");
        // Resetting the saved wheel positions makes the next time dialog open at its first day and
        // slot.
        ConfigUtil.saveString(sp, "right_position", "");
        ConfigUtil.saveString(sp, "left_position", "");
    }

    /**
     * Snapshot of the editable fields as JSON, stored under "ServiceRequestParam" before leaving
     * the screen; the booking time is included only when one has been picked.
     */
    public String getServiceRequestParam() {

        ServiceRequestParam param = new ServiceRequestParam();
        param.setServiceAddress(mOwnerAddress.getText().toString());
        param.setServicePhone(mOwnerPhone.getText().toString());
        param.setServiceContact(mOwnerName.getText().toString());
        param.setServiceDesc(mEditTextContent.getText().toString());
        if (!TextUtils.isEmpty(mServiceTime.getText())) {
            param.setServiceBookingTime(mServiceTime.getText().toString());
        }
        return JSON.toJSONString(param);
    }

    private boolean editCheck(int type) {
        // Types 5 and 6 require a description and other types pass; returns true to block.
        if (type == 5 || type == 6)
            if (TextUtils.isEmpty(mEditTextContent.getText())) {
                toastLongShow(getThisContext(),
                        "需求描述不能为空，请完善后提交");
                return true;
            }
        return false;
    }

    private boolean check() {
        // The address must be non-empty; returns true to block and shows a toast.
        if (TextUtils.isEmpty(mOwnerAddress.getText())) {
            toastLongShow(getThisContext(),
                    "维修地址不能为空，请完善后提交");
            return true;
        }
        return false;
    }

    /**
     * Returns true exactly when the time text is empty, after a type-specific toast for mType 4 or
     * 5; a non-empty time passes without being compared to the clock here.
     */
    private boolean checking() {
        if (TextUtils.isEmpty(mServiceTime.getText())) {
            if (mType == 4)
                toastLongShow(getThisContext(),
                        "服务时间不能为空，请完善后提交");
            else if (mType == 5) {
                toastLongShow(getThisContext(),
                        " 维修时间不能为空，请完善后提交");
            } else if (getServiceTime(mChoseDate)) {
                if (mType == 4)
                    toastLongShow(getThisContext(),
                            "服务时间必须大于当前时间");
                else if (mType == 5) {
                    toastLongShow(getThisContext(),
                            "维修时间必须大于当前时间");
                }
            }
            return true;
        }
        return false;
    }

    /**
     * True for an empty value or for a parsed time earlier than now; the parsing format is
     * DateUtil's.
     */
    private boolean getServiceTime(String serviceTime) {
        if(TextUtils.isEmpty(serviceTime))
            return true;
        Date date = DateUtil.getFormatDateLongTime(serviceTime);
        Date date1 = new Date();
        return date.before(date1);

    }

    /**
     * Converts the loader's day list into parallel arrays: mLeft holds day labels and mRight[i]
     * holds the slots of day i, so two days with three and two slots give mRight lengths 3 and 2.
     * A missing or empty list returns without a dialog, which covers tag -1.
     */
    private void getLoaderTime() {
        //定义服务时间数据
        List<ServiceTimeTo> serviceTimeTos = null;
        if (tag == 1) {
            serviceTimeTos = LoaderHouseServiceTime.getInstance(getThisContext(), tag).getServiceTimeToList();
        } else if (tag == 2) {
            serviceTimeTos = LoaderRepairServiceTime.getInstance(getThisContext(), tag).getServiceTimeToList();
        }
        if (serviceTimeTos == null || serviceTimeTos.size() == 0) {
            return;
        }

        String[] mLeft = new String[serviceTimeTos.size()];
        String[] mLeftValue = new String[serviceTimeTos.size()];
        String[][] mRight = new String[serviceTimeTos.size()][];
        for (int i = 0; i < serviceTimeTos.size(); i++) {
            ServiceTimeTo timeTo = serviceTimeTos.get(i);
            mLeft[i] = timeTo.getDay();
            List<String> rightTime = timeTo.getTime();
            String[] right = new String[rightTime.size()];
            for (int j = 0; j < rightTime.size(); j++) {
                right[j] = rightTime.get(j);
            }
            mRight[i] = right;
        }

        showSelectDateTimeDialog(getThisContext(), mLeft, mLeftValue, mRight);
    }

    /**
     * Two linked wheels: the left picks a day, the right a slot of that day. Confirm writes day
     * plus slot to the time field, stores both wheel indexes in preferences for the next opening
     * and sets mChoseDate; tapping the backdrop or cancel only dismisses.
     */
    private void showSelectDateTimeDialog(Context context, final String[] left, final String[] leftValue, final String[][] right) {
        final CustomDialog dialog = new CustomDialog(context, R.layout.dialog_wheel_time, R.style.myDialogTheme);
        Button mBtnConfirm = (Button) dialog.findViewById(R.id.btn_add);
        RelativeLayout mLayout = (RelativeLayout) dialog.findViewById(R.id.layout);
        Button mBtnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        final WheelView wheelLeft = (WheelView) dialog.findViewById(R.id.wheelLeft);
        final WheelView wheelRight = (WheelView) dialog.findViewById(R.id.wheelRight);
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int leftCurrent = wheelLeft.getCurrentItem();
                final String leftText = left[leftCurrent];
                final String rightText = right[leftCurrent][wheelRight.getCurrentItem()];
                final int rightPosition = wheelRight.getCurrentItem();
                ConfigUtil.saveString(sp, "left_position", leftCurrent + "");
                ConfigUtil.saveString(sp, "right_position", rightPosition + "");
                // Day label and slot are joined without a separator for display, while the saved
                // indexes are what setWheelCurrent reads the next time the dialog opens.
                String text = leftText + rightText;
                mServiceTime.setText(text);
                mChoseDate = leftValue[leftCurrent] + rightText;
                dialog.dismiss();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        wheelLeft.setVisibleItems(5);
        wheelLeft.setCyclic(false);
        wheelLeft.setViewAdapter(new ArrayWheelAdapter<String>(getThisContext(), left, 15));
        // Restores the day index saved on the last confirm, or 0 when none is saved.
        String mLeftPosition = ConfigUtil.getString(sp, "left_position", "");
        setWheelCurrent(mLeftPosition, wheelLeft, left);

        wheelRight.setVisibleItems(5);
        wheelRight.setCyclic(false);
        // The right wheel is first filled from the selected day's slots.
        wheelRight.setViewAdapter(new ArrayWheelAdapter<String>(getThisContext(), right[wheelLeft.getCurrentItem()], 15));
        final String mRightPosition = ConfigUtil.getString(sp, "right_position", "");
        // The slot index is restored against the slot list of the restored day, not the first day.
        setWheelCurrent(mRightPosition, wheelRight, right[wheelLeft.getCurrentItem()]);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        lp.gravity = Gravity.START;
        LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        rp.gravity = Gravity.END;
        wheelLeft.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Log.d("newValue", newValue + "");
                // Changing the day reloads the right wheel with that day's slots. It jumps back to
                // 0 when the saved or current slot index exceeds the new day's slots.
                wheelRight.setViewAdapter(new ArrayWheelAdapter<String>(getThisContext(), right[newValue]));
                if (!TextUtils.isEmpty(mRightPosition)) {
                    int position = Integer.parseInt(mRightPosition);
                    if (position > right[newValue].length)
                        wheelRight.setCurrentItem(0);
                }
                if (wheelRight.getCurrentItem() >= right[newValue].length)
                    wheelRight.setCurrentItem(0);
            }
        });
        wheelLeft.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

            }
        });
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    /**
     * An empty saved position selects 0; otherwise the parsed index is applied when it is not
     * above data.length, else 0, e.g. "2" with five entries selects 2 and "7" selects 0.
     */
    private void setWheelCurrent(String Position, WheelView wheel, String[] data) {

        if (TextUtils.isEmpty(Position)) {
            wheel.setCurrentItem(0);
        } else {
            int position = Integer.parseInt(Position);
            if (position <= data.length)
                wheel.setCurrentItem(position);
            else
                wheel.setCurrentItem(0);
        }
    }

    /**
     * type tells ModifyDataActivity which field it edits and content prefills it; the edited value
     * returns through onActivityResult under requestCode.
     */
    private void goToActivity(int type, int requestCode, String text) {
        Intent intent = new Intent(getThisContext(), ModifyDataActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("content", text);
        startActivityForResult(intent, requestCode);
        goToAnimation(1);
    }

    /**
     * Builds the request from the form and the chosen type and posts it; reached directly when no
     * images are selected, or from updateInfo after the last image upload.
     */
    private void uploaderData() {
        HomeApi api = ApiClient.create(HomeApi.class);
        ServiceRequestParam param = new ServiceRequestParam();
        // Uploaded keys are joined with a trailing ';', which is stripped here: "a.png;b.png;"
        // becomes "a.png;b.png".
        if (stringBuilder.toString().endsWith(";")) {
            param.setServiceImages(stringBuilder.substring(0, stringBuilder.lastIndexOf(";")));
        }
        param.setApartmentSid(mHelper.getSid());
        param.setOwnerSid(mUserHelper.getSid());
        param.setServiceCategory(mServiceTypeTo.getCategorySid());
        param.setServiceAddress(mOwnerAddress.getText().toString());
        param.setTypeName(mServiceTypeTo.getTypeName());
        param.setTypeSid(mServiceTypeTo.getTypeSid());
        if (!TextUtils.isEmpty(mServiceTime.getText())) {
            param.setServiceBookingTime(mServiceTime.getText().toString());
        } else {
            param.setServiceBookingTime(null);
        }
        if (!TextUtils.isEmpty(mNumber.getText())) {
            param.setServiceQty(Integer.parseInt(mNumber.getText().toString()));
        }
        // The price sent is unit price times quantity, e.g. 25 × 3 = 75.
        if (mServiceTypeTo.getTypePrice() != null) {
            param.setServicePrice(mServiceTypeTo.getTypePrice()*(Integer.parseInt(mNumber.getText().toString())));
        }
        param.setServicePhone(mOwnerPhone.getText().toString());
        param.setServiceContact(mOwnerName.getText().toString());
        param.setServiceDesc(mEditTextContent.getText().toString());
        // Only creates and shows a progress dialog when none is showing; after an image upload the
        // dialog still showing from there is reused.
        if (dialogFragment == null || !dialogFragment.isAdded()) {
            dialogFragment = new CustomDialogFragment();
            dialogFragment.show(getFragmentManager(), "");
        }
        api.addServiceRequest(param, new HttpCallback<MessageTo<ServiceMainTo>>(getThisContext()) {
            @Override
            public void success(MessageTo<ServiceMainTo> serviceMainToMessageTo, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // A null body only closes the progress dialog and leaves the form as it is.
                if (serviceMainToMessageTo == null)
                    return;
                int success = serviceMainToMessageTo.getSuccess();
                // Success code 0 clears the selected images, the draft, the stored type and
                // category, and recycles HomeServiceListActivity's static bitmap so the next visit
                // starts empty, then shows the confirmation; other codes show the server message.
                if (success == 0) {
                    //清空上传过的图片
                    Bimp.tempSelectBitmap.clear();
                    clearSharedPrefData();
                    if (HomeServiceListActivity.bitmap != null) {
                        HomeServiceListActivity.bitmap.recycle();
                        HomeServiceListActivity.bitmap = null;
                    }
                    ConfigUtil.saveString(sp, "ServiceTypeTo", "");
                    ConfigUtil.saveString(sp, "category_sid", "");
                    submittedSuccessfullyDialog();
                } else {
                    toastLongShow(getThisContext(), serviceMainToMessageTo.getMessage());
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
     * The confirmation can be closed with back because it is cancelable; tapping its layout opens
     * HomeServiceListActivity for this category with value "0" and finishes the host activity.
     */
    private void submittedSuccessfullyDialog() {
        final CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_service_submit_finsh, R.style.myDialogTheme);
        RelativeLayout mLayout = (RelativeLayout) dialog.findViewById(R.id.layout);
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getThisContext(), HomeServiceListActivity.class);
                intent.putExtra("value", "0");
                intent.putExtra("categorySid", mCategorySid);
                startActivity(intent);
                getActivity().finish();
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    private void uploaderImage() {
        // Counter and key list are reset so a retry after a failed upload starts from zero;
        // PROVIDER_TYPE 0 uses Qiniu, 1 uses OSS, and other values upload nothing.
        mCount = 0;
        stringBuilder.setLength(0);
        switch (MainApp.DefaultValue.PROVIDER_TYPE) {
            case 0:
                uploaderImageQN();
                break;
            case 1:
                uploaderImageOSS();
                break;
        }
    }

    /**
     * Fetches an upload token, then puts each selected image under a random UUID key with this
     * fragment as completion handler; each key is appended to stringBuilder before its put so
     * uploaderData can send the list.
     */
    private void uploaderImageQN() {
        final VendorApi api = ApiClient.create(VendorApi.class);
        // New progress dialog that the Qiniu success path leaves open, so uploaderData finds it
        // still added and reuses it.
        dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getFragmentManager(), "");
        api.getQnToken(new HttpCallback<MessageTo<String>>(getThisContext()) {
            @Override
            public void success(MessageTo<String> stringMessageTo, Response response) {
                if (stringMessageTo.getSuccess() == 0) {
                    String token = stringMessageTo.getData();
                    final UploadManager uploadManager = new UploadManager();
                    if (Bimp.tempSelectBitmap.size() > 0) {
                        for (ImageItem imageItem : Bimp.tempSelectBitmap) {
                            String uuid = UUID.randomUUID().toString();
                            stringBuilder.append(uuid);
                            stringBuilder.append(";");
                            uploadManager.put(Bimp.getImageUri(imageItem.imagePath), uuid, token, ApplyServiceFragment.this, null);
                        }
                    }
                } else {
                    dialogFragment.dismissAllowingStateLoss();
                    toastLongShow(getThisContext(), stringMessageTo.getMessage());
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
     * The first signature call only checks the success code; each image then requests its own
     * signature and uploads under "images/" plus a random UUID name, while stringBuilder records
     * the name without that prefix.
     */
    private void uploaderImageOSS() {
        dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getFragmentManager(), "");
        final SystemApi api = ApiClient.create(SystemApi.class);
        api.getOSSsign(new HttpCallback<MessageTo<OssSignatureModel>>(getThisContext()) {
            @Override
            public void success(MessageTo<OssSignatureModel> messageTo, Response response) {
                if (messageTo.getSuccess() == 0) {
                    for (final ImageItem imageItem : Bimp.tempSelectBitmap) {
                        final String mStr = UUID.randomUUID().toString() + ".png";
                        stringBuilder.append(mStr);
                        stringBuilder.append(";");
                        api.getOSSsign(new HttpCallback<MessageTo<OssSignatureModel>>(getThisContext()) {
                            @Override
                            public void success(MessageTo<OssSignatureModel> messageTo, Response response) {
                                if (messageTo.getSuccess() == 0) {
                                    final OssSignatureModel result = messageTo.getData();
                                    String key = "images/" + mStr;
                                    OSSUtil.uploadImage(getThisContext(), result.getALiYunHost(), result.getAccessId(), result.getAccessKey(), result.getPolicy(), result.getSignature(),
                                            key, imageItem.getImagePath(), result.getHost(),
                                            result.getBucket(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                                @Override
                                                public void onSuccess(PutObjectRequest request, PutObjectResult result1) {
                                                    // Each success closes the progress dialog and counts
                                                    // toward updateInfo, whose last count posts the
                                                    // request.
                                                    dialogFragment.dismissAllowingStateLoss();
                                                    updateInfo();

                                                }

                                                @Override
                                                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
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
                                                    // UI work in the failure path is posted through
                                                    // handler so it runs on the handler's looper rather
                                                    // than on the callback's thread.
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dialogFragment.dismissAllowingStateLoss();
                                                            toastLongShow(getThisContext(), "图片上传失败，请重试");
                                                        }
                                                    });
                                                }
                                            });
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                                dialogFragment.dismissAllowingStateLoss();
                            }
                        });
                    }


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
     * Caches the image view of a recycled grid cell so getView skips findViewById.
     */
    public class ViewHolder {
        public ImageView image;
    }

    /**
     * Feeds the photo grid from Bimp.tempSelectBitmap plus a trailing add cell, capped at four
     * cells; shape is a pending-refresh flag set in onActivityResult and cleared by loading.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;            //视图容器
        private int selectedPosition = -1;            //选中的位置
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
         * Two images give three cells, the last being the add cell; four images give four cells
         * and no add cell.
         */
        public int getCount() {
            if (Bimp.tempSelectBitmap.size() == 4) {
                return 4;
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
            ViewHolder holder;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grid_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each cell is resized to the square computed by getLayoutParam.
            holder.image.setLayoutParams(getLayoutParam());
            // The cell right after the last image shows the add icon; lower positions show the
            // stored bitmap at that index.
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageResource(R.drawable.selector_a_s_add);
                if (position == 4)
                    holder.image.setVisibility(View.GONE);
            } else {
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position)
                        .getBitmap());
            }
            return convertView;
        }

    }

    private void showDialogAddImage() {
        // On API 23 and above, one missing permission among storage write, storage read and camera
        // requests all three with code 101 and returns without opening the chooser, which opens
        // here only when all are granted or on older APIs.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            for (String permission : mPermissionList) {
                int result = ContextCompat.checkSelfPermission(getThisContext(), permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(mPermissionList, 101);
                    return;
                }
            }
        }
        showDialogAddImageSub();
    }

    /**
     * Offers camera, album or cancel; the album path saves the category and the form draft before
     * leaving, since getIntentData and iniData read them back, and both album and camera return
     * through onActivityResult.
     */
    private void showDialogAddImageSub() {
        final CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_pic_type, R.style.myDialogTheme);
        Button mBtnCamera = (Button) dialog.findViewById(R.id.btn_camera);
        Button mBtnAlbum = (Button) dialog.findViewById(R.id.btn_album);
        Button mBtnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mBtnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getThisContext(),
                        AlbumActivity.class);
                int number = 4;
                intent.putExtra("number", number);
                intent.putExtra("flag", "repair");
                ConfigUtil.saveString(sp, "category_sid", mCategorySid);
                ConfigUtil.saveString(sp, "ServiceRequestParam", getServiceRequestParam());
                startActivityForResult(intent, 811);
                getActivity().overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                dialog.dismiss();

            }
        });
        mBtnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        });
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Only the cancel button or a choice closes it; back and outside taps are disabled.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, which also keeps a cancelled camera from
        // adding an image.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //相册返回数据
                case 811:
                    // Sets the refresh flag so the loading started from onResume posts a grid
                    // refresh for whatever the album or gallery changed.
                    adapter.setShape(true);
                    break;
                //拍照返回数据
                case 10011:
                    // The captured photo is added only while fewer than four images are selected;
                    // the saved path is cleared either way so a later result cannot reuse it.
                    if (Bimp.tempSelectBitmap.size() < 4) {
                        adapter.setShape(true);
                        ImageItem takePhoto = new ImageItem();
                        takePhoto.setImagePath(mPhotoPath);
                        Bitmap bitmap = Bimp.getBitmap(mPhotoPath);
                        takePhoto.setBitmap(bitmap);
                        Bimp.tempSelectBitmap.add(takePhoto);
                    }
                    mPhotoPath = "";
                    break;
                //修改手机
                case 1:
                    // Results 1 to 3 come from goToActivity and carry the edited value in
                    // "content".
                    String phone = data.getStringExtra("content");
                    mOwnerPhone.setText(phone);
                    break;
                //修改联系人
                case 2:
                    String name = data.getStringExtra("content");
                    mOwnerName.setText(name);
                    break;
                //修改地址
                case 3:
                    String address = data.getStringExtra("content");
                    mOwnerAddress.setText(address);
                    break;

            }

        }
    }


    @Override
    protected Context getThisContext() {
        // Host activity; getActivity returns null while the fragment is detached.
        return getActivity();
    }

    public LinearLayout.LayoutParams getLayoutParam() {
        // The square cell side is (screen width − 130) / 4 pixels with a 22-pixel left margin,
        // e.g. a 1080-pixel screen gives 950 / 4 = 237 pixels by integer division.
        int width = getScreenWidthPixels(getThisContext());
        int heightWidth = width - 130;
        int columnWidth = heightWidth / 4;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(columnWidth, columnWidth);
        layoutParams.leftMargin = 22;
        return layoutParams;
    }

    /**
     * Qiniu calls this once per put. Only completions whose responseInfo is OK count toward
     * updateInfo.
     */
    @Override
    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
        // A failed put closes the dialog and leaves mCount short, so uploaderData is not reached
        // for this attempt.
        if (!responseInfo.isOK()) {
            dialogFragment.dismissAllowingStateLoss();
            toastLongShow(getThisContext(), "图片上传失败，请重试");
            return;
        }
        updateInfo();
    }

    private void updateInfo() {
        // Shared by the Qiniu and OSS paths: with three images the third success makes mCount 3
        // and posts the request, while earlier successes only count.
        mCount++;
        if (mCount == Bimp.tempSelectBitmap.size()) {
            uploaderData();
        }
    }
}
