/*
 * Shows a store's HTML description in a WebView along with its business hours. The store arrives
 * as a serialized "mode" intent extra and must be present before initDatas runs; its contents are
 * wrapped in a page that scales images to the screen width. On destroy the WebView is detached and
 * destroyed.
 */
package com.vallavan.app.bulk;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Util.ActivityBarColorUtil;
import com.mivilia.ihome.module.store.StoreTo;
import com.ixletro.library.utils.HtmlUtil;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;

/**
 * 商家信息
 */
public class BusinessInfoActivity extends BaseActivity implements View.OnClickListener {

    private StoreTo store = null;

    private RelativeLayout _layoutInfo;

    private WebView webView;

    private TextView businessTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_business_info);

        findById();

        initIntentDatas();

        initDatas();

        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    private void findById() {
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webView);

        businessTime = (TextView) findViewById(R.id.business_time);
        _layoutInfo = (RelativeLayout) findViewById(R.id.layout_info);
    }

    /**
     * 所有传递过来的数据
     */
    private void initIntentDatas() {
        this.store = (StoreTo) this.getIntent().getSerializableExtra("mode");
    }

    /**
     * 加载数据
     */
    private void initDatas() {
        // %% yields a literal percent sign after String.format, and %s receives the store
        // contents; the style caps images at full width with automatic height.
        String html = "<html><head><style>img{max-width:100%%;height:auto !important;width:auto !important;};</style></head><body style='margin:0; padding:0;'>%s</body></html>";
        html = String.format(html, store.getContents());

        WebSettings settings = webView.getSettings();
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(false);// 不显示放大缩小按钮
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Loaded with a null base URL, so the HTML is the only source; the text is passed through
        // HtmlUtil.formatHtml first.
        webView.loadDataWithBaseURL(null, HtmlUtil.formatHtml(html), "text/html", "UTF-8", null);
        businessTime.setText(store.getBusinessHours());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the WebView from its parent before destroying it is needed because destroy
        // expects the view to be detached; the field is nulled afterwards.
        _layoutInfo.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
        }
    }

    @Override
    protected String toPageName() {
        return "商家信息";
    }

}
