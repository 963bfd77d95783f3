/*
 * Shows the property-services screen: a grid of tiles that open complaint, praise, advice, bill
 * and repair screens, or a dialog of utility-fee tiles that hands off to the Alipay app, above an
 * auto-rotating ad banner. Banner ads are first rebuilt from a JSON string cached in shared
 * preferences and then refreshed from the server. The field list holds the ads in the same order
 * as the banner pages, so a tapped page index maps straight back to its ad. findById must run
 * before any banner or dialog code, because it assigns convenientBanner and mScreenWidth, which
 * those paths read.
 */
package com.vallavan.app.propertyCenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;
import com.Util.ActivityBarColorUtil;
import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.common.AdInfoTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.CommonApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.helper.ApartmentInfoHelper;
import com.ixletro.library.utils.ConfigUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vallavan.app.AdvertisingActivity;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.bulk.GroupPurchaseDetailActivity;
import com.vallavan.app.common.LayoutParamsUtil;
import com.vallavan.app.community.VoteDetailActivity;
import com.vallavan.app.house.HouseRentSaleDetailActivity;
import com.vallavan.app.propertyCenter.payment.QuickPaymentActivity;
import com.vallavan.app.propertyCenter.praise.PraiseListActivity;
import com.vallavan.app.propertyCenter.property.CallPropertyActivity;
import com.vallavan.app.propertyCenter.service.HomeServiceListActivity;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.ImageLoadleUtil;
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
 * The activity itself is the click, touch and banner-item listener for every tile. The page-change
 * and AdapterView item callbacks it also implements have empty bodies.
 */
public class PropertyCenterActivity extends BaseActivity  implements View.OnClickListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, OnItemClickListener, View.OnTouchListener {



    /**
     * Assigned in findById. The ad loaders fill its pages, onResume starts its auto-turning and
     * onDestroy stops it.
     */
    private ConvenientBanner convenientBanner;


    /**
     * Set once in findById. The tile grid and the fee dialog derive all their sizes from it, so it
     * must be set before lifePayCostDialogShow runs.
     */
    private int mScreenWidth = 0;

    /**
     * Shared by the cache restore, the network refresh and onItemClick. Position i here must match
     * banner page i, so any change to this list must be followed by a banner rebuild from the same
     * list.
     */
    private List<AdInfoTo> list = new ArrayList<>();

    @Override
    protected String toPageName() {
        return "物业服务";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_center);

        findById();
        ActivityBarColorUtil.initWindowState(this, R.color.white);

