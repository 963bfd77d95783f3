/*
 * Shows one praise or suggestion record, fetched by the sid passed in the launching intent, and
 * lets the user delete it from a popup menu. onCreate binds the views, reads the extras to set the
 * title, builds the popup and then requests the record. The response fills the text, adds one
 * thumbnail per image path and reveals the reply block when there is a reply. The sid and type
 * fields are shared by the fetch, the delete request and the intent that returns to
 * PraiseListActivity after a successful delete.
 */
package com.vallavan.app.propertyCenter.praise;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Util.ActivityBarColorUtil;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.feedback.FeedbackTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.FeedBackApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.library.utils.DateUtil;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.common.PictureShowActivity;
import com.vallavan.app.util.CustomDialogFragment;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 表扬
 */
public class PraiseDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView mCreateOn;
    private TextView mPraiseDesc;
    private TextView mResponseTime;
    private TextView mResponseContent;
    private LinearLayout mViewGroup1;
    private ImageButton mExpandedMenu;//展开菜单
    private TextView mTitle;
    private RelativeLayout mLayoutReply;
    /**
     * Read from the "feedbackSid" extra and used as the key for both findBySid and deleteBySid.
     */
    private String mFeedbackSid = "";
    private PopupWindow mPopupMenu;
    private int mType = -1;//1表示表扬   2表示建议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise_detail);

        // Views are bound first because getIntentData writes into mTitle and the network callbacks
        // fill the other views, and the sid must be read before initData sends it.
        findById();
        getIntentData();
        initPopupMenu();
        initData();
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }


    private void findById() {
        findViewById(R.id.back).setOnClickListener(this);

        mPraiseDesc = (TextView) findViewById(R.id.praise_desc);
        mCreateOn = (TextView) findViewById(R.id.create_on);
        mViewGroup1 = (LinearLayout) findViewById(R.id.viewGroup1);
        mResponseTime = (TextView) findViewById(R.id.response_time);
        // The reply time and reply block start hidden and are shown only by setData when the
        // record has a non-empty reply.
        mResponseTime.setVisibility(View.GONE);
        mResponseContent = (TextView) findViewById(R.id.response_content);
        mLayoutReply = (RelativeLayout) findViewById(R.id.layout_reply);
        mLayoutReply.setVisibility(View.GONE);
        mTitle = (TextView) findViewById(R.id.title);
        mExpandedMenu = (ImageButton) findViewById(R.id.expanded_menu);
        mExpandedMenu.setOnClickListener(this);
    }

    private void getIntentData() {
        // getStringExtra returns null when the extra is absent, which replaces the empty-string
        // default.
        mFeedbackSid = getIntent().getStringExtra("feedbackSid");
        mType = getIntent().getIntExtra("type", -1);
        // Any other type, including the -1 default when the extra is missing, leaves the title
        // text from the layout unchanged.
        switch (mType) {
            case 1://表扬
                mTitle.setText("表扬详情");
                break;
            case 2://建议
                mTitle.setText("建议详情");
                break;
            default:
                break;
        }
    }

    // 初始化pop菜单
    private void initPopupMenu() {
        mPopupMenu = new PopupWindow(getThisContext());
        mPopupMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable and focusable so that a
        // touch outside the popup, or the back key, dismisses it.
        mPopupMenu.setBackgroundDrawable(new BitmapDrawable());

        View view = getLayoutInflater().inflate(R.layout.popup_window_item, null);
        TextView delete = (TextView) view.findViewById(R.id.delete);
        mPopupMenu.setOutsideTouchable(true);
        mPopupMenu.setFocusable(true);
        mPopupMenu.setContentView(view);
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The delete request is only sent here; the popup closes at once and the result
                // arrives later in the callback.
                deletePraiseOrAdvice();
                mPopupMenu.dismiss();
            }
        });
    }

    /**
     * 删除表扬/建议
     */
    private void deletePraiseOrAdvice() {
        FeedBackApi feedBackApi = ApiClient.create(FeedBackApi.class);
        final CustomDialogFragment dialog = new CustomDialogFragment();
        // The progress dialog is dismissed in both success and failure; dismissAllowingStateLoss
        // avoids a crash if the response arrives after the activity state was saved.
        dialog.show(getSupportFragmentManager(), "");
        feedBackApi.deleteBySid(mFeedbackSid, new HttpCallback<MessageTo<Void>>(getThisContext()) {
            @Override
            public void success(MessageTo<Void> result, Response response) {
                dialog.dismissAllowingStateLoss();
                // A null result closes the dialog silently with no message and no navigation.
                if (result == null) {
                    return;
                }
                if (result.getSuccess() == 0) {
                    // 删除成功
                    Intent intent = new Intent(getThisContext(), PraiseListActivity.class);
                    intent.putExtra("type", mType);
                    intent.putExtra("value", "0");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    // A non-zero success code means the server refused the delete, so its message
                    // is shown.
                    ToastShowLong(getThisContext(), result.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError e) {
                dialog.dismissAllowingStateLoss();
                // The base callback handles reporting the network error once the dialog is closed.
                super.failure(e);
            }
        });
    }

    private void initData() {
        FeedBackApi feedBackApi = ApiClient.create(FeedBackApi.class);
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.show(getSupportFragmentManager(), "");
        // Same request pattern as the delete: the dialog is shown first and a success code of 0
        // hands the record to setData.
        feedBackApi.findBySid(mFeedbackSid, new HttpCallback<MessageTo<FeedbackTo>>(this) {
            @Override
            public void success(MessageTo<FeedbackTo> result, Response response) {
                dialog.dismissAllowingStateLoss();
                if (result == null) {
                    return;
                }

                if (result.getSuccess() == 0) {
                    // The data object is passed on without a null check; setData reads it straight
                    // away.
                    setData(result.getData());
                } else {
                    ToastShowLong(getThisContext(), result.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError e) {
                dialog.dismissAllowingStateLoss();
                super.failure(e);
            }
        });
    }

    private void setData(FeedbackTo feedbackTo) {
        mPraiseDesc.setText(feedbackTo.getFeedbackContent());
        mCreateOn.setText(DateUtil.getDateString(feedbackTo.getFeedbackTime(), "yyyy.MM.dd"));
        // Counts the images so each thumbnail knows its position; it starts at -1 and is
        // incremented before use, so the first image gets 0.
        int i = -1;
        if (!TextUtils.isEmpty(feedbackTo.getFeedbackImages())) {
            // Image paths are stored as one semicolon-separated string, so "a.jpg;b.jpg" gives two
            // thumbnails with indexes 0 and 1.
            String[] imagePath = feedbackTo.getFeedbackImages().split(";");

            for (String path : imagePath) {
                i++;
                ImageView iv = new ImageView(getThisContext());
                iv.setLayoutParams(getLayoutParams());
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                displayImage(iv, path);
                // The index and the whole path string are kept as view tags and read back in the
                // click handler.
                iv.setTag(R.id.tag_first, i);
                iv.setTag(R.id.tag_second, feedbackTo.getFeedbackImages());
                // Appending at the current child count keeps thumbnails in the same order as the
                // path string.
                mViewGroup1.addView(iv, mViewGroup1.getChildCount());
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (Integer) v.getTag(R.id.tag_first);
                        String stringPath = (String) v.getTag(R.id.tag_second);
                        goToActivity(index, stringPath);
                    }
                });
            }
        }


        // With an empty or null reply the reply views stay hidden, as set in findById.
        if (!TextUtils.isEmpty(feedbackTo.getFeedbackReply())) {
            mLayoutReply.setVisibility(View.VISIBLE);
            mResponseTime.setVisibility(View.VISIBLE);
            mResponseContent.setText(feedbackTo.getFeedbackReply());
            mResponseTime.setText(DateUtil.getDateString(feedbackTo.getFeedbackTime(), "yyyy.MM.dd"));
        }


    }

    private void goToActivity(int index, String path) {
        Intent intent = new Intent(getThisContext(), PictureShowActivity.class);
        // The viewer receives the start index plus the full semicolon-joined path string, not only
        // the tapped path.
        intent.putExtra("index", index);
        intent.putExtra("path", path);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_left);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.expanded_menu:
                showMenu();
                break;
            default:
                break;
        }
    }

    private void showMenu() {
        // Toggles the popup: a second tap on the menu button closes it.
        if (mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
        } else {
            // Shifts the drop-down 30 pixels right of the anchor's left edge.
            int offsetX = 30;
            mPopupMenu.showAsDropDown(mExpandedMenu, offsetX, 0);
        }
    }

    // 图片缩略图的布局参数
    public LinearLayout.LayoutParams getLayoutParams() {
        // Square thumbnails sized from the screen width: at 1080 px each is (1080 - 160) / 4 = 230
        // px, and four with 16 px left margins take 984 px.
        int screenWidth = getScreenWidthPixels(getThisContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (screenWidth - 160) / 4, (screenWidth - 160) / 4);
        params.leftMargin = 16;
        return params;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key opens the same popup, and back goes through onBackPressed; both
        // events are consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenu();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Context getThisContext() {
        // Supplies this activity as the context for the popup, dialogs, toasts and intents.
        return this;
    }

    @Override
    protected String toPageName() {
        return "表扬记录";
    }
}
