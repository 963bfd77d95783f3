/*
 * Pays for a group-purchase order. The extras give the order sid, the purchase sid and a flag
 * naming where the user came from. initData sends the order, apartment and user sids to payInfo,
 * then fills in the name, the amount and one selectable row per pay partner. The chosen partner is
 * kept in payPartnerTo; confirmPay acts only for "ALIPAY_WALLET", running the Alipay PayTask on a
 * background thread and posting the result string to mHandler on the main thread. mHandler turns
 * the result status into a toast and, on success, opens the detail screen or the group-purchase
 * list depending on flag. Back navigation, by the on-screen button or the hardware key, is chosen
 * by mPayStatus.
 */
package com.vallavan.app.bulk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.alipay.sdk.app.PayTask;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.bill.PayPartnerTo;
import com.mivilia.ihome.module.purchase.GroupPurchasePayInfoTo;
import com.mivilia.ihome.module.purchase.GroupPurchasePayParam;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.PurchaseApi;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.bulk.alipay.PayResult;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.CustomDialogFragment;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 功能描述：团购支付
 */
public class  GroupPurchasePayActivity extends BaseActivity implements View.OnClickListener {
    private TextView billName, billMoney;
    private String mOrderSid = "";
    private LinearLayout mViewGroup;
    /**
     * The partner confirmPay will use. It is set to the first partner when the rows are built and
     * replaced by the tag of whichever row is clicked.
     */
    private PayPartnerTo payPartnerTo = null;
    /**
     * The what value that marks the PayTask result message for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private String mPurchaseSid = "";
    /**
     * "detail" or "order" from the extras; it decides which screen goToDialog and a successful
     * payment go to.
     */
    private String flag = "";
    /**
     * Only "0" and "1" have branches in onClick and onKeyDown; with any other value the on-screen
     * back button does nothing.
     */
    private String mPayStatus = "0";//支付状态 0 支付页面 1 支付成功页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_choice);
        findById();
        getIntentData();
        initData();
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    private void findById() {
        findViewById(R.id.back).setOnClickListener(this);
        billName = (TextView) findViewById(R.id.bill_name);
        billMoney = (TextView) findViewById(R.id.bill_money);
        mViewGroup = (LinearLayout) findViewById(R.id.viewGroup);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        TextView user = (TextView) findViewById(R.id.user);
        TextView billUser = (TextView) findViewById(R.id.bill_user);
        user.setVisibility(View.INVISIBLE);
        billUser.setVisibility(View.INVISIBLE);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("支付订单");
    }

