/*
 * Shows a pull-to-refresh feed of neighborhood posts for the current apartment: all posts when id
 * is 0, or one category when id and typeName are set. Pages come from NeighborApi and are added to
 * postList or SortPostList, which the adapter shows. The whole list is also saved as JSON in
 * SpUtil, and a per-feed flag makes later creations show that cache first and refresh it without a
 * progress dialog. Row actions come back through the adapter's INeighborPostTo callbacks:
 * commenting, liking, deleting posts or comments and opening images. Two views in the host
 * activity open a share dialog.
 */
package com.vallavan.app.neighborhood;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.neighbor.NeighborCommentHandleParam;
import com.mivilia.ihome.module.neighbor.NeighborCommentParam;
import com.mivilia.ihome.module.neighbor.NeighborCommentTo;
import com.mivilia.ihome.module.neighbor.NeighborLikeParam;
import com.mivilia.ihome.module.neighbor.NeighborLikeTo;
import com.mivilia.ihome.module.neighbor.NeighborPostTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.NeighborApi;
import com.ixletro.common.helper.ApartmentInfoHelper;
import com.ixletro.common.helper.UserInfoHelper;
import com.ixletro.common.widget.UploadImage;
import com.ixletro.library.utils.ConfigUtil;
import com.ixletro.library.utils.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseFragment;
import com.vallavan.app.common.PictureShowActivity;
import com.vallavan.app.neighborhood.adapter.NeighborPostToAdapter;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.CustomDialogFragment;
import com.vallavan.app.util.SpUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One instance serves one feed, chosen by the id passed at construction; the adapter calls back
 * into it for every row action.
 */
public class MyFragment extends BaseFragment implements OnClickListener, NeighborPostToAdapter.INeighborPostTo {
    private ListView mListView;
    /**
     * Root view, inflated only once and reused by every later onCreateView call, so the list and
     * adapter survive when the view is recreated.
     */
    private View self;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Last page loaded by setList or setListSort. A pull-up asks for pageIndex + 1 and a pull-down
     * resets it to 0.
     */
    private int pageIndex = 0;
    /**
     * Backing list of the all-posts feed. The adapter receives it through setList, so changes show
     * only after notifyDataSetChanged.
     */
    private List<NeighborPostTo> postList = new ArrayList<>();
    /**
     * Backing list of the category feed; it is kept and cached like postList, but under typeName
     * keys.
     */
    private List<NeighborPostTo> SortPostList = new ArrayList<>();
    /**
     * Input field of the comment dialog opened last; postComment replaces it each time, and the
     * send listener reads it through this field.
     */
    private EditText mContent;
    private NeighborPostToAdapter mAdapter = null;
    private Context context;

    protected ApartmentInfoHelper mHelper;
    protected SharedPreferences sp;
    protected UserInfoHelper mUserHelper;

    /**
     * The no-argument constructor leaves id at 0, which selects the all-posts feed.
     */
    public MyFragment() {
    }

    /**
     * 0 selects the all-posts request and the "Neighborhood_Cache" keys; any other value selects
     * the category request and the typeName keys.
     */
    private int id;
    /**
     * Serves as the SharedPreferences key of the category cache, as the field name inside that
     * JSON, and as the prefix of its "FIRSTLOAD" flag.
     */
    private String typeName;

    public MyFragment(final int id, final String typeName) {
        this.id = id;
        this.typeName = typeName;
    }

    /**
     * Becomes true after the first onCreateView, so recreating the view reuses the adapter and
     * data without loading again or registering the listeners twice.
     */
    private boolean init;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (self == null) {
            self = inflater.inflate(R.layout.neighborhoodview, null);
        }
        // A view can have only one parent, so the reused root is detached from its old container;
        // otherwise adding it again would throw IllegalStateException.
        if (self.getParent() != null) {
            ((ViewGroup) self.getParent()).removeView(self);
        }
        findById();
        mHelper = ApartmentInfoHelper.getInstance(MainApp.mContext);
        mUserHelper = UserInfoHelper.getInstance(MainApp.mContext);
        sp = PreferenceManager.getDefaultSharedPreferences(getThisContext());

