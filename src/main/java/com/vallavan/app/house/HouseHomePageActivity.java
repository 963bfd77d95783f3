/*
 * Builds the housing home screen from several server requests and routes taps to listing,
 * publishing and search screens. onCreate first caches the views, then starts the top-ad request,
 * the grid-menu request chain and the bottom-banner request. Each callback fills shared state:
 * list and tips for the top poster, listCenter for the bottom banner. The page-change and
 * banner-click handlers later read that state by index. Grid cells, banner items and the bottom
 * label images route either to fixed screens by code or to houseSearch, which lists houses
 * matching a label, while houseSearchAll opens a dialog that queries again on each text change.
 */
package com.vallavan.app.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;
import com.Util.ActivityBarColorUtil;
import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.common.AdInfoTo;
import com.mivilia.ihome.module.house.AllHouseMenuTo;
import com.mivilia.ihome.module.house.HouseListParam;
import com.mivilia.ihome.module.house.HouseTo;
import com.mivilia.ihome.module.house.HouseValueTypeTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.CommonApi;
import com.ixletro.common.api.HouseApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.helper.ApartmentInfoHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallavan.app.AdvertisingActivity;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.bulk.GroupPurchaseDetailActivity;
import com.vallavan.app.community.VoteDetailActivity;
import com.vallavan.app.house.adapter.HouseRentSaleAdapter;
import com.vallavan.app.propertyCenter.NetworkImageHolderView;
import com.vallavan.app.util.AutoScrollPoster;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.ImageLoadleUtil;
import com.vallavan.app.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.android.schedulers.AndroidSchedulers;

/*
 * 房产首页
 * */
public class HouseHomePageActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, OnItemClickListener {
    /**
     * 广告
     */
    private AutoScrollPoster mPosterView;
    /**
     * Row of indicator dots under the top poster; it is emptied and refilled on each top-ad load.
     */
    private LinearLayout mLayoutPoint;
    /**
     * One dot view per top ad, indexed like list; loaderAdInfo creates the views only when there
     * are two or more ads, so with one ad the single slot stays null.
     */
    private ImageView[] tips;
    /**
     * Top poster ads (position 1), replaced by loaderAdInfo; onPageSelected divides by its size
     * and onResume restarts scrolling only when it is non-empty.
     */
    private List<AdInfoTo> list = new ArrayList<>();
    /**
     * Bottom banner ads (position 5); onItemClick indexes it with the banner page position, so it
     * must stay in the order passed to initAutoRowView.
     */
    private List<AdInfoTo> listCenter = new ArrayList<>();
    /**
     * Placeholder shown instead of the poster when the top-ad request returns no ads.
     */
    private ImageView mAdDefaultImage;
    private HouseGridView dragView;
    private ConvenientBanner autoRow;
    /**
     * Adapter of the currently open search dialog; houseSearch and houseSearchAll both replace it
     * with a new one on each successful reply.
     */
    private HouseRentSaleAdapter mAdapter = null;
    /**
     * Views are looked up before any request starts because every callback writes to those fields;
     * the three loads then run concurrently and may finish in any order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_home_page);
        findById();
        loaderAdInfo();
        initDragView();
        getAdInfo();
        ActivityBarColorUtil.initWindowState(this, R.color.white);

    }

    /**
     * 轮播图(底部广告栏位)
     *
     * @param list
     */
    private void initAutoRowView(List<AdInfoTo> list) {

        // Simple class name inside the transformer library package, resolved by reflection below.
        String TRANSFORMER = "RotateUpTransformer";

        // If the class cannot be found or built, the exception is only printed and the banner
        // still gets its pages, just without the rotation effect.
        try {
            Class pageTransformerClass = Class.forName("com.ToxicBakery.viewpager.transforms." + TRANSFORMER);

            ABaseTransformer transformer = (ABaseTransformer) pageTransformerClass.newInstance();
            autoRow.getViewPager().setPageTransformer(true, transformer);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // One image URL per ad, built by MainApp.getImagePath in the same order as the given list,
        // so a clicked page index maps straight back to its ad in listCenter.
        List<String> listAction = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            listAction.add(MainApp.getImagePath(list.get(i).getAdImage()));
        }
        // NetworkImageHolderView::new supplies a holder for each page, and clicks are reported to
        // this activity's onItemClick.
        autoRow.setPages(
                NetworkImageHolderView::new,
                listAction)
                //设置指示器图标
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setOnItemClickListener(this);
    }

