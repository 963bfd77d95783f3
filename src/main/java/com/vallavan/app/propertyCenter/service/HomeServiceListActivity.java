/*
 * Hosts the booking and record pages of one service category in a two-page ViewPager, with two tab
 * labels and a sliding cursor image under them. onCreate starts the two time-loader singletons
 * (types 1 and 2) and finds the views. It then resolves the category from the intent extra or the
 * saved "category_sid", picks the title and possibly a first-time tip dialog, and builds the
 * pager. Tab taps and page changes recolour the labels, and onPageSelected slides the cursor
 * between the halves of the screen. Leaving through onBackPressed blanks the saved selection state
 * in preferences, clears the shared photo and activity lists, and finishes.
 */
package com.vallavan.app.propertyCenter.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.Util.ActivityBarColorUtil;
import com.ixletro.library.utils.ConfigUtil;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.common.adapter.CommonFragmentPagerAdapter;
import com.vallavan.app.photo.util.Bimp;
import com.vallavan.app.photo.util.PublicWay;
import com.vallavan.app.propertyCenter.service.fragment.ApplyServiceFragment;
import com.vallavan.app.propertyCenter.service.fragment.ServiceRecordFragment;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeServiceListActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

    private String mCategorySid = "";
    private TextView mTitle;


    /**
     * Public static so other classes can reach the decoded add icon without a reference to this
     * activity. It is replaced on each onCreate.
     */
    public static Bitmap bitmap= null;

    /**
     * 页卡内容
     */
    private ViewPager mViewPager;
    /**
     * Tab显示内容TextView
     */
    private TextView tvMySubmission, tvCallDetail;
    /**
     * 动画图片
     */
    private ImageView ivCursor;
    /**
     * Page index from the last onPageSelected, used as the start point of the next cursor
     * animation.
     */
    private int previousPosition;
    /**
     * Half the display width in pixels. It is the width of each tab and the distance the cursor
     * moves per page.
     */
    private int halfScreenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_s_add);
        this.setContentView(R.layout.activity_call_property);

        // Starting the loaders here gives them time to fetch before booking needs them. Each
        // loader is a singleton, so only its first call in the process sends a request.
        LoaderHouseServiceTime.getInstance(getApplication(), 1);
        LoaderRepairServiceTime.getInstance(getApplication(), 2);
        // Must precede getIntentData, which writes into mTitle and the tab labels.
        findById();
        getIntentData();//获取传过来的值并根据类型显示提示
        initDatas();
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }



    private void getIntentData() {
        mCategorySid = this.getIntent().getStringExtra("categorySid");
        // A missing or empty extra falls back to the id saved under "category_sid". onBackPressed
        // blanks that key.
        if(TextUtils.isEmpty(mCategorySid)) {
            mCategorySid = ConfigUtil.getString(sp, "category_sid", "");
        }

        // 设置界面上两个类别的文字
        tvMySubmission.setText("我要预约");
        tvCallDetail.setText("服务记录");

        // 根据不同的mCategorySid显示不同的提示
        if(TextUtils.equals(mCategorySid, "9098ED29-072D-4653-A37D-3C2F6DF80861")) {
            mTitle.setText("家政服务");
            // For this id only, a non-null "titleName" overrides the fixed title.
            if (SpUtil.getString(getThisContext(), "titleName") != null)
            mTitle.setText(SpUtil.getString(getThisContext(), "titleName"));
            // The tip opens automatically until its flag is true, and only btn_know sets the flag.
            if(ConfigUtil.getBoolean(sp, "house_keep_tip", false) == false) {
                dialogShowTip();
            }
        } else if(TextUtils.equals(mCategorySid, "BCCF6994-9449-4E6D-9F5B-09CE08AD9353")) {
            mTitle.setText("入室维修");
            if(ConfigUtil.getBoolean(sp, "house_repair_tip", false) == false) {
                dialogShowTip();
            }
        } else if(TextUtils.equals(mCategorySid, "C733AA3D-32FA-4F5B-B299-061044661DC0")) {
            mTitle.setText("公共维修");
            if(ConfigUtil.getBoolean(sp, "public_repair_tip", false) == false) {
                dialogShowTip();
            }
        }
    }

    /**
     * 用来显示提示的界面
     */
    private void dialogShowTip() {
        // Builds the tip dialog. The title and background are chosen by the same three category
        // ids, so an unknown id gets the layout defaults. The service_tip button calls this
        // directly to show the tip again.
        final CustomDialog dialog = new CustomDialog(this.getThisContext(), R.layout.dialog_service_tip, R.style.blackDialogTheme);
        TextView tip_title = (TextView) dialog.findViewById(R.id.tip_title);
        setTipTitle(mCategorySid, tip_title);
        WebView text_view_content = (WebView) dialog.findViewById(R.id.webView);
        Button btn_know = (Button) dialog.findViewById(R.id.btn_know);
        text_view_content.getSettings().setJavaScriptEnabled(true);
        if ("9098ED29-072D-4653-A37D-3C2F6DF80861".equals(mCategorySid)) {
            dialog.findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.dialog_houseking);
        } else if ("BCCF6994-9449-4E6D-9F5B-09CE08AD9353".equals(mCategorySid)) {
            dialog.findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.dialog_room_repair);
        } else if ("C733AA3D-32FA-4F5B-B299-061044661DC0".equals(mCategorySid)) {
            dialog.findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.dialog_public_repair);
        }
        btn_know.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only this button records the tip as seen. A dialog closed any other way leaves
                // the flag false, so the tip reappears on the next visit.
                saveTipStatus(mCategorySid);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 设置TIP的标题
     * @param categorySid
     * @param tip_title
     */
    private void setTipTitle(String categorySid, TextView tip_title) {
        if(TextUtils.equals(categorySid, "9098ED29-072D-4653-A37D-3C2F6DF80861")) {
            tip_title.setText("家政服务");
        } else if(TextUtils.equals(categorySid, "BCCF6994-9449-4E6D-9F5B-09CE08AD9353")) {
            tip_title.setText("入室维修");
        } else if(TextUtils.equals(categorySid, "C733AA3D-32FA-4F5B-B299-061044661DC0")) {
            tip_title.setText("公共维修");
        }
    }

    /**
     * 保存提示的状态
     * @param categorySid
     */
    private void saveTipStatus(String categorySid) {
        // An id outside the three known ones writes no flag.
        if(TextUtils.equals(categorySid, "9098ED29-072D-4653-A37D-3C2F6DF80861")) {
            ConfigUtil.saveBoolean(sp, "house_keep_tip", true);
        } else if(TextUtils.equals(categorySid, "BCCF6994-9449-4E6D-9F5B-09CE08AD9353")) {
            ConfigUtil.saveBoolean(sp, "house_repair_tip", true);
        } else if(TextUtils.equals(categorySid, "C733AA3D-32FA-4F5B-B299-061044661DC0")) {
            ConfigUtil.saveBoolean(sp, "public_repair_tip", true);
        }
    }

    private void findById() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        tvMySubmission = (TextView) findViewById(R.id.tv_my_submission);
        tvMySubmission.setOnClickListener(this);
        tvCallDetail = (TextView) findViewById(R.id.tv_call_detail);
        tvCallDetail.setOnClickListener(this);
        ivCursor = (ImageView) findViewById(R.id.iv_cursor);

        mViewPager = (ViewPager) findViewById(R.id.property_viewpager);
        mViewPager.addOnPageChangeListener(this);

        mTitle = (TextView) findViewById(R.id.tv_title);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        layout.setBackgroundColor(0xfff0f0f0);
        ImageButton tipButton = (ImageButton) findViewById(R.id.service_tip);
        // The tip button is forced visible here, whatever the layout says, and reopens the dialog
        // through onClick.
        tipButton.setVisibility(View.VISIBLE);
        tipButton.setOnClickListener(this);
    }

    private void initDatas() {
        Matrix matrix = new Matrix();
        // The cursor is centred in the first tab. Example: a 1080 px display with a 100 px bitmap
        // gives halfScreenWidth 540 and leftMargin (540 − 100) / 2 = 220.
        int bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.navigation_ic).getWidth();
        Display currentDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        currentDisplay.getMetrics(dm);
        int displayWidth = dm.widthPixels;
        halfScreenWidth = displayWidth / 2;
        int leftMargin = (halfScreenWidth - bmpW) / 2;
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ivCursor.getLayoutParams();
        param.leftMargin = leftMargin;
        // The offset is applied both as a layout margin and as an image-matrix translation.
        matrix.postTranslate(leftMargin, 0);
        ivCursor.setImageMatrix(matrix);
        
        

        List<Fragment> fragmentList = new ArrayList<Fragment>();
        Fragment applyServiceFragment = new ApplyServiceFragment();
        Fragment serviceRecordFragment = new ServiceRecordFragment();
        fragmentList.add(applyServiceFragment);
        fragmentList.add(serviceRecordFragment);
        CommonFragmentPagerAdapter mFragmentPagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // A limit of 2 covers both pages, so neither fragment is destroyed when the user swipes
        // between them.
        mViewPager.setOffscreenPageLimit(2);//设置页卡缓存数量
        // The "value" extra equal to "0" opens the record page. Any other value, including a
        // missing extra, opens the booking page.
        if("0".equals(getIntent().getStringExtra("value")))
            mViewPager.setCurrentItem(1);//设置默认显示页卡
        else 
            mViewPager.setCurrentItem(0);//设置默认显示页卡
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_my_submission:
                // Orange marks the selected tab and grey the other, the same colours
                // onPageSelected applies after a swipe.
                tvMySubmission.setTextColor(0xffea5514);
                tvCallDetail.setTextColor(0xffb5b2ac);
                mViewPager.setCurrentItem(0);//页卡切换
                break;
            case R.id.tv_call_detail:
                tvMySubmission.setTextColor(0xffb5b2ac);
                tvCallDetail.setTextColor(0xffea5514);
                mViewPager.setCurrentItem(1);//页卡切换
                break;
            case R.id.service_tip:
                dialogShowTip();
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * 清空 所有 保存的数据
     */
    private void clearSharedPrefData(){
        // "ServiceRequestParam" is also blanked again by onBackPressed right after this call.
        ConfigUtil.saveString(sp, "ServiceRequestParam", "");
        ConfigUtil.saveString(sp, "right_position", "");
        ConfigUtil.saveString(sp,"left_position","");
    }

    @Override
    public void onBackPressed() {
        //清理所有存储的数据
        Bimp.tempSelectBitmap.clear();
        //清理sharedPrefData
        clearSharedPrefData();
        //清空固化的信息
        ConfigUtil.saveString(sp,"ServiceTypeTo","");
        ConfigUtil.saveString(sp,"ServiceRequestParam","");

        PublicWay.activityList.clear();
        ConfigUtil.saveString(sp, "category_sid", "");
        goToAnimation(2);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onPageSelected(int arg0) {
        if(arg0==0){
            tvMySubmission.setTextColor(0xffea5514);
            tvCallDetail.setTextColor(0xffb5b2ac);
        }else if(arg0==1){
            tvMySubmission.setTextColor(0xffb5b2ac);
            tvCallDetail.setTextColor(0xffea5514);
        }
        // Start and end are page index times half the width. Example: from page 0 to page 1 on a
        // 1080 px display, the cursor moves from 0 to 540 px.
        float start = previousPosition * halfScreenWidth;
        float end = arg0 * halfScreenWidth;
        TranslateAnimation animation = new TranslateAnimation(start, end, 0, 0);
        // Saved before the animation runs, so the next selection starts from this page.
        previousPosition = arg0;//将此时的位置赋值给原来位置
        animation.setDuration(300);//幻灯片时间
        animation.setFillAfter(true);//true表示图片停在动画结束位置
        ivCursor.startAnimation(animation);//开始动画效果
    }
    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
        mViewPager.clearOnPageChangeListeners();
        finish();
    }

    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The back key routes through onBackPressed so its clean-up runs, then returns true to
            // skip the default handling.
            finish();
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String toPageName() {
        // The same fixed page name is returned whatever category is shown.
        return "家政服务";
    }
}
