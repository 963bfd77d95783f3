/*
 * Lets a resident file a service request with a chosen category, a text description and up to four
 * photos, then sends it to the server. The photos live in the shared static list
 * Bimp.tempSelectBitmap, and GridAdapter draws them plus a trailing add cell. On submit,
 * checking() validates the form first. With photos, pictureSubmit() uploads each one through
 * either the token-based UploadManager path or the OSS path. Each successful upload calls
 * updateInfo(), and once all have finished, submissionSubmit() posts the request carrying the
 * generated image names. The category id, chosen type and description are saved to shared
 * preferences before the album is opened, and initDatas() restores them when the view is built
 * again.
 */
package com.vallavan.app.propertyCenter.property.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mivilia.ihome.module.home.ServiceTypeTo;
import com.mivilia.ihome.module.system.OssSignatureModel;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HomeApi;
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
import com.vallavan.app.base.BaseFragment;
import com.vallavan.app.photo.AlbumActivity;
import com.vallavan.app.photo.GalleryActivity;
import com.vallavan.app.photo.util.Bimp;
import com.vallavan.app.photo.util.ImageItem;
import com.vallavan.app.photo.util.NoScrollGridView;
import com.vallavan.app.propertyCenter.property.CallPropertyActivity;
import com.vallavan.app.propertyCenter.property.ChoiceCategoryActivity;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.CustomDialogFragment;

import java.util.UUID;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own click listener for the submit button, category row and phone number, and as the
 * UpCompletionHandler that receives every token-based image upload result.
 */
