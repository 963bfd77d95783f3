/*
 * Lets the user write a praise or a suggestion, attach up to four photos and submit it as
 * feedback. The type, read from preferences, decides which controls show and the starting share
 * flag. Photos live in the shared Bimp.tempSelectBitmap list, filled from the album, the gallery
 * or the camera, and the grid refreshes when a background thread posts message 1 to the handler.
 * On submit, photos are uploaded first to Qiniu or OSS, each success raising mCount, and the
 * feedback is posted once that count equals the number of photos; with no photos it is posted at
 * once. The typed text is kept in preferences while the album or gallery is open and cleared after
 * a successful post.
 */
package com.vallavan.app.propertyCenter.praise.fragment;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.feedback.FeedbackParam;
import com.mivilia.ihome.module.feedback.FeedbackTo;
import com.mivilia.ihome.module.system.OssSignatureModel;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.FeedBackApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.SystemApi;
import com.ixletro.common.api.VendorApi;
import com.ixletro.library.utils.ConfigUtil;
import com.ixletro.library.utils.OSSUtil;
import com.kyleduo.switchbutton.SwitchButton;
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
import com.vallavan.app.propertyCenter.praise.PraiseListActivity;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.CustomDialogFragment;

import java.util.UUID;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The fragment is itself the Qiniu completion handler, so every file started by uploaderImageQN
 * reports back through complete.
 */
