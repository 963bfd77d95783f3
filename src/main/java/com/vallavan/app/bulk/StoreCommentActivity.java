/*
 * Shows one store's image and its comments in a pull-to-refresh scroll view, and lets the user
 * post a new comment. The StoreTo passed in the "mode" extra supplies the image and the sid used
 * by every request. setList fetches one page of comments into mStoreList, replacing the rows for
 * page 0 and appending otherwise. rollBackPage undoes a pageIndex advance when a later page brings
 * nothing. commentShowDialog builds the comment form, tracks the chosen rating in commentType, and
 * appends the returned comment after a successful post. onResume reloads page 0 each time the
 * screen comes to the foreground, in addition to the request made in onCreate.
 */
package com.vallavan.app.bulk;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.store.StoreCommentParam;
import com.mivilia.ihome.module.store.StoreCommentTo;
import com.mivilia.ihome.module.store.StoreTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.StoreApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.bulk.adapter.StoreCommentAdapter;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.CustomDialogFragment;
import com.vallavan.app.util.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 商户点评详情
 */
public class StoreCommentActivity extends BaseActivity implements View.OnClickListener {

    private ImageView businessImage;
    /**
     * Its touch listener in findById swallows move events.
     */
    private NoScrollListView mListView;

    /** 存储商户评论数据 */
    private List<StoreCommentTo> mStoreList = new ArrayList<>();
    /**
     * Owns the pull gestures for the whole screen, and initDatas registers their listeners.
     */
    private PullToRefreshScrollView mPullToRefreshScrollView;
    /**
     * These hold the rating buttons of the most recently opened comment dialog, so each click
     * listener can restyle both of them.
     */
    private Button btnPraise,btnFall;
    private StoreCommentAdapter mAdapter = null;

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private StoreTo storeTo;
    /**
     * Pull-up increments this before its request, pull-down and onResume reset it to 0, and
     * rollBackPage restores it.
     */
    private int pageIndex = 0;
    /**
     * Reset to "0" each time the comment dialog opens, and sent unchanged in StoreCommentParam.
     */
    private String commentType="0";//0为好评，1为差评

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_comment);
        findById();
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        registerForContextMenu(mPullToRefreshScrollView.getRefreshableView());
        // Must run after findById because it sizes businessImage, and before setList because
        // setList reads storeTo.
        initIntentDatas();

        mAdapter = new StoreCommentAdapter(getThisContext());
        // The adapter shares mStoreList, so changes made in setList and in the comment callback
        // show once notified.
        mAdapter.setList(mStoreList);
        mListView.setAdapter(mAdapter);
        setList(0);

        ActivityBarColorUtil.initWindowState(this,R.color.white);
    }

    private void findById() {

        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView  comment = (TextView) findViewById(R.id.comment);
        comment.setOnClickListener(this);
        comment.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mListView = (NoScrollListView) findViewById(R.id.list);
        businessImage = (ImageView) findViewById(R.id.business_image);
        mPullToRefreshScrollView= (PullToRefreshScrollView) findViewById(R.id.scrollView);

        // swallow move events so the outer scroll view handles scrolling
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE){
                    return true;
                }
                return false;
            }
        });
    }

    private void initIntentDatas() {
        // The "mode" extra must carry a StoreTo. It is dereferenced at once, and again in every
        // request and every post.
        storeTo = (StoreTo) getIntent().getSerializableExtra("mode");
        businessImage.setLayoutParams(getLayoutParam());
        mImageLoader.displayImage(MainApp.getImagePath(storeTo.getBusinessImage()), businessImage,
                MainApp.mShopOptions);
        initDatas();

        // A "value" extra equal to "0" opens the comment form as soon as the screen is built.
        if ("0".equals(getIntent().getStringExtra("value"))){
            commentShowDialog();
        }

    }

    private void initDatas(){
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(getThisContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageIndex=0;
                setList(0);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(getThisContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageIndex++;
                setList(pageIndex);
            }
        });
    }

    /**
     * Shows a progress dialog, then fetches one page of comments for storeTo's sid. It is called
     * with 0 from onCreate, onResume and pull-down, and with pageIndex from pull-up.
     */
    private void setList(final int page){
        StoreApi api= ApiClient.create(StoreApi.class);
        final CustomDialogFragment customDialog=new CustomDialogFragment();
        customDialog.show(getSupportFragmentManager(), "");

        api.findStoreCommentBySid(storeTo.getAroundSid(), page, new HttpCallback<MessageTo<List<StoreCommentTo>>>(StoreCommentActivity.this) {
            @Override
            public void success(MessageTo<List<StoreCommentTo>> listMessageTo, Response response) {
                customDialog.dismissAllowingStateLoss();
                // A null body resets the pull indicator and returns here, before the code check.
                if (listMessageTo==null){
                    rollBackPage(page);
                    mPullToRefreshScrollView.onRefreshComplete();
                    return;
                }
                if (listMessageTo.getSuccess()==0){
                    // A successful but empty page adds no rows and steps pageIndex back, so the
                    // next pull-up asks for the same page again.
                    if (listMessageTo.getData()!=null&&listMessageTo.getData().size()>0){
                        if (page==0){
                            mStoreList.clear();
                        }
                        mStoreList.addAll(listMessageTo.getData());
                        mAdapter.notifyDataSetChanged();
                    }else {
                        rollBackPage(page);
                    }
                }else {
                    rollBackPage(page);
                    ToastShowLong(getThisContext(),listMessageTo.getMessage());
                }
                // Reached after every non-null response, so the pull indicator always stops.
                mPullToRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                customDialog.dismissAllowingStateLoss();
                rollBackPage(page);
                mPullToRefreshScrollView.onRefreshComplete();
                super.failure(retrofitError);
            }
        });



    }

    private void rollBackPage(int page){
        // Only the newest pull-up is undone. For example, pageIndex is 1, pull-up makes it 2, and
        // page 2 comes back empty, so it returns to 1. A response for page 0, or for an older
        // page, leaves pageIndex unchanged.
        if (page>0 && pageIndex==page){
            pageIndex--;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reset keeps pull-up numbering in step with the page-0 reload that follows.
        pageIndex=0;
        setList(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.onBackPressed();
                // The slide transition is applied after the back handling has run.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.comment:
                commentShowDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The image cache in memory is cleared before the activity leaves.
        mImageLoader.clearMemoryCache();
        super.onBackPressed();
    }

    private void commentShowDialog(){
        // Builds a fresh form on each call and rewires btnPraise and btnFall to its buttons.
        final CustomDialog dialog = new CustomDialog(this, R.layout.dialog_add_comment, R.style.myDialogTheme);
        ImageView close= (ImageView) dialog.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final EditText commentContent= (EditText) dialog.findViewById(R.id.comment_content);

        btnPraise= (Button) dialog.findViewById(R.id.praise);
        LinearLayout praise= (LinearLayout) dialog.findViewById(R.id.ll_praise);
        LinearLayout fall= (LinearLayout) dialog.findViewById(R.id.ll_fall);
        btnFall = (Button) dialog.findViewById(R.id.fall);
        // Every opening defaults to the "0" rating and highlights the praise button.
        commentType="0";
        btnPraise.setBackgroundResource(R.drawable.comment_select_ic);
        final TextView mTip= (TextView) dialog.findViewById(R.id.tv_tip);

        commentContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is 100 minus the current length. For example, 30 characters typed
                // shows 70.
                mTip.setText("还可以输入"+(100-s.length())+"字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The praise row and its button set the same state, and the fall row and its button mirror
        // them. Each click also restyles the other choice.
        praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentType="0";
                btnPraise.setBackgroundResource(R.drawable.comment_select_ic);
                btnFall.setBackgroundResource(R.drawable.selector_comment_select);
            }
        });

        btnPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentType="0";
                btnPraise.setBackgroundResource(R.drawable.comment_select_ic);
                btnFall.setBackgroundResource(R.drawable.selector_comment_select);
            }
        });

        fall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentType="1";
                btnFall.setBackgroundResource(R.drawable.comment_select_ic);
                btnPraise.setBackgroundResource(R.drawable.selector_comment_select);
            }
        });

        btnFall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentType="1";
                btnFall.setBackgroundResource(R.drawable.comment_select_ic);
                btnPraise.setBackgroundResource(R.drawable.selector_comment_select);
            }
        });



        Button submitComment= (Button) dialog.findViewById(R.id.submit_comment);
        submitComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty rejects only zero-length text, so text made only of spaces
                // passes.
                if (TextUtils.isEmpty(commentContent.getText().toString())){
                    Toast.makeText(getThisContext(), "您还没写评论内容哦，请输入", Toast.LENGTH_LONG).show();
                    return;
                }else if (!btnPraise.isClickable() && !btnFall.isClickable()){
                    Toast.makeText(getThisContext(), "请给个评价吧,亲!", Toast.LENGTH_LONG).show();
                    return;
                }
                StoreCommentParam param=new StoreCommentParam();
                param.setAroundSid(storeTo.getAroundSid());
                param.setCommentContent(commentContent.getText().toString());
                param.setCommentType(commentType);
                param.setUserSid(mUserHelper.getSid());
                StoreApi api= ApiClient.create(StoreApi.class);
                final CustomDialogFragment dialogFragment=new CustomDialogFragment();
                dialogFragment.show(getSupportFragmentManager(), "");

                api.addComment(param, new HttpCallback<MessageTo<StoreCommentTo>>(getThisContext()){
                    @Override
                    public void success(MessageTo<StoreCommentTo> commentTo, Response response) {

                        dialogFragment.dismissAllowingStateLoss();
                        // When the body is null, the progress dialog closes and the form stays
                        // open with its text.
                        if (commentTo==null){
                            return;
                        }
                        if (commentTo.getSuccess()==0){
                            // The new comment goes at the end of the current rows, and the list is
                            // not reloaded.
                            mStoreList.add(commentTo.getData());
                            mAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }else {
                            ToastShowLong(getThisContext(),commentTo.getMessage());
                        }

                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        dialogFragment.dismissAllowingStateLoss();
                        super.failure(retrofitError);
                    }
                });

            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }




    @Override
    protected void onStop() {
        // Loading by the shared ImageLoader is stopped while the activity is not visible.
        mImageLoader.stop();
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Runs the back handling as the key goes down and consumes the event.
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 商户图片：宽度铺满，高度为屏宽一半
    public ViewGroup.LayoutParams getLayoutParam() {
        // The image fills the width and is half as tall. For example, a screen 1080 px wide gives
        // a height of 540 px.
        int width = getScreenWidthPixels(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                width / 2);
        return lp;
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    protected String toPageName() {
        return "街坊铺子评论";
    }
}