        context = container.getContext();
        // BOTH turns on both handlers set in refreshData: pull-down reloads page 0 and pull-up
        // loads the next page.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        mListView = mPullToRefreshListView.getRefreshableView();
        registerForContextMenu(mListView);
        if (mAdapter == null) {
            mAdapter = new NeighborPostToAdapter(context);
            mAdapter.setOnNeighborPost(MyFragment.this);
        }
        if (!init) {
            // after the first successful load, show the cached list and refresh it without a progress dialog
            if (id == 0) {
                // setList sets this flag after its first successful load; once it is set, setList2
                // shows the cached posts and refreshes without a progress dialog.
                if (SpUtil.getBoolean(getThisContext(), "FIRSTLOADERCICLE")) {
                    setList2(0);
                } else {
                    setList(0);
                }
            } else {
                if (SpUtil.getBoolean(getThisContext(), typeName + "FIRSTLOAD")) {
                    setListSort2(0, id, typeName);
                } else {
                    setListSort(0, id, typeName);
                }
            }
            // The cache-first methods put cached posts into the adapter right away, while network
            // results arrive later in callbacks, after this line has run.
            mListView.setAdapter(mAdapter);
            refreshData();
            // The invite views are looked up in the host activity, not in self, so that layout
            // must contain both ids; both open the same share dialog.
            getActivity().findViewById(R.id.rl_invite).setOnClickListener(this);
            getActivity().findViewById(R.id.ll_invite).setOnClickListener(this);
            init = true;
        }