        // The cached value is a JSON object whose "cache" key holds the ad array, as written by
        // getAdInfo. A JSONException only skips the restore, and the screen still goes on to
        // fetch.
        String cache = SpUtil.getString(getThisContext(), "PropetyCentercache");
        if (cache != null) {
            try {
                JSONObject caches = new JSONObject(cache);
                List<AdInfoTo> adInfoTos = JSON.parseArray(caches.getString("cache"), AdInfoTo.class);
                list.addAll(adInfoTos);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // getAdInfo sets this flag before its request, so only the first visit waits on the
        // network with an empty banner. Later visits show the cached ads at once and refresh them
        // in the background.
        if (!SpUtil.getBoolean(getThisContext(), "FIRSTLOADPROPETYCenter")) {
            getAdInfo();
        } else {
            getAdInfoSecond(list);

            getAdInfo();
        }
    }


    private void findById() {
        findViewById(R.id.back).setOnClickListener(this);

        RelativeLayout layoutComplaints = (RelativeLayout)findViewById(R.id.layout_complaints);
        layoutComplaints.setOnClickListener(this);
        layoutComplaints.setOnTouchListener(this);
        ImageView complaintsIcon = (ImageView)findViewById(R.id.complaints_icon);
        TextView complaints = (TextView)findViewById(R.id.complaints);
        RelativeLayout layoutPraise = (RelativeLayout)findViewById(R.id.layout_praise);
        layoutPraise.setOnClickListener(this);
        layoutPraise.setOnTouchListener(this);
        ImageView praise = (ImageView)findViewById(R.id.image_praise);
        TextView praiseName = (TextView)findViewById(R.id.home_praise);
        RelativeLayout layoutAdvice = (RelativeLayout)findViewById(R.id.layout_advice);
        layoutAdvice.setOnClickListener(this);
        layoutAdvice.setOnTouchListener(this);
        ImageView advice = (ImageView)findViewById(R.id.image_services);
        TextView adviceName = (TextView)findViewById(R.id.home_advice);
        RelativeLayout layoutExpress = (RelativeLayout)findViewById(R.id.layout_express);
        layoutExpress.setOnClickListener(this);
        layoutExpress.setOnTouchListener(this);
        ImageView express = (ImageView)findViewById(R.id.image_express);
        TextView expressName = (TextView)findViewById(R.id.express);
        RelativeLayout layoutBill = (RelativeLayout)findViewById(R.id.layout_bill);
        layoutBill.setOnClickListener(this);
        layoutBill.setOnTouchListener(this);
        ImageView billIcon = (ImageView)findViewById(R.id.image_bill);
        TextView billName = (TextView)findViewById(R.id.bill);
        RelativeLayout layoutLifePay = (RelativeLayout)findViewById(R.id.layout_life_pay);
        layoutLifePay.setOnClickListener(this);
        layoutLifePay.setOnTouchListener(this);
        ImageView lifePayCost = (ImageView)findViewById(R.id.image_life_pay_cost);
        TextView lifePayCostName = (TextView)findViewById(R.id.life_pay_cost);
        RelativeLayout layoutHomeService = (RelativeLayout)findViewById(R.id.layout_home_service);
        layoutHomeService.setOnClickListener(this);
        layoutHomeService.setOnTouchListener(this);
        RelativeLayout layoutEnterRepairs = (RelativeLayout)findViewById(R.id.layout_enter_repairs);
        layoutEnterRepairs.setOnClickListener(this);
        layoutEnterRepairs.setOnTouchListener(this);
        RelativeLayout layoutPublicRepairs = (RelativeLayout)findViewById(R.id.layout_public_repairs);
        layoutPublicRepairs.setOnClickListener(this);
        layoutPublicRepairs.setOnTouchListener(this);

        convenientBanner = (ConvenientBanner) findViewById(R.id.image);

        // Three tiles fit per row, with 6 px held back for gaps. For example, at 1080 px:
        // itemWidth is 358, itemHeight is 393 (358 × 1.1 = 393.8, truncated), bottom is 78 and
        // icon is 47.
        mScreenWidth =  getScreenWidthPixels(getApplication());
        int itemWidth = (mScreenWidth - 6) / 3;
        int itemHeight = (int) (itemWidth * 1.1);
        int bottom = (int) (itemHeight * 0.2);
        int icon = (int) (itemHeight * 0.12);


        layoutComplaints.setLayoutParams(LayoutParamsUtil.getLayoutParams(layoutComplaints, itemWidth, itemHeight));
        complaintsIcon.setLayoutParams(LayoutParamsUtil.getLayoutParams(complaintsIcon, icon));
        complaints.setLayoutParams(LayoutParamsUtil.getLayoutBottomParams(complaints, bottom));

        layoutPraise.setLayoutParams(LayoutParamsUtil.getLayoutParams(layoutPraise, itemWidth, itemHeight));
        praise.setLayoutParams(LayoutParamsUtil.getLayoutParams(praise, icon));
        praiseName.setLayoutParams(LayoutParamsUtil.getLayoutBottomParams(praiseName, bottom));

        layoutAdvice.setLayoutParams(LayoutParamsUtil.getLayoutParams(layoutAdvice, itemWidth, itemHeight));
        // The advice icon alone uses 0.14 of the height instead of 0.12, so at 1080 px it is 55 px
        // against 47 for the other icons.
        advice.setLayoutParams(LayoutParamsUtil.getLayoutParams(advice, (int) (itemHeight * 0.14)));
        adviceName.setLayoutParams(LayoutParamsUtil.getLayoutBottomParams(adviceName, bottom));

        layoutExpress.setLayoutParams(LayoutParamsUtil.getLayoutParams(layoutExpress, itemWidth, itemHeight));
        express.setLayoutParams(LayoutParamsUtil.getLayoutParams(express, icon));
        expressName.setLayoutParams(LayoutParamsUtil.getLayoutBottomParams(expressName, bottom));

        layoutBill.setLayoutParams(LayoutParamsUtil.getLayoutParams(layoutBill, itemWidth, itemHeight));
        billIcon.setLayoutParams(LayoutParamsUtil.getLayoutParams(billIcon, icon));
        billName.setLayoutParams(LayoutParamsUtil.getLayoutBottomParams(billName, bottom));

        layoutLifePay.setLayoutParams(LayoutParamsUtil.getLayoutParams(layoutLifePay, itemWidth, itemHeight));
        lifePayCost.setLayoutParams(LayoutParamsUtil.getLayoutParams(lifePayCost, icon));
        lifePayCostName.setLayoutParams(LayoutParamsUtil.getLayoutBottomParams(lifePayCostName, bottom));

        layoutHomeService.setLayoutParams(LayoutParamsUtil.getLayoutParams(layoutHomeService, itemWidth, itemHeight));

        layoutEnterRepairs.setLayoutParams(LayoutParamsUtil.getLayoutParams(layoutEnterRepairs, itemWidth, itemHeight));
        layoutPublicRepairs.setLayoutParams(LayoutParamsUtil.getLayoutParams(layoutPublicRepairs, itemWidth, itemHeight));
    }

    @Override
    public void onClick(View v) {
        // Tiles with no case here keep only the press animation from onTouch and open nothing.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                break;
            // The complaint and repair tiles pass a fixed category id string as the "categorySid"
            // extra, which the target screen reads.
            case R.id.layout_complaints:
                //投诉
                goToActivity2("7D2B996C-12EC-4CD4-8499-B453E96AF11F");
                break;
            case R.id.layout_praise:
                //表扬
                goToActivity3(1);
                break;
            case R.id.layout_advice:
                //物业建议
                goToActivity3(2);
                break;
            case R.id.layout_bill:
                startActivity(new Intent(this,QuickPaymentActivity.class));
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            case R.id.layout_life_pay:
                //生活代缴费
                lifePayCostDialogShow();
                break;
            case R.id.layout_public_repairs:
                //公共报修
                goToActivity("C733AA3D-32FA-4F5B-B299-061044661DC0");
                break;
            case R.id.layout_enter_repairs:
                //入户保修
                goToActivity("BCCF6994-9449-4E6D-9F5B-09CE08AD9353");
                break;
        }
    }