public class MyPraiseFragment extends BaseFragment implements View.OnClickListener, UpCompletionHandler {
    public static Bitmap bitmap;
    private EditText mEditTextContent;
    private SwitchButton mSwitchButton;
    private RelativeLayout mLayoutShare;
    private String mPhotoPath = "";
    private NoScrollGridView mNoScrollGridView;
    /**
     * Upload file names, each followed by ";", in the order the uploads were started; uploaderData
     * strips the last ";" before sending.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    /**
     * Number of uploads that finished with success in the current submit; uploaderImage resets it.
     */
    private int mCount = 0;
    /**
     * Progress dialog shared by the upload and post steps; it stays null until the first of them
     * shows it.
     */
    private CustomDialogFragment dialogFragment = null;
    /**
     * Feedback type, 1 for praise and 2 for a suggestion as the hints and thank-you titles show;
     * it is -1 until getIntentData reads it.
     */
    private int mType = -1;
    private RelativeLayout mLayoutAdviceTip;
    /**
     * Sent as the shared-neighbor flag: 1 shares the feedback, 0 does not.
     */
    private int isShare = 1;
    private View itemLine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_my_praise, container, false);
        // The views must be found first, because getIntentData and initData both change them.
        findById(view);
        getIntentData();
        initData();
        return view;
    }

    private void findById(View view) {
        mEditTextContent = (EditText) view.findViewById(R.id.edit_content);
        mSwitchButton = (SwitchButton) view.findViewById(R.id.checked);
        // The switch is checked before its listener is installed in getIntentData, so no change
        // callback fires here and isShare keeps the value set there.
        mSwitchButton.setChecked(true);
        View btnSubmit = view.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        mLayoutShare = (RelativeLayout) view.findViewById(R.id.layout_share);
        mNoScrollGridView = (NoScrollGridView) view.findViewById(R.id.gridView);
        mLayoutAdviceTip = (RelativeLayout) view.findViewById(R.id.layout_advice_tip);
        itemLine = view.findViewById(R.id.item_line);
    }

    private void getIntentData() {
        // The type is stored as a string under "praise_advice"; a value other than 1 or 2 leaves
        // the rows at their layout defaults and isShare at 1.
        mType = Integer.parseInt(ConfigUtil.getString(sp, "praise_advice", ""));
        if (mType == 1) {
            mLayoutShare.setVisibility(View.VISIBLE);
            mLayoutAdviceTip.setVisibility(View.GONE);
            itemLine.setVisibility(View.VISIBLE);
            isShare = 1;
        } else if (mType == 2) {
            // The share switch is hidden for suggestions, so they are posted with isShare 0.
            mLayoutShare.setVisibility(View.GONE);
            isShare = 0;
            mLayoutAdviceTip.setVisibility(View.VISIBLE);
            itemLine.setVisibility(View.GONE);
        }
        // The switch can only be toggled for praise, where it is visible; unchecking it sends 0.
        mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isShare = 1;
                } else {
                    isShare = 0;
                }
                Log.d("isShare", isShare + "");
            }
        });
    }


    private void initData() {
        // Restores the draft saved before opening the album or gallery, so typed text survives the
        // trip.
        String praiseContent = ConfigUtil.getString(sp, "praise_content", "");
        if (!TextUtils.isEmpty(praiseContent)) {
            mEditTextContent.setText(praiseContent);

        }
        mNoScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(getThisContext());
        // This first update starts the refresh thread, which posts a refresh only if the shape
        // flag is set.
        adapter.update();
        mNoScrollGridView.setAdapter(adapter);
        mNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The add tile is the cell whose index equals the photo count; with two photos,
                // cells 0 and 1 open the gallery and cell 2 opens the picker.
                if (position == Bimp.tempSelectBitmap.size()) { //点击最后添加图片按钮
                    Log.i("ddddddd", "----------");
                    showDialogAddImage();
                } else {
                    // Opens the tapped photo, passing its index as "ID", the limit of four as
                    // "number" and the "praise" flag; the draft is saved first so it can be
                    // restored.
                    Intent intent = new Intent(getThisContext(),
                            GalleryActivity.class);
                    intent.putExtra("position", "3");
                    ConfigUtil.saveString(sp, "praise_content", mEditTextContent.getText().toString());
                    intent.putExtra("ID", position);
                    intent.putExtra("number", 4);
                    intent.putExtra("flag", "praise");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows the selected photos plus an add tile; the shape flag marks that the selection may have
     * changed and a refresh is due.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private int selectedPosition = -1;
        private boolean shape;

        public GridAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            mContext = context;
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

        @Override
        public int getCount() {
            // With four photos the grid is full and the add tile is dropped; otherwise one extra
            // cell holds it, so 0 photos give 1 cell and 3 photos give 4.
            if (Bimp.tempSelectBitmap.size() == 4) {
                return 4;
            }
            return (Bimp.tempSelectBitmap.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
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
            // Every cell, new or recycled, gets the square size from getLayoutParam.
            holder.image.setLayoutParams(getLayoutParam());
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageResource(R.drawable.selector_a_s_add);
                if (position == 4) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            }

            return convertView;
        }

    }

    public class ViewHolder {
        public ImageView image;
    }

    /**
     * Created on the thread that builds the fragment, so message 1 from loading and the runnables
     * from showUploadFailure run there, where the adapter and dialog can be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onResume() {
        // On return from the album or camera, onActivityResult has already set the shape flag, so
        // this update posts the refresh.
        adapter.update();
        super.onResume();
    }

    private GridAdapter adapter = null;

    /**
     * The thread loops only while the shape flag is set and clears it in its first pass, so each
     * call posts at most one refresh. If Bimp.max trails the selection size, max is raised by one
     * first; for example max 1 with 3 photos becomes 2.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // checking returns true when the text is empty, which stops the submit here.
                if (checking()) {
                    return;
                }
                // With photos, the post follows from updateInfo once every upload succeeds;
                // without photos it is sent now with no image list.
                if (Bimp.tempSelectBitmap.size() > 0) {
                    uploaderImage();
                } else {
                    uploaderData();
                }
                break;
        }
    }

    private void uploaderImage() {
        // Reset so a retried submit counts and names only this round's uploads.
        mCount = 0;
        stringBuilder.setLength(0);
        // Provider 0 uses Qiniu and 1 uses OSS; any other value uploads nothing and posts nothing.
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
     * Fetches an upload token, then starts one upload per photo under a random UUID key; the keys
     * are appended in list order as uploads start, not as they finish.
     */
    private void uploaderImageQN() {
        final VendorApi api = ApiClient.create(VendorApi.class);
        dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getFragmentManager(), "");
        api.getQnToken(new HttpCallback<MessageTo<String>>(getThisContext()) {
            @Override
            public void success(MessageTo<String> to, Response response) {
                // A success code of 0 means the token is in the data; any other code ends the
                // attempt with the server's message.
                if (to.getSuccess() == 0) {
                    String token = to.getData();
                    final UploadManager uploadManager = new UploadManager();
                    if (Bimp.tempSelectBitmap.size() > 0) {
                        for (ImageItem imageItem : Bimp.tempSelectBitmap) {
                            String filename = UUID.randomUUID().toString();
                            stringBuilder.append(filename);
                            stringBuilder.append(";");
                            uploadManager.put(Bimp.getImageUri(imageItem.imagePath), filename,
                                    token, MyPraiseFragment.this, null);
                        }
                    }
                } else {
                    showUploadFailure(to.getMessage());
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
     * A first signature request gates the whole batch; then each photo asks for its own signature
     * and uploads as images/<uuid>.png, while only the name with .png, without the images/ prefix,
     * is recorded for the post.
     */
    private void uploaderImageOSS() {
        dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getFragmentManager(), "");
        final SystemApi api = ApiClient.create(SystemApi.class);
        api.getOSSsign(new HttpCallback<MessageTo<OssSignatureModel>>(getThisContext()) {
            @Override
            public void success(MessageTo<OssSignatureModel> to, Response response) {
                if (to.getSuccess() == 0) {
                    Bimp.tempSelectBitmap.size();
                    for (ImageItem imageItem : Bimp.tempSelectBitmap) {
                        final String filename = UUID.randomUUID().toString() + ".png";
                        stringBuilder.append(filename);
                        stringBuilder.append(";");
                        api.getOSSsign(new HttpCallback<MessageTo<OssSignatureModel>>(getThisContext()) {
                            @Override
                            public void success(MessageTo<OssSignatureModel> to, Response response) {
                                if (to.getSuccess() == 0) {
                                    final OssSignatureModel sign = to.getData();
                                    String objectName = "images/" + filename;
                                    // Each upload uses the host, access keys, policy, signature
                                    // and bucket from its own signature response.
                                    OSSUtil.uploadImage(getThisContext(), sign.getALiYunHost(),
                                            sign.getAccessId(), sign.getAccessKey(), sign.getPolicy(),
                                            sign.getSignature(), objectName, imageItem.getImagePath(),
                                            sign.getHost(), sign.getBucket(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                                @Override
                                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                                    sign.getHost();
                                                    // Counts this upload; the post is sent when all
                                                    // photos have succeeded.
                                                    updateInfo();
                                                }

                                                @Override
                                                public void onFailure(PutObjectRequest request,
                                                                      ClientException clientException,
                                                                      ServiceException serviceException) {
                                                    // A failed OSS upload is logged and reported. It never
                                                    // reaches updateInfo, so it does not count toward
                                                    // the total that triggers the post.
                                                    if (clientException != null) {
                                                        // Client exception
                                                        clientException.printStackTrace();
                                                    }
                                                    if (serviceException != null) {
                                                        // Service exception
                                                        Log.e("ErrorCode", serviceException.getErrorCode());
                                                        Log.e("RequestId", serviceException.getRequestId());
                                                        Log.e("HostId", serviceException.getHostId());
                                                        Log.e("RawMessage", serviceException.getRawMessage());
                                                    }
                                                    showUploadFailure("图片上传失败，请重试");
                                                }
                                            });
                                } else {
                                    showUploadFailure(to.getMessage());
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
                    showUploadFailure(to.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    private boolean checking() {
        // An empty text blocks the submit; the hint depends on the type, and any other type blocks
        // with no hint.
        if (TextUtils.isEmpty(mEditTextContent.getText())) {
            if (mType == 1) {
                Toast.makeText(getActivity(), "夸夸青禾的努力吧", Toast.LENGTH_LONG).show();
            } else if (mType == 2) {
                Toast.makeText(getActivity(), "写下您的建议吧", Toast.LENGTH_LONG).show();
            }
            return true;
        }
        return false;
    }

    private void showDialogAddImage() {
        // On Android M and later, all three permissions must be granted. If any one is missing, the
        // whole set is requested with code 101 and the dialog is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
            for (String permission : mPermissionList) {
                if (ContextCompat.checkSelfPermission(getThisContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(mPermissionList, 101);
                    return;
                }
            }
            showDialogAddImageSub();
        } else {
            showDialogAddImageSub();
        }
    }

    /**
     * Builds a chooser with camera, album and cancel buttons; back presses and outside taps are
     * ignored, so only a button closes it.
     */
    private void showDialogAddImageSub() {
        final CustomDialog dialog = new CustomDialog(getThisContext(),
                R.layout.dialog_pic_type, R.style.myDialogTheme);
        Button btnCamera = (Button) dialog.findViewById(R.id.btn_camera);
        Button btnAlbum = (Button) dialog.findViewById(R.id.btn_album);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getThisContext(),
                        AlbumActivity.class);
                intent.putExtra("number", 4);
                intent.putExtra("flag", "praise");
                // The draft is saved before leaving; the album returns with request code 811,
                // handled in onActivityResult.
                ConfigUtil.saveString(sp, "praise_content", mEditTextContent.getText().toString());
                startActivityForResult(intent, 811);
                getActivity().overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                dialog.dismiss();
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        });
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void openCamera() {
        // TAKE_PICTURE is set to 10011, the code onActivityResult checks for camera results,
        // before the base photo() runs; photoPath is copied afterwards so the result handler knows
        // which file to read.
        TAKE_PICTURE = 10011;
        super.photo();
        mPhotoPath = photoPath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 811:
                    // An album result only flags the grid for refresh; onResume then posts it.
                    adapter.setShape(true);
                    break;
                case 10011:
                    // A camera photo is added only while fewer than four are chosen; the path is
                    // cleared either way so a later result cannot reuse it.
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
            }
        }
    }

    public LinearLayout.LayoutParams getLayoutParam() {
        // The cell side is a quarter of the screen width less 163 pixels; a 1080-pixel screen
        // gives 917 / 4 = 229 after integer division, with a 20-pixel left margin.
        int width = getScreenWidthPixels(getThisContext()) - 163;
        width = width / 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.leftMargin = 20;
        return params;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        if (info.isOK()) {
            updateInfo();
        } else {
            showUploadFailure("图片上传失败，请重试");
        }
    }

    private void showUploadFailure(final String message) {
        // Posted to the handler so the dialog and toast are handled on its thread, whichever
        // thread the upload callback came on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialogFragment.dismissAllowingStateLoss();
                Toast.makeText(getThisContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void updateInfo() {
        // With three photos, the third success makes mCount 3 and sends the post; a failed upload
        // is never counted, so that round ends without a post.
        mCount++;
        if (mCount == Bimp.tempSelectBitmap.size()) {
            uploaderData();
        }
    }

    /**
     * Builds the request from the apartment and user ids, the type, the share flag, the text and
     * the image list, then posts it.
     */
    private void uploaderData() {
        final FeedBackApi api = ApiClient.create(FeedBackApi.class);
        FeedbackParam param = new FeedbackParam();
        param.setApartmentSid(mHelper.getSid());
        param.setFeedbackType(mType);
        param.setSharedNeighbor(isShare);
        param.setFeedbackUserSid(mUserHelper.getSid());
        // For example "a;b;" becomes "a;b"; when no photos were uploaded the builder is empty and
        // no image list is set.
        if (stringBuilder.toString().endsWith(";")) {
            param.setFeedbackImages(stringBuilder.substring(0, stringBuilder.lastIndexOf(";")));
        }
        param.setFeedbackContent(mEditTextContent.getText().toString());
        // After an upload round the dialog already exists and is reused; the text-only path shows
        // it here on the first submit.
        if (dialogFragment == null) {
            dialogFragment = new CustomDialogFragment();
            dialogFragment.show(getFragmentManager(), "");
        }
        api.addFeedbackInfo(param, new HttpCallback<MessageTo<FeedbackTo>>(getThisContext()) {
            @Override
            public void success(MessageTo<FeedbackTo> to, Response response) {
                // The dialog closes before the null check, so an empty response still ends the
                // progress display.
                dialogFragment.dismissAllowingStateLoss();
                if (to == null) {
                    return;
                }
                if (to.getSuccess() == 0) {
                    // On success the shared photo list, the list screen's bitmap and the saved
                    // draft are all cleared before the thank-you dialog, so the next entry starts
                    // empty.
                    Bimp.tempSelectBitmap.clear();
                    if (PraiseListActivity.bitmap != null) {
                        PraiseListActivity.bitmap.recycle();
                        PraiseListActivity.bitmap = null;
                    }
                    ConfigUtil.saveString(sp, "praise_content", "");
                    ShowDialog();
                } else {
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

    @Override
    public void onDestroyView() {
        // The photo list is shared, so it is emptied when this view goes and a new screen does not
        // show old picks.
        Bimp.tempSelectBitmap.clear();
        super.onDestroyView();
    }

    private void ShowDialog() {
        final CustomDialog dialog = new CustomDialog(getThisContext(),
                R.layout.dialog_service_submit_finsh, R.style.myDialogTheme);
        RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.layout);
        TextView mTextTitle = (TextView) dialog.findViewById(R.id.text);
        TextView mTextDesc = (TextView) dialog.findViewById(R.id.text2);
        mTextDesc.setVisibility(View.GONE);
        // The title follows the type; the second text line is always hidden.
        if (mType == 1) {
            mTextTitle.setText("感谢您的表扬！");
        } else if (mType == 2) {
            mTextTitle.setText("感谢您的建议！");
        }
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A tap anywhere on the dialog opens the list screen with CLEAR_TOP, closing
                // screens above an existing instance, and passes "0" and the type.
                Intent intent = new Intent(getThisContext(), PraiseListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("value", "0");
                intent.putExtra("type", mType);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected Context getThisContext() {
        // Every context use in this fragment goes through here and gets the host activity, which
        // is null while the fragment is detached.
        return getActivity();
    }
}
