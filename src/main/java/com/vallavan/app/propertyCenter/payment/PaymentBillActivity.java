/*
 * Shows a pay partner's payment page in a WebView. It reads the partner, bill id and type from the
 * launching Intent, and for the two known types it shifts the WebView up by a density-scaled
 * margin. It then POSTs the order id, user id and type as a form body to the partner's pay path. A
 * progress dialog covers each page load, and every link followed stays inside the same WebView.
 * onCreate must look up the views, then read the Intent, before initializeData uses both, and
 * onDestroy tears the WebView down.
 */
package com.vallavan.app.propertyCenter.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Util.ActivityBarColorUtil;
import com.mivilia.ihome.module.bill.PayPartnerTo;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.util.CustomDialogFragment;

/**
 * 缴费界面
 */
public class PaymentBillActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private RelativeLayout layoutBill;
    private PayPartnerTo payPartnerTo = null;
    private String _billSid = "";
    private String mType = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertising_show);
        findById();
        getIntentData();
        initializeData();

        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    private void findById() {
        // mBack is not declared in this class; it is inherited from BaseActivity and is wired to
        // the back handling in onClick.
        mBack = (ImageView) findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.webView);
        layoutBill = (RelativeLayout) findViewById(R.id.layout_adv);
    }

    private void getIntentData() {
        payPartnerTo = (PayPartnerTo) getIntent().getSerializableExtra("payPartner");
        _billSid = getIntent().getStringExtra("billSid");
        mType = getIntent().getStringExtra("type");
    }

    @SuppressLint("JavascriptInterface")
    private void initializeData() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）//修改头部距离屏幕顶部的距离
        // The margin is negative, so it pulls the WebView up over the header. The cast truncates
        // before negation: "shop" at density 2.0 gives -96 px, and "property_bill" at density 3.0
        // gives 38.4 × 3 = 115.2, so -115 px. Any other type keeps the layout's own margin.
        if (mType.equals("shop")) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            layoutParams.topMargin = -(int) (density * 48);//设置距离屏幕顶部距离//定义WebView在根布局中的位置
            mWebView.setLayoutParams(layoutParams);
        } else if (mType.equals("property_bill")) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            layoutParams.topMargin = -(int) (density * 38.4);//设置距离屏幕顶部距离//定义WebView在根布局中的位置
            mWebView.setLayoutParams(layoutParams);
        }

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
        // network only on a cache miss. It is applied only from API 19 up.
        if (Build.VERSION.SDK_INT >= 19) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // A single dialog instance is shared by all page-load callbacks of this WebView, so its
        // show and dismiss calls must stay paired.
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // The earlier showing is dismissed first, because redirects can start a new page
                // before the previous one reports finished.
                dialogFragment.dismissAllowingStateLoss();
                dialogFragment.show(getSupportFragmentManager(), "");
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                dialogFragment.dismissAllowingStateLoss();
            }
        });

        // The values are inserted without URL encoding. For example, bill "B1", user "U9" and type
        // "property_bill" give "orderSid=B1&userSid=U9&type=property_bill". mUserHelper comes from
        // BaseActivity.
        String _postUrl = String.format("orderSid=%s&userSid=%s&type=%s", _billSid, mUserHelper.getSid(), mType);
        // The partner's pay path is appended to a fixed base address, so payPartnerTo must be
        // present in the Intent.
        String url = "https://pay.example/ihome/" + payPartnerTo.getPayUrl();
        Log.d("-----url------", url);
        // postUrl sends the bytes as the POST body. getBytes() uses the platform default charset.
        mWebView.postUrl(url, _postUrl.getBytes());


        final JavaScriptInterface jsInterface = new JavaScriptInterface(this);
        //向页面注册名为 android 的本地接口对象
        mWebView.addJavascriptInterface(jsInterface, "android");
    }

    /**
     * Its instance is exposed to page scripts under the name "android"; it only keeps a reference
     * to the activity that created it.
     */
    private class JavaScriptInterface {
        private Activity mActivity;

        public JavaScriptInterface(Activity activity) {
            mActivity = activity;
        }

        //js通过控制这个类进行数据间的访问
        public void dataChange() {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent layout before its children are removed and it is
        // destroyed.
        layoutBill.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }


}