        return self;
    }

    private void findById() {
        mPullToRefreshListView = (PullToRefreshListView) self.findViewById(R.id.lv_PullToRefreshListView);
    }

    @Override
    public void onResume() {
        super.onResume();
        applyScrollListener();
    }

    private void applyScrollListener() {
        // With pauseOnScroll false and pauseOnFling true, images keep loading during a slow scroll
        // and pause only during a fling. The listener is set again on every resume.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        mListView.setOnScrollListener(listener);
    }

    /**
     * Only installs the pull handlers; loading starts when the user pulls.
     */
    private void refreshData() {
        mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Saves the refresh time under "time" in the default preferences; the label shown
                // below is formatted separately from the current clock.
                ConfigUtil.saveString(sp, "time", DateUtil.getDateTimeFormat("yyyy-MM-dd HH:mm:ss", new Date()));

                String label = DateUtils.formatDateTime(getThisContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The list is cleared only when page 0 succeeds, so if the request fails the old
                // posts stay on screen.
                pageIndex = 0;
                if (id == 0) {
                    setList(0);
                } else {
                    setListSort(0, id, typeName);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getThisContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The next page is requested, and pageIndex moves forward only when it loads.
                if (id == 0) {
                    setList(pageIndex + 1);
                } else {
                    setListSort(pageIndex + 1, id, typeName);
                }

            }

        });
    }

    /**
     * Loads one page of all posts under a progress dialog; nothing is sent, and no dialog is
     * shown, while the apartment sid is empty. Page 0 replaces the list and other pages append to
     * it, e.g. page 0 with 10 posts then page 1 with 10 posts leaves 20, and all 20 go into the
     * cache.
     */
    private void setList(int index) {
        if (!TextUtils.isEmpty(mHelper.getSid())) {
            NeighborApi coApi = ApiClient.create(NeighborApi.class);
            final CustomDialogFragment df = new CustomDialogFragment();
            df.show(getFragmentManager(), "");
            coApi.findNeighborPostListByApartment(mHelper.getSid(), index, new HttpCallback<MessageTo<List<NeighborPostTo>>>(context) {
                @Override
                public void success(MessageTo<List<NeighborPostTo>> result, Response arg1) {
                    // A success code of 0 accepts the page; any other code keeps the list and
                    // shows the server message.
                    if (result.getSuccess() == 0) {
                        df.dismissAllowingStateLoss();
                        if (index == 0) {
                            postList.clear();
                        }
                        postList.addAll(result.getData());
                        // E.g. with pageIndex 2 a pull-up requests page 3; on success pageIndex
                        // becomes 3, and on failure it stays 2, so the next pull-up asks for page
                        // 3 again.
                        pageIndex = index;

                        // The list is wrapped in a one-field map so the stored JSON is an object,
                        // which setList2 reads back with JSONObject.getString on the same key.
                        Map<String, Object> messageInfo = new HashMap<>();
                        messageInfo.put("Neighborhood_Cache", postList);
                        String data = JSON.toJSONString(messageInfo);
                        // The cache and the first-load flag are written only when getThisContext
                        // returns non-null.
                        if (getThisContext() != null) {
                            SpUtil.put(getThisContext(), "Neighborhood_Cache", data);
                            SpUtil.put(getThisContext(), "FIRSTLOADERCICLE", true);

                        }

                        mAdapter.setList(postList);
                        mAdapter.notifyDataSetChanged();
                        setListComplete();
                    } else {
                        Toast.makeText(getThisContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                        df.dismissAllowingStateLoss();
                    }
                    setListComplete();
                }

                @Override
                public void failure(RetrofitError arg0) {
                    // On failure the refresh indicator and the progress dialog are closed before
                    // the base HttpCallback handles the error.
                    setListComplete();
                    df.dismissAllowingStateLoss();
                    super.failure(arg0);
                }
            });
        }
    }

    /**
     * Cache-first variant used when the flag is already set. It shows no progress dialog, does not
     * change pageIndex and does not write the flag again, but it does rewrite the cache on
     * success.
     */
    private void setList2(int index) {
        // show the cached posts before the network result arrives
        String data = SpUtil.getString(getThisContext(), "Neighborhood_Cache");
        try {
            // A missing cache skips straight to the request; a JSONException is only logged, and
            // the network load still runs.
            if (data != null) {
                JSONObject json = new JSONObject(data);
                List<NeighborPostTo> list = JSON.parseArray(json.getString("Neighborhood_Cache"), NeighborPostTo.class);
                // Cached posts are appended, and because this runs with index 0, a successful
                // response clears them and puts the fresh first page in their place.
                postList.addAll(list);

                mAdapter.setList(postList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is sent whether or not the cache loaded, so the cache is replaced on every
        // successful start.
        if (!TextUtils.isEmpty(mHelper.getSid())) {
            NeighborApi coApi = ApiClient.create(NeighborApi.class);
            coApi.findNeighborPostListByApartment(mHelper.getSid(), index, new HttpCallback<MessageTo<List<NeighborPostTo>>>(context) {
                @Override
                public void success(MessageTo<List<NeighborPostTo>> result, Response arg1) {
                    if (result.getSuccess() == 0) {
                        if (index == 0) {
                            postList.clear();
                        }
                        postList.addAll(result.getData());
                        Map<String, Object> messageInfo = new HashMap<>();
                        messageInfo.put("Neighborhood_Cache", postList);
                        String data = JSON.toJSONString(messageInfo);
                        if (getThisContext() != null) {
                            SpUtil.put(getThisContext(), "Neighborhood_Cache", data);
                        }

                        mAdapter.setList(postList);
                        mAdapter.notifyDataSetChanged();
                        setListComplete();
                    } else {
                        Toast.makeText(getThisContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    setListComplete();
                }

                @Override
                public void failure(RetrofitError arg0) {
                    setListComplete();
                    super.failure(arg0);
                }
            });
        }
    }

    /**
     * Stops the pull-to-refresh spinner; each load calls it on every outcome so the list does not
     * stay in the refreshing state.
     */
    private void setListComplete() {
        mPullToRefreshListView.onRefreshComplete();
    }

    /**
     * Handles only the two invite views registered in onCreateView, and both open the share
     * dialog; other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, PostActivity.class);
        switch (v.getId()) {
            case R.id.ll_invite:
                neighborShowDialog();
                break;
            case R.id.rl_invite:
                neighborShowDialog();
                break;
        }

    }

    /**
     * Builds a dialog with four share targets and a close button. ShareSDK is initialized each
     * time before any platform is looked up, and every target shares a fixed message on its own
     * platform.
     */
    private void neighborShowDialog() {
        final CustomDialog dialog = new CustomDialog(context, R.layout.dialog_neighbor_share, R.style.myDialogTheme);
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        TextView wechat = (TextView) dialog.findViewById(R.id.wechat);
        TextView QQ = (TextView) dialog.findViewById(R.id.QQ);
        TextView shortMessage = (TextView) dialog.findViewById(R.id.short_msg);
        TextView momentText = (TextView) dialog.findViewById(R.id.moment);
        ShareSDK.initSDK(getThisContext());
        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // Decoded once per dialog and used by both the QQ and the Moments listener.
        final Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.drawable.share_ic);
        wechat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Chat share sends plain text with a download link.
                Wechat.ShareParams sp = new Wechat.ShareParams();
                sp.setShareType(Platform.SHARE_TEXT);
                sp.setText("邻里生活，等你回家！http://www.community-living.example");
                sp.setUrl("https://www.community-living.example/downapp.html");
                Platform wechat = ShareSDK.getPlatform(getThisContext(), Wechat.NAME);
                wechat.share(sp);

            }
        });
        QQ.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // QQ shares as an image: the bitmap is first written to a file by
                // UploadImage.saveBitmap and the returned path is passed on.
                cn.sharesdk.tencent.qq.QQ.ShareParams sp = new QQ.ShareParams();
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setTitle("邻里生活，等你回家");
                String imagePath = UploadImage.getInstance(getThisContext()).saveBitmap(imageData);

                sp.setImagePath(imagePath);
                Platform qq = ShareSDK.getPlatform(cn.sharesdk.tencent.qq.QQ.NAME);
                qq.share(sp);
            }
        });

        shortMessage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The SMS share uses the same text and link as the chat share.
                ShortMessage.ShareParams sp = new ShortMessage.ShareParams();
                sp.setShareType(Platform.SHARE_TEXT);
                sp.setText("邻里生活，等你回家！http://www.community-living.example");
                sp.setUrl("https://www.community-living.example/downapp.html");
                Platform shortMsg = ShareSDK.getPlatform(ShortMessage.NAME);
                shortMsg.share(sp);
            }
        });
        momentText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Moments shares as an image, but hands over the bitmap itself through
                // setImageData instead of a file path.
                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setTitle("邻里生活等你回家");
                sp.setUrl("https://www.community-living.example/downapp.html");
                sp.setImageData(imageData);
                Platform moment = ShareSDK.getPlatform(WechatMoments.NAME);
                moment.share(sp);
            }
        });
        // The back key closes this dialog; there is no confirm step.
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void postComment(final NeighborPostTo item, final NeighborCommentTo mItem) {
        int dialogWidth = getScreenWidthPixels(context);
        final CustomDialog dialog = new CustomDialog(context, dialogWidth, 120, R.layout.diolag_editor_input, R.style.myDialogTheme);
        final Button mSend = (Button) dialog.findViewById(R.id.btn_send);
        mContent = (EditText) dialog.findViewById(R.id.like_content);

        // tapping one's own comment offers to delete it instead of replying
        if (mItem != null && mItem.getCommentOwner() != null && mItem.getCommentOwner().getSid().equals(mUserHelper.getSid())) {
            deleteComment(mItem);
            return;
        } else {
            if (mItem != null && mItem.getCommentOwner() != null)
                mContent.setHint("@" + mItem.getCommentOwner().getName());
        }


        // Switches the send button between its active and empty backgrounds as the text becomes
        // non-empty or empty.
        mContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mSend.setBackgroundResource(R.drawable.selector_send_button);
                } else {
                    mSend.setBackgroundResource(R.drawable.null_send_ic);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // TextUtils.isEmpty checks only for length 0, so text made of spaces passes and is
                // sent.
                if (TextUtils.isEmpty(mContent.getText().toString())) {
                    Toast.makeText(getThisContext(), "请输入评论内容！", Toast.LENGTH_LONG).show();

                } else {
                    NeighborCommentParam commentParam = new NeighborCommentParam();
                    commentParam.setPostSid(item.getPostSid());
                    commentParam.setCommentContent(mContent.getText().toString());
                    commentParam.setCommentOwnerSid(mUserHelper.getSid());
                    // The post owner is addressed by default and is replaced below when replying,
                    // e.g. replying to B's comment on A's post addresses B.
                    commentParam.setAtOwnerSid(item.getPostOwner().getSid());

                    if (mItem != null && mItem.getCommentOwner() != null) {
                        commentParam.setAtOwnerSid(mItem.getCommentOwner().getSid());
                    }
                    NeighborApi coApi = ApiClient.create(NeighborApi.class);
                    final CustomDialogFragment df = new CustomDialogFragment();
                    df.show(getFragmentManager(), "");
                    coApi.addNeighborComment(commentParam, new HttpCallback<MessageTo<NeighborCommentTo>>(getThisContext()) {

                        @Override
                        public void success(MessageTo<NeighborCommentTo> result, Response response) {
                            df.dismissAllowingStateLoss();
                            if (result.getSuccess() == 0) {
                                // The returned comment is appended in place, so getCommentList
                                // must be non-null here.
                                List<NeighborCommentTo> reviewList = item.getCommentList();
                                reviewList.add(result.getData());
                                item.setCommentList(reviewList);
                                mAdapter.notifyDataSetChanged();
                                // The input dialog closes only on success; with an error code it
                                // stays open with the text, so the user can send again.
                                dialog.dismiss();
                            } else {
                                Toast.makeText(getThisContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }

                        @Override
                        public void failure(RetrofitError arg0) {
                            df.dismissAllowingStateLoss();
                            super.failure(arg0);
                        }
                    });
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        // Focus is requested after show so the field can take it inside the visible dialog.
        mContent.setFocusable(true);
        mContent.setFocusableInTouchMode(true);
        mContent.requestFocus();
        // open the soft keyboard once the dialog is on screen
        final Timer timer = new Timer();
        // After 300 ms the timer cancels itself so its thread ends. showSoftInput is posted to the
        // view because TimerTask runs on the timer's background thread, while input method calls
        // belong on the UI thread.
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                mContent.post(() -> {
                    InputMethodManager inputManager = (InputMethodManager) mContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mContent, 0);
                });
            }

        }, 300);
    }

    @Override
    public void postPraise(final NeighborPostTo item) {
        NeighborLikeParam mparam = new NeighborLikeParam();
        mparam.setPostSid(item.getPostSid());
        mparam.setLikeOwnerSid(mUserHelper.getSid());
        NeighborApi coApi = ApiClient.create(NeighborApi.class);
        final CustomDialogFragment df = new CustomDialogFragment();
        df.show(getFragmentManager(), "");
        coApi.addNeighborLike(mparam, new HttpCallback<MessageTo<NeighborLikeTo>>(context) {

            @Override
            public void success(MessageTo<NeighborLikeTo> result, Response response) {
                df.dismissAllowingStateLoss();
                if (result.getSuccess() == 0) {
                    // no data returned means the like was withdrawn
                    if (result.getData() != null) {
                        // The list is created when the item has none, e.g. for the first like on a
                        // post.
                        List<NeighborLikeTo> likeList = item.getLikeList() == null ? new ArrayList<NeighborLikeTo>() : item.getLikeList();
                        likeList.add(result.getData());
                        item.setLikeList(likeList);
                    } else {
                        // In the removal branch the existing like list must be non-null, since it
                        // is iterated directly.
                        List<NeighborLikeTo> likeList = item.getLikeList();
                        Iterator<NeighborLikeTo> it = likeList.iterator();
                        while (it.hasNext()) {
                            NeighborLikeTo mitem = it.next();
                            // Every like owned by the current user is removed; a like without an
                            // owner stays. The user sid must be non-null.
                            if (mitem.getLikeOwner() != null && mUserHelper.getSid().equals(mitem.getLikeOwner().getSid())) {
                                it.remove();
                            }
                        }
                        item.setLikeList(likeList);
                    }

                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getThisContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                df.dismissAllowingStateLoss();
                super.failure(arg0);
            }
        });
    }

    @Override
    public void postDeleteItem(final NeighborPostTo item) {
        final CustomDialog dialog = new CustomDialog(context, R.layout.dialog_neighbor_post, R.style.myDialogTheme);
        Button button = (Button) dialog.findViewById(R.id.btn_add);
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NeighborApi coApi = ApiClient.create(NeighborApi.class);
                coApi.delNeighborPost(item.getPostSid(), new HttpCallback<MessageTo<Void>>(getThisContext()) {

                    @Override
                    public void success(MessageTo<Void> result, Response arg1) {
                        if (result.getSuccess() == 0) {
                            // Reloads this tab's feed from page 0, which clears the list before
                            // the new page is added.
                            if (id == 0) setList(0); else setListSort(0, id, typeName);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getThisContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void failure(RetrofitError arg0) {
                        super.failure(arg0);
                    }
                });
            }
        });
        Button button2 = (Button) dialog.findViewById(R.id.btn_cancel);
        button2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void postViewImage(int position, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, PictureShowActivity.class);
        intent.putExtra("index", position);
        intent.putExtra("path", url);
        startActivity(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null && mAdapter.getListView() != null) {
            mAdapter.getListView().destroyDrawingCache();
        }

    }

    /**
     * Category counterpart of setList2, keyed by typeName: e.g. typeName "Sale" reads and writes
     * the cache under "Sale", while setListSort sets the flag "SaleFIRSTLOAD". It neither shows a
     * progress dialog nor changes pageIndex.
     */
    private void setListSort2(int index, int id, String typeName) {
        // show the cached posts of this category before the network result arrives
        String data = SpUtil.getString(getThisContext(), typeName);
        try {
            if (data != null) {
                JSONObject json = new JSONObject(data);
                List<NeighborPostTo> list = JSON.parseArray(json.getString(typeName), NeighborPostTo.class);
                // The list is cleared before the cached posts go in, so the cache replaces
                // whatever it held.
                SortPostList.clear();
                SortPostList.addAll(list);
                mAdapter.setList(SortPostList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(mHelper.getSid())) {
            NeighborApi coApi = ApiClient.create(NeighborApi.class);
            // The category request also sends the category id, besides the apartment sid and the
            // page.
            coApi.findNeighborPostListByApartmentSort(mHelper.getSid(), id, index, new HttpCallback<MessageTo<List<NeighborPostTo>>>(context) {
                @Override
                public void success(MessageTo<List<NeighborPostTo>> result, Response arg1) {
                    if (result.getSuccess() == 0) {
                        if (index == 0) {
                            SortPostList.clear();
                        }
                        SortPostList.addAll(result.getData());
                        Map<String, Object> messageInfo = new HashMap<>();
                        messageInfo.put(typeName, SortPostList);
                        String data = JSON.toJSONString(messageInfo);
                        if (getThisContext() != null) {
                            SpUtil.put(getThisContext(), typeName, data);
                        }
                        mAdapter.setList(SortPostList);
                        mAdapter.notifyDataSetChanged();
                        setListComplete();
                    } else {
                        Toast.makeText(getThisContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    setListComplete();
                }

                @Override
                public void failure(RetrofitError arg0) {
                    setListComplete();
                    super.failure(arg0);
                }
            });
        }
    }

    /**
     * Category counterpart of setList: loads a page under a progress dialog, tracks pageIndex and,
     * on success, writes the cache and the typeName + "FIRSTLOAD" flag.
     */
    private void setListSort(int index, int id, String typeName) {
        if (!TextUtils.isEmpty(mHelper.getSid())) {
            NeighborApi coApi = ApiClient.create(NeighborApi.class);
            final CustomDialogFragment df = new CustomDialogFragment();
            df.show(getFragmentManager(), "");
            coApi.findNeighborPostListByApartmentSort(mHelper.getSid(), id, index, new HttpCallback<MessageTo<List<NeighborPostTo>>>(context) {
                @Override
                public void success(MessageTo<List<NeighborPostTo>> result, Response arg1) {
                    if (result.getSuccess() == 0) {

                        if (index == 0) {
                            SortPostList.clear();
                        }
                        df.dismissAllowingStateLoss();
                        SortPostList.addAll(result.getData());
                        // pageIndex is shared with the all-posts path, but each instance uses only
                        // one path, chosen by id.
                        pageIndex = index;

                        Map<String, Object> messageInfo = new HashMap<>();
                        messageInfo.put(typeName, SortPostList);
                        String data = JSON.toJSONString(messageInfo);
                        if (getThisContext() != null) {
                            SpUtil.put(getThisContext(), typeName, data);
                            SpUtil.put(getThisContext(), typeName + "FIRSTLOAD", true);
                        }
                        mAdapter.setList(SortPostList);
                        mAdapter.notifyDataSetChanged();
                        setListComplete();
                    } else {
                        df.dismissAllowingStateLoss();
                        Toast.makeText(getThisContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    setListComplete();
                }

                @Override
                public void failure(RetrofitError arg0) {
                    setListComplete();
                    df.dismissAllowingStateLoss();
                    super.failure(arg0);
                }
            });
        }
    }

    private void deleteComment(final NeighborCommentTo mItem) {
        // Asks before deleting a comment; the delete button starts deleteCommentContent and closes
        // the dialog at once, without waiting for the result.
        final CustomDialog dialog = new CustomDialog(context, R.layout.delete_comment, R.style.myDialogTheme);
        final Button deleteButton = (Button) dialog.findViewById(R.id.btn_add);
        Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                deleteCommentContent(mItem);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Deletes a comment by its sid and then reloads this tab's feed from the first page.
     * Nothing is sent while the apartment sid is empty.
     */
    public void deleteCommentContent(final NeighborCommentTo item) {
        if (!TextUtils.isEmpty(mHelper.getSid())) {
            NeighborApi coApi = ApiClient.create(NeighborApi.class);
            final CustomDialogFragment df = new CustomDialogFragment();
            df.show(getFragmentManager(), "");
            // Only the success code of the response is checked; the returned list is not used.
            coApi.deleteComment(item.getCommentSid(), new HttpCallback<MessageTo<List<NeighborCommentHandleParam>>>(context) {
                @Override
                public void success(MessageTo<List<NeighborCommentHandleParam>> result, Response arg1) {
                    // The progress dialog is dismissed in both branches here; failure
                    // dismisses it separately.
                    if (result.getSuccess() == 0) {
                        df.dismissAllowingStateLoss();
                        // On success the feed reloads from page 0, which shows a new progress
                        // dialog and replaces the list with fresh posts.
                        if (id == 0) setList(0); else setListSort(0, id, typeName);
                    } else {
                        df.dismissAllowingStateLoss();
                        Toast.makeText(getThisContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void failure(RetrofitError arg0) {
                    // Failure shows a fixed short toast before the base HttpCallback handles the
                    // error.
                    Toast.makeText(getThisContext(), "失败", Toast.LENGTH_LONG).show();
                    df.dismissAllowingStateLoss();
                    super.failure(arg0);
                }
            });
        }
    }

}
