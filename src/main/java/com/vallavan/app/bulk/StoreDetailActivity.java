/*
 * A shop detail screen reads a StoreTo from the launching intent under the key "mode" and fills
 * the header views with its image, hours, address, description and phone. It then fetches the
 * shop's comments and shows only the first one in the preview row. Clicks on the phone, the
 * comment link and the two rows go through the single onClick switch. The phone opens a call
 * dialog that dials and then reports the call to the server. The same StoreTo is forwarded under
 * "mode" to the detail and comment screens.
 */
package com.vallavan.app.bulk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.store.StoreCommentTo;
import com.mivilia.ihome.module.store.StoreTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.StoreApi;
import com.ixletro.library.utils.DateUtil;
import com.ixletro.library.utils.HtmlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is its own click listener, so every clickable view registered in findById is
 * dispatched through onClick by view id.
 */
public class StoreDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView businessImage;
    private TextView address;
    private TextView mobile;
    private TextView businessTime;
    private TextView businessContent;

    private TextView userNickName;
    private TextView commentDate;
    private TextView userCommentContent;
    private ImageView commentIcon;
    private ImageView userHeadImage;
    private ImageLoader mImageLoader;
    /**
     * Set once from the intent in initIntentDatas; initDatas, setList, onClick and the call dialog
     * all read it afterwards.
     */
    private StoreTo storeTo;
    /**
     * Filled by the comment request; only element 0 is ever shown on this screen.
     */
    private List<StoreCommentTo> mStoreList = new ArrayList<StoreCommentTo>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of calls matters: views must be bound before initDatas writes to them, and
        // storeTo must be read from the intent before initDatas dereferences it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        mImageLoader = ImageLoader.getInstance();
        findById();
        initIntentDatas();
        initDatas();

        // 导航条颜色
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    private void findById() {
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        businessImage = (ImageView) findViewById(R.id.business_image);
        address = (TextView) findViewById(R.id.tv_address);
        mobile = (TextView) findViewById(R.id.mobile);
        mobile.setOnClickListener(this);
        // setFlags replaces the paint flags with underline alone, which is why anti-aliasing is
        // switched back on in the next call.
        mobile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mobile.getPaint().setAntiAlias(true);//抗锯齿
        businessTime = (TextView) findViewById(R.id.business_time);
        businessContent = (TextView) findViewById(R.id.store_content);
        TextView comment = (TextView) findViewById(R.id.comment);
        comment.setOnClickListener(this);
        // Both flags are set in one call, so the comment link keeps anti-aliasing without a second
        // call.
        comment.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        userHeadImage = (ImageView) findViewById(R.id.headImage);
        userNickName = (TextView) findViewById(R.id.tv_nickname);
        userCommentContent = (TextView) findViewById(R.id.comment_content);
        commentIcon = (ImageView) findViewById(R.id.comments_image);
        commentDate = (TextView) findViewById(R.id.comment_date);

        RelativeLayout rl_businessInfo = (RelativeLayout) findViewById(R.id.rl_business_info);
        rl_businessInfo.setOnClickListener(this);

        RelativeLayout rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        rl_comment.setOnClickListener(this);
    }


    private void initIntentDatas() {
        Intent intent = getIntent();
        // The extra is cast to StoreTo; later code dereferences it without a null check, so
        // callers must put a StoreTo under "mode".
        storeTo = (StoreTo) intent.getSerializableExtra("mode");
    }

    private void initDatas() {
        //Display 输出图片为指定大小
        businessImage.setLayoutParams(getLayoutParam());
        mImageLoader.displayImage(MainApp.getImagePath(storeTo.getBusinessImage()), businessImage, MainApp.mStoreBusinessOptions);
        businessTime.setText(storeTo.getBusinessHours());
        address.setText(storeTo.getBusinessAdd());
        // The description is HTML and is only formatted when non-empty; otherwise the layout's
        // default text stays.
        if (!TextUtils.isEmpty(storeTo.getContentsDesc())) {
            businessContent.setText(HtmlUtil.formatHtml(storeTo.getContentsDesc()));
        }
        mobile.setText(storeTo.getTelphone());
        setList();
    }

    private void setList() {
        StoreApi storeApi = ApiClient.create(StoreApi.class);
        // The spinner is shown before the request, and both callbacks dismiss it so it never
        // outlives the call.
        final CustomDialogFragment customDialog = new CustomDialogFragment(); // 创建转圈对话框
        customDialog.show(getSupportFragmentManager(), "");
        // Requests comments for this shop's sid, with 0 as the second argument.
        storeApi.findStoreCommentBySid(storeTo.getAroundSid(), 0, new HttpCallback<MessageTo<List<StoreCommentTo>>>(this) {
            @Override
            public void success(MessageTo<List<StoreCommentTo>> listMessageTo, Response response) {
                customDialog.dismiss();// 关闭转圈对话框
                // A success code of 0 means the data is usable; any other code shows the server's
                // message as a toast instead.
                if (listMessageTo.getSuccess() == 0) {
                    mStoreList.addAll(listMessageTo.getData());
                    // An empty list leaves the preview row untouched, so the layout's defaults
                    // remain.
                    if (mStoreList.size() > 0) {
                        StoreCommentTo storeCommentTo = mStoreList.get(0);
                        userCommentContent.setText(storeCommentTo.getCommentContent());

                        // Nickname and avatar are only written when the comment carries user info.
                        if (storeCommentTo.getUserBasicTo() != null) {
                            userNickName.setText(storeCommentTo.getUserBasicTo().getName());
                            mImageLoader.displayImage(MainApp.getImagePath(storeCommentTo.getUserBasicTo().getIcon()), userHeadImage, MainApp.optionsHeadImage);
                        }

                        // Comment type "0" shows the praise icon and "1" the fall icon; any other
                        // value leaves the icon as set in the layout.
                        if ("0".equals(storeCommentTo.getCommentType())) {
                            commentIcon.setImageResource(R.drawable.praise_ic);
                        } else if ("1".equals(storeCommentTo.getCommentType())) {
                            commentIcon.setImageResource(R.drawable.fall_ic);
                        }
                        // The creation time is shown as year.month.day with dots as separators.
                        commentDate.setText(DateUtil.getDateTimeFormat("yyyy.MM.dd", storeCommentTo.getCreatedOn()));
                    }
                } else {
                    Toast.makeText(getThisContext(), listMessageTo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                customDialog.dismiss();// 关闭转圈对话框
                // super.failure runs after the dismiss so the base callback's error handling still
                // applies.
                super.failure(retrofitError);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back:
                // The slide-out animation is set after onBackPressed, so the closing screen leaves
                // to the right.
                this.onBackPressed();
                this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.comment:
                // The text link and the comment row both open the comment screen; only this path
                // adds "value" = "0".
                intent = new Intent(this, StoreCommentActivity.class);
                intent.putExtra("value", "0");
                intent.putExtra("mode", storeTo);
                startActivity(intent);
                this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.mobile:
                mobileDialogShow();
                break;
            case R.id.rl_business_info:
                intent = new Intent(this, BusinessInfoActivity.class);
                intent.putExtra("mode", storeTo);
                startActivity(intent);
                this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.rl_comment:
                intent = new Intent(this, StoreCommentActivity.class);
                intent.putExtra("mode", storeTo);
                startActivity(intent);
                this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

    private void mobileDialogShow() {
        // 显示拨打电话对话框
        final CustomDialog dialog = new CustomDialog(this, R.layout.dialog_mobile, R.style.myDialogTheme);
        Button btnAdd = (Button) dialog.findViewById(R.id.btn_add);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + storeTo.getTelphone()));

                // On Android M and later without CALL_PHONE granted, the click returns silently:
                // nothing is dialed or reported, and the dialog stays open.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // ACTION_CALL dials directly, which is why the runtime permission is checked
                // first.
                startActivity(intent);

                // 拨打电话更新拨打次数
                StoreApi storeApi = ApiClient.create(StoreApi.class);
                // The dialog is dismissed only when the call-count update succeeds; on failure it
                // stays open and the base callback handles the error.
                storeApi.updateCallPhoneBySid(storeTo.getAroundSid(), new HttpCallback<Void>(getThisContext()) {
                    @Override
                    public void success(Void aVoid, Response response) {
                        dialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        super.failure(retrofitError);
                    }
                });
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Tapping outside or pressing back closes the dialog without calling.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected String toPageName() {
        return "铺子详情";
    }

    @Override
    protected void onStop() {
        // Stops the shared loader's pending tasks while the screen is not visible.
        ImageLoader.getInstance().stop();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so the image memory cache is cleared on every back path, including the
        // toolbar arrow and the back key.
        mImageLoader.clearMemoryCache();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and sent to onBackPressed, so the cache clearing in
        // onBackPressed also runs for hardware back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public RelativeLayout.LayoutParams getLayoutParam() {
        // Height is half the screen width; for example, 1080 px wide gives a 540 px tall banner,
        // with width set to match parent.
        int viewWidth = getScreenWidthPixels(this);
        int viewHeight = viewWidth / 2;
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, viewHeight);
    }

    @Override
    protected Context getThisContext() {
        // Supplies this activity as the context for HTTP callbacks and toasts.
        return this;
    }
}
