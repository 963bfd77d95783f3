/*
 * Shows a group-purchase item, lets the user pick a quantity and enter contact details, then
 * places the order and opens the payment screen. onCreate binds views, reads the purchase passed
 * in the intent and prefills phone, name and address from the logged-in user. The quantity lives
 * only as text in tvNumber; the plus and minus buttons parse it, change it and recompute the total
 * from the unit price. Submitting first runs checking(), then builds an order from the fields and
 * sends it with a progress dialog shown until the reply arrives.
 */
package com.vallavan.app.bulk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.purchase.GroupPurchaseOrderParam;
import com.mivilia.ihome.module.purchase.GroupPurchaseOrderTo;
import com.mivilia.ihome.module.purchase.GroupPurchaseTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.PurchaseApi;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.util.CustomDialogFragment;

import java.text.DecimalFormat;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 团购 -- 预约界面
 */
public class AppointmentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 团购标题
     */
    private TextView purchaseTitle;

    /**
     * 单价
     */
    private TextView unitPrice;

    /**
     * 数量
     */
    private TextView tvNumber;

    /**
     * 总价
     */
    private TextView mTotalPrice;

    /**
     * 减
     */
    private Button btnReduce;

    /**
     * 加
     */
    private Button btnPlus;

    /**
     * 手机号
     */
    private EditText mobile;

    /**
     * Read from the "mode" intent extra; it must be non-null before initDatas and the click
     * handlers run, since they read its title, price and sid.
     */
    private GroupPurchaseTo purchaseTo;

    /**
     * 姓名
     */
    private EditText mBuyerName;

    /**
     * 地址
     */
    private EditText mBuyerAddress;

    /**
     * Always two decimals, e.g. a unit price of 12.5 shows as "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views must be bound before the intent data is read and used, and
        // purchaseTo must be loaded before initDatas reads from it.
        setContentView(R.layout.activity_grouppurchase_appointment);
        findById();
        initIntentDatas();
        initDatas();
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    /**
     * 加载控件
     */
    private void findById() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        purchaseTitle = (TextView) findViewById(R.id.purchase_title);
        unitPrice = (TextView) findViewById(R.id.unit_price);
        tvNumber = (TextView) findViewById(R.id.tv_number);

        mTotalPrice = (TextView) findViewById(R.id.total_price);

        btnReduce = (Button) findViewById(R.id.btn_reduce);
        btnReduce.setOnClickListener(this);
        btnPlus = (Button) findViewById(R.id.btn_plus);
        btnPlus.setOnClickListener(this);
        findViewById(R.id.submit_appointment).setOnClickListener(this);
        mobile = (EditText) findViewById(R.id.mobile);

        mBuyerName = (EditText) findViewById(R.id.name);
        mBuyerAddress = (EditText) findViewById(R.id.address);
    }

    /**
     * 所有传递过来的数据
     */
    private void initIntentDatas() {
        purchaseTo = (GroupPurchaseTo) getIntent().getSerializableExtra("mode");

    }

    /**
     * 加载数据
     */
    private void initDatas() {
        mobile.setText(mUserHelper.getPhone());
        purchaseTitle.setText(purchaseTo.getPurchaseTitle());
        unitPrice.setText(df.format(purchaseTo.getUnitPrice2()));
        // The starting quantity comes from whatever text the layout puts in tvNumber; with a unit
        // price of 12.5 and text "1" the total shows "12.50".
        float tp = purchaseTo.getUnitPrice2() * Float.parseFloat(tvNumber.getText().toString());
        mTotalPrice.setText(df.format(tp));

        mBuyerName.setText(mUserHelper.getUserInfoTo().getName());
        mBuyerAddress.setText(mUserHelper.getUserInfoTo().getNo());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_plus: // +
                // Reduce may have been disabled when the count reached 1, so any increase
                // re-enables it.
                btnReduce.setEnabled(true);
                int numbers = Integer.parseInt(tvNumber.getText().toString()) + 1;
                tvNumber.setText(numbers + "");
                float tp = purchaseTo.getUnitPrice2() * Float.parseFloat(String.valueOf(numbers));
                mTotalPrice.setText(df.format(tp));
                break;
            case R.id.btn_reduce: // -
                int pnumbers = Integer.parseInt(tvNumber.getText().toString());
                // The quantity never drops below 1; pressing minus at 1 only disables the button,
                // e.g. 2 becomes 1 and a further press disables it.
                if (pnumbers > 1) {
                    pnumbers = pnumbers - 1;
                    tvNumber.setText(pnumbers + "");
                    float ptp = purchaseTo.getUnitPrice2() * Float.parseFloat(String.valueOf(pnumbers));
                    mTotalPrice.setText(df.format(ptp));
                } else {
                    btnReduce.setEnabled(false);
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.submit_appointment: // 提交预约
                // checking() returns true when it has already shown an error toast, so nothing is
                // sent.
                if (checking()) {
                    return;
                }
                submitAppointment();
                break;
        }
    }

    /**
     * 校验输入，有误时提示并返回 true
     */
    private boolean checking() {
        if (TextUtils.isEmpty(mobile.getText())) {
            Toast.makeText(this, "似乎您忘记输入手机号码了", Toast.LENGTH_LONG).show();
            return true;
        }

        // The trimmed text must be a 1, one character from the bracketed class and nine digits, 11
        // characters in all; the length check runs on the untrimmed text.
        if (!mobile.getText().toString().trim().matches("^(1[3|4|5|7|8]\\d{9})$")
                || mobile.getText().length() < 11) {
            Toast.makeText(this, "糟糕！请检查您的手机号码输入是否正确", Toast.LENGTH_LONG).show();
            return true;
        }

        if (TextUtils.isEmpty(mBuyerName.getText())) {
            Toast.makeText(this, "姓名还空着没填哦", Toast.LENGTH_LONG).show();
            return true;
        }

        if (TextUtils.isEmpty(mBuyerAddress.getText())) {
            Toast.makeText(this, "地址还空着没填哦", Toast.LENGTH_LONG).show();
            return true;
        }

        return false;
    }

    /**
     * 添加订单
     */
    private void submitAppointment() {
        // Quantity is parsed from tvNumber at submit time, and the owner is the current user's
        // sid, not the contact entered on screen.
        PurchaseApi api = ApiClient.create(PurchaseApi.class);
        GroupPurchaseOrderParam param = new GroupPurchaseOrderParam();
        param.setContactPhone(mobile.getText().toString().trim());
        param.setPurchaseQty(Integer.parseInt(tvNumber.getText().toString()));
        param.setPurchaseSid(purchaseTo.getPurchaseSid());
        param.setPurchaseOwner(mUserHelper.getSid());
        param.setContactName(mBuyerName.getText().toString());
        param.setContactAddress(mBuyerAddress.getText().toString());
        // The dialog is shown before the call and dismissed in both success and failure;
        // dismissAllowingStateLoss avoids an exception if the activity's state was already saved
        // when the reply arrives.
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.addGroupPurchaseOrder(param, new HttpCallback<MessageTo<GroupPurchaseOrderTo>>(getThisContext()) {
            @Override
            public void success(MessageTo<GroupPurchaseOrderTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // A success code of 0 means the order was created; the payment screen gets the new
                // order sid, the purchase sid and the "detail" flag, and CLEAR_TOP removes
                // activities stacked above an existing instance of it.
                if (msg.getSuccess() == 0) {
                    Intent mIntent = new Intent(getThisContext(), GroupPurchasePayActivity.class);
                    mIntent.putExtra("orderSid", msg.getData().getOrderSid());
                    mIntent.putExtra("sid", msg.getData().getPurchaseSid());
                    mIntent.putExtra("flag", "detail");
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                } else {
                    Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                // After closing the dialog, error reporting is left to HttpCallback's own failure
                // handling.
                super.failure(error);
            }
        });

    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    protected String toPageName() {
        return "预约页";
    }

}