    /**
     * Passes the type through preferences under "praise_advice", not as an intent extra. The value
     * must be saved before the start, because PraiseListActivity reads it from there. The click
     * handler uses 1 for praise and 2 for advice.
     */
    private void goToActivity3(int type) {
        ConfigUtil.saveString(sp, "praise_advice", String.valueOf(type));
        Intent intent;
        intent = new Intent(getThisContext(), PraiseListActivity.class);
        startActivity(intent);
        goToAnimation(1);
    }

    private void goToActivity2(String id) {
        Intent intent = new Intent(getThisContext(), CallPropertyActivity.class);
        intent.putExtra("categorySid", id);
        startActivity(intent);
        goToAnimation(1);
    }

    private void goToActivity(String id) {
        Intent intent = new Intent(getThisContext(), HomeServiceListActivity.class);
        intent.putExtra("categorySid", id);
        startActivity(intent);
        goToAnimation(1);
    }

    /**
     * Builds a new dialog on each tap. Each fee tile first checks that Alipay is installed and, if
     * so, opens an Alipay deep link and closes the dialog. Tapping layout_Item also closes it.
     */
    private void lifePayCostDialogShow() {
        final CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_life_pay_cost, R.style.myDialogTheme);
        RelativeLayout layout = (RelativeLayout)dialog.findViewById(R.id.layout_Item);
        RelativeLayout layoutGas = (RelativeLayout)dialog.findViewById(R.id.gas_fee);
        RelativeLayout layoutWater = (RelativeLayout)dialog.findViewById(R.id.water_fee);
        RelativeLayout layoutElectricity = (RelativeLayout)dialog.findViewById(R.id.electricity_fee);
        RelativeLayout layoutInternet = (RelativeLayout)dialog.findViewById(R.id.internet_fee);

        layoutGas.setOnTouchListener(this);
        layoutWater.setOnTouchListener(this);
        layoutElectricity.setOnTouchListener(this);
        layoutInternet.setOnTouchListener(this);

        // The dialog tiles are sized from the screen width, not from the grid. At 1080 px they are
        // 410 wide (1080 × 0.38 = 410.4) and 426 high (410 × 1.04 = 426.4).
        int itemWidth = (int) (mScreenWidth * 0.38);
        int itemHeight = (int) (itemWidth * 1.04);

