/*
 * Shows a parcel-collection appointment screen in one of two modes, chosen by the "expressSid"
 * intent extra. With a sid, it loads an existing record from the server into a read-only form, and
 * the user can cancel the appointment or confirm pickup. Without a sid, it prefills the room
 * number and phone from the logged-in user and lets the user pick a company and submit a new
 * request. Every call goes through an ExpressApi built by ApiClient, and each success branch acts
 * only when getSuccess() is 0; otherwise it toasts the server message. Successful submit, cancel
 * or confirm calls all open ExpressActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.vallavan.app.propertyCenter.express;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.express.ExpressCompanyTo;
import com.mivilia.ihome.module.express.ExpressParam;
import com.mivilia.ihome.module.express.ExpressTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.ExpressApi;
import com.ixletro.common.api.HttpCallback;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.propertyCenter.express.adapter.ExpressCompanyAdapter;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * <p>
 * 委托代收快递
 * <p>
 */
public class AppointmentExpressActivity extends BaseActivity implements View.OnClickListener {

    private TextView mRoom;
    private EditText mPhone;
    private TextView mCompany;
    private TextView mPasswordKey;
    /**
     * Holds the express number row, which is made visible only in new-request mode.
     */
    private RelativeLayout layoutExpress;
    private TextView mOrderExpressNo;

    /**
     * Company picked in the company dialog; it stays null until the user taps a list item, and
     * submit then sends no company.
     */
    private ExpressCompanyTo companyTo;