    /**
     * Fills the grid in two chained requests: the property values for "40" are requested only
     * after the menu arrives, so config items are appended after the server menu items.
     */
    private void initDragView() {
        // Shared by both callbacks; it ends up as server menu items followed by config items.
        List<AllHouseMenuTo> list = new ArrayList<>();
        CommonApi api = ApiClient.create(CommonApi.class);
        api.getAllHouseMenu().observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
            if (res.getData() != null) list.addAll(res.getData());
            api.getPropertryValue("40").observeOn(AndroidSchedulers.mainThread()).subscribe(resp -> {
                // The same config list feeds the three bottom label images, which read entries 3
                // to 5.
                initBottomHouseLabel(resp.getData());

                if (resp.getData().size() > 0) {
                    // Entries 0 to 2 become grid items coded A006, A007 and A008; for example i =
                    // 0 gives "A00" + 6 = "A006", carrying the config value as name and the config
                    // sid.
                    for (int i = 0; i < 3; i++) {
                        AllHouseMenuTo to = new AllHouseMenuTo();
                        to.setCode("A00" + (i + 6));
                        to.setIcon(resp.getData().get(i).getConfigIcon());
                        to.setName(resp.getData().get(i).getConfigValue());
                        to.setSid(resp.getData().get(i).getConfigSid());
                        list.add(to);
                    }
                }

                // The grid is filled only when the menu response succeeded; otherwise its message
                // is shown and the appended config items are never displayed.
                if (res.getSuccess() == 0) {
                    dragView.setItems(list);
                } else {
                    ToastShowLong(getThisContext(), res.getMessage());
                }
            }, Throwable::printStackTrace);
        }, Throwable::printStackTrace);
        // 编码序号大于5的为配置项，用标签值搜索
        dragView.setOnItemClickListener((view, property) -> {
            // The fourth character is the digit after "A00": "A003" gives 3 and routes by code,
            // while "A007" gives 7, so the cell's tag text is used as the search label instead.
            if (Integer.valueOf(property.charAt(3) + "") <= 5) {
                jumpActivity(property);
            } else {
                jumpActivity(view.getTag().toString());
            }
        });
    }

    /**
     * Codes A001 to A005 open fixed screens, with type 0 and 1 selecting the two modes of
     * SaleHouseListActivity; any other string is treated as a label and passed to houseSearch as
     * the filter.
     */
    public void jumpActivity(String position) {
        if (position.equals("A001")) {
            Intent intent = new Intent(HouseHomePageActivity.this, SaleHouseListActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
            goToAnimation(1);
        } else if (position.equals("A002")) {
            Intent intent = new Intent(HouseHomePageActivity.this, SaleHouseListActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
            goToAnimation(1);
        } else if (position.equals("A003")) {
            Intent intent = new Intent(HouseHomePageActivity.this, HousingHostingActivity.class);
            startActivity(intent);
            goToAnimation(1);
        } else if (position.equals("A004")) {
            Intent intent = new Intent(HouseHomePageActivity.this, PublishSaleHouseActivity.class);
            startActivity(intent);
            goToAnimation(1);
        } else if (position.equals("A005")) {
            Intent intent = new Intent(HouseHomePageActivity.this, PublishRentalHouseActivity.class);
            startActivity(intent);
            goToAnimation(1);
        } else {
            houseSearch(position);
        }

    }

    /**
     * Caches the views that later callbacks touch and registers this activity for clicks and
     * poster page changes.
     */
    private void findById() {
        findViewById(R.id.back).setOnClickListener(this);
        mPosterView = (AutoScrollPoster) findViewById(R.id.viewPager);
        /**
         * 广告
         */
        mPosterView.setOnPageChangeListener(this);
        mAdDefaultImage = (ImageView) findViewById(R.id.ad_default_image);
        mLayoutPoint = (LinearLayout) findViewById(R.id.ll_point);
        dragView = (HouseGridView) findViewById(R.id.dragView);
        autoRow = (ConvenientBanner) findViewById(R.id.AutoRow);
        findViewById(R.id.rl_search_all).setOnClickListener(this);
        findViewById(R.id.service_tip).setOnClickListener(this);



    }

    /**
     * Requests position-1 ads for the current apartment and rebuilds the poster and dots from
     * them; a null reply is ignored and a non-zero success code is shown as a toast.
     */
    private void loaderAdInfo() {
        String mSid = mHelper.getSid();
        CommonApi commonApi = ApiClient.create(CommonApi.class);
        commonApi.findAdListInfoByApartmentSid(mSid, 1, new HttpCallback<MessageTo<List<AdInfoTo>>>(this) {
            @Override
            public void success(MessageTo<List<AdInfoTo>> messageTo, Response response) {
                if (messageTo == null) {
                    return;
                }
                if (messageTo.getSuccess() == 0) {
                    if (messageTo.getData() != null && messageTo.getData().size() > 0) {
                        mPosterView.setVisibility(View.VISIBLE);
                        mAdDefaultImage.setVisibility(View.GONE);
                        // Cleared first so a reload replaces rather than appends, keeping list
                        // aligned with the new dots.
                        list.clear();
                        list.addAll(messageTo.getData());
                        // 主要是用作设置点之间的left,right之间的距离
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Margins are in pixels, giving 10 px between neighbouring dots.
                        layoutParams.leftMargin = 5;
                        layoutParams.rightMargin = 5;
                        // 移除点，主要是为了防止切换小区的时候没有把原小区的点给移除
                        if (mLayoutPoint.getChildCount() > 0) mLayoutPoint.removeAllViews();
                        // 小点
                        tips = new ImageView[list.size()];
                        // Only two or more ads show the dot row; a single ad gets no dot views.
                        if (tips.length > 1) {
                            mLayoutPoint.setVisibility(View.VISIBLE);
                            for (int i = 0; i < tips.length; i++) {
                                tips[i] = new ImageView(getThisContext());
                                //默认第一张为选中
                                if (i == 0) {
                                    // The first dot takes the same drawable selectImageBack gives
                                    // the current page, matching the poster's first page.
                                    tips[i].setBackgroundResource(R.drawable.tip_ic);
                                } else {
                                    tips[i].setBackgroundResource(R.drawable.tip_press_ic);
                                }
                                // Each dot is appended, so the row follows the ads' order.
                                mLayoutPoint.addView(tips[i], layoutParams);
                            }
                        }
                        mPosterView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The poster gets the same list that onPageSelected uses for its modulo.
                        mPosterView.addItems(list);
                        // 5秒换一次
                        mPosterView.startAutoScroll(5000);
                    } else {
                        //默认广告
                        mPosterView.setVisibility(View.GONE);
                        mLayoutPoint.setVisibility(View.GONE);
                        mAdDefaultImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastShowLong(getThisContext(), messageTo.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // goToAnimation(5) runs here after onBackPressed, which also calls it.
            case R.id.back:
                onBackPressed();
                goToAnimation(5);
                break;
            case R.id.rl_search_all://全局搜索
                houseSearchAll();
                break;
            case R.id.service_tip://服务引导
                serviceTipDialog();
                break;
        }
    }

    /**
     * Shows a fixed guide dialog that neither the back key nor an outside tap can cancel, so its
     * button is the only way to close it.
     */
    private void serviceTipDialog() {
        CustomDialog MarketOrderDetailTipDialog = new CustomDialog(getThisContext(),R.layout.dialog_service_tip, R.style.myDialogTheme);
        TextView textView = (TextView) MarketOrderDetailTipDialog.findViewById(R.id.tip_title);
        Button button = (Button) MarketOrderDetailTipDialog.findViewById(R.id.btn_know);
        textView.setText("房产首页介绍");
        MarketOrderDetailTipDialog.findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.dialog_house_ship);

        mHelper.getSid();

        button.setOnClickListener(v -> {
            MarketOrderDetailTipDialog.dismiss();
        });

        MarketOrderDetailTipDialog.setCancelable(false);
        MarketOrderDetailTipDialog.setCanceledOnTouchOutside(false);
        MarketOrderDetailTipDialog.show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Poster positions can run past the ad count; the modulo maps them back, e.g. with 3 ads
        // position 7 gives 7 % 3 = 1, the second dot.
        int pos = position % list.size();
        selectImageBack(pos);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Highlights the dot at selectItems and resets all others; null slots, left when only one ad
     * loaded, are skipped.
     */
    private void selectImageBack(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (tips[i] == null) continue;
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.tip_ic);
            } else {
                tips[i].setBackgroundResource(R.drawable.tip_press_ic);
            }
        }
    }

    @Override
    protected void onStop() {
        // Scrolling stops here and restarts in onResume, so the poster does not advance while the
        // screen is hidden.
        mPosterView.stopScroll();
        super.onStop();
    }

    /**
     * 重写系统返回键动画
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goToAnimation(5);    // 关闭动画
    }

    /**
     * 重写系统返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to onBackPressed so the closing animation runs; returning true
        // keeps the default handling from acting on the key as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();    // 关闭动画 生效
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the bottom banner ads (position 5) for the apartment from ApartmentInfoHelper, marking
     * FirstLoadHouseCenter as true in preferences before the request.
     */
    private void getAdInfo() {
        SpUtil.put(getThisContext(), "FirstLoadHouseCenter", true);
        String mSid = ApartmentInfoHelper.getInstance(getApplication()).getSid();
        CommonApi commonApi = ApiClient.create(CommonApi.class);
        commonApi.findAdListInfoByApartmentSid(mSid, 5, new HttpCallback<MessageTo<List<AdInfoTo>>>(this) {
            @Override
            public void success(MessageTo<List<AdInfoTo>> messageTo, Response response) {
                if (messageTo == null) {
                    return;
                }
                if (messageTo.getSuccess() == 0) {
                    if (messageTo.getData() != null && messageTo.getData().size() > 0) {
                        listCenter.clear();
                        listCenter.addAll(messageTo.getData());
                        //如果后台数据跟本地不一样就加载
                        if (!listCenter.toString().equals(SpUtil.getString(getThisContext(), "Propetycache"))) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("cache", listCenter);
                            String obj = JSON.toJSONString(map);

                            SpUtil.put(getThisContext(), "Propetycache", obj);

                            initAutoRowView(listCenter);
                        } else return;
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    /**
     * Position is the banner page index into listCenter. An ad with an inner code and no URL
     * routes by code as jumpActivity does, except that unknown codes do nothing.
     */
    @Override
    public void onItemClick(int position) {
        if (!TextUtils.isEmpty(listCenter.get(position).getAdInnerUrl()) &&
                TextUtils.isEmpty(listCenter.get(position).getAdUrl())) {
            switch (listCenter.get(position).getAdInnerUrl()) {
                case "A001":
                    Intent intent = new Intent(HouseHomePageActivity.this, SaleHouseListActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                    goToAnimation(1);
                    break;
                case "A002":
                    Intent intent1 = new Intent(HouseHomePageActivity.this, SaleHouseListActivity.class);
                    intent1.putExtra("type", 1);
                    startActivity(intent1);
                    goToAnimation(1);
                    break;
                case "A003":
                    Intent intent2 = new Intent(HouseHomePageActivity.this, HousingHostingActivity.class);
                    startActivity(intent2);
                    goToAnimation(1);
                    break;
                case "A004":
                    Intent intent3 = new Intent(HouseHomePageActivity.this, PublishSaleHouseActivity.class);
                    startActivity(intent3);
                    goToAnimation(1);
                    break;
                case "A005":
                    Intent intent4 = new Intent(HouseHomePageActivity.this, PublishRentalHouseActivity.class);
                    startActivity(intent4);
                    goToAnimation(1);
                    break;
            }
        } else if (!TextUtils.isEmpty(listCenter.get(position).getAdUrl()) ||
                !TextUtils.isEmpty(listCenter.get(position).getAdContent())) {
            // Ads with content but no URL get null here and fall through to AdvertisingActivity.
            String str = listCenter.get(position).getAdUrl();
            if (str != null && str.contains("joyhome")) {
                String[] str1 = str.split("/");
                if (TextUtils.equals(str1[2], "1")) {
                    Intent intent = new Intent(getThisContext(), HouseRentSaleDetailActivity.class);
                    intent.putExtra("sid", str1[3]);
                    getThisContext().startActivity(intent);
                } else if (TextUtils.equals(str1[2], "2")) {
                    Intent intent = new Intent(getThisContext(), VoteDetailActivity.class);
                    intent.putExtra("voteSid", str1[3]);
                    getThisContext().startActivity(intent);
                } else if (TextUtils.equals(str1[2], "3")) {
                    Intent intent = new Intent(getThisContext(), GroupPurchaseDetailActivity.class);
                    intent.putExtra("sid", str1[3]);
                    getThisContext().startActivity(intent);
                }
            } else {
                // Other URLs and content-only ads pass the whole ad object to AdvertisingActivity.
                Intent intent = new Intent(getThisContext(), AdvertisingActivity.class);
                intent.putExtra("AdInfoTo", listCenter.get(position));
                getThisContext().startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Banner turning restarts on every resume, but the poster only when list holds ads.
        autoRow.startTurning(5000);
        if (!list.isEmpty()) mPosterView.startAutoScroll(5000);
    }

    /**
     * Opens a dialog listing houses for the current apartment and user whose filter matches the
     * given label; the dialog is shown at once and filled when the reply arrives.
     */
    private void houseSearch(String filter) {
        CustomDialog DialogOne = new CustomDialog(this, R.layout.dialog_search_change_house, R.style.myDialogTheme);
        View viewBack = DialogOne.findViewById(R.id.back);
        viewBack.setOnClickListener(v -> DialogOne.dismiss());

        TextView tv_house_type = (TextView) DialogOne.findViewById(R.id.tv_house_type);
        tv_house_type.setText(filter);

        final ListView mSearchList = (ListView) DialogOne.findViewById(R.id.search_list);
        //初始化数据
        HouseListParam houseListParam = new HouseListParam();
        // Publish type 0 and page index 0, so only the first page of matches is requested.
        houseListParam.setPublishType(0);
        houseListParam.setPageIndex(0);
        houseListParam.setApartmentSid(mHelper.getSid());
        houseListParam.setOwnerSid(mUserHelper.getSid());
        houseListParam.setFilter(filter);
        ApiClient.create(HouseApi.class).findAllHouseInfo(houseListParam, new HttpCallback<MessageTo<List<HouseTo>>>(getThisContext()) {
            @Override
            public void success(MessageTo<List<HouseTo>> messageTo, Response response) {
                if (messageTo == null) {
                    return;
                }
                if (messageTo.getSuccess() == 0) {
                    // Results are copied into a local list captured by the click listener, so a
                    // tapped position maps to this reply's houses.
                    final List<HouseTo> list = new ArrayList<>();
                    list.addAll(messageTo.getData());
                    mAdapter = new HouseRentSaleAdapter(getThisContext());
                    mAdapter.setList(list);
                    mSearchList.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // An empty reply shows the no-house view over the empty list.
                    if (list.size() == 0) {
                        DialogOne.findViewById(R.id.v_no_house).setVisibility(View.VISIBLE);
                    }
                    mSearchList.setOnItemClickListener((parent, view, position, id) -> {
                        HouseTo t = list.get(position);

                        Intent intent = new Intent(getThisContext(), HouseRentSaleDetailActivity.class);
                        intent.putExtra("sid", t.getPropertySid());

                        startActivity(intent);
                        goToAnimation(1);

                        // The dialog closes only after the detail screen has been started.
                        DialogOne.dismiss();
                    });
                } else {
                    ToastShowLong(getThisContext(), messageTo.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
        DialogOne.show();
    }

    /**
     * Wires the three bottom images to config entries 3, 4 and 5; an empty list leaves them
     * untouched, while a non-empty list is read at those indices.
     */
    public void initBottomHouseLabel(List<HouseValueTypeTo> hvts) {
        if (hvts.size() == 0) {
            return;
        }
        ImageLoader instance = ImageLoader.getInstance();
        // The image loader is initialised with the app config on each call before the three images
        // are displayed.
        instance.init(ImageLoadleUtil.config(getThisContext()));

        ImageView ivHouseType1 = (ImageView) findViewById(R.id.house_type_bottom1);
        ivHouseType1.setOnClickListener(v -> houseSearch(hvts.get(3).getConfigValue()));
        ImageView ivHouseType2 = (ImageView) findViewById(R.id.house_type_bottom2);
        ivHouseType2.setOnClickListener(v -> houseSearch(hvts.get(4).getConfigValue()));
        ImageView ivHouseType3 = (ImageView) findViewById(R.id.house_type_bottom3);
        ivHouseType3.setOnClickListener(v -> houseSearch(hvts.get(5).getConfigValue()));
        // Each image shows its config icon, with its own bundled drawable as the default.
        instance.displayImage(MainApp.getImagePath(hvts.get(3).getConfigIcon()), ivHouseType1, HouseGridView.getImageloaderOption(R.drawable.house_new_house));
        instance.displayImage(MainApp.getImagePath(hvts.get(4).getConfigIcon()), ivHouseType2, HouseGridView.getImageloaderOption(R.drawable.house_decalar));
        instance.displayImage(MainApp.getImagePath(hvts.get(5).getConfigIcon()), ivHouseType3, HouseGridView.getImageloaderOption(R.drawable.house_hot_sale));
    }
    /**
     * 全局搜索
     */
    private void houseSearchAll() {
        // Global search dialog: each non-empty text change sends a fresh publish type 99 query,
        // and only a reply matching the current text is shown.
        CustomDialog DialogOne = new CustomDialog(this, R.layout.dialog_search, R.style.myDialogTheme);
        TextView mCancel = (TextView) DialogOne.findViewById(R.id.cancel);
        final AutoCompleteTextView inputServer = (AutoCompleteTextView) DialogOne.findViewById(R.id.auto);
        final ListView mSearchList = (ListView) DialogOne.findViewById(R.id.search_list);


        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogOne.dismiss();
            }
        });
        inputServer.setFocusable(true);
        inputServer.setFocusableInTouchMode(true);
        inputServer.requestFocus();

        // 延迟弹出软键盘
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                inputServer.post(() -> {
                    InputMethodManager inputManager = (InputMethodManager) inputServer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.showSoftInput(inputServer, 0);
                });
                timer.cancel();
            }
        }, 300);

        inputServer.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the input sends no query and leaves the previous results on screen.
                if (s.length() > 0) {
                    String query = inputServer.getText().toString();
                    HouseListParam houseListParam = new HouseListParam();
                    houseListParam.setPublishType(99);
                    houseListParam.setFilter(query);

                    ApiClient.create(HouseApi.class).findAllHouseInfo(houseListParam, new HttpCallback<MessageTo<List<HouseTo>>>(getThisContext()) {
                        @Override
                        public void success(MessageTo<List<HouseTo>> messageTo, Response response) {
                            // Replies may arrive out of order, so one whose query no longer equals
                            // the text is dropped; typing "ab" quickly discards a late reply for
                            // "a".
                            if (messageTo == null || !query.equals(inputServer.getText().toString())) {
                                return;
                            }

                            if (messageTo.getSuccess() == 0) {
                                final List<HouseTo> list = new ArrayList<>();
                                list.addAll(messageTo.getData());

                                mAdapter = new HouseRentSaleAdapter(getThisContext(), true);
                                mAdapter.setList(list);
                                mSearchList.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();

                                mSearchList.setOnItemClickListener((parent, view, position, id) -> {
                                    HouseTo t = list.get(position);

                                    Intent intent = new Intent(getThisContext(), HouseRentSaleDetailActivity.class);
                                    intent.putExtra("sid", t.getPropertySid());

                                    startActivity(intent);
                                    goToAnimation(1);

                                    // The keyboard is hidden before the dialog is dismissed, while
                                    // the input still has its window token.
                                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.hideSoftInputFromWindow(inputServer.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                    DialogOne.dismiss();
                                });
                            } else {
                                ToastShowLong(getThisContext(), messageTo.getMessage());
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            super.failure(error);
                        }
                    });
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        DialogOne.show();
    }


}
