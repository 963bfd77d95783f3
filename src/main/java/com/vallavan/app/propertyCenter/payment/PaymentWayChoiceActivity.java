/*
 * Lets the user choose how to pay a property bill. It sends the bill from the Intent to
 * PropertyBillApi.findBillPayInfo, shows the returned name, amount and apartment, and adds one
 * selectable row per pay partner, with the first one preselected. payPartnerTo holds the current
 * choice; the row listeners write it and the confirm button reads it. On confirm, an ALIPAY_WALLET
 * partner is paid through the Alipay PayTask on a worker thread, whose result string returns to
 * the main thread through mHandler. Any other partner opens PaymentBillActivity in WebView mode
 * with type "property_bill".
 */
package com.vallavan.app.propertyCenter.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.alipay.sdk.app.PayTask;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.bill.PayPartnerTo;
import com.mivilia.ihome.module.bill.PropertyBillPayInfoTo;
import com.mivilia.ihome.module.bill.PropertyBillTo;
import com.mivilia.ihome.module.payment.PropertyBillPayXSCParam;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.PropertyBillApi;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.bulk.alipay.PayResult;

import java.util.List;

import retrofit.client.Response;

/**
 * 支付方式选择
 */
public class PaymentWayChoiceActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * This message code ties the worker thread's pay result to the matching case in handleMessage.
     */
    private static final int SDK_PAY_FLAG = 1;
    private TextView mBillName;
    private TextView mBillMoney;
    private TextView mBillOwner;
    private LinearLayout mViewGroup;
    RelativeLayout rlPayExplain;
    /**
     * Stays null until the pay info returns at least one partner, so pressing confirm earlier only
     * shows the choose-a-method toast.
     */
    private PayPartnerTo payPartnerTo = null;

    private PropertyBillTo billTo;

    /**
     * Handler() binds to the looper of the thread that creates it, here the main thread that
     * builds the activity. The toasts and onBackPressed below therefore run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    Log.d("-----resultStatus------", resultStatus);
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus,"6001")) {
                        Toast.makeText(getThisContext(), "支付成功", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getThisContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括系统返回的错误
                            Toast.makeText(getThisContext(),
                                    "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_choice);

        findById();
        getIntentData();
        initView();
        initializeData();

        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    private void findById() {
        findViewById(R.id.back).setOnClickListener(this);
        mBillName = (TextView) findViewById(R.id.bill_name);
        mBillOwner = (TextView) findViewById(R.id.bill_user);
        mBillMoney = (TextView) findViewById(R.id.bill_money);

        findViewById(R.id.btn_confirm).setOnClickListener(this);
        mViewGroup = (LinearLayout) findViewById(R.id.viewGroup);

        rlPayExplain = (RelativeLayout) findViewById(R.id.rl_pay_explain);
    }

    private void getIntentData() {
        // Requires the PropertyBillTo that PaymentDetailActivity puts under "billSid"; toString on
        // the next line needs it to be present.
        billTo = (PropertyBillTo) getIntent().getSerializableExtra("billSid");
        System.out.println(billTo.toString()+"billto");
    }

    public void initView() {

    }

    private void initializeData() {
        PropertyBillApi api = ApiClient.create(PropertyBillApi.class);
        // Each field of the bill is copied into the request. The created time is
        // string-concatenated, so a null time is sent as "null".
        PropertyBillPayXSCParam param = new PropertyBillPayXSCParam();
        param.setUserSid(mUserHelper.getSid());
        param.setApartmentSid(billTo.getApartmentSid());
        param.setBillSid(billTo.getBillSid());
        param.setBillName(billTo.getBillName());
        param.setBillMoney(billTo.getBillMoney());
        param.setBillCreatedTime(billTo.getBillCreatedTime() + "");
        param.setBillDesc(billTo.getBillDesc());
        param.setBillItemNO(billTo.getBillItemNO());
        param.setBillStatus(billTo.getBillStatus());
        param.setBillMainSid(billTo.getBillMainSid());
        param.setBillDateSpan(billTo.getBillDateSpan());
        param.setRoomNo(billTo.getRoomNo());

        api.findBillPayInfo(
                param,
                new HttpCallback<MessageTo<PropertyBillPayInfoTo>>(
                        getThisContext()) {

                    @Override
                    public void success(MessageTo<PropertyBillPayInfoTo> to,
                                        Response response) {
                        subOperate(to.getData());
                    }
                });
    }

    private void subOperate(PropertyBillPayInfoTo payInfoTo) {
        // With no pay info, the labels keep their layout defaults and no partner rows are added.
        if (payInfoTo == null) {
            return;
        }
        mBillName.setText(payInfoTo.getName());
        mBillMoney.setText("￥" + payInfoTo.getMoney());
        mBillOwner.setText(payInfoTo.getApartmentName() + "\n"
                + payInfoTo.getRoomNo());

        final List<PayPartnerTo> payments = payInfoTo.getPayPartners();
        // With no partners, the pay explanation row keeps its layout visibility and payPartnerTo
        // stays null.
        if (payments == null || payments.size() <= 0) {
            return;
        }
        rlPayExplain.setVisibility(View.VISIBLE);
        // The first partner is the default choice, matching the checked icon given to row 0 below.
        payPartnerTo = payments.get(0);
        final SparseArray<ImageView> sparseArray = new SparseArray<>();
        LayoutInflater inflater = LayoutInflater.from(getThisContext());
        for (int i = 0; i < payments.size(); i++) {
            View convertView = inflater.inflate(R.layout.list_item_pay,
                    null);
            ImageView _payIcon = (ImageView) convertView
                    .findViewById(R.id.payIcon);
            TextView _payName = (TextView) convertView
                    .findViewById(R.id.payName);
            TextView _payDesc = (TextView) convertView
                    .findViewById(R.id.payDesc);
            ImageView _selectPay = (ImageView) convertView
                    .findViewById(R.id.select_pay);

            displayImage(_payIcon, payments.get(i).getPayIcon());
            _payName.setText(payments.get(i).getPayName());
            _payDesc.setText(payments.get(i).getPayDesc());

            if (i == 0) {
                _selectPay.setImageResource(R.drawable.check_press_ic);
                payPartnerTo = payments.get(0);
            } else {
                _selectPay.setImageResource(R.drawable.check_ic);
            }

            // The tag carries the partner object, and the view id is the row index. The click
            // listener compares that index with each icon's key.
            convertView.setTag(payments.get(i));
            convertView.setId(i);
            // Keys are the contiguous indexes 0 to n-1, so the listener's get(j) finds every row's
            // icon.
            sparseArray.put(i, _selectPay);

            mViewGroup.addView(convertView);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap resets every icon and then checks only the tapped row. With three
                    // partners, tapping row 2 checks icon 2, clears icons 0 and 1, and sets
                    // payPartnerTo to the third partner.
                    for (int j = 0; j < sparseArray.size(); j++) {
                        ImageView imageView = sparseArray.get(j);
                        imageView.setImageResource(R.drawable.check_ic);
                        if (j == v.getId()) {
                            imageView
                                    .setImageResource(R.drawable.check_press_ic);
                        }
                    }
                    payPartnerTo = (PayPartnerTo) v.getTag();
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_confirm:
                if (payPartnerTo == null) {
                    Toast.makeText(getThisContext(),
                            "请选择支付方式", Toast.LENGTH_LONG).show();
                    return;
                }
                // The partner code is upper-cased first, so a lower-case "alipay_wallet" also
                // takes the SDK path.
                if (TextUtils.equals(payPartnerTo.getPayPartner().toUpperCase(), "ALIPAY_WALLET")) {
                    // For this partner, the pay-url value is handed to PayTask.pay as its order
                    // information rather than loaded in a WebView.
                    final String payPartner = payPartnerTo.getPayUrl();
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(PaymentWayChoiceActivity.this);
                            // pay() blocks until the Alipay flow returns, which is why it runs on
                            // its own thread and not on the UI thread.
                            String result = alipay.pay(payPartner);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            // The result is posted to mHandler so that parsing it and updating the
                            // UI happen on the main thread.
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread t = new Thread(payRunnable);
                    t.start();
                } else {
                    // Only the bill id string is sent, and the "property_bill" type makes
                    // PaymentBillActivity apply its 38.4 dp upward offset.
                    Intent intent = new Intent(getThisContext(), PaymentBillActivity.class);
                    intent.putExtra("payPartner", payPartnerTo);
                    intent.putExtra("billSid", billTo.getBillSid());
                    intent.putExtra("type", "property_bill");
                    startActivity(intent);
                }
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key finishes the activity directly. The header back button and a
        // successful payment go through onBackPressed instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //直接销毁
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Context getThisContext() {
        return this;
    }
}