    //快递详情ID
    private String expressSid = "";
    /**
     * Record loaded by getExpressDetail; it is null until that call succeeds, and
     * updateExpressData and expressConfirm both read from it.
     */
    private ExpressTo mExpress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_express);
        // Order matters: views must be bound before initializedData writes to them, and the extra
        // must be read first because it picks the mode.
        findById();
        getIntentData();
        initializedData();
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    private void findById() {
        findViewById(R.id.back).setOnClickListener(this);

        mRoom = (TextView) findViewById(R.id.room_no);
        mPhone = (EditText) findViewById(R.id.mobile);
        mCompany = (TextView) findViewById(R.id.company);
        mCompany.setOnClickListener(this);

        mPasswordKey = (TextView) findViewById(R.id.password_key);
        layoutExpress = (RelativeLayout) findViewById(R.id.express_order);
        mOrderExpressNo = (TextView) findViewById(R.id.order_express_no);
    }

    private void getIntentData() {
        expressSid = getIntent().getStringExtra("expressSid");
    }

    private void initializedData() {
        // TextUtils.isEmpty treats both a missing extra (null from getStringExtra) and an empty
        // string as new-request mode.
        if (!TextUtils.isEmpty(expressSid)) {
            // Viewing an existing appointment locks the company picker and the phone field so the
            // loaded values cannot be edited.
            mCompany.setClickable(false);
            mPhone.setEnabled(false);
            getExpressDetail();
        } else {
            // 房屋NO
            String no = mUserHelper.getUserInfoTo().getNo();
            mRoom.setText(no);
            layoutExpress.setVisibility(View.VISIBLE);
            // 手机号码
            mPhone.setText(mUserHelper.getPhone());
        }
    }

    /**
     * 获取快递详情对象Express
     */
    private void getExpressDetail() {
        ExpressApi accountApi = ApiClient.create(ExpressApi.class);
        // The progress dialog is shown before the request and dismissed in both success and
        // failure, so it never outlives the call.
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        accountApi.getExpressInfoBySid(expressSid, new HttpCallback<MessageTo<ExpressTo>>(getThisContext()) {
            @Override
            public void success(MessageTo<ExpressTo> expressToMessage, Response response) {
                // dismissAllowingStateLoss avoids the IllegalStateException that a plain dismiss
                // throws if the activity saved its state before the response arrived.
                dialogFragment.dismissAllowingStateLoss();
                if (expressToMessage.getSuccess() == 0) {
                    mExpress = expressToMessage.getData();
                    Log.d("--------mExpress------", mExpress.toString());
                    updateExpressData();
                } else {
                    Toast.makeText(getThisContext(), expressToMessage.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                // After clearing the progress dialog, it defers to HttpCallback's own failure
                // handling.
                super.failure(error);
            }
        });
    }


    /**
     * Copies mExpress into the form; company and remark are written only when non-empty, so the
     * layout's defaults stay otherwise.
     */
    private void updateExpressData() {
        mRoom.setText(mExpress.getExpressOwnerNo()); //设置房屋号码
        mPhone.setText(mExpress.getExpressPhone());

        if (!TextUtils.isEmpty(mExpress.getExpressCompany())) {
            mCompany.setText(mExpress.getExpressCompany());
        }
        //显示预约快递的最后6位数
        if (!TextUtils.isEmpty(mExpress.getExpressNo())) {
            String no = mExpress.getExpressNo();
            // Keeps the last six characters: for "1234567890123" (length 13) this is substring(7,
            // 13), giving "890123".
            mOrderExpressNo.setText(no.substring(mExpress.getExpressNo().length() - 6, mExpress.getExpressNo().length()));
        }
        if (!TextUtils.isEmpty(mExpress.getExpressRemark())) {
            mPasswordKey.setText(mExpress.getExpressRemark());
        }
    }

    @Override
    public void onClick(View v) {
        // The activity is the shared click listener, and each branch is picked by view id.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.company:
                companyDialogShow();
                break;
            case R.id.submit:
                submit();
                break;
            case R.id.tv_cancel:
                cancelDialogShow();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a yes/no dialog: the positive button calls cancelExpress and then dismisses, while
     * the negative button only dismisses.
     */
    private void cancelDialogShow() {
        final CustomDialog dialog = new CustomDialog(this, R.layout.dialog_login_out, R.style.myDialogTheme);
        TextView dialog_login_tip = (TextView) dialog.findViewById(R.id.tip);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button sure = (Button) dialog.findViewById(R.id.btn_add);

        dialog_login_tip.setText("确定要撤销此次预约吗?");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelExpress();
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The dialog opens at once and its list is filled later, when the asynchronous company request
     * returns.
     */
    private void companyDialogShow() {
        final CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_show_company, R.style.myDialogTheme);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        final ListView mList = (ListView) dialog.findViewById(R.id.list);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ExpressApi accountApi = ApiClient.create(ExpressApi.class);
        accountApi.findExpressCompanyList(new HttpCallback<MessageTo<List<ExpressCompanyTo>>>(getThisContext()) {
            @Override
            public void success(MessageTo<List<ExpressCompanyTo>> companyMessage, Response response) {
                if (companyMessage.getSuccess() == 0) {
                    // The adapter and the click handler share this one list, so the clicked
                    // position indexes the same item that is displayed.
                    final List<ExpressCompanyTo> companyToList = new ArrayList<>();
                    companyToList.addAll(companyMessage.getData());
                    ExpressCompanyAdapter mAdapter = new ExpressCompanyAdapter(getThisContext());
                    mAdapter.setList(companyToList);
                    mList.setAdapter(mAdapter);
                    mList.setItemsCanFocus(true);
                    mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Storing the choice here is what makes submit include the company
                            // name.
                            companyTo = companyToList.get(position); // 记录选择的快递公司
                            mCompany.setText(companyTo.getCompanyName());
                            dialog.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(getThisContext(), companyMessage.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
        if (dialog.isShowing()) {
            return;
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void submit() {
        // Only the length is checked: "1381234567" (10 chars) is rejected, while any text of 11 or
        // more characters passes without a digit check.
        if (mPhone.getText().length() < 11) {
            Toast.makeText(getThisContext(), "糟糕！请检查您的手机号码输入是否正确", Toast.LENGTH_LONG).show();
            return;
        }
        ExpressApi accountApi = ApiClient.create(ExpressApi.class);
        ExpressParam expressParam = new ExpressParam();
        // The apartment sid comes from mHelper and the owner sid from mUserHelper; both are read
        // at submit time.
        expressParam.setApartmentSid(mHelper.getSid());
        expressParam.setOwnerSid(mUserHelper.getSid());
        if (companyTo != null) {
            expressParam.setExpressCompany(companyTo.getCompanyName());
        }
        expressParam.setExpressPhone(mPhone.getText().toString());

        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        accountApi.addExpressInfo(expressParam, new HttpCallback<MessageTo<ExpressTo>>(getThisContext()) {
            @Override
            public void success(MessageTo<ExpressTo> messageTo, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (messageTo.getSuccess() == 0) {
                    Intent intent = new Intent(getThisContext(), ExpressActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing
                    // ExpressActivity, and finish() also closes this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    /**
     * Deletes the record named by the intent's expressSid and, on success, returns to
     * ExpressActivity the same way submit does.
     */
    private void cancelExpress() {
        ExpressApi accountApi = ApiClient.create(ExpressApi.class);
        accountApi.delExpressInfo(expressSid, new HttpCallback<MessageTo<Void>>(getThisContext()) {
            @Override
            public void success(MessageTo<Void> messageTo, Response response) {
                if (messageTo.getSuccess() == 0) {
                    Intent intent = new Intent(getThisContext(), ExpressActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    /**
     * Same dialog layout as the cancel prompt; the positive button calls expressConfirm before
     * dismissing.
     */
    private void confirmDialogShow() {
        final CustomDialog dialog = new CustomDialog(this, R.layout.dialog_login_out, R.style.myDialogTheme);
        TextView dialog_login_tip = (TextView) dialog.findViewById(R.id.tip);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button sure = (Button) dialog.findViewById(R.id.btn_add);

        dialog_login_tip.setText("确定您的包裹已经领取?");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expressConfirm();
                dialog.dismiss();
            }
        });
        if (dialog.isShowing()) {
            return;
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void expressConfirm() {
        ExpressApi accountApi = ApiClient.create(ExpressApi.class);
        // Uses the sid from the loaded record rather than the intent extra, so the detail request
        // must have succeeded first; the status argument is 3.
        accountApi.updateExpressInfo(mExpress.getExpressSid(), 3, new HttpCallback<MessageTo<ExpressTo>>(this) {
            @Override
            public void success(MessageTo<ExpressTo> to, Response response) {
                if (to.getSuccess() == 0) {
                    Intent intent = new Intent(getThisContext(), ExpressActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getThisContext(), to.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    /**
     * Returns the activity itself, which the anonymous callbacks use for toasts, intents and
     * HttpCallback construction.
     */
    @Override
    protected Context getThisContext() {
        return AppointmentExpressActivity.this;
    }

    @Override
    protected String toPageName() {
        return "快递详情";
    }

    @Override
    public String toString() {
        return "委托代收快递";
    }
}
