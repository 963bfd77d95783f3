/*
 * Shows one property bill and, while it is unpaid, a pay button that opens
 * PaymentWayChoiceActivity with the bill object. The "billSid" Intent extra may be either a full
 * PropertyBillTo, which is rendered at once, or just the bill id string. Every onResume refetches
 * the bill by id through PropertyBillApi and re-renders it with initializeData, so the screen
 * updates after returning from payment. The phone number, call-center text, billing period and
 * area text are all cut out of the free-text bill description, using the last positions of the
 * marker characters "心", "如", "期" and "积".
 */
package com.vallavan.app.propertyCenter.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Util.ActivityBarColorUtil;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.bill.PropertyBillTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.PropertyBillApi;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;

import java.io.Serializable;

import retrofit.client.Response;

/**
 * 缴费详情
 */
public class PaymentDetailActivity extends BaseActivity implements View.OnClickListener {


    LinearLayout linear17;
    private TextView mPayStatus;
    private TextView mPayAmount;
    private TextView mCreateOn;
    private TextView mBillDesc;
    private TextView mBillDescs;
    private TextView mPhone;
    private TextView mCallcenter;
    private TextView mOrderNo;
    private TextView mBillName;
    private TextView mRoomNo;
    private Button mPayBill;
    /**
     * Stays null until a PropertyBillTo extra or a successful fetch supplies it; while it is null,
     * initializeData renders nothing.
     */
    private PropertyBillTo billTo;
    private String billSid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_detail);
        findById();
        getIntentData();
        initializeData();
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    private void findById() {
        mBack = (ImageView) findViewById(R.id.back);

        mPayStatus = (TextView) findViewById(R.id.status);
        mPayAmount = (TextView) findViewById(R.id.amount_all);
        mCreateOn = (TextView) findViewById(R.id.create_on);
        mBillDesc = (TextView) findViewById(R.id.bill_desc);
        mBillDescs = (TextView) findViewById(R.id.bill_descs);
        mPhone = (TextView) findViewById(R.id.tv_phone);
        mCallcenter = (TextView) findViewById(R.id.tv_callcenter);
        mOrderNo = (TextView) findViewById(R.id.order_no);
        linear17 = (LinearLayout) findViewById(R.id.linear17);
        mRoomNo = (TextView) findViewById(R.id.room_no);
        mBillName = (TextView) findViewById(R.id.bill_name);
        mPayBill = (Button) findViewById(R.id.btn_pay);
        mPayBill.setOnClickListener(this);
        // The pay button starts hidden, and only a bill status of 1 makes it visible.
        mPayBill.setVisibility(View.GONE);
        mBack.setOnClickListener(this);
    }

    private void getIntentData() {
        Serializable extra = getIntent().getSerializableExtra("billSid");
        billTo = extra instanceof PropertyBillTo ? (PropertyBillTo) extra : null;
        // A PropertyBillTo extra supplies its own id. Otherwise the extra itself is taken as the
        // id string, and a missing extra leaves billSid null.
        billSid = billTo != null ? billTo.getBillSid() : (String) extra;
    }


    private void initializeData() {
        if (billTo != null) {
            if (!TextUtils.isEmpty(billTo.getBillName())) {
                mBillName.setText(billTo.getBillName());
            }
            // Status 1 shows pending and the button, and 2 shows paid and hides it. Because
            // initializeData runs again after each fetch, 0 or any other value leaves the previous
            // text and button state untouched.
            if (billTo.getBillStatus() != 0) {
                switch (billTo.getBillStatus()) {
                    case 1:
                        mPayStatus.setText("(待支付)");
                        mPayBill.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mPayStatus.setText("(已缴纳)");
                        mPayBill.setVisibility(View.GONE);
                        break;
                }
            }
            if (!TextUtils.isEmpty(billTo.getRoomNo())) {
                // Two parts become building-and-room text: "3-502" shows as "3幢502室". Any other
                // part count, such as "502" or "A-3-502", is shown unchanged.
                String room_part[] = billTo.getRoomNo().split("-");
                if (room_part.length == 2) {
                    if (room_part.length > 0) {
                        mRoomNo.setText(room_part[0] + "幢" + room_part[1] + "室");
                    }
                } else {
                    mRoomNo.setText(billTo.getRoomNo());
                }
            }
            if (billTo.getBillCreatedTime() != null) {
                mCreateOn.setText(billTo.getBillCreatedTime());
            }

            String desc = billTo.getBillDesc() == null ? "" : billTo.getBillDesc().toString();
            // Both branches extract the phone and call-center text the same way; the "代收水费" bill
            // differs only in hiding linear17.
            if("代收水费".equals(billTo.getBillName())){
                linear17.setVisibility(View.GONE);
                // The phone is everything after the last "心", or the whole description when there
                // is none. For "xx如yy心123", lastIndexOf gives 5, so the phone is "123".
                String phone = desc.substring(desc.lastIndexOf("心") + 1,desc.length());
                mPhone.setText(phone);
                // The text runs from the last "如" through the last "心" inclusive, so "xx如yy心123"
                // gives "如yy心". It is empty when "如" is missing or comes after the last "心",
                // including when "心" is absent (-1).
                String callcenter = desc.lastIndexOf("如") >= 0 && desc.lastIndexOf("如") <= desc.lastIndexOf("心") ? desc.substring(desc.lastIndexOf("如"),desc.lastIndexOf("心") + 1) : "";
                mCallcenter.setText(callcenter);
            }else {
                String phone = desc.substring(desc.lastIndexOf("心") + 1,desc.length());
                mPhone.setText(phone);
                String callcenter = desc.lastIndexOf("如") >= 0 && desc.lastIndexOf("如") <= desc.lastIndexOf("心") ? desc.substring(desc.lastIndexOf("如"),desc.lastIndexOf("心") + 1) : "";
                mCallcenter.setText(callcenter);
            }

            if (!TextUtils.isEmpty(billTo.getBillDesc())) {
                // An explicit date span wins. Otherwise the text is cut from two characters after
                // the last "期" to one before the last "如": "期：ABC 如" gives substring(2, 5) =
                // "ABC". The index guard keeps the start from passing the end.
                if (billTo.getBillDateSpan() != null) {
                    mBillDesc.setText(billTo.getBillDateSpan());
                } else if (!TextUtils.isEmpty(billTo.getBillDesc()) && billTo.getBillDesc().contains("期") && billTo.getBillDesc().contains("如") && billTo.getBillDesc().length() > 5
                        && desc.lastIndexOf("如") - 1 >= desc.lastIndexOf("期") + 2) {
                    mBillDesc.setText(billTo.getBillDesc().substring(billTo.getBillDesc().lastIndexOf("期") + 2, billTo.getBillDesc().lastIndexOf("如") - 1));
                }

                // This uses the same cut, taken after the last "积": "积：12 如" gives substring(2, 4)
                // = "12". Without both markers in a valid order, the field is cleared to empty.
                String descs = desc.contains("积") && desc.contains("如") && desc.lastIndexOf("积") + 2 <= desc.lastIndexOf("如") - 1 ? desc.substring(desc.lastIndexOf("积") + 2,desc.lastIndexOf("如") - 1) : "";
                mBillDescs.setText(descs );
            }

            // A zero amount leaves whatever amount text is already showing.
            if (billTo.getBillMoney() != 0) {
                mPayAmount.setText(billTo.getBillMoney() + "");
            }
            mOrderNo.setText(billTo.getBillSid());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here covers both the first display and every return from payment. A successful
        // reply replaces billTo and re-renders.
        getBillDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_pay:
                Intent i = new Intent(getThisContext(), PaymentWayChoiceActivity.class);
                // The whole PropertyBillTo travels under the key "billSid", and
                // PaymentWayChoiceActivity casts it back to PropertyBillTo.
                i.putExtra("billSid", billTo);
                System.out.println(billTo.toString());
                startActivity(i);
                break;
        }

    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    /**
     * 查询账单详情
     */
    private void getBillDetail() {
        ApiClient
                .create(PropertyBillApi.class)
                .getBill(
                        billSid,
                        mUserHelper.getSid(),
                        new HttpCallback<MessageTo<PropertyBillTo>>(
                                getThisContext()) {

                            @Override
                            public void success(MessageTo<PropertyBillTo> to,
                                                Response response) {
                                // A null payload sets billTo to null, so initializeData then draws
                                // nothing and the old values stay on screen.
                                billTo = to.getData();
                                initializeData();
                            }
                        });
    }

}
