/*
 * Shows a full-screen splash and picks the next screen from login state, network availability and
 * a stored guide flag. onCreate records the start time, then getLoading requests a launcher
 * shortcut once and branches: logged-in users go through isLoginopenLoading, others through
 * openLoading. With a network, a server-provided ad is loaded and its URL is cached under
 * "NONET_ADURL"; without one, splsahAdNoNet shows that cached image again. Navigation is posted on
 * a shared Handler with either fixed delays or delays shortened by the time already spent, and
 * onDestroy clears any posts still pending.
 */
package com.vallavan.app.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.common.AdInfoTo;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.CommonApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.UserApi;
import com.ixletro.common.helper.ApartmentInfoHelper;
import com.ixletro.library.utils.ConfigUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vallavan.app.MainActivity;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.util.SpUtil;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashActivity extends BaseActivity  {
    /**
     * Uptime at onCreate, used to shorten the 4500 ms splash delay by the time already spent.
     */
    private long  startTime;
    /**
     * URL of the first ad returned by the server, also saved for display when there is no network.
     */
    String adPath;
    private BitmapUtils mUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置充满屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // Recorded before getLoading, so the elapsed time used by the delayed navigations covers
        // everything from this point on.
        startTime=SystemClock.uptimeMillis();
        getLoading();
        hasShortcut(this);
        getLoadderAd();

    }

    private void getLoadderAd() {
    }
    private void splsahAd() {
        String sid= ApartmentInfoHelper.getInstance(getApplication()).getSid();
        // Requests the ad list for the stored apartment sid, passing the fixed value 9.
        ApiClient.create(CommonApi.class).findAdListInfoByApartmentSid(sid, 9, new HttpCallback<MessageTo<List<AdInfoTo>>>(this) {
            @Override
            public void success(MessageTo<List<AdInfoTo>> listMessageTo, retrofit.client.Response response) {
                if(listMessageTo==null){
                    return;
                }
                // Nothing is shown unless the code is 0 and the list holds at least one ad; only
                // entry 0 is used.
                if(listMessageTo.getSuccess()==0&&listMessageTo.getData()!=null&&listMessageTo.getData().size()>0) {
                    adPath=MainApp.getImagePath(listMessageTo.getData().get(0).getAdImage());
                    // Cached so that a later start without a network can show the same image
                    // through splsahAdNoNet.
                    SpUtil.put(getThisContext(), "NONET_ADURL", adPath);
                    final ImageView iv_splash_ad= (ImageView) findViewById(R.id.iv_splash_ad);
                    final ImageView iv_splash_ad_up= (ImageView) findViewById(R.id.iv_splash_ad_up);
                    mUtils=new BitmapUtils(getThisContext());
                    mUtils.display(iv_splash_ad,adPath, new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                            iv_splash_ad.setImageBitmap(bitmap);
                            // Fades the overlay view from fully opaque to transparent over 1500
                            // ms, revealing the ad beneath it; fillAfter keeps the overlay
                            // transparent once the fade ends.
                            AlphaAnimation alphaAnimation=new AlphaAnimation(1,0);
                            alphaAnimation.setDuration(1500);
                            alphaAnimation.setFillAfter(true);
                            iv_splash_ad_up.startAnimation(alphaAnimation);
                        }

                        @Override
                        public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                        }
                    });
                }
            }
            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }

        });
    }
    /**
     * Shared by every delayed navigation; onDestroy removes its callbacks, so none of them fires
     * after the activity is gone.
     */
    private Handler handler=new Handler();
    private void getLoading() {
        // The shortcut is requested only while the "SHORTCUT " flag is false, and the flag is set
        // right afterwards, so later launches skip the request.
        if(!ConfigUtil.getBoolean(sp, "SHORTCUT ")){
            createShortCut();
            ConfigUtil.saveBoolean(sp, "SHORTCUT ", true);
        }
        if(mUserHelper.isLogin()){
            isLoginopenLoading();
        }else{
            openLoading();
        }
    }
    private void openLoading() {
        // checkNetworkState returns true when nothing is connected, so this branch runs when a
        // network is available.
        if(!checkNetworkState()){
            //判断是否已经有小区sid跳转可以获取广告图
            if(!TextUtils.isEmpty(ApartmentInfoHelper.getInstance(getApplication()).getSid())) {
                splsahAd();
            }
            //登陆判断是否有网节目未获取用户的信息

            if(mUserHelper.isLogin()){
                // Refreshes the logged-in user's profile from the server using the stored sid and
                // phone number.
                String sid=mUserHelper.getSid();
                String  mobile= mUserHelper.getPhone();
                UserApi userApi = ApiClient.create(UserApi.class);
                userApi.findUserInfo(sid, mobile,new HttpCallback<MessageTo<UserInfoTo>>(this) {
                    @Override
                    public void success(MessageTo<UserInfoTo> userInfoToMessageTo, Response response) {

                        // On code 0 the user is updated and MainActivity opens after whatever
                        // remains of 4500 ms: 1200 ms elapsed gives a 3300 ms delay, and past 4500
                        // ms the negative delay is treated by Handler as zero. Any other code
                        // opens city selection at once.
                        if (userInfoToMessageTo.getSuccess() == 0) {
                            mUserHelper.updateUser(userInfoToMessageTo.getData());

                            long time=(SystemClock.uptimeMillis()-startTime);
                            System.out.println(time);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);//将栈内的所有activit退出
                                    startActivity(intent);
                                    finish();
                                }
                            }, 4500-time);
                        } else {
                            startActivity(new Intent(SplashActivity.this, SelectCityAndApartment.class));
                            finish();
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        // A failed request still opens MainActivity, immediately and without the
                        // splash delay.
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);//将栈内的所有activit退出
                        startActivity(intent);
                        finish();
                    }
                });

            } else {
//            判断是否登陆以及小区绑定信息存在 跳转到广告页在跳转到获取小区注册页面

                boolean guideSeen=ConfigUtil.getBoolean(sp,"telephone",false);
                // When the stored "telephone" flag is true, the guide is skipped and city
                // selection opens after 3 s; otherwise the guide page opens after 3 s.
                if(guideSeen){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SplashActivity.this, SelectCityAndApartment.class);
                            intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);//将栈内的所有activit退出
                            startActivity(intent);
                            finish();
                        }
                    }, 3000);
                }else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SplashActivity.this, GuidePageActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, 3000);
                }
            }
        }else{
            //这是有本地缓存广告
            if (mUserHelper.isLogin()){
                // Without a network, a logged-in user sees the cached ad and reaches MainActivity
                // after 3 s; a user who is not logged in is not sent anywhere by this branch.
                splsahAdNoNet();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);//将栈内的所有activit退出
                        startActivity(intent);
                        finish();
                    }
                }, 3000);
            }
            // The toast appears in every no-network case, whether or not the user is logged in.
            Toast.makeText(this,"请检查网络或稍后再试",Toast.LENGTH_LONG).show();
        }
    }
    //检测是否存在桌面图标


    public static boolean hasShortcut(Context context) {
        // Searches the launcher's favorites provider for an entry whose title equals this app's
        // label and returns true if at least one row matches. If the label lookup throws, title
        // stays null and is still passed as the query argument.
        String title=null;
        try {
            final PackageManager pm = context.getPackageManager();
            title = pm.getApplicationLabel(
                    pm.getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA)).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String uriStr;
        // API levels below 8 use the older launcher authority, and later levels use the launcher2
        // one.
        if (Build.VERSION.SDK_INT < 8) {
            uriStr = "content://com.android.launcher.settings/favorites?notify=true";
        } else {
            uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
        }
        final Uri CONTENT_URI = Uri.parse(uriStr);
        final Cursor c = context.getContentResolver().query(CONTENT_URI, null,
                "title=?", new String[] { title }, null);
        // The cursor is closed on both the found and the not-found paths.
        if (c != null && c.moveToFirst()) {
            c.close();
            return true;
        }
        if (c != null) {
            c.close();
        }
        return false;
    }

    /**
     * 添加快捷方式的广播
     */
    private void createShortCut()
    {
        /* 创建快捷方式的Intent */
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        /* 不允许重复创建 */
        shortcutintent.putExtra("duplicate", false);
        /* 需要现实的名称 */
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        /* 快捷图片 */
        Parcelable icon = Intent.ShortcutIconResource.fromContext(
                getApplicationContext(), R.drawable.ic_launcher);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        /* 点击快捷图片，运行的程序主入口 */

        Intent mainIntent = new Intent();
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        String className = SplashActivity.class.getName();
        // The launch intent names this splash activity explicitly by package and class, marked as
        // a MAIN/LAUNCHER entry.
        mainIntent.setComponent(new ComponentName(this.getPackageName(), className));
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,mainIntent);
        /* 发送广播。OK */
        sendBroadcast(shortcutintent);
    }
    /**
     * 判断手机的网络连接情况
     * @return true无连接 ，false有网络连接
     */
    private boolean checkNetworkState() {
        // Starts as "no connection" and turns false as soon as any reported network is CONNECTED.
        // It stays true if the ConnectivityManager or its list is null; for example, Wi-Fi
        // disconnected and mobile connected returns false.
        boolean flag = true;
        //得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //去进行判断网络是否连接
        if (manager != null) {
            NetworkInfo[] networkInfoArr = manager.getAllNetworkInfo();//获得所有网络连接信息

            if (networkInfoArr != null) {
                for (NetworkInfo networkInfo : networkInfoArr) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        flag = false;
                    }
                }
            }
        }
        return flag;
    }

    public DisplayImageOptions getImageloaderOption(){
        // Builds Universal Image Loader options that use loading_ic as the placeholder, the
        // empty-URI image and the failure image, with a corner radius of 0.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_ic)          // 在ImageView加载过程中显示图片
                .showImageForEmptyUri(R.drawable.loading_ic)  // image连接地址为空时
                .showImageOnFail(R.drawable.loading_ic)       // image加载失败
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
        return defaultOptions;
    }
    @Override
    protected void onDestroy() {
        // Drops pending navigation runnables before teardown, so none of them starts an activity
        // or calls finish after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    //设置广告缓存页面
    private void splsahAdNoNet(){
        // Shows the ad URL that splsahAd cached; load failures are ignored and the layout stays as
        // it is.
        final ImageView iv_splash_ad= (ImageView) findViewById(R.id.iv_splash_ad);
        final ImageView iv_splash_ad_up= (ImageView) findViewById(R.id.iv_splash_ad_up);
        mUtils=new BitmapUtils(getThisContext());
        mUtils.display(iv_splash_ad,SpUtil.getString(getThisContext(),"NONET_ADURL"), new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                iv_splash_ad.setImageBitmap(bitmap);
                //启动动画
                AlphaAnimation alphaAnimation =new AlphaAnimation(1,0);
                alphaAnimation.setDuration(1500);
                iv_splash_ad_up.startAnimation(alphaAnimation);
                // No fillAfter is set here; the overlay is hidden with GONE once the fade ends, so
                // it does not reappear.
                alphaAnimation.setAnimationListener(new Animation.AnimationListener(){//动画的监听
                    public void onAnimationEnd(Animation animation) {
                        iv_splash_ad_up.setVisibility(View.GONE);
                    }
                    public void onAnimationRepeat(Animation animation) {
                    }
                    public void onAnimationStart(Animation animation) {
                    }
                });
            }

            @Override
            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

            }
        });

    }

    private void isLoginopenLoading() {
        // With a network, the fresh ad is requested when an apartment sid is stored, and
        // MainActivity opens after the rest of 4500 ms without refreshing the user profile.
        // Without a network, control passes to openLoading, whose offline branch shows the cached
        // ad.
        if(!checkNetworkState()){
            //判断是否已经有小区sid跳转可以获取广告图
            if(!TextUtils.isEmpty(ApartmentInfoHelper.getInstance(getApplication()).getSid())) {
                splsahAd();
            }
                // Elapsed time since onCreate; for example, 800 ms here leaves a 3700 ms delay.
                long time=(SystemClock.uptimeMillis()-startTime);
                System.out.println(time);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);//将栈内的所有activit退出
                        startActivity(intent);
                        finish();
                    }
                }, 4500-time);

        } else {
            // 无网络时显示缓存广告并进入主页
            openLoading();
        }
    }
}
