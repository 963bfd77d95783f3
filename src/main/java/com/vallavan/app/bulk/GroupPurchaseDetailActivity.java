/*
 * Shows one group purchase, fetched by the sid passed in the "sid" extra. onCreate binds the
 * views, reads the extras, then initDatas sends the request and shows a loading dialog until it
 * answers. A successful answer fills the quantity, the remaining-time text and an HTML description
 * rendered in the WebView. The remaining-time text also marks the end of the purchase: when it
 * equals "团购已结束" the appointment button is disabled, and checking blocks the click. purchaseTo is
 * shared by the callback and onClick, which passes it to AppointmentActivity as the "mode" extra.
 */
package com.vallavan.app.bulk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.purchase.GroupPurchaseTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.PurchaseApi;
import com.ixletro.library.utils.HtmlUtil;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.util.CustomDialogFragment;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
* 功能描述：团购详情
*/
public class GroupPurchaseDetailActivity extends BaseActivity implements View.OnClickListener{
    private TextView dueDate,purchaseQty;
    /**
     * Null until a successful response carries data; the appointment click reads it both in
     * checking and as the extra it sends on.
     */
    private GroupPurchaseTo purchaseTo;
    private String html = "";
    private WebView webView;
    private String purchaseSid = "";
    private RelativeLayout layoutDetail;
    private Button btnAppointment;
    /**
     * Value of the "flag" extra; GroupPurchasePayActivity passes "detail" when it sends the user
     * back here.
     */
    private String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouppurchase_detail);
        // Order matters: the views must be bound before the callback writes to them, and the
        // extras must be read before the request uses purchaseSid.
        findById();
        initIntentDatas();
        initDatas();
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    private void findById() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        purchaseQty = (TextView) findViewById(R.id.purchaseQty);
        TextView number = (TextView) findViewById(R.id.number);
        number.setVisibility(View.INVISIBLE);
        btnAppointment = (Button) findViewById(R.id.btn_appointment);
        btnAppointment.setOnClickListener(this);
        dueDate = (TextView) findViewById(R.id.due_date);
        webView = (WebView) findViewById(R.id.webView);
        layoutDetail=(RelativeLayout) findViewById(R.id.layout_detail);
    }

    //获取意图数据
    private void initIntentDatas(){
        purchaseSid=this.getIntent().getStringExtra("sid");
        flag = this.getIntent().getStringExtra("flag");
    }

    private void initDatas() {
        PurchaseApi apiClient = ApiClient.create(PurchaseApi.class);
        final CustomDialogFragment customDialog = new CustomDialogFragment();
        customDialog.show(getSupportFragmentManager(), "");
        // The request is asynchronous. The dialog shown above is dismissed on both success and
        // failure, with dismissAllowingStateLoss so the dismissal does not fail if the activity
        // state was already saved.
        apiClient.findGroupPurchaseBySid(purchaseSid, new HttpCallback<MessageTo<GroupPurchaseTo>>(this) {
            @Override
            public void success(MessageTo<GroupPurchaseTo> result, Response response) {
                customDialog.dismissAllowingStateLoss();
                if (result == null) {return;}
                // A success code of 0 means the call worked; any other value shows the server's
                // message as a toast.
                if (result.getSuccess() == 0) {
                    purchaseTo = result.getData();
                    WebSettings webSittings = webView.getSettings();
                    webSittings.setJavaScriptEnabled(true);
                    if (purchaseTo != null) {
                        // getPurchaseQty returns an object, so toString turns it into text for the
                        // TextView.
                        purchaseQty.setText(purchaseTo.getPurchaseQty().toString());
                        // The remaining-time string is compared with the literal ended text, so
                        // any other value, including null, leaves the button enabled.
                        if (!TextUtils.equals(purchaseTo.getReminTime(), "团购已结束")) {
                            dueDate.setText(purchaseTo.getReminTime());
                            btnAppointment.setEnabled(true);
                        } else {
                            dueDate.setText(purchaseTo.getReminTime());
                            btnAppointment.setEnabled(false);
                        }

                        // The %% is the escaped percent sign for String.format, so the page gets
                        // max-width:100% and images stay within the view width; the description
                        // becomes the body.
                        html = String.format("<html><head><style>img{max-width:100%%;height:auto !important;width:auto !important;};</style></head><body style='margin:0; padding:0;'>%s</body></html>", purchaseTo.getPurchaseDesc());
                        webSittings.setDefaultTextEncodingName("UTF-8");
                        // A null base URL with UTF-8 encoding loads the string itself as the page,
                        // after HtmlUtil.formatHtml has processed the wrapped HTML.
                        webView.loadDataWithBaseURL(null, HtmlUtil.formatHtml(html), "text/html", "UTF-8", null);
                    }
                } else {
                    Toast.makeText(getThisContext(),result.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                customDialog.dismissAllowingStateLoss();
                super.failure(error);
            }
        });

        // This runs right after the request is sent, not when it returns. With flag "detail",
        // MyGroupPurchaseActivity therefore starts on top of this screen at once.
        if (!TextUtils.isEmpty(flag) && TextUtils.equals(flag, "detail")) {
            Intent intent = new Intent(getThisContext(), MyGroupPurchaseActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    protected String toPageName() {
        return "团购详情页";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.btn_appointment:
                // checking shows its own toast when the purchase has ended, so here the click just
                // stops.
                if(checking()) {return;}
                Intent appointmentIntent = new Intent(getThisContext(), AppointmentActivity.class);
                appointmentIntent.putExtra("mode", purchaseTo);
                startActivity(appointmentIntent);
                break;

        }
    }

    /**
     * 是否有错误
     * @return 团购已结束时为 true
     */
    private boolean checking() {
        // Uses the same ended-text comparison as the success callback uses to set the button
        // state.
        if (TextUtils.equals(purchaseTo.getReminTime(), "团购已结束")) {
            Toast.makeText(this, "活动已结束，无法预约", Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent layout and emptied of child views before destroy
        // is called on it.
        layoutDetail.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }
}
