/*
 * Home screen activity that ties together a draggable tile grid, an advert carousel, a sliding
 * left menu and the handling of a pending push payload. onCreate binds the views first and then
 * starts each feature. The tile grid is restored from a cached JSON layout or built from a default
 * set of tiles. A tile click plays a short shrink animation and then routes through activityJump
 * by the tile's drawable resource id. The adverts arrive asynchronously and fill the shared fields
 * list and tips, which onPageSelected later reads to move the indicator dot. A payload stored
 * under the preference key "data" is turned into a launch of a detail screen and then cleared, and
 * the back key must be pressed twice to finish.
 */
package com.vallavan.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.common.AdInfoTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.CommonApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.WebApi;
import com.ixletro.common.helper.ApartmentInfoHelper;
import com.ixletro.common.helper.UserInfoHelper;
import com.ixletro.library.utils.ConfigUtil;
import com.ixletro.library.utils.DateUtil;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.base.LoaderApartmentInfo;
import com.vallavan.app.bean.DragInfo;
import com.vallavan.app.bulk.BulkActivity;
import com.vallavan.app.bulk.GroupPurchaseDetailActivity;
import com.vallavan.app.check.CheckedActivity;
import com.vallavan.app.community.CommunityBulletinActivity;
import com.vallavan.app.community.LoaderVoteData;
import com.vallavan.app.community.NoticeDetailActivity;
import com.vallavan.app.community.VoteDetailActivity;
import com.vallavan.app.door.OpenDoorActivity;
import com.vallavan.app.guest.GuestActivity;
import com.vallavan.app.house.HouseHomePageActivity;
import com.vallavan.app.message.HomeNewMessageActivity;
import com.vallavan.app.neighborhood.NewNeighborhoodCircleActivity;
import com.vallavan.app.person.MyExpressActivity;
import com.vallavan.app.person.SettingActivity;
import com.vallavan.app.person.fragment.NavigationFragments;
import com.vallavan.app.person.fragment.PersonalCenterActivity;
import com.vallavan.app.photo.util.PublicWay;
import com.vallavan.app.propertyCenter.PropertyCenterActivity;
import com.vallavan.app.propertyCenter.PropetyActivity;
import com.vallavan.app.propertyCenter.express.AppointmentExpressActivity;
import com.vallavan.app.propertyCenter.express.ExpressAgreementActivity;
import com.vallavan.app.propertyCenter.payment.PaymentDetailActivity;
import com.vallavan.app.propertyCenter.property.CallDetailsActivity;
import com.vallavan.app.propertyCenter.property.LeaveMessageActivity;
import com.vallavan.app.slidingmenu.FlowingView;
import com.vallavan.app.slidingmenu.LeftDrawerLayout;
import com.vallavan.app.task.MainTask;
import com.vallavan.app.task.TaskParams;
import com.vallavan.app.util.AutoScrollPoster;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.DragSortGridLayout;
import com.vallavan.app.util.SpUtil;
import com.vallavan.app.util.ZipUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registers itself as click, touch and page-change listener; in the shown code only the
 * page-change role is wired, to the poster view in findById.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, ViewPager.OnPageChangeListener {

    private static final String TAG = "MainActivity";
    private AutoScrollPoster mPosterView;
    private ImageView mAdvertisingBanner;
    /**
     * Adverts currently shown by the carousel; getAdInfo replaces its contents in place and
     * onPageSelected uses its size to turn a carousel position into an advert index.
     */
    private List<AdInfoTo> list;
    private LinearLayout llPoint;
    /**
     * One indicator dot per advert, rebuilt on each successful advert load; it stays null until
     * the first load that returns at least one advert.
     */
    private ImageView[] tips;
    private LeftDrawerLayout mLeftDrawerLayout;
    /**
     * Counts consecutive back presses: an odd count shows a hint and an even count finishes the
     * activity; any other key resets it to 0.
     */
    int iExitCount = 0;
    private DragSortGridLayout dragView;

    /**
     * The advert list is created at construction so it exists before any callback or page event
     * can reach it.
     */
    public MainActivity() {
        list = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ShareSDK.initSDK(this);
        // Stores this instance in the static field PublicWay.mainActivity.
        PublicWay.mainActivity = this;
        // Must run first, because addDragView, getAdInfo's callback and initSlideMenu's users rely
        // on the view fields it assigns.
        findById();
        pushMessage();//推送消息处理
        // Assigns mLeftDrawerLayout, which the grid's select handler, onPause and onKeyDown all
        // dereference.
        initSlideMenu();
        loader(this);
        // Starts an asynchronous request, so the carousel is filled some time after onCreate
        // returns.
        getAdInfo();
        versionUpdate();
        LoaderApartmentInfo.getInstance(getThisContext());
        LoaderVoteData.getInstance(getApplication());
        MobclickAgent.setDebugMode(false);
        addDragView();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getThisContext()
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

    }

    /**
     * Builds the tile list from the string stored under "dragCache", which must be a JSON object
     * whose own "dragCache" field holds a JSON array of DragInfo, parsed with fastjson. Only a
     * null cache falls back to the default layout; a cache that org.json rejects is caught and
     * leaves the list empty, so the grid is given no tiles.
     */
    private void addDragView() {
        List<DragInfo> list = new ArrayList<>();
        dragView.setAllowDrag(true);
        dragView.requestFocus();
        String dragCache = SpUtil.getString(getThisContext(), "dragCache");
        if (dragCache != null) {
            try {
                JSONObject jsonObject = new JSONObject(dragCache);
                String cache = jsonObject.getString("dragCache");
                list.addAll(JSON.parseArray(cache, DragInfo.class));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Default layout of eleven tiles, each identified by its drawable resource id, which
            // the click handler later uses to pick a destination.
            list.add(new DragInfo(R.drawable.main_neighbor));
            list.add(new DragInfo(R.drawable.main_housekeeping));
            list.add(new DragInfo(R.drawable.main_house_rent));
            list.add(new DragInfo(R.drawable.main_notice));
            // This tile's resource is excluded by the click handler, so tapping it does nothing.
            list.add(new DragInfo(R.drawable.layout_bg));
            list.add(new DragInfo(R.drawable.main_bulk));
            // The only default tile built with the six-argument constructor; all others pass just
            // the resource id.
            list.add(new DragInfo(0,2,2,1,R.drawable.main_propety_service,true));
            list.add(new DragInfo(R.drawable.main_vistor));
            list.add(new DragInfo(R.drawable.main_happy_study));
            list.add(new DragInfo(R.drawable.mian_carpooling));
            list.add(new DragInfo(R.drawable.main_opendoor));
        }
        dragView.setItems(list);
        dragClick();
    }

    private void dragClick() {
        // Tiles are identified by their drawable resource id, not by position, so reordering the
        // grid does not change where a tile leads.
        dragView.setOnItemClickListener((view, resId) -> {
            if (resId != R.drawable.layout_bg) {
                // Shrinks the tapped tile to 90% on both axes around its own centre over 400 ms.
                ScaleAnimation sa = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                sa.setDuration(400);
                view.startAnimation(sa);
                sa.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Navigation waits for the animation to end, so the press feedback is seen
                        // before the next screen opens.
                        activityJump(resId);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        // Maps positions 1 to 4 reported by the grid to settings, the drawer toggle, the checked
        // screen and the express flow; any other position is ignored.
        dragView.setOnItemSelect((position) -> {
            switch (position) {
                case 1:
                    startActivity(new Intent(getThisContext(), SettingActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
                case 2:
                    mLeftDrawerLayout.toggle();
                    break;
                case 3:
                    startActivity(new Intent(getThisContext(), CheckedActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
                case 4:
                    // Reads the "agree" flag from the inherited sp preferences: until it is true
                    // the agreement screen opens, afterwards the express list opens directly.
                    if (!ConfigUtil.getBoolean(sp, "agree", false)) {
                        startActivity(new Intent(this, ExpressAgreementActivity.class));
                    } else {
                        startActivity(new Intent(this, MyExpressActivity.class));
                    }
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * 获取数据
     */
    private void getLoadInformation() {
        // Runs only when the current apartment sid is non-empty. A reply with success code 0
        // carries a JSON string with "url" and "context-path"; a download is started only when
        // that string differs from the one last saved under "loading", and the new string is saved
        // right after the download thread is started.
        if(!TextUtils.isEmpty(ApartmentInfoHelper.getInstance(this).getSid()) ){
            ApiClient.create(WebApi.class).loading(ApartmentInfoHelper.getInstance(this).getSid(),
                    new HttpCallback<MessageTo<String>>(this){
                @Override
                public void success(MessageTo<String> msg, Response response) {
                    if(msg != null && msg.getSuccess() == 0){
                        if(msg.getData() != null){
                            String data = msg.getData();
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getThisContext());
                            String oldloading = ConfigUtil.getString(sp,"loading","");
                            // Example: saved "" and new data "{...}" gives isEmpty true, so the
                            // file is fetched; a new string identical to the saved one skips the
                            // download.
                            if(TextUtils.isEmpty(oldloading)||!TextUtils.equals(oldloading,data)){
                                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
                                Log.d(TAG, data);
                                String ContextPath = jsonObject.getString("context-path");
                                String url = jsonObject.getString("url");
                                downLoadFile(url,ContextPath);
                                ConfigUtil.saveString(sp,"loading",data);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    super.failure(retrofitError);
                }
            });
        }
    }

    /**
     * Downloads the file at loadUrl into Load_File_PATH/<path>.zip on a new thread, because
     * Android does not allow network I/O on the main thread, and then unzips it into
     * Load_File_PATH. Only a 200 response is written out; any IOException is printed and the
     * thread ends.
     */
    private void downLoadFile(final String loadUrl, final String path){

        new Thread(){
            @Override
            public void run() {
                super.run();
                URL url;
                try {
                    File file = new File(MainApp.DefaultValue.Load_File_PATH,path+".zip");
                    // Rejects a context-path that resolves outside the load directory; for example
                    // "../x" gives a canonical path above the directory, so nothing is downloaded.
                    if (!isInsideDir(new File(MainApp.DefaultValue.Load_File_PATH), file)) {
                        Log.d(TAG, "invalid context-path: " + path);
                        return;
                    }
                    url = new URL(loadUrl);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    // The connect attempt gives up after 5000 ms; the request is sent as POST with
                    // no body written.
                    httpURLConnection.setConnectTimeout(5000);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.connect();
                    if(httpURLConnection.getResponseCode() == 200){
                        InputStream is = httpURLConnection.getInputStream();
                        if(is != null){
                            FileOutputStream fs = new FileOutputStream(file);
                            int len =-1;
                            // Copies the response in 8 KB chunks, writing only the len bytes each
                            // read actually returned.
                            byte[] bt = new byte[1024*8];
                            while((len = is.read(bt,0,bt.length))!=-1){
                                fs.write(bt,0,len);
                            }
                            fs.flush();
                            fs.close();
                            is.close();
                            httpURLConnection.disconnect();
                            // The zip path is rebuilt from the same directory and path, so it
                            // names the file just written; entries are extracted into the load
                            // directory itself.
                            ZipUtils.upZipFile(MainApp.DefaultValue.Load_File_PATH+"/"+path+".zip",MainApp.DefaultValue.Load_File_PATH+ "/" );
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Canonical paths resolve "." and ".." segments before the prefix test. The trailing separator
     * stops a sibling with a longer name from matching; for example, directory "/a/load" becomes
     * "/a/load/", so "/a/loader/x.zip" does not pass.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Handles a payload left under the preference key "data"; an empty value means there is
     * nothing to do. The numeric "type" field is read from the JSON, and any parse failure leaves
     * the type at 0, which jumpActivity ignores, so the payload then stays stored.
     */
    private void pushMessage() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(getThisContext());
        String data = ConfigUtil.getString(sp, "data", "");
        if (TextUtils.isEmpty(data)) {
            Log.d(TAG, "data is empty");
            return;
        }
        int type = 0;
        try {
            com.alibaba.fastjson.JSONObject jo = com.alibaba.fastjson.JSONObject.parseObject(data);
            String type_temp = jo.getString("type");
            type = Integer.parseInt(type_temp);

        } catch (Exception e) {
        }
        // When isRunningForeground returns true, the intent's context is built from the package of
        // the top activity of the top task; if that package cannot be found, context stays null.
        boolean isRunningForegroundFlag = isRunningForeground(getThisContext());
        if (isRunningForegroundFlag) {
            Context context = null;
            ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            // Asks for at most one task, the topmost, and reads its first entry.
            List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
            ComponentName cn = rti.get(0).topActivity;
            try {
                context = createPackageContext(cn.getPackageName(),
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            jumpActivity(type, context, data);
        } else {
            jumpActivity(type, this, data);
        }
    }

    /**
     * Extracts the "sid" field from the payload, with "" on any parse failure, and opens the
     * detail screen that matches the type, passing the sid under that screen's own extra key. The
     * given context only supplies the package for the intent's component; each launch goes through
     * this activity's startActivity.
     */
    private void jumpActivity(int type, Context context, String data) {
        Intent intent;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getThisContext());
        String dataSid = "";
        try {
            com.alibaba.fastjson.JSONObject jo = com.alibaba.fastjson.JSONObject.parseObject(data);
            String sid = jo.getString("sid");
            dataSid = sid;

        } catch (Exception e) {

        }
        // Types 1 to 10 each launch a screen and then clear "data", so a payload is acted on once;
        // any other type, including 0 from a failed parse, launches nothing and leaves "data"
        // stored.
        switch (type) {
            case 1://报修
                intent = new Intent(context, CallDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("serviceSid", dataSid);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 2://留言
                intent = new Intent(context, HomeNewMessageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 3://公告
                intent = new Intent(context, NoticeDetailActivity.class);
                intent.putExtra("sid", dataSid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 4://拼购信息
                intent = new Intent(context, GroupPurchaseDetailActivity.class);
                intent.putExtra("sid", dataSid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 5://验证
                intent = new Intent(context, PersonalCenterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 6://快递
                intent = new Intent(context, AppointmentExpressActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("expressSid", dataSid);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            // Types 7, 8 and 9 start their screen without FLAG_ACTIVITY_NEW_TASK, unlike the other
            // types.
            case 7://账单
                intent = new Intent(context, PaymentDetailActivity.class);
                intent.putExtra("billSid", dataSid);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 8://投票场景
                intent = new Intent(context, VoteDetailActivity.class);
                intent.putExtra("voteSid", dataSid);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 9://留言回复
                intent = new Intent(context, LeaveMessageActivity.class);
                intent.putExtra("sid", dataSid);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 10:
                intent = new Intent(context, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // For type 10, the payload's "sid" field is passed to the web view as its URL.
                intent.putExtra("url", dataSid);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
        }
    }

    // 判断程序是否在后台
    private boolean isRunningForeground(Context context) {
        // Finds the running process whose name equals this package's name and returns false when
        // its importance is IMPORTANCE_FOREGROUND, true for any other importance, and false when
        // no such process is listed; pushMessage takes the top-task path only on true.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE); // 获取应用程序管理器
        List<ActivityManager.RunningAppProcessInfo> appList = am
                .getRunningAppProcesses(); // 获取正在运行的APP列表
        for (ActivityManager.RunningAppProcessInfo ai : appList) {
            // 得到当前应用
            if (ai.processName.equals(context.getPackageName())) {
                // 得到进程对象，进行判断
                if (ai.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return false;// 前台
                } else {
                    return true; // 后台
                }
            }
        }
        return false;
    }

    /**
     * Starts the update task with an empty TaskParams and false as its second constructor
     * argument.
     */
    private void versionUpdate() {
        TaskParams taskParam = new TaskParams();
        new MainTask.UpdateTask(getThisContext(), false).execute(taskParam);
    }

    /**
     * Binds the view fields and registers this activity as the carousel's page listener, which is
     * what later drives selectImageBack.
     */
    private void findById() {
        mAdvertisingBanner = (ImageView) findViewById(R.id.iv_advertising_banner);
        llPoint = (LinearLayout) findViewById(R.id.ll_point);
        mPosterView = (AutoScrollPoster) findViewById(R.id.viewPager);
        mPosterView.setOnPageChangeListener(this);
        dragView = (DragSortGridLayout) findViewById(R.id.dragView);
        // Taps that reach the R.id.main view show a long toast instead of passing through.
        findViewById(R.id.main).setOnClickListener(v -> Toast.makeText(getThisContext(), "拦截", Toast.LENGTH_LONG).show());
        // Sets the left panel's width to three quarters of the screen width.
        findViewById(R.id.rl_left).setLayoutParams(getLayoutParam());
    }

    /**
     * Returns null when the preference named by tip is missing or empty; otherwise the stored
     * string is converted by DateUtil. The timestamps written by activityJump use the pattern
     * yyyy-MM-dd HH:mm:ss.
     */
    public Date handTipDate(String tip) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(getThisContext());
        String tipString = ConfigUtil.getString(sp, tip, "");
        if (TextUtils.isEmpty(tipString)) {
            return null;
        }
        Date tipDate = DateUtil.getFormatDateLongTime(tipString);
        return tipDate;
    }

    /**
     * Requests the advert list for the current apartment sid. With success code 0 and at least one
     * advert, the carousel is shown, list is replaced, the dots are rebuilt and auto-scrolling
     * starts; with code 0 and a null or empty list, the static banner is shown instead. A null
     * reply or any other code leaves the views unchanged.
     */
    private void getAdInfo() {
        final String spmAptSid = ApartmentInfoHelper.getInstance(getApplication()).getSid();
        ApiClient.create(CommonApi.class).findAdListInfoByApartmentSid(spmAptSid, 0,
                new HttpCallback<MessageTo<List<AdInfoTo>>>(this) {
                    @Override
                    public void success(MessageTo<List<AdInfoTo>> to, Response response) {
                        if (to == null) {
                            return;
                        }
                        if (to.getSuccess() == 0) {
                            if (to.getData() != null && to.getData().size() > 0) {
                                mPosterView.setVisibility(View.VISIBLE);
                                mAdvertisingBanner.setVisibility(View.GONE);
                                list.clear();
                                list.addAll(to.getData());
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Margins in LayoutParams are in pixels, so each dot gets 5 px on
                                // either side.
                                params.leftMargin = 5;
                                params.rightMargin = 5;
                                // Clears dots left from an earlier load so repeated successes do
                                // not stack them.
                                if (llPoint.getChildCount() > 0) {
                                    llPoint.removeAllViews();
                                }
                                // The array always matches the advert count, but dots are created
                                // only for two or more adverts; a single advert leaves one null
                                // slot, which selectImageBack skips.
                                tips = new ImageView[list.size()];
                                if (tips.length > 1) {
                                    llPoint.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < tips.length; i++) {
                                        tips[i] = new ImageView(getThisContext());
                                        // The first dot starts with the selected drawable because
                                        // the carousel opens on the first advert.
                                        if (i == 0) {
                                            tips[i].setBackgroundResource(R.drawable.tip_ic);
                                        } else {
                                            tips[i].setBackgroundResource(R.drawable.tip_press_ic);
                                        }
                                        llPoint.addView(tips[i], params);
                                    }
                                }
                                mPosterView.setScaleType(ImageView.ScaleType.FIT_XY);
                                mPosterView.addItems(list);
                                // Auto-scrolling is started with the value 5000.
                                mPosterView.startAutoScroll(5000);
                            } else {
                                mPosterView.setVisibility(View.GONE);
                                llPoint.setVisibility(View.GONE);
                                mAdvertisingBanner.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        super.failure(retrofitError);
                    }
                });
    }

    /**
     * Reuses a menu fragment that the FragmentManager already holds in the container, for instance
     * after the activity is recreated, so a second copy is not added; otherwise a new one is added
     * and committed. The drawer is then given the flowing view and the menu fragment.
     */
    private void initSlideMenu() {
        // ========================滑动菜单========================
        mLeftDrawerLayout = (LeftDrawerLayout) findViewById(R.id.id_drawerlayout);
        FragmentManager fm = getSupportFragmentManager();
        NavigationFragments mMenuFragment = (NavigationFragments) fm
                .findFragmentById(R.id.id_container_menu);
        FlowingView mFlowingView = (FlowingView) findViewById(R.id.sv);
        if (mMenuFragment == null) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            mMenuFragment = new NavigationFragments();
            fragmentTransaction.add(R.id.id_container_menu, mMenuFragment)
                    .commit();
        }
        mLeftDrawerLayout.setFluidView(mFlowingView);
        mLeftDrawerLayout.setMenuFragment(mMenuFragment);
        // ========================滑动菜单========================
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void loader(final Context context) {
    }

    /**
     * 验证提示框
     */
    private void verifyDialogShow() {
        // Shown by activityJump when the user's verification tag is not "2"; the add button opens
        // the personal centre and dismisses the dialog, while cancel, a touch outside and back
        // simply close it.
        final CustomDialog customDialog = new CustomDialog(this,
                R.layout.dialog_verify_tips, R.style.myDialogTheme);

        Button btnAdd = (Button) customDialog.findViewById(R.id.btn_add);
        Button btnCancel = (Button) customDialog
                .findViewById(R.id.btn_cancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        btnAdd.setOnClickListener(v -> {
            Intent intent = new Intent(getThisContext(), PersonalCenterActivity.class);
            startActivity(intent);
            customDialog.dismiss();

        });

        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 201 with RESULT_OK is recognised, and it just writes a debug log.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 201:
                    Log.d("-------change----------", "Main_CODE");
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        getCurrentFocus();
        // Marks the start of the named page and resumes the analytics session; onPause ends both
        // under the same page name, so the two calls must stay paired.
        MobclickAgent.onPageStart("首页");
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("首页");
        MobclickAgent.onPause(this);
        // Closes the drawer so the menu is not left open when the user returns.
        mLeftDrawerLayout.closeDrawer();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    /**
     * Back is always consumed. Example: first press gives count 1, so the hint toast shows; second
     * press gives count 2, so the carousel stops and the activity finishes. A back press while the
     * menu is open closes it and still counts toward the two presses.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            iExitCount++;
            if (mLeftDrawerLayout.isShownMenu()) {
                mLeftDrawerLayout.closeDrawer();
            }
            if (iExitCount % 2 == 1) {
                Toast.makeText(this, getString(R.string.info_back), Toast.LENGTH_LONG)
                        .show();
            }
            if (iExitCount % 2 == 0) {
                mPosterView.stopScroll();
                finish();
            }
            return true;
        }
        // Any non-back key resets the count, so a later back press starts the sequence again.
        iExitCount = 0;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Shrinks the touched view on press and restores it on release or cancel.
                Animation am_down = AnimationUtils.loadAnimation(this,
                        R.anim.scale_to_small_9);
                v.startAnimation(am_down);
                break;
            case MotionEvent.ACTION_UP:
                Animation am_up = AnimationUtils.loadAnimation(this,
                        R.anim.scale_to_normal);
                v.startAnimation(am_up);

                break;
            case MotionEvent.ACTION_CANCEL:
                Animation am_cancel = AnimationUtils.loadAnimation(this,
                        R.anim.scale_to_normal);
                v.startAnimation(am_cancel);
                break;
            default:
                break;
        }
        // 不在消耗事件，能让它的OnClick也能响应事件。
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Carousel positions can run past the advert count, so the modulo maps them back; with 3
     * adverts, position 7 gives index 1.
     */
    @Override
    public void onPageSelected(int arg0) {
        selectImageBack(arg0 % list.size());
    }

    /**
     * Gives dot a the selected drawable and every other dot the unselected one, skipping empty
     * slots.
     */
    private void selectImageBack(int a) {
        for (int i = 0; i < tips.length; i++) {
            if (tips[i] == null) continue;
            if (i == a) {
                tips[i].setBackgroundResource(R.drawable.tip_ic);
            } else {
                tips[i].setBackgroundResource(R.drawable.tip_press_ic);
            }
        }
    }

    /**
     * Chooses a destination from the tile's drawable resource id. Some tiles first save the
     * current time as a yyyy-MM-dd HH:mm:ss string under a preference key, and two tiles require
     * verification tag "2". Ids that match no branch, such as the placeholder tile, do nothing.
     */
    public void activityJump(int resId) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (resId == R.drawable.main_neighbor) {
            ConfigUtil.saveString(sp, "neighborPostDate", DateUtil.getDateTimeFormat("yyyy-MM-dd HH:mm:ss", new Date()));
            startActivity(new Intent(getThisContext(), NewNeighborhoodCircleActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (resId == R.drawable.main_housekeeping) {
            // Saves under the same "noticeDate" key as the notice tile, so opening either tile
            // overwrites the other's timestamp.
            ConfigUtil.saveString(sp, "noticeDate", DateUtil.getDateTimeFormat("yyyy-MM-dd HH:mm:ss", new Date()));
            startActivity(new Intent(getThisContext(), PropetyActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (resId == R.drawable.main_house_rent) {
            startActivity(new Intent(getThisContext(), HouseHomePageActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (resId == R.drawable.main_notice) {
            ConfigUtil.saveString(sp, "noticeDate", DateUtil.getDateTimeFormat("yyyy-MM-dd HH:mm:ss", new Date()));
            startActivity(new Intent(getThisContext(), CommunityBulletinActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (resId == R.drawable.main_bulk) {
            ConfigUtil.saveString(sp, "shop", DateUtil.getDateTimeFormat("yyyy-MM-dd HH:mm:ss", new Date()));
            startActivity(new Intent(getThisContext(), BulkActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (resId == R.drawable.main_propety_service) {
            // 物业服务中心认证功能
            if (TextUtils.equals("2", UserInfoHelper.getInstance(this).getUserInfoTo()
                    .getVerificationTag())) {
                // TextUtils.equals accepts null, so a null tag simply counts as unverified and
                // shows the dialog.
                startActivity(new Intent(getThisContext(),
                        PropertyCenterActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
                verifyDialogShow();
            }
        } else if (resId == R.drawable.main_happy_study) {
            startActivity(new Intent(getThisContext(), HappyStudyActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (resId == R.drawable.main_opendoor) {
            startActivity(new Intent(getThisContext(), OpenDoorActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (resId == R.drawable.mian_carpooling) {
            startActivity(new Intent(getThisContext(), CarPoolingActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (resId == R.drawable.main_vistor) {
            // 邀邀客认证功能
            if (TextUtils.equals("2", UserInfoHelper.getInstance(getThisContext()).getUserInfoTo().getVerificationTag())) {
                // Same gate as the property service tile: only tag "2" opens the visitor screen.
                startActivity(new Intent(getThisContext(), GuestActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
                verifyDialogShow();
            }
        }
    }

    /**
     * Width is three quarters of the screen width, truncated to int; for example 1080 px gives 810
     * px, and the height matches the parent.
     */
    public LinearLayout.LayoutParams getLayoutParam() {
        int w = getScreenWidthPixels(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(((int) (w * 0.75)), LinearLayout.LayoutParams.MATCH_PARENT);
        return params;
    }
}