    /**
     * 获取意图数据
     */
    private void getIntentData() {
        mOrderSid = this.getIntent().getStringExtra("orderSid");
        mPurchaseSid = this.getIntent().getStringExtra("sid");
        flag = this.getIntent().getStringExtra("flag");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        PurchaseApi purchaseApi = ApiClient.create(PurchaseApi.class);
        GroupPurchasePayParam request = new GroupPurchasePayParam();
        request.setOrderSid(mOrderSid);
        // mHelper and mUserHelper supply the apartment and user sids that go with the order sid.
        request.setApartmentSid(mHelper.getSid());
        request.setUserSid(mUserHelper.getSid());
        final CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.show(getSupportFragmentManager(), "");
        purchaseApi.payInfo(request, new HttpCallback<MessageTo<GroupPurchasePayInfoTo>>(this) {
            @Override
            public void success(MessageTo<GroupPurchasePayInfoTo> result, Response response) {
                // Dismissed on both paths so the loading dialog goes away once the request ends.
                customDialogFragment.dismiss();
                // Code 0 means success, and only then is getData read for the name, the amount and
                // the partner list.
                if (result.getSuccess() == 0) {
                    billName.setText(result.getData().getName());
                    billMoney.setText("￥" + result.getData().getMoney());
                    setPayPartners(result.getData().getPayPartners());
                } else {
                    Toast.makeText(getThisContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                customDialogFragment.dismiss();
                super.failure(error);
            }
        });
    }

    /**
     * Does nothing for a null or empty list, which leaves payPartnerTo null so confirmPay asks the
     * user to choose a method.
     */
    private void setPayPartners(List<PayPartnerTo> payPartners) {
        if (payPartners != null && payPartners.size() > 0) {
            payPartnerTo = payPartners.get(0);
            // Maps each row index to its check image so a click can reset every row and mark one;
            // the keys 0 to n-1 match the view ids set below.
            final SparseArray<ImageView> sparseArray = new SparseArray<ImageView>();
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            for (int i = 0; i < payPartners.size(); i++) {
                View paymentView = layoutInflater.inflate(R.layout.list_item_pay, null);
                ImageView payIcon = (ImageView) paymentView.findViewById(R.id.payIcon);
                TextView payName = (TextView) paymentView.findViewById(R.id.payName);
                TextView payDesc = (TextView) paymentView.findViewById(R.id.payDesc);
                ImageView selectPay = (ImageView) paymentView.findViewById(R.id.select_pay);
                displayImage(payIcon, payPartners.get(i).getPayIcon());
                payName.setText(payPartners.get(i).getPayName());
                payDesc.setText(payPartners.get(i).getPayDesc());
                // The first row starts checked to match payPartnerTo, which was already set to the
                // first partner.
                if (i == 0) {
                    selectPay.setImageResource(R.drawable.check_press_ic);
                    payPartnerTo = payPartners.get(0);
                } else {
                    selectPay.setImageResource(R.drawable.check_ic);
                }
                paymentView.setTag(payPartners.get(i));
                // The row's view id doubles as its index, and the click listener compares it with
                // the sparse-array keys. For example, clicking the third row (id 2) unchecks all
                // rows and checks key 2.
                paymentView.setId(i);
                sparseArray.put(i, selectPay);
                mViewGroup.addView(paymentView);
                paymentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This loop's i is separate from the outer loop's i and walks every row.
                        for (int i = 0; i < sparseArray.size(); i++) {
                            ImageView iv = sparseArray.get(i);
                            iv.setImageResource(R.drawable.check_ic);
                            if (i == v.getId()) {
                                iv.setImageResource(R.drawable.check_press_ic);
                            }
                        }
                        // The tag set when the row was built holds the partner object, so choosing
                        // one needs no lookup in the list.
                        payPartnerTo = (PayPartnerTo) v.getTag();
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // On the pay page ("0"), back asks for confirmation. In state "1" it reopens the
                // detail screen with flag "detail", using FLAG_ACTIVITY_CLEAR_TOP so the
                // activities above an existing detail screen are finished.
                if (TextUtils.equals(mPayStatus, "0")) {
                    goToDialog();
                } else if (TextUtils.equals(mPayStatus, "1")) {
                    Intent intent = new Intent(getThisContext(), GroupPurchaseDetailActivity.class);
                    intent.putExtra("sid", mPurchaseSid);
                    intent.putExtra("flag","detail");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                break;
            case R.id.btn_confirm:
                confirmPay();
                break;
            default:
                break;
        }
    }

    /**
     * 互动界面
     */
    private void goToDialog() {
        // The dialog's confirm button is held in the variable named cancel and its cancel button
        // in exit: confirm leaves the page, cancel only closes the dialog.
        final CustomDialog customDialog = new CustomDialog(
                getThisContext(), R.layout.dialog_goto_activity, R.style.myDialogTheme);
        Button cancel = (Button) customDialog.findViewById(R.id.btn_confirm);
        Button exit = (Button) customDialog.findViewById(R.id.btn_cancel);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Flag "detail" goes back to the detail screen for mPurchaseSid and passes the
                // flag on; flag "order" goes to MyGroupPurchaseActivity. Both use CLEAR_TOP to
                // drop the screens stacked above the target.
                if (TextUtils.equals(flag, "detail")) {
                    intent = new Intent(getThisContext(), GroupPurchaseDetailActivity.class);
                    intent.putExtra("sid", mPurchaseSid);
                    intent.putExtra("flag",flag);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (TextUtils.equals(flag, "order")) {
                    intent = new Intent(getThisContext(), MyGroupPurchaseActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                startActivity(intent);
                customDialog.dismiss();
            }
        });
        // Together these make the two buttons the only way to close the dialog.
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.show();
    }

    private void confirmPay() {
        // payPartnerTo stays null when the partner list was missing or empty.
        if (payPartnerTo == null) {
            Toast.makeText(getThisContext(), "请选择支付方式", Toast.LENGTH_LONG).show();
            return;
        }
        // toUpperCase makes the match ignore case, so "alipay_wallet" also matches; any other
        // partner leaves the button with no effect.
        if (TextUtils.equals(payPartnerTo.getPayPartner().toUpperCase(), "ALIPAY_WALLET")) {
            // The partner's pay URL is the order string handed to PayTask.pay.
            final String payInfo = payPartnerTo.getPayUrl();
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(GroupPurchasePayActivity.this);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(payInfo);

                    // The result goes back through a Message because pay runs off the main thread.
                    // The toasts and startActivity in mHandler run on the main thread, where the
                    // Handler was created as a field of this activity.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

    }

    /**
     * 支付宝支付返回消息
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw result string; only its status decides the branch
                    // below.
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // resultStatus 为“9000”时按支付成功处理
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getThisContext(), "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = null;
                        // After success, flag "detail" returns to the detail screen with flag
                        // "detail", which makes that screen open MyGroupPurchaseActivity as well.
                        // Every other flag goes straight to MyGroupPurchaseActivity.
                        if (TextUtils.equals(flag, "detail")) {
                            intent = new Intent(getThisContext(), GroupPurchaseDetailActivity.class);
                            intent.putExtra("sid", mPurchaseSid);
                            intent.putExtra("flag", "detail");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else {
                            intent = new Intent(getThisContext(), MyGroupPurchaseActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        startActivity(intent);

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(getThisContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getThisContext(), "支付失败了", Toast.LENGTH_SHORT).show();
                    }
                }

                // The SDK_PAY_FLAG case has no break and falls through to here, where it only
                // breaks.
                default:
                    break;
            }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rules as the on-screen back button, and it is
        // still passed to super afterwards unless the confirmation dialog is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.equals(mPayStatus, "0")) {
                goToDialog();
                return true;
            } else if (TextUtils.equals(mPayStatus, "1")) {
                Intent intent = new Intent(getThisContext(), GroupPurchaseDetailActivity.class);
                intent.putExtra("sid", mPurchaseSid);
                intent.putExtra("flag", "detail");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

}
