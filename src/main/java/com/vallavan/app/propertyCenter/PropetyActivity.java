/*
 * Shows a service screen made of a grid of service types, a top ad banner, a middle ad banner and
 * a tip dialog. On creation it loads any cached top-banner ads. Once a successful load has set
 * FIRST_LOAD_HOUSEKEEPING, it draws the grid from the HOUSEKEEPING_CACHE JSON and then refreshes
 * it from HomeApi; otherwise it requests the list behind a progress dialog. Both paths fill
 * serviceTypeToList and viewInfos, rebuild the grid through setDragView and write the list back to
 * the cache. Grid taps and banner taps whose inner url matches a typeSid go through serviceJump.
 * The banners start turning in onResume and stop in onDestroy, so initView must have found them
 * first.
 */
package com.vallavan.app.propertyCenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;
import com.Util.ActivityBarColorUtil;
import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.common.AdInfoTo;
import com.mivilia.ihome.module.home.ServiceTypeParam;
import com.mivilia.ihome.module.home.ServiceTypeTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.CommonApi;
import com.ixletro.common.api.HomeApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.helper.ApartmentInfoHelper;
import com.ixletro.library.utils.ConfigUtil;
import com.vallavan.app.AdvertisingActivity;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.bean.PropertyGridViewInfo;
import com.vallavan.app.bulk.GroupPurchaseDetailActivity;
import com.vallavan.app.community.VoteDetailActivity;
import com.vallavan.app.house.HouseRentSaleDetailActivity;
import com.vallavan.app.propertyCenter.service.CategoryChoiceActivity;
import com.vallavan.app.propertyCenter.service.HomeServiceListActivity;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.CustomDialogFragment;
import com.vallavan.app.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 物业服务
 */
public class PropetyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, OnItemClickListener {


    /**
     * Service types from the cache or the last successful response, in server order; banner taps
     * also search it to match an ad's inner url against a typeSid.
     */
    private List<ServiceTypeTo> serviceTypeToList = new ArrayList<>();
    /**
     * Top-banner ads, seeded from the "Propetycache" preference in initData and replaced by
     * getAdInfo only when the server returns a non-empty list.
     */
    private List<AdInfoTo> list = new ArrayList<>();
    /**
     * Grid items, one per entry of serviceTypeToList and in the same order, carrying the whole
     * ServiceTypeTo so a tap can hand it to serviceJump.
     */
    private List<PropertyGridViewInfo> viewInfos = new ArrayList<>();
    /**
     * Null until initView runs; onResume and onDestroy dereference this and autoRow without
     * checks.
     */
    private ConvenientBanner lbt;
    private ConvenientBanner autoRow;
    /**
     * Middle-banner ads; an empty or failed response leaves the previous list and pages in place.
     */
    private List<AdInfoTo> listCenter = new ArrayList<>();
    /**
     * Looked up again on every setDragView call, so it stays null until the first grid is built.
     */
    private PropetryGridView dragView;