public class PropertyServiceFragment extends BaseFragment implements View.OnClickListener, UpCompletionHandler {
    private EditText etContents;
    private NoScrollGridView mNoScrollGridView;
    private TextView mServiceName;
    private TextView mServiceDesc;
    private ImageView mServiceIcon;
    private TextView mServiceHint;
    private TextView mPropertyPhone;
    private TextView serviceTip;
    /**
     * Holds the generated object name of each uploaded image, each followed by ";". It is reset at
     * the start of every photo submission and trimmed in submissionSubmit().
     */
    private StringBuilder imageNames = new StringBuilder();
    private ServiceTypeTo serviceTypeTo;
    /**
     * Counts finished uploads for the current submission. updateInfo() compares it with the number
     * of selected photos to decide when the request can be posted.
     */
    private int count = 0;
    // 投诉分类
    private String mCategorySid = "";
    private GridAdapter adapter = null;
    // 图片路径
    private String mPhotoPath = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views must be looked up before initDatas() runs, because initDatas() writes into
        // them straight away.
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_propertyservice, container, false);
        findById(v);
        initDatas();
        setServiceText();
        return v;
    }

    private void setServiceText() {
    }

    private void findById(View v) {
        etContents = v.findViewById(R.id.et_contents);
        Button mBtnSubmission = v.findViewById(R.id.btn_submit);
        mBtnSubmission.setOnClickListener(this);
        mServiceName = v.findViewById(R.id.service_name);
        v.findViewById(R.id.layout_category).setOnClickListener(this);
        mServiceIcon = v.findViewById(R.id.service_icon);
        mPropertyPhone = v.findViewById(R.id.property_phone);
        mPropertyPhone.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mPropertyPhone.setOnClickListener(this);
        mNoScrollGridView = v.findViewById(R.id.gridView);
        mServiceHint = v.findViewById(R.id.service_hint);
        mServiceDesc = v.findViewById(R.id.service_desc);
        serviceTip = v.findViewById(R.id.service_tip);
    }

    private void initDatas() {
        // The intent extra takes priority; the saved "category_sid" is the fallback for when this
        // screen is re-created after the album or gallery flow, both of which save it before
        // leaving.
        mCategorySid = getActivity().getIntent().getStringExtra("categorySid");
        if (TextUtils.isEmpty(mCategorySid)) {
            mCategorySid = ConfigUtil.getString(sp, "category_sid", "");
        }

        // Each of the three fixed category identifiers selects its own icon and hint, and a
        // telephone number from the apartment info. The third branch uses getTelephone1() instead
        // of getTelephone(). Any other id leaves these views as the layout defines them.
        if (TextUtils.equals(mCategorySid, "7D2B996C-12EC-4CD4-8499-B453E96AF11F")) {
            mServiceIcon.setBackgroundResource(R.drawable.s_complait_ic);
            mServiceHint.setText("请选择相应的投诉分类");
            serviceTip.setText("物业服务中心工作时间为"
                    + mHelper.getApartmentInfoTo().getStartTime()
                    + "-"
                    + mHelper.getApartmentInfoTo().getEndTime()
                    + "\r\n"
                    + "如在非工作时间请拨打物业值班电话");
            mPropertyPhone.setText(mHelper.getApartmentInfoTo()
                    .getTelephone());
        } else if (TextUtils.equals(mCategorySid, "C733AA3D-32FA-4F5B-B299-061044661DC0")) {
            mServiceIcon.setBackgroundResource(R.drawable.s_repair_ic);
            mServiceHint.setText("请选择相应的报修分类");
            mPropertyPhone.setText(mHelper.getApartmentInfoTo()
                    .getTelephone());
        } else if (TextUtils.equals(mCategorySid, "9098ED29-072D-4653-A37D-3C2F6DF80861")) {
            mServiceIcon.setBackgroundResource(R.drawable.s_service_ic);
            mServiceHint.setText("请选择相应的服务分类");
            mPropertyPhone.setText(mHelper.getApartmentInfoTo()
                    .getTelephone1());
        }

        // Restores the service type saved by the album button. When it parses, the hint is blanked
        // and the type's name and description are shown, so the form counts as having a type when
        // checking() runs.
        String dataStr = ConfigUtil.getString(sp, "ServiceTypeTo", "");
        if (!TextUtils.isEmpty(dataStr)) {
            serviceTypeTo = JSON.parseObject(dataStr, ServiceTypeTo.class);
            if (serviceTypeTo != null) {
                mServiceHint.setText("");
                mServiceName.setText(serviceTypeTo.getTypeName());
                mServiceDesc.setText(serviceTypeTo.getTypeDescription());
            }
        }

        // Restores the description typed before the album was opened, as serialized by
        // getServiceRequestParam().
        dataStr = ConfigUtil.getString(sp, "ServiceRequestParam", "");
        if (!TextUtils.isEmpty(dataStr)) {
            ServiceRequestParam serviceRequestParam = JSON.parseObject(dataStr, ServiceRequestParam.class);
            etContents.setText(serviceRequestParam.getServiceDesc());
        }

        mNoScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(getThisContext());
        adapter.update();
        mNoScrollGridView.setAdapter(adapter);
        // The add cell is always at index Bimp.tempSelectBitmap.size(). With two photos, tapping
        // position 2 opens the source picker, while tapping 0 or 1 opens the gallery on that
        // photo.
        mNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position == Bimp.tempSelectBitmap.size()) {
                    Log.i("ddddddd", "----------");
                    submissionShowDialog();
                } else {
                    Intent intent = new Intent(getThisContext(),
                            GalleryActivity.class);
                    intent.putExtra("position", "3");
                    intent.putExtra("ID", position);
                    intent.putExtra("number", 4);
                    intent.putExtra("flag", "complaints");
                    // Saves the category id before leaving, so initDatas() can still find it if
                    // this fragment is rebuilt without the original intent extra.
                    ConfigUtil.saveString(sp, "category_sid",
                            mCategorySid);
                    // Request code 811 is shared with the album flow; its result only sets the
                    // adapter flag so that the next onResume refreshes the grid.
                    startActivityForResult(intent, 811);
                }
            }
        });
    }

    /**
     * Serializes only the description, which is what the album flow needs to restore when the
     * screen comes back.
     */
    public String getServiceRequestParam() {
        ServiceRequestParam serviceRequestParam = new ServiceRequestParam();
        serviceRequestParam.setServiceDesc(etContents.getText().toString());

        return JSON.toJSONString(serviceRequestParam);
    }

    /**
     * Each grid image is a square a quarter of the screen wide after 120 px is reserved. On a 1080
     * px screen, (1080 - 120) / 4 = 240, giving 240×240 with a 10 px right margin.
     */
    public LinearLayout.LayoutParams getLayoutParam() {
        int width = (getScreenWidthPixels(getActivity()) - 120) / 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.rightMargin = 10;
        return params;
    }

    /**
     * Gets refresh requests from the thread started in loading(), so notifyDataSetChanged() runs
     * on this handler's looper rather than on the worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Does at most one pass, because both branches clear the adapter flag. If the flag is false,
     * nothing is refreshed. Otherwise Bimp.max is compared with the number of selected photos: if
     * max=1 and there are 3 photos, max becomes 2, a refresh is posted and the loop ends.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // checking() returns true when submission must stop, so the negation means the
                // form is valid.
                if (!checking()) {
                    // With photos, the request is posted only after the uploads finish. Without
                    // photos, it is posted at once and carries no image names.
                    if (Bimp.tempSelectBitmap.size() > 0) {
                        pictureSubmit();
                    } else {
                        submissionSubmit();
                    }
                }
                break;
            case R.id.layout_category:
                Intent intent = new Intent(getThisContext(),
                        ChoiceCategoryActivity.class);
                intent.putExtra("categorySid", mCategorySid);
                // The result under 2013 carries the chosen ServiceTypeTo back to onActivityResult.
                startActivityForResult(intent, 2013);
                break;
            case R.id.property_phone:
                dialogShow();
                break;
        }
    }

    @Override
    public void onResume() {

        // Runs after onActivityResult when returning from the camera, album or gallery, so the
        // flag set there makes this update() refresh the grid.
        adapter.update();
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Camera result. The new photo is added only while fewer than four are selected,
                // so the shared list never grows past the grid's four cells from this path.
                case 10011:
                    if (Bimp.tempSelectBitmap.size() < 4) {

                        //刷新适配器
                        adapter.setShape(true);

                        // The photo is wrapped in an ImageItem with a bitmap decoded from
                        // mPhotoPath, so the grid can draw it like album picks.
                        ImageItem takePhoto = new ImageItem();
                        takePhoto.setImagePath(mPhotoPath);
                        takePhoto.setBitmap(Bimp.getBitmap(mPhotoPath));
                        Bimp.tempSelectBitmap.add(takePhoto);
                    }

                    mPhotoPath = "";
                    break;
                case 811:
                    adapter.setShape(true);
                    break;
                case 2013:
                    // Replaces the current service type with the one chosen in
                    // ChoiceCategoryActivity, which checking() and submissionSubmit() then read.
                    serviceTypeTo = (ServiceTypeTo) data.getSerializableExtra("serviceTypeTo");
                    mServiceHint.setText("");
                    mServiceName.setText(serviceTypeTo.getTypeName());
                    mServiceDesc.setText(serviceTypeTo.getTypeDescription());
                    break;
            }
        }
    }

    /**
     * Shows a confirmation dialog before calling the property phone number shown in
     * mPropertyPhone.
     */
    private void dialogShow() {
        final CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_mobile, R.style.myDialogTheme);
        TextView tip = dialog.findViewById(R.id.tip);
        tip.setVisibility(View.GONE);
        TextView tip2 = dialog.findViewById(R.id.tip2);
        tip2.setText("即将为您拨通物业服务热线");
        Button cancelButton = dialog.findViewById(R.id.btn_cancel);
        Button addButton = dialog.findViewById(R.id.btn_add);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 the CALL_PHONE permission is checked at run time. If it is missing,
                // it is requested under code 102 and the dialog closes without placing the call on
                // this tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(getThisContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 102);
                    dialog.dismiss();
                    return;
                }
                // ACTION_CALL dials straight away, using whatever number initDatas() put into the
                // phone view.
                startActivity(new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + mPropertyPhone.getText().toString())));
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returns true and shows a toast when no service type is chosen or the description is empty;
     * false means the form may be submitted.
     */
    private boolean checking() {
        if (serviceTypeTo == null) {
            toastLongShow(getThisContext(), "请选择相应的投诉类型");
            return true;
        } else if (TextUtils.isEmpty(etContents.getText().toString())) {
            toastLongShow(getThisContext(), "您的提报描述为空，请输入描述以便于您的 提报被准确处理");
            return true;
        }
        return false;
    }

    private void pictureSubmit() {
        // Resets the upload counter and the name list so that names and counts from an earlier
        // attempt do not leak into this submission.
        count = 0;
        imageNames.setLength(0);
        // PROVIDER_TYPE 0 selects the token-based uploader and 1 selects OSS; any other value
        // starts no upload and posts nothing.
        int providerType = MainApp.DefaultValue.PROVIDER_TYPE;
        switch (providerType) {
            case 0:
                pictureSubmitQN();
                break;
            case 1:
                pictureSubmitOSS();
                break;
        }
    }

    /**
     * Fetches an upload token, then starts one put per selected photo. Each put reports to
     * complete(), which drives updateInfo().
     */
    private void pictureSubmitQN() {

        VendorApi vendorApi = ApiClient.create(VendorApi.class);

        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getFragmentManager(), "");
        vendorApi.getQnToken(new HttpCallback<MessageTo<String>>(getThisContext()) {

            @Override
            public void success(MessageTo<String> arg0, Response arg1) {
                dialogFragment.dismissAllowingStateLoss();
                // Only a success code of 0 starts uploads; otherwise the progress dialog is closed
                // and nothing is sent.
                if (arg0.getSuccess() == 0) {
                    String uploadToken = arg0.getData();
                    UploadManager uploadManager = new UploadManager();
                    if (Bimp.tempSelectBitmap.size() > 0) {
                        for (final ImageItem imageItem : Bimp.tempSelectBitmap) {
                            // Each photo gets a random UUID as its object key. The same key is
                            // recorded in imageNames, so the submitted names match the stored
                            // objects whether or not the puts finish in order.
                            final String mStr = UUID.randomUUID().toString();
                            imageNames.append(mStr);
                            imageNames.append(";");
                            final String path = Bimp.getImageUri(imageItem.imagePath);
                            uploadManager.put(path, mStr, uploadToken, PropertyServiceFragment.this, null);
                        }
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
     * Asks for an OSS signature once, then again for each photo before uploading it. Each
     * successful put counts toward the submit threshold through updateInfo().
     */
    private void pictureSubmitOSS() {
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getFragmentManager(), "");

        final SystemApi systemApi = ApiClient.create(SystemApi.class);
        systemApi.getOSSsign(new HttpCallback<MessageTo<OssSignatureModel>>(getThisContext()) {

            @Override
            public void success(final MessageTo<OssSignatureModel> arg0, Response arg1) {
                if (arg0.getSuccess() == 0) {
                    // imageSize is not read after this point; the photo count used for completion
                    // is taken again in updateInfo().
                    int imageSize = Bimp.tempSelectBitmap.size();
                    for (final ImageItem imageItem : Bimp.tempSelectBitmap) {
                        // OSS names get a ".png" suffix and are stored under "images/" in the
                        // bucket. Only the bare name goes into imageNames.
                        final String mStr = UUID.randomUUID().toString() + ".png";
                        imageNames.append(mStr);
                        imageNames.append(";");
                        systemApi.getOSSsign(new HttpCallback<MessageTo<OssSignatureModel>>(getThisContext()) {

                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                                dialogFragment.dismissAllowingStateLoss();
                            }

                            @Override
                            public void success(MessageTo<OssSignatureModel> arg0, Response arg1) {
                                if (arg0.getSuccess() == 0) {
                                    final OssSignatureModel result = arg0.getData();
                                    String ossPath = "images/" + mStr;
                                    OSSUtil.uploadImage(getThisContext(),
                                            result.getALiYunHost(),
                                            result.getAccessId(), result.getAccessKey(),
                                            result.getPolicy(), result.getSignature(),
                                            ossPath, imageItem.getImagePath(), result.getHost(), result.getBucket(),
                                            new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                                @Override
                                                public void onSuccess(PutObjectRequest request, PutObjectResult result1) {
                                                    // The progress dialog is dismissed on the first
                                                    // photo that finishes. The request itself is posted
                                                    // only when updateInfo() sees that every photo is
                                                    // done.
                                                    dialogFragment.dismissAllowingStateLoss();
                                                    String url = result.getHost();
                                                    updateInfo();
                                                }

                                                @Override
                                                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                                    // The failure UI work is posted through handler so
                                                    // that it runs on the handler's looper and not on
                                                    // the callback's thread. A failed photo never
                                                    // reaches updateInfo(), so the request is not
                                                    // posted.
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dialogFragment.dismissAllowingStateLoss();
                                                            toastLongShow(getThisContext(), "图片上传失败，请重试");
                                                        }
                                                    });
                                                    // 请求异常
                                                    if (clientException != null) {
                                                        // 本地异常如网络异常等
                                                        clientException.printStackTrace();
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
                                }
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
     * Called once per finished upload. With three photos, the third call makes count equal 3 and
     * posts the request. Counting stops short of this if any upload fails.
     */
    private void updateInfo() {
        count += 1;
        if (count == Bimp.tempSelectBitmap.size()) {
            submissionSubmit();
        }
    }

    /**
     * Builds the request from the apartment and owner ids, the description and the chosen type,
     * then posts it. serviceTypeTo is non-null here because checking() ran first.
     */
    private void submissionSubmit() {
        ServiceRequestParam serviceRequestParam = new ServiceRequestParam();
        serviceRequestParam.setApartmentSid(mHelper.getSid());
        serviceRequestParam.setOwnerSid(mUserHelper.getSid());
        serviceRequestParam.setServiceDesc(etContents.getText().toString());

        serviceRequestParam.setTypeName(serviceTypeTo.getTypeName());
        serviceRequestParam.setTypeSid(serviceTypeTo.getTypeSid());

        String imageRs = "";
        // Drops the trailing separator, so "a;b;" becomes "a;b". With no photos the list is empty
        // and no images are set on the request.
        if (imageNames.toString().endsWith(";")) {
            imageRs = imageNames.toString().substring(0, imageNames.toString().lastIndexOf(";"));
            serviceRequestParam.setServiceImages(imageRs);
        }

        serviceRequestParam.setServiceCategory(serviceTypeTo.getCategorySid());

        HomeApi api = ApiClient.create(HomeApi.class);
        final CustomDialogFragment df = new CustomDialogFragment();
        df.show(getFragmentManager(), "");
        api.addServiceRequest(serviceRequestParam, new HttpCallback<MessageTo<ServiceMainTo>>(getThisContext()) {
            @Override
            public void success(MessageTo<ServiceMainTo> arg0, Response arg1) {
                df.dismissAllowingStateLoss();
                if (arg0.getSuccess() == 0) {
                    // After success the shared photo list is emptied, the static bitmap on
                    // CallPropertyActivity is released, and the three saved draft values are
                    // cleared, so a later visit starts blank.
                    Bimp.tempSelectBitmap.clear();
                    if (CallPropertyActivity.bitmap != null) {
                        CallPropertyActivity.bitmap.recycle();
                        CallPropertyActivity.bitmap = null;
                    }
                    // 清空选择
                    ConfigUtil.saveString(sp, "category_sid", "");
                    ConfigUtil.saveString(sp, "ServiceTypeTo", "");
                    ConfigUtil.saveString(sp, "ServiceRequestParam", "");
                    // 跳转
                    Intent intent = new Intent(getThisContext(),
                            CallPropertyActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing
                    // CallPropertyActivity, which returns with value "0" and the same category id.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("value", "0");
                    intent.putExtra("categorySid", mCategorySid);
                    startActivity(intent);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                df.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    @Override
    protected Context getThisContext() {
        return getActivity();
    }

    /**
     * Adapter over Bimp.tempSelectBitmap. The shape flag tells loading() that the selection
     * changed and the grid needs one refresh.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;
        private Context mContext;

        public GridAdapter(Context mContext) {
            inflater = LayoutInflater.from(mContext);
            this.mContext = mContext;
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
         * Shows one cell per photo plus the add cell; at four photos the add cell is dropped. With
         * 2 photos this gives 3 cells, with 4 photos it gives 4.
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
                holder.image = convertView.findViewById(R.id.item_grid_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Sizes the image on every bind, so recycled views also get the current square size
            // from getLayoutParam().
            holder.image.setLayoutParams(getLayoutParam());
            // The cell right after the last photo is the add button. Every other cell shows that
            // photo's bitmap from the shared list.
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageResource(R.drawable.selector_a_s_add);
                if (position == 4) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position)
                        .getBitmap());
            }

            return convertView;
        }
    }

    public class ViewHolder {
        public ImageView image;
    }

    /**
     * From API 23, if any of storage write, storage read or camera is not granted, all three are
     * requested together under code 101 and the picker is not shown on this tap.
     */
    private void submissionShowDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };

            for (String str : permissions) {
                if (ContextCompat.checkSelfPermission(getThisContext(), str) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, 101);
                    return;
                }
            }

        }
        submissionShowDialogSub();
    }

    private void submissionShowDialogSub() {
        final CustomDialog dialog = new CustomDialog(getActivity(), R.layout.dialog_pic_type, R.style.myDialogTheme);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btnCamera = dialog.findViewById(R.id.btn_camera);
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        });

        Button btnAlbum = dialog.findViewById(R.id.btn_album);
        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getThisContext(),
                        AlbumActivity.class);
                intent.putExtra("number", 4);
                intent.putExtra("flag", "complaints");
                // Saves the category id, the chosen type (if any) and the current description
                // before opening the album. initDatas() reads these keys, so the form can be
                // restored if this screen is rebuilt.
                ConfigUtil.saveString(sp, "category_sid",
                        mCategorySid);
                // 服务分类
                if (serviceTypeTo != null) {
                    ConfigUtil.saveString(sp, "ServiceTypeTo", JSON.toJSONString(serviceTypeTo));
                }
                // 服务内容
                ConfigUtil.saveString(sp, "ServiceRequestParam", getServiceRequestParam());

                startActivityForResult(intent, 811);
                // The custom slide animation is applied to the album activity that is being
                // opened.
                getActivity().overridePendingTransition(
                        R.anim.activity_translate_in,
                        R.anim.activity_translate_out);
                dialog.dismiss();
            }
        });

        //可在外部点击
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void openCamera() {
        // Request code 10011 matches the camera case in onActivityResult. The path is copied from
        // photoPath after photo() runs, so it is ready when the result returns.
        TAKE_PICTURE = 10011;
        super.photo();
        mPhotoPath = photoPath;
    }

    /**
     * Called once per image put by the token-based upload path. Only a successful completion counts
     * toward the submit threshold; a failed one shows an error.
     */
    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // A null info counts as a failure, so the counter is not advanced and the request is not
        // posted for this submission.
        if (info != null && info.isOK()) {
            updateInfo();
        } else {
            toastLongShow(getThisContext(), "图片上传失败，请重试");
        }
    }
}