        layoutGas.setLayoutParams(LayoutParamsUtil.getLayoutParams(layoutGas, itemWidth, itemHeight));
        layoutWater.setLayoutParams(LayoutParamsUtil.getLayoutParams(layoutWater, itemWidth, itemHeight));
        layoutElectricity.setLayoutParams(LayoutParamsUtil.getLayoutParams(layoutElectricity, itemWidth, itemHeight));
        layoutInternet.setLayoutParams(LayoutParamsUtil.getLayoutParams(layoutInternet, itemWidth, itemHeight));

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        layoutGas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checking() returns true, a toast has already been shown and the dialog
                // stays open so another choice can be made.
                if (checking()) {
                    return;
                }
                String url = "alipays://platformapi/startapp?appId=20000193&url=%2Fwww%2FsetNewAccount.htm%3FsubBizType%3DGAS%26sourceId%3D%26adcode%3D%26city%3D%26instId%3D";
                goToAlipayActivity(url);
                dialog.dismiss();
            }
        });

        layoutWater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checking()) {
                    return;
                }
                String appId = "09999995";
                //自定义返回url
                String url = "";
                //自定义返回url拼接字符串
                url = String.format("alipays://platformapi/startapp?appId=%s&sourceId=joy-ihome&returnUrl=%s", appId, url);
                String commonUrl = "alipays://platformapi/startapp?appId=20000193&url=%2Fwww%2FsetNewAccount.htm%3FsubBizType%3DWATER%26sourceId%3D%26adcode%3D%26city%3D%26instId%3D";
                goToAlipayActivity(commonUrl);
                dialog.dismiss();
            }
        });

        layoutElectricity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checking()) {
                    return;
                }
                String appId = "09999996";
                String url = "";
                url = String.format("alipays://platformapi/startapp?appId=%s&sourceId=joy-ihome&returnUrl=%s", appId,url);
                String commonUrl = "alipays://platformapi/startapp?appId=20000193&url=%2Fwww%2FsetNewAccount.htm%3FsubBizType%3DELECTRIC%26sourceId%3D%26adcode%3D%26city%3D%26instId%3D";

                goToAlipayActivity(commonUrl);
                dialog.dismiss();
            }
        });

        layoutInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checking()) {
                    return;
                }
                String appId = "09999998";
                String url = "http://www.baidu.com";
                url = String.format("alipays://platformapi/startapp?appId=%s&sourceId=joy-ihome&returnUrl=%s", appId,url);
                String commonUrl = "alipays://platformapi/startapp?appId=20000193&url=%2Fwww%2FsetNewAccount.htm%3FsubBizType%3DCOMMUN%26sourceId%3D%26adcode%3D%26city%3D%26instId%3D";
                goToAlipayActivity(commonUrl);
                dialog.dismiss();
            }
        });

        // setCancelable(false) is applied last, so the tap on layout_Item and the fee tiles are
        // the dialog's own ways to dismiss it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The intent has no explicit package, so the system resolves the URI scheme to whatever app
     * handles it.
     */
    private void goToAlipayActivity(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

    }

    /**
     * Returns true to mean "stop": Alipay is missing and the user has been told with a long toast.
     * Returns false when the fee tile may go on.
     */
    private boolean checking() {
        if (!isAppExist(getThisContext(), "com.eg.android.AlipayGphone")) {
            ToastShowLong(getThisContext(), getString(R.string.uninstall_alipay_app));
            return true;
        }
        return false;
    }

    /**
     * Scales a tile down on press and back on release or cancel. Returning false leaves the event
     * unconsumed, so the same view's click listener still fires. Returning true would block every
     * tile's click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                //按下
                v.startAnimation(AnimationUtils.loadAnimation(this,R.anim.scale_to_small_9));
                break;
            //松开和被移到布局外
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.startAnimation(AnimationUtils.loadAnimation(this,R.anim.scale_to_normal));
                break;
        }
        return false;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }




    /**
     * Turns pages every 5000 ms. It restarts on each resume, and only onDestroy stops it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //开始自动翻页
        convenientBanner.startTurning(5000);
    }

    /**
     * After stopping the banner, it initialises the shared ImageLoader with the app config, then
     * clears its disk cache of downloaded images.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        convenientBanner.stopTurning();
        ImageLoaderConfiguration config = ImageLoadleUtil.config(getThisContext());
        ImageLoader.getInstance().init(config);
        //清空SD卡缓存
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().getMemoryCache();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Refreshes the banner from the server for the current apartment. A null reply or a non-zero
     * success code leaves the list and banner as they are, so cached ads keep showing. Failures go
     * to the shared callback's handling.
     */
    private void getAdInfo() {
        // Set before the request is sent, so the flag is true even if the call fails. The next
        // onCreate then takes the cached-first path.
        SpUtil.put(getThisContext(), "FIRSTLOADPROPETYCenter", true);
        String roomId = ApartmentInfoHelper.getInstance(getApplication()).getSid();
        ApiClient.create(CommonApi.class).findAdListInfoByApartmentSid(roomId, 3,new HttpCallback<MessageTo<List<AdInfoTo>>>(this) {
            @Override
            public void success(MessageTo<List<AdInfoTo>> data, Response response) {
                if (data == null) {
                    return;
                }
                if (data.getSuccess() == 0) {
                    if (data.getData() != null && data.getData().size() > 0) {
                        // The list is replaced in place rather than reassigned, because
                        // onItemClick and the banner both read this same object.
                        list.clear();
                        list.addAll(data.getData());
                        // The cache is rewritten and the banner rebuilt only when the new list's
                        // toString differs from the string stored under "Propetycache". If they
                        // are equal, the list is still updated but the banner keeps its current
                        // pages.
                        if (!list.toString().equals(SpUtil.getString(getThisContext(),"Propetycache"))) {
                            Map<String, Object> cache = new HashMap<String, Object>();
                            cache.put("cache", list);
                            String hashMap = JSON.toJSONString(cache);
                            SpUtil.put(getThisContext(), "PropetyCentercache", hashMap);
                            getAdInfoSecond(list);
                        }

                    } else {
                        // Clearing before showing the default keeps onItemClick's bounds check
                        // from matching the placeholder page to a stale ad.
                        list.clear();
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

    private void initImageLoader() {
    }

    /**
     * Also installs a cube page transformer, loaded by class name through reflection. If the class
     * can't be found or created, the error is only logged and the banner is built without the
     * effect. Each ad's image field goes through MainApp.getImagePath, keeping page order equal to
     * list order.
     */
    private void getAdInfoSecond(final List<AdInfoTo> lists) {
        String someTransformer = "CubeOutTransformer";
        try {
            ABaseTransformer transformer = (ABaseTransformer) Class.forName("com.ToxicBakery.viewpager.transforms." + someTransformer).newInstance();
            convenientBanner.getViewPager().setPageTransformer(true, transformer);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        List<String> urlsPath = new ArrayList<>();
        for (int index = 0; index < lists.size(); index ++) {
            urlsPath.add(MainApp.getImagePath(lists.get(index).getAdImage()));
        }

        // setPages replaces any pages set earlier, so calling this again after the cached build
        // swaps in the fresh ads.
        convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, urlsPath)
                //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的指示器,不需要圆点指示器可用不设
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                //设置点击监听事件
                .setOnItemClickListener(this);
    }

    /**
     * Shows a single placeholder page built from a drawable resource id turned into a string. Any
     * exception is swallowed, and the banner keeps whatever pages it had.
     */
    private void loadDefaultAd() {
        try {
            List<String> lists = new ArrayList<>();
            lists.add(String.valueOf(R.drawable.property_hall_icon));
            convenientBanner.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, lists)
                    //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的指示器,不需要圆点指示器可用不设
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                    //设置点击监听事件
                    .setOnItemClickListener(this);
        }catch (Exception e) {

        }


    }

    /**
     * Receives the banner's page position, which indexes list directly.
     */
    @Override
    public void onItemClick(int i) {
        // the default banner is shown without any ad behind it
        if (i < 0 || i >= list.size()) {
            return;
        }
        // Ads with neither a URL nor content have nowhere to go, so the tap is ignored.
        if (TextUtils.isEmpty(list.get(i).getAdUrl()) && TextUtils.isEmpty(list.get(i).getAdContent())) {
            return;
        }

        String url = list.get(i).getAdUrl();
        // URLs without "joyhome", or null URLs with content, open the generic ad screen with the
        // whole AdInfoTo as an extra. URLs with "joyhome" are routed in-app.
        if (url == null || !url.contains("joyhome")) {
            Intent in=new Intent(getThisContext(), AdvertisingActivity.class);
            in.putExtra("AdInfoTo", list.get(i));
            getThisContext().startActivity(in);
        } else {
            String[] cache = url.split("/");
            if (TextUtils.equals(cache[2], "1")) {
                Intent in = new Intent(getThisContext(), HouseRentSaleDetailActivity.class);
                in.putExtra("sid", cache[3]);
                getThisContext().startActivity(in);
            } else if (TextUtils.equals(cache[2], "2")) {
                Intent in = new Intent(getThisContext(), VoteDetailActivity.class);
                in.putExtra("voteSid", cache[3]);
                getThisContext().startActivity(in);
            } else if (TextUtils.equals(cache[2], "3")) {
                Intent in = new Intent(getThisContext(), GroupPurchaseDetailActivity.class);
                in.putExtra("sid", cache[3]);
                getThisContext().startActivity(in);
            }
        }
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    /**
     * Lists every installed package and checks whether packageName is among them. It returns false
     * when the list is null or the name is absent.
     */
    public boolean isAppExist(Context context, String packageName){
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> result = new ArrayList<>();
        if(packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String installedPackage = packageInfos.get(i).packageName;
                result.add(installedPackage);
            }
        }
        return result.contains(packageName);
    }
}