    /**
     * requestWindowFeature must run before any content view is set, and initData calls
     * setContentView, so the title is removed first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initData();
        ActivityBarColorUtil.initWindowState(this, R.color.white);

    }

    /**
     * Order matters here: the layout must be set before initView and before anything that calls
     * setDragView, since both look up views in it.
     */
    private void initData() {
        //获取banner缓存数据
        String propetycache = SpUtil.getString(getThisContext(), "Propetycache");
        // With no stored value parsing is skipped; a value without a "cache" key throws
        // JSONException, which is logged and leaves list empty.
        if (propetycache != null) {
            try {
                JSONObject object = new JSONObject(propetycache);
                String str = object.getString("cache");
                List<AdInfoTo> bannerTos = JSON.parseArray(str, AdInfoTo.class);
                list.addAll(bannerTos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //已加载过则先显示缓存的图标列表再刷新，否则直接请求网络
        if (SpUtil.getBoolean(this, "FIRST_LOAD_HOUSEKEEPING")) {
            // Set before getCacheList, because getCacheList calls setDragView, which finds
            // R.id.dragView in this layout.
            setContentView(R.layout.housekeeping_service);
            getCacheList();
            setListCache();
        } else {
            //请求图标列表
            setList();
            setContentView(R.layout.housekeeping_service);
        }
        // Runs after setContentView in both branches, so the back button and banners can be found.
        initView();
        //获取banner广告数据
        getAdInfo();
        getAdInfoCenter();
        //服务页面提示弹窗
        if (SpUtil.getBoolean(getThisContext(), "FirstShowTip")) {

        } else {
            serviceTipDialog();
        }

    }

    /**
     * 设置图标和监听选中状态
     */
    private void setDragView() {
        dragView = (PropetryGridView) findViewById(R.id.dragView);
        dragView.setItems(viewInfos);
        // The third argument is the tapped item's label, not an index: the "more" and "collapse"
        // labels show or hide the rest of the grid, and any other label opens itemInfo.
        dragView.setOnItemClickListener((view, itemInfo, selectPosition) -> {

            if (selectPosition.equals("更多")) {
                dragView.setVisible();
            } else if (selectPosition.equals("收起")) {
                dragView.setInVisible();
            } else {
                serviceJump(itemInfo);
            }
        });
        //禁止判断拖动
        dragView.setAllowDrag(false);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        //返回键
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        //获得banner
        lbt = (ConvenientBanner) findViewById(R.id.lbt);
        //中部广告
        autoRow = (ConvenientBanner) findViewById(R.id.AutoRow);
        //服务tip
        findViewById(R.id.service_tip).setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        // The on-screen back button plays a slide-out animation; the hardware back key goes
        // through onKeyDown instead, which finishes without it.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.service_tip:
                serviceTipDialog();
                break;
        }
    }

    /**
     * Both banners first register this activity as their tap listener. The top and middle banners
     * then replace it with lambdas, so this empty handler only stays attached to the default
     * banner.
     */
    @Override
    public void onItemClick(int position) {

    }

    /**
     * 请求图标列表
     */
    private void setList() {
        //获得家政服务资源
        HomeApi service = ApiClient.create(HomeApi.class);
        ServiceTypeParam param = new ServiceTypeParam();
        // The apartment sid comes from mHelper, held by the base activity.
        param.setApartmentSid(mHelper.getSid());
        // The same fixed category sid is used by setListCache and by both navigation methods.
        String categorySid = "9098ED29-072D-4653-A37D-3C2F6DF80861";
        param.setCategorySid(categorySid);
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        service.findTypeByCategory(param,
                new HttpCallback<MessageTo<List<ServiceTypeTo>>>(getThisContext()) {
                    @Override
                    public void success(MessageTo<List<ServiceTypeTo>> message, Response response) {
                        // Dismissed before the null check, so the dialog closes on every reply;
                        // dismissAllowingStateLoss avoids an exception when the reply arrives
                        // after the activity has saved its state.
                        dialogFragment.dismissAllowingStateLoss();
                        if (message == null) {
                            return;
                        }
                        // A success code of 0 marks a good reply; any other code leaves the grid
                        // unbuilt.
                        if (message.getSuccess() == 0) {
                            serviceTypeToList.clear();
                            serviceTypeToList.addAll(message.getData());
                            viewInfos.clear();
                            for (ServiceTypeTo to : serviceTypeToList) {
                                viewInfos.add(new PropertyGridViewInfo(to.getCategorySid(), to.getTypeSid(), to.getTypeName(), to.getTypeImage(), to));
                            }
                            setDragView();
                            //设置第一次进入服务页面参数
                            SpUtil.put(getThisContext(), "FIRST_LOAD_HOUSEKEEPING", true);
                            // Wrapped as {"cache": [...]} so getCacheList can read the array back
                            // with getString("cache").
                            Map<String, List<ServiceTypeTo>> map = new HashMap<>();
                            map.put("cache", serviceTypeToList);
                            String json = JSON.toJSONString(map);
                            SpUtil.put(getThisContext(), "HOUSEKEEPING_CACHE", json);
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
     * 设置缓存
     */
    private void setListCache() {
        // Same request as setList but without a progress dialog, since the grid is already on
        // screen from the cache.
        HomeApi service = ApiClient.create(HomeApi.class);
        ServiceTypeParam param = new ServiceTypeParam();
        param.setApartmentSid(mHelper.getSid());
        String categorySid = "9098ED29-072D-4653-A37D-3C2F6DF80861";
        param.setCategorySid(categorySid);
        service.findTypeByCategory(param,
                new HttpCallback<MessageTo<List<ServiceTypeTo>>>(getThisContext()) {
                    @Override
                    public void success(MessageTo<List<ServiceTypeTo>> message, Response response) {
                        if (message == null) {
                            return;
                        }
                        if (message.getSuccess() == 0) {
                            // Both lists are cleared first, so the server list replaces the cached
                            // entries added by getCacheList instead of appending to them.
                            serviceTypeToList.clear();
                            serviceTypeToList.addAll(message.getData());
                            viewInfos.clear();
                            for (ServiceTypeTo to : serviceTypeToList) {
                                viewInfos.add(new PropertyGridViewInfo(to.getCategorySid(), to.getTypeSid(), to.getTypeName(), to.getTypeImage(), to));
                            }
                            setDragView();
                            if (serviceTypeToList != null) {
                                for (int i = 0; i < serviceTypeToList.size(); i++) {
                                    SpUtil.put(getThisContext(), "FIRST_LOAD_HOUSEKEEPING", true);
                                }
                            }
                            // The cache is rewritten on every successful refresh, so the next
                            // launch shows the newest list.
                            Map<String, List<ServiceTypeTo>> map = new HashMap<>();
                            map.put("cache", serviceTypeToList);
                            String json = JSON.toJSONString(map);
                            SpUtil.put(getThisContext(), "HOUSEKEEPING_CACHE", json);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                    }
                });
    }


    /**
     * 跳转分类选择页
     */
    private void goToCategoryActivity(ServiceTypeTo dto) {
        // The child types reach CategoryChoiceActivity through the "service_type" preference and
        // the title through "titleName", not through intent extras.
        ConfigUtil.saveString(sp, "service_type", JSON.toJSONString(dto.getChildList()));
        Intent intent = new Intent(getThisContext(), CategoryChoiceActivity.class);
        String categorySid = "9098ED29-072D-4653-A37D-3C2F6DF80861";
        intent.putExtra("categorySid", categorySid);
        SpUtil.put(getThisContext(), "titleName", dto.getTypeName());
        startActivity(intent);
        goToAnimation(1);
    }

    /**
     * 跳转服务列表页
     *
     * @param dto
     */
    private void goToActivity(ServiceTypeTo dto) {
        //此地方存缓存写的DTO，识别跟进去的是那list
        ConfigUtil.saveString(sp, "service_type", "");
        // The preceding line clears "service_type" so no child list left by goToCategoryActivity
        // is still stored.
        Intent intent = new Intent(getThisContext(), HomeServiceListActivity.class);
        // The whole type, serialized with fastjson, is passed through the "ServiceTypeTo"
        // preference.
        ConfigUtil.saveString(sp, "ServiceTypeTo", JSON.toJSONString(dto));
        String categorySid = "9098ED29-072D-4653-A37D-3C2F6DF80861";
        intent.putExtra("categorySid", categorySid);
        SpUtil.put(getThisContext(), "titleName", dto.getTypeName());
        // If HomeServiceListActivity is already in the task, the activities above it are cleared
        // and that entry is brought forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        goToAnimation(2);
    }

    /**
     * 判断跳转分类页还是列表页
     */
    public void serviceJump(ServiceTypeTo dto) {

        // Any non-null child list, even an empty one, leads to the category chooser; only a null
        // list opens the service list.
        if (dto.getChildList() != null) {
            goToCategoryActivity(dto);
        } else {
            //存入缓存
            goToActivity(dto);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and the activity simply finishes; other keys fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PropetyActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取缓存数据渲染首页
     */
    public void getCacheList() {
        // Runs from initData before any network reply, while both lists are still empty, so it
        // appends without clearing; a missing "cache" key is logged and skipped.
        String json = SpUtil.getString(getThisContext(), "HOUSEKEEPING_CACHE");
        if (json != null) {
            JSONObject object;
            try {
                object = new JSONObject(json);
                String str = object.getString("cache");
                List<ServiceTypeTo> typeToList = JSON.parseArray(str, ServiceTypeTo.class);
                serviceTypeToList.addAll(typeToList);
                for (ServiceTypeTo to : serviceTypeToList) {
                    viewInfos.add(new PropertyGridViewInfo(to.getCategorySid(), to.getTypeSid(), to.getTypeName(), to.getTypeImage(), to));
                }
                setDragView();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The top banner advances every 5000 ms and the middle one every 3000 ms.
        lbt.startTurning(5000);
        autoRow.startTurning(3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lbt.stopTurning();
        autoRow.stopTurning();
    }

    /**
     * 获取服务页第一banner
     */
    private void getAdInfo() {
        String residentSid = ApartmentInfoHelper.getInstance(this.getApplication()).getSid();
        CommonApi api = ApiClient.create(CommonApi.class);
        // Position 2 is requested for the top banner; getAdInfoCenter asks for 6 for the middle
        // one.
        api.findAdListInfoByApartmentSid(residentSid, 2, new HttpCallback<MessageTo<List<AdInfoTo>>>(this) {
            @Override
            public void success(MessageTo<List<AdInfoTo>> message, Response response) {
                if (message == null) {
                    return;
                }
                if (message.getSuccess() == 0) {
                    // A missing or empty list shows the single default image instead.
                    if (message.getData() != null && message.getData().size() > 0) {
                        list.clear();
                        list.addAll(message.getData());
                        // The banner is rebuilt only when the new list's toString() differs from
                        // the stored "Propetycache" string.
                        if (!list.toString().equals(SpUtil.getString(getThisContext(), "Propetycache"))) {
                            getAdInfoSecond(list);
                        }
                    } else {
                        loadDefaultAd();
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
     * Builds the top banner from data and routes its taps; data is captured by the tap lambda, so
     * each page position indexes it directly.
     */
    private void getAdInfoSecond(List<AdInfoTo> data) {
        String transformerName = "RotateUpTransformer";

        try {
            // The page transformer is loaded by class name; any of the three failures is logged
            // and the banner keeps its default paging.
            Class clazz = Class.forName("com.ToxicBakery.viewpager.transforms." + transformerName);
            ABaseTransformer transformer = (ABaseTransformer) clazz.newInstance();
            lbt.getViewPager().setPageTransformer(true, transformer);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        List<String> webUrls = new ArrayList<String>();
        // One image path per ad, in list order, so page i shows data.get(i).
        for (int i = 0; i < data.size(); i++) {
            webUrls.add(MainApp.getImagePath(data.get(i).getAdImage()));
        }
        // The tap listener set here is replaced by the lambda registered just below.
        lbt.setPages(NetworkImageHolderView::new, webUrls)
                //设置翻页指示器
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setOnItemClickListener(this);
        //条目监听
        lbt.setOnItemClickListener((int position) -> {
            // An inner url is matched against the typeSid of the loaded service types. A match
            // opens that service and nothing else; with no match, or before the list has loaded,
            // the url branch below handles the tap.
            if (data.get(position).getAdInnerUrl() != null) {
                ServiceTypeTo serviceTypeTo = null;
                for (ServiceTypeTo to : serviceTypeToList) {
                    if (to.getTypeSid().equals(data.get(position).getAdInnerUrl())) {
                        serviceTypeTo = to;
                        break;
                    }
                }
                if (serviceTypeTo != null) {
                    serviceJump(serviceTypeTo);
                    return;
                }
            }
            // An ad with neither a url nor content does nothing on tap.
            if (TextUtils.isEmpty(data.get(position).getAdUrl())
                    && TextUtils.isEmpty(data.get(position).getAdContent())) {
            } else {
                String url = data.get(position).getAdUrl();
                // A null url (with content) or a url without "joyhome" opens AdvertisingActivity
                // with the whole ad.
                if (url == null || !url.contains("joyhome")) {
                    Intent intent = new Intent(getThisContext(),
                            AdvertisingActivity.class);
                    intent.putExtra("AdInfoTo", data.get(position));
                    getThisContext().startActivity(intent);
                } else {
                    String[] stirngs = url.split("/");
                    if (TextUtils.equals(stirngs[2], "1")) {
                        Intent intent = new Intent(getThisContext(),
                                HouseRentSaleDetailActivity.class);
                        intent.putExtra("sid", stirngs[3]);
                        getThisContext().startActivity(intent);
                    } else if (TextUtils.equals(stirngs[2], "2")) {
                        Intent intent = new Intent(getThisContext(),
                                VoteDetailActivity.class);
                        intent.putExtra("voteSid", stirngs[3]);
                        getThisContext().startActivity(intent);
                    } else if (TextUtils.equals(stirngs[2], "3")) {
                        Intent intent = new Intent(getThisContext(),
                                GroupPurchaseDetailActivity.class);
                        intent.putExtra("sid", stirngs[3]);
                        getThisContext().startActivity(intent);
                    }

                }
            }
        });
    }

    private void loadDefaultAd() {
        List<String> strings = new ArrayList<>();
        // The list was just created, so this check always passes and exactly one page is added.
        if (strings.size() == 0) {
            // The drawable resource id is passed as its decimal string, for the holder view to
            // load.
            strings.add(String.valueOf(R.drawable.housekeep_bannal));
        }
        lbt.setPages(NetworkImageHolderView::new, strings)
                //设置翻页指示器
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setOnItemClickListener(this);
    }

    /**
     * 获取中部广告
     */
    private void getAdInfoCenter() {
        String residentSid = ApartmentInfoHelper.getInstance(this.getApplication()).getSid();
        CommonApi api = ApiClient.create(CommonApi.class);
        // Position 6 is requested for the middle banner.
        api.findAdListInfoByApartmentSid(residentSid, 6, new HttpCallback<MessageTo<List<AdInfoTo>>>(this) {
            @Override
            public void success(MessageTo<List<AdInfoTo>> message, Response response) {
                if (message == null) {
                    return;
                }
                if (message.getSuccess() == 0) {
                    // Unlike the top banner, an empty reply shows no default image.
                    if (message.getData() != null && message.getData().size() > 0) {
                        listCenter.clear();
                        listCenter.addAll(message.getData());
                        getAdInfoCenter(listCenter);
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
     * Same build and tap routing as getAdInfoSecond, but for autoRow and without a right-aligned
     * indicator.
     */
    private void getAdInfoCenter(List<AdInfoTo> data) {
        String transformerName = "RotateUpTransformer";

        try {
            Class clazz = Class.forName("com.ToxicBakery.viewpager.transforms." + transformerName);
            ABaseTransformer transformer = (ABaseTransformer) clazz.newInstance();
            autoRow.getViewPager().setPageTransformer(true, transformer);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        List<String> webUrls = new ArrayList<String>();
        for (int i = 0; i < data.size(); i++) {
            webUrls.add(MainApp.getImagePath(data.get(i).getAdImage()));
        }
        autoRow.setPages(NetworkImageHolderView::new, webUrls)
                //设置翻页指示器
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setOnItemClickListener(this);
        //条目监听
        autoRow.setOnItemClickListener((int position) -> {
            if (data.get(position).getAdInnerUrl() != null) {
                ServiceTypeTo serviceTypeTo = null;
                // Writes the tapped ad's inner url to standard output before the typeSid match.
                System.out.println(data.get(position).getAdInnerUrl());
                for (ServiceTypeTo to : serviceTypeToList) {
                    if (to.getTypeSid().equals(data.get(position).getAdInnerUrl())) {
                        serviceTypeTo = to;
                        break;
                    }
                }
                if (serviceTypeTo != null) {
                    serviceJump(serviceTypeTo);
                    return;
                }
            }
            // As with the top banner, an ad with neither a url nor content ignores the tap.
            if (TextUtils.isEmpty(data.get(position).getAdUrl())
                    && TextUtils.isEmpty(data.get(position).getAdContent())) {
            } else {
                String url = data.get(position).getAdUrl();
                if (url == null || !url.contains("joyhome")) {
                    Intent intent = new Intent(getThisContext(),
                            AdvertisingActivity.class);
                    intent.putExtra("AdInfoTo", data.get(position));
                    getThisContext().startActivity(intent);
                } else {
                    // Same split as the top banner: index 2 selects the detail screen and index 3
                    // is the sid passed to it.
                    String[] stirngs = url.split("/");
                    if (TextUtils.equals(stirngs[2], "1")) {
                        Intent intent = new Intent(getThisContext(),
                                HouseRentSaleDetailActivity.class);
                        intent.putExtra("sid", stirngs[3]);
                        getThisContext().startActivity(intent);
                    } else if (TextUtils.equals(stirngs[2], "2")) {
                        Intent intent = new Intent(getThisContext(),
                                VoteDetailActivity.class);
                        intent.putExtra("voteSid", stirngs[3]);
                        getThisContext().startActivity(intent);
                    } else if (TextUtils.equals(stirngs[2], "3")) {
                        Intent intent = new Intent(getThisContext(),
                                GroupPurchaseDetailActivity.class);
                        intent.putExtra("sid", stirngs[3]);
                        getThisContext().startActivity(intent);
                    }

                }
            }
        });
    }

    private void serviceTipDialog() {

        // The same dialog serves both the automatic first showing and the service_tip button.
        CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_service_tip, R.style.myDialogTheme);
        TextView tipTitle = (TextView) dialog.findViewById(R.id.tip_title);
        Button btnKnow = (Button) dialog.findViewById(R.id.btn_know);
        tipTitle.setText("房产首页介绍");
        View bg = dialog.findViewById(R.id.dialog_bg);
        bg.setBackgroundResource(R.drawable.dialog_houseking);
        btnKnow.setOnClickListener(v -> dialog.dismiss());
        // With both cancel paths turned off, only the button closes the dialog.
        dialog.setCancelable(false);
        //点击空白不隐藏
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The flag is stored as soon as the dialog is shown, not when it is dismissed, so it will
        // not show automatically again even if the app closes before the tap.
        SpUtil.put(getThisContext(), "FirstShowTip", true);
    }


}
