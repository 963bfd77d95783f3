/*
 * Shows the details of one service record, picked by the serviceSid intent extra, and lets the
 * owner act on it. onCreate binds the views, reads the extras, then starts two HomeApi requests:
 * one fetches a pending-message count for a badge, the other loads the ServiceMainTo record that
 * init() renders. The layout depends on the category id, taken from the categorySid extra or, when
 * that is empty, from the loaded record. It also depends on the record's status string. Click
 * handlers open dialogs that revoke the request, submit an evaluation or an unsolved reason, or
 * dial the responder. On success, the revoke, evaluation and unsolved dialogs open another screen.
 */
package com.vallavan.app.propertyCenter.property;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.home.ServiceEvaluationParam;
import com.mivilia.ihome.module.home.ServiceMainTo;
import com.mivilia.ihome.module.home.ServiceReturnParam;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HomeApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.library.utils.DateUtil;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.common.PictureShowActivity;
import com.vallavan.app.propertyCenter.service.HomeServiceListActivity;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.CustomDialogFragment;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 呼出详情
 */
public class CallDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private TextView mTextContact;
    private TextView mContactPhone;
    private TextView mServiceAddress;
    private TextView mServiceTime;
    private TextView mTextServiceTime;
    private TextView mTextServiceAddress;
    private RelativeLayout mLayoutContact;
    private Button btnLeaveMsg;
    private TextView tvDate;
    private TextView tvDesc;
    private LinearLayout ll_image;
    private TextView tvNews;
    private TextView tvText;
    /**
     * Record id from the intent; every request in this screen uses it, so it must be read before
     * initNews and initDatas run.
     */
    private String serviceSid = "";
    private RelativeLayout llReply;
    private TextView tvHead;
    private TextView mRpDate;
    private TextView mRpDesc;
    private LinearLayout llRpImage;
    private RelativeLayout llButton;
    private RelativeLayout llResult;
    private TextView mResultEvaluation;
    private RelativeLayout llOver;
    /**
     * Record loaded by initDatas; stays null until that request succeeds, which is why some click
     * branches check it before use.
     */
    private ServiceMainTo serviceMain;
    private Button mCancelReport;
    private TextView mResponsePhone;
    private Button mSwitchBtn;
    private RelativeLayout mLayoutItem;
    private TextView mServiceFee;
    /**
     * Category id that drives setData and the revoke target; filled from the intent, or later from
     * serviceMain when the extra is empty.
     */
    private String mCategorySid = "";
    /**
     * Loading dialog for the record request; created and shown only while this field is null.
     */
    private CustomDialogFragment customDialog = null;
    private TextView mServiceQtyDesc;
    private TextView mTextServiceFee;
    /**
     * Tracks whether the contact panel is expanded; switch_btn flips it and the panel visibility
     * together.
     */
    private boolean flag = false;

    /**
     * Context handed to toasts, intents and dialogs, including from inside anonymous callbacks
     * where "this" is not the activity.
     */
    @Override
    protected Context getThisContext() {
        return this;
    }

    /**
     * The order matters: views must exist before setData, which initIntentDatas may call, and
     * serviceSid must be set before either request is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_details);
        findById();
        initIntentDatas();
        initNews();
        initDatas();
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }


    /**
     * Binds every view the other methods touch and registers this activity as click listener;
     * later code assumes these fields are non-null.
     */
    private void findById() {
        findViewById(R.id.iv_back).setOnClickListener(this);//返回键
        mTitle = findViewById(R.id.title);     //标题
        mTextContact = findViewById(R.id.contact);     //联系人
        mContactPhone = findViewById(R.id.contact_phone);   //联系电话
        mServiceAddress = findViewById(R.id.service_address);   //服务地址
        mServiceTime = findViewById(R.id.service_time);  //服务时间
        mTextServiceTime = findViewById(R.id.text_4);
        mTextServiceAddress = findViewById(R.id.text_3);
        mLayoutContact = findViewById(R.id.layout_contact);  //联系人相关
        // The contact panel starts hidden; only switch_btn shows it, so setData never turns it on.
        mLayoutContact.setVisibility(View.GONE);
        btnLeaveMsg = findViewById(R.id.btn_leave_msg);     //我要留言
        btnLeaveMsg.setOnClickListener(this);
        tvDate = findViewById(R.id.tv_date);     //投诉、建议、报修描述时间
        tvDesc = findViewById(R.id.tv_desc);      //投诉、建议、报修描述内容
        ll_image = findViewById(R.id.ll_image);     //投诉、建议、报修描述

        tvNews = findViewById(R.id.tv_news_num);    //留言数量
        tvText = findViewById(R.id.tv_text);  //服务提示
        llReply = findViewById(R.id.ll_reply); //回复

        tvHead = findViewById(R.id.tv_head);   //回复人姓名
        // Underlines the responder name; the same paint setup is used for the phone number below.
        tvHead.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvHead.getPaint().setAntiAlias(true);// 抗锯齿
        mRpDate = findViewById(R.id.rp_date);   //回复时间
        mRpDesc = findViewById(R.id.rp_desc);    //回复描述
        llRpImage = findViewById(R.id.rp_image); //回复图片
        Button btnEvaluation = findViewById(R.id.btn_evaluation); //评价
        btnEvaluation.setOnClickListener(this);
        Button btnUnsolved = findViewById(R.id.btn_unsolved); //未解决
        btnUnsolved.setOnClickListener(this);
        llButton = findViewById(R.id.ll_button);
        llOver = findViewById(R.id.ll_over);  //题结果已出相关
        llResult = findViewById(R.id.ll_result);
        mResultEvaluation = findViewById(R.id.tv_result_evaluation);
        Button btnReadEvaluation = findViewById(R.id.btn_read_evaluation); //查看评价
        btnReadEvaluation.setOnClickListener(this);
        mCancelReport = findViewById(R.id.cancel_report); //撤销报修
        mCancelReport.setOnClickListener(this);
        mResponsePhone = findViewById(R.id.reply_phone); //回复人电话
        mResponsePhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mResponsePhone.getPaint().setAntiAlias(true);// 抗锯齿
        mResponsePhone.setOnClickListener(this);
        mSwitchBtn = findViewById(R.id.switch_btn); //切换按钮
        mSwitchBtn.setOnClickListener(this);
        // Hidden by default; only the first three setData branches make the toggle visible.
        mSwitchBtn.setVisibility(View.GONE);

        mLayoutItem = findViewById(R.id.layout_Item);//布局相关
        // Item layout and fee views start hidden, so a category that matches no setData branch
        // leaves them hidden.
        mLayoutItem.setVisibility(View.GONE);
        mTextServiceFee = findViewById(R.id.text_5);//费用相关
        mServiceFee = findViewById(R.id.service_fee);
        mServiceFee.setVisibility(View.GONE);
        mTextServiceFee.setVisibility(View.GONE);

        mServiceQtyDesc = findViewById(R.id.service_qty_desc);//数量相关

    }

    /**
     * Reads both extras; setData runs here only when categorySid is non-empty, otherwise init()
     * runs it once the record arrives.
     */
    private void initIntentDatas() {
        Intent intent = getIntent();
        serviceSid = intent.getStringExtra("serviceSid");//接收serviceSid
        mCategorySid = intent.getStringExtra("categorySid");//服务类型
        if (!TextUtils.isEmpty(mCategorySid)) {
            setData();
        }
    }

    /**
     * Adjusts the title, labels and visibility for the current category id; an id that matches no
     * branch leaves the defaults from findById.
     */
    private void setData() {
        if (TextUtils.equals(mCategorySid, "9098ED29-072D-4653-A37D-3C2F6DF80861")) {//家政服务
            mTitle.setText("服务详情");
            mLayoutItem.setVisibility(View.VISIBLE);
            mServiceTime.setVisibility(View.VISIBLE);
            mTextServiceTime.setVisibility(View.VISIBLE);
            mSwitchBtn.setVisibility(View.VISIBLE);
            mServiceFee.setVisibility(View.VISIBLE);
            mTextServiceFee.setVisibility(View.VISIBLE);
            mTextServiceFee.setText("服务费用：");
            mTextServiceTime.setText("服务时间：");
            mTextServiceAddress.setText("服务地址：");
        } else if (TextUtils.equals(mCategorySid, "BCCF6994-9449-4E6D-9F5B-09CE08AD9353")) {//代下单维修
            mTitle.setText("维修详情");
            mLayoutItem.setVisibility(View.VISIBLE);
            mSwitchBtn.setVisibility(View.VISIBLE);
            mLayoutContact.setVisibility(View.GONE);
            mServiceTime.setVisibility(View.VISIBLE);
            mTextServiceTime.setVisibility(View.VISIBLE);
            mServiceFee.setVisibility(View.VISIBLE);
            mTextServiceFee.setVisibility(View.VISIBLE);
            mTextServiceFee.setText("维修费用：");
            mTextServiceTime.setText("维修时间：");
            mTextServiceAddress.setText("维修地址：");

        } else if (TextUtils.equals(mCategorySid, "C733AA3D-32FA-4F5B-B299-061044661DC0")) {//维修
            mTitle.setText("维修详情");
            mLayoutItem.setVisibility(View.VISIBLE);
            mSwitchBtn.setVisibility(View.VISIBLE);
            mLayoutContact.setVisibility(View.GONE);
            mTextServiceTime.setVisibility(View.GONE);
            mServiceTime.setVisibility(View.GONE);
            mServiceFee.setVisibility(View.GONE);
            mTextServiceFee.setVisibility(View.GONE);
            mTextServiceAddress.setText("维修地址：");
        } else if (TextUtils.equals(mCategorySid, "7D2B996C-12EC-4CD4-8499-B453E96AF11F")) {//投诉
            // This category hides the item layout, toggle and fee; init() also skips the contact
            // fields for the same id.
            mTitle.setText(getString(R.string.call_details_title));
            mLayoutItem.setVisibility(View.GONE);
            mSwitchBtn.setVisibility(View.GONE);
            mServiceFee.setVisibility(View.GONE);
            mTextServiceFee.setVisibility(View.GONE);
        }
    }


    //标题消息获取
    private void initNews() {
        // Sends the pending-message request; the result only changes the tvNews badge.
        HomeApi ppApi = ApiClient.create(HomeApi.class);

        ppApi.getMessageWaitQtyByService(serviceSid, new HttpCallback<MessageTo<Integer>>(this) {
            @Override
            public void success(MessageTo<Integer> msg, Response response) {
                // A success code of 0 means the call worked; any other value shows the server
                // message as a toast.
                if (msg.getSuccess() == 0) {
                    // Example: a count of 3 shows "3"; 0 or less hides the badge but keeps its
                    // space, since INVISIBLE is used.
                    if (msg.getData() > 0) {
                        tvNews.setVisibility(View.VISIBLE);
                        tvNews.setText("" + String.valueOf(msg.getData()));
                    } else {
                        tvNews.setVisibility(View.INVISIBLE);
                    }

                } else {
                    Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }


    private void initDatas() {

        HomeApi api = ApiClient.create(HomeApi.class);
        // Shows the loading dialog before the request; both callbacks dismiss it with
        // dismissAllowingStateLoss so a dismiss after state saving does not throw.
        if (customDialog == null) {
            customDialog = new CustomDialogFragment();
            customDialog.show(getSupportFragmentManager(), "");
        }
        api.findServiceMainBySid(serviceSid, new HttpCallback<MessageTo<ServiceMainTo>>(this) {
            @Override
            public void success(MessageTo<ServiceMainTo> msg, Response response) {
                customDialog.dismissAllowingStateLoss();
                if (msg.getSuccess() == 0) {
                    // Stores the record and calls init() on the UI thread, because init() creates
                    // and changes views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            serviceMain = msg.getData();
                            init();
                        }
                    });
                } else {
                    ToastShowLong(getThisContext(), msg.getMessage());

                }
            }

            @Override
            public void failure(RetrofitError error) {
                customDialog.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }


    /**
     * 显示服务详情
     */
    private void init() {
        // Falls back to the record's own category when the intent gave none, then applies the
        // layout that initIntentDatas could not.
        if (TextUtils.isEmpty(mCategorySid)) {
            mCategorySid = serviceMain.getServiceCategory();
            setData();
        }
        // The contact name and phone are filled for every category except the one that setData
        // gives the complaint title.
        if (!TextUtils.equals(mCategorySid, "7D2B996C-12EC-4CD4-8499-B453E96AF11F")) {
            if (!TextUtils.isEmpty(serviceMain.getServiceContact())) {
                mTextContact.setText(serviceMain.getServiceContact());
            }
            if (!TextUtils.isEmpty(serviceMain.getServicePhone())) {
                mContactPhone.setText(serviceMain.getServicePhone());
            }
        }
        // Formats the price with df and a yuan sign; this runs for all categories even when the
        // fee row is hidden.
        mServiceFee.setText("￥" + df.format(serviceMain.getServicePrice()));
        //数量描述
        mServiceQtyDesc.setText(serviceMain.getServiceQtyDesc());

        if (!TextUtils.isEmpty(serviceMain.getServiceAddress())) {
            mServiceAddress.setText(serviceMain.getServiceAddress());
        }
        if (!TextUtils.isEmpty(serviceMain.getServiceBookingTime())) {
            mServiceTime.setText(serviceMain.getServiceBookingTime());
        }
        if (!TextUtils.isEmpty(serviceMain.getServiceDesc())) {
            tvDesc.setText(serviceMain.getServiceDesc());
        }

        if (serviceMain.getCreatedOn() != null) {
            tvDate.setText(DateUtil.getDateTimeFormat("yyyy.MM.dd HH:mm:ss", serviceMain.getCreatedOn()));
        }
        if (!TextUtils.isEmpty(serviceMain.getServiceImages())) {
            // The image string is semicolon separated; each part becomes one thumbnail in
            // ll_image, sized by getLayoutParam.
            String[] imgs = serviceMain.getServiceImages().split(";");
            for (int i = 0; i < imgs.length; i++) {
                ImageView img = new ImageView(this);
                img.setLayoutParams(getLayoutParam());
                displayImage(img, imgs[i]);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                ll_image.addView(img);

                // Each thumbnail keeps its index and the full joined string, so a tap can open the
                // viewer at that image. Example: for "a.jpg;b.jpg", tapping the second sends index
                // 1 and the whole string.
                img.setTag(R.id.tag_first, i);
                img.setTag(R.id.tag_second, serviceMain.getServiceImages());
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag(R.id.tag_first);
                        String imgsStr = (String) v.getTag(R.id.tag_second);
                        Intent intent = new Intent(getThisContext(), PictureShowActivity.class);
                        intent.putExtra("index", position);
                        intent.putExtra("path", imgsStr);
                        startActivity(intent);
                    }
                });
            }
        }


        //根据服务状态显示
        if ("1".equals(serviceMain.getServiceStatus())) {//新提交
            // Reached only for status "1"; the cancel button text and hint depend on whether the
            // record's category is the one setData treats as the complaint case.
            if (TextUtils.equals(serviceMain.getServiceCategory(), "7D2B996C-12EC-4CD4-8499-B453E96AF11F")) {
                mCancelReport.setText("撤销投诉");
                tvText.setText("您的投诉正在等待响应~请稍候~");
            } else {
                mCancelReport.setText("撤销预约");
                tvText.setText("您的预约正在等待响应~请稍候~");
            }

        } else if ("2".equals(serviceMain.getServiceStatus())) {//已回复
            // Status "2" hides cancel and shows the reply block with the responder and time; no
            // reply text or images are filled in this branch.
            mCancelReport.setVisibility(View.GONE);
            llReply.setVisibility(View.VISIBLE);
            if (serviceMain.getResponseUser() != null) {
                tvHead.setText(serviceMain.getResponseUser().getName());
                mResponsePhone.setText(serviceMain.getResponseUser().getPhone());
            }


            if (serviceMain.getResponseTime() != null) {
                mRpDate.setText(DateUtil.getDateTimeFormat("yyyy.MM.dd HH:mm:ss", serviceMain.getResponseTime()));
            }

            // Puts an icon above the hint text, 13 px from it.
            tvText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.no_response_ic, 0, 0);
            tvText.setCompoundDrawablePadding(13);
            if (TextUtils.equals(serviceMain.getServiceCategory(), "7D2B996C-12EC-4CD4-8499-B453E96AF11F")) {
                tvText.setText("投诉已被响应!小伙伴正在积极的处理中!");
            } else {
                tvText.setText("预约已被响应!小伙伴正在积极的处理中!");
            }
        } else if ("4".equals(serviceMain.getServiceStatus())) {//待评价
            // Status "4" hides leave-message, cancel and the hint, and shows the reply, result and
            // ll_button panels so the owner can evaluate or mark as unsolved.
            btnLeaveMsg.setVisibility(View.GONE);
            mCancelReport.setVisibility(View.GONE);
            llReply.setVisibility(View.VISIBLE);
            llOver.setVisibility(View.VISIBLE);
            tvText.setVisibility(View.GONE);


            //回复人信息
            if (serviceMain.getResponseUser() != null) {
                tvHead.setText(serviceMain.getResponseUser().getName());
                mResponsePhone.setText(serviceMain.getResponseUser().getPhone());
            }

            llButton.setVisibility(View.VISIBLE);


            if (serviceMain.getResponseTime() != null) {
                mRpDate.setText(DateUtil.getDateTimeFormat("yyyy.MM.dd HH:mm:ss", serviceMain.getResponseTime()));
            }
            mRpDesc.setText(serviceMain.getReplyDesc());
            // Reply images follow the same semicolon split and tag scheme as the request images,
            // but go into llRpImage.
            if (!TextUtils.isEmpty(serviceMain.getReplyImages())) {
                String[] ids = serviceMain.getReplyImages().split(";");
                for (int i = 0; i < ids.length; i++) {
                    ImageView img = new ImageView(this);
                    img.setLayoutParams(getLayoutParam());
                    img.setTag(R.id.tag_first, i);
                    img.setTag(R.id.tag_second, serviceMain.getReplyImages());
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                    displayImage(img, ids[i]);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag(R.id.tag_first);
                            String imgsStr = (String) v.getTag(R.id.tag_second);
                            Intent intent = new Intent(getThisContext(), PictureShowActivity.class);
                            intent.putExtra("index", position);
                            intent.putExtra("path", imgsStr);
                            startActivity(intent);
                        }
                    });
                    llRpImage.addView(img);
                }
            }


        } else if ("6".equals(serviceMain.getServiceStatus()) || "9".equals(serviceMain.getServiceStatus())) {//已完成
            // Statuses "6" and "9" share this branch: reply shown, ll_button hidden, and the
            // result panel shows a text based on evaluation item 3. Any other status leaves the
            // layout as set above.
            btnLeaveMsg.setVisibility(View.GONE);
            mCancelReport.setVisibility(View.GONE);
            llReply.setVisibility(View.VISIBLE);
            tvText.setVisibility(View.GONE);
            llResult.setVisibility(View.VISIBLE);

            //回复人以及电话
            if (serviceMain.getResponseUser() != null) {
                tvHead.setText(serviceMain.getResponseUser().getName());
                mResponsePhone.setText(serviceMain.getResponseUser().getPhone());
            }

            if (serviceMain.getResponseTime() != null) {
                mRpDate.setText(DateUtil.getDateTimeFormat("yyyy.MM.dd HH:mm:ss", serviceMain.getResponseTime()));
            }
            mRpDesc.setText(serviceMain.getReplyDesc());
            if (!TextUtils.isEmpty(serviceMain.getReplyImages())) {
                String[] ids = serviceMain.getReplyImages().split(";");
                for (int i = 0; i < ids.length; i++) {
                    ImageView img = new ImageView(this);
                    img.setTag(R.id.tag_second, serviceMain.getReplyImages());
                    img.setTag(R.id.tag_first, i);
                    img.setLayoutParams(getLayoutParam());
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                    displayImage(img, ids[i]);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag(R.id.tag_first);
                            String imgsStr = (String) v.getTag(R.id.tag_second);
                            Intent intent = new Intent(getThisContext(), PictureShowActivity.class);
                            intent.putExtra("index", position);
                            intent.putExtra("path", imgsStr);
                            startActivity(intent);
                        }
                    });
                    llRpImage.addView(img);
                }
            }

            llButton.setVisibility(View.GONE);
            if (serviceMain.getEvaluationItem3() != null) {
                // Scores 1 and 2 give the dissatisfied text, 3 the neutral one, and above 3 the
                // satisfied one; 0 or below leaves the text unchanged. Example: a score of 2 picks
                // the first line.
                if (serviceMain.getEvaluationItem3() > 0 && serviceMain.getEvaluationItem3() < 3) {
                    mResultEvaluation.setText("我对这次问题的解决感到十分不满！");
                } else if (serviceMain.getEvaluationItem3() == 3) {
                    mResultEvaluation.setText("我对这次问题的解决感到一般！");
                } else if (serviceMain.getEvaluationItem3() > 3) {
                    mResultEvaluation.setText("我对这次问题的解决感到十分满意！");
                }
            }
        }
    }

    /**
     * Handles every view that findById registered with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回键
                finish();
                goToAnimation(2);
                break;
            case R.id.btn_leave_msg://我要留言
                // The leave-message and cancel actions need a loaded record, so they do nothing
                // until initDatas succeeds.
                if (serviceMain == null) {
                    break;
                }
                // Hides the unread badge as soon as the message screen opens, without waiting for
                // a new count.
                tvNews.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(this, LeaveMessageActivity.class);
                intent.putExtra("sid", serviceMain.getServiceSid());
                startActivity(intent);
                break;

            case R.id.btn_evaluation: //评价
                evaluationShow();
                break;

            case R.id.btn_unsolved://未解决
                unsolvedShow();
                break;
            case R.id.cancel_report:
                if (serviceMain == null) {
                    break;
                }
                cancelReportShowDialog();
                break;
            case R.id.reply_phone:
                showDialogDialPhone();
                break;
            case R.id.btn_read_evaluation:
                readEvaluationShow();
                break;
            case R.id.switch_btn:
                // Toggles the contact panel: the first tap shows it and sets "收起", the next tap
                // hides it and restores "详细资料".
                if (flag) {
                    flag = false;
                    mSwitchBtn.setText("详细资料");
                    mLayoutContact.setVisibility(View.GONE);
                } else {
                    flag = true;
                    mSwitchBtn.setText("收起");
                    mLayoutContact.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation, then dials the responder's phone directly with ACTION_CALL.
     */
    private void showDialogDialPhone() {
        final CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_mobile, R.style.myDialogTheme);
        TextView mTip = dialog.findViewById(R.id.tip);
        mTip.setVisibility(View.GONE);
        TextView mTip2 = dialog.findViewById(R.id.tip2);
        mTip2.setText("即刻为您联系此负责人");
        Button mBtnAdd = dialog.findViewById(R.id.btn_add);
        Button mBtnCancel = dialog.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 on, the tap returns at once when CALL_PHONE is not granted, and the
                // dialog stays open.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                // With no responder there is no number, so the dialog just closes.
                if (serviceMain.getResponseUser() == null) {
                    dialog.dismiss();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + serviceMain.getResponseUser().getPhone()));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        // The dialog can't be dismissed by back or an outside tap, so only its two buttons close
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /***
     * 撤回投诉提示
     */
    private void cancelReportShowDialog() {
        // Confirms revoking the request; on success it opens the matching list screen.
        CustomDialog dialog = new CustomDialog(this, R.layout.dialog_cancel_submit_property, R.style.myDialogTheme);
        Button cancel = dialog.findViewById(R.id.btn_cancel);
        Button btnAdd = dialog.findViewById(R.id.btn_add);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeApi api = ApiClient.create(HomeApi.class);
                final CustomDialogFragment mCustomDialog = new CustomDialogFragment();
                mCustomDialog.show(getSupportFragmentManager(), "");
                // Sends the record sid and the current user's sid to revokeServiceMain, with its
                // own loading dialog.
                api.revokeServiceMain(serviceMain.getServiceSid(), mUserHelper.getSid(), new HttpCallback<MessageTo<ServiceMainTo>>(CallDetailsActivity.this) {
                    @Override
                    public void success(MessageTo<ServiceMainTo> msg, Response response) {
                        mCustomDialog.dismissAllowingStateLoss();
                        if (msg.getSuccess() == 0) {
                            Intent intent;
                            if (TextUtils.equals(mCategorySid, "7D2B996C-12EC-4CD4-8499-B453E96AF11F")) {
                                intent = new Intent(getThisContext(), CallPropertyActivity.class);
                            } else {
                                intent = new Intent(getThisContext(), HomeServiceListActivity.class);
                            }
                            // Goes to the complaint list for the complaint category and to the
                            // service list otherwise. FLAG_ACTIVITY_CLEAR_TOP clears any
                            // activities above that target in the task, and the extras pass value
                            // "0" and the category.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("value", "0");
                            intent.putExtra("categorySid", mCategorySid);
                            startActivity(intent);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mCustomDialog.dismissAllowingStateLoss();
                        super.failure(error);
                    }
                });
            }
        });

        // Unlike the dial dialog, this one closes on back or an outside tap.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Shows the saved evaluation read-only; each rating is set only when its score is non-null.
     */
    private void readEvaluationShow() {
        CustomDialog dialog = new CustomDialog(this, R.layout.read_evaluation, R.style.myDialogTheme);
        ImageView close = dialog.findViewById(R.id.read_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView content = dialog.findViewById(R.id.my_evaluation_content);
        // The text is set directly from the record, so it needs serviceMain to be loaded.
        content.setText(serviceMain.getEvaluationDesc());

        RatingBar rateBar1 = dialog.findViewById(R.id.rb_rate01);
        if (serviceMain.getEvaluationItem1() != null) {
            rateBar1.setRating(serviceMain.getEvaluationItem1());
        }
        RatingBar rateBar2 = dialog.findViewById(R.id.rb_rate02);
        if (serviceMain.getEvaluationItem2() != null) {
            rateBar2.setRating(serviceMain.getEvaluationItem2());
        }
        RatingBar rateBar3 = dialog.findViewById(R.id.rb_rate03);
        if (serviceMain.getEvaluationItem3() != null) {
            rateBar3.setRating(serviceMain.getEvaluationItem3());
        }
        TextView satisfaction = dialog.findViewById(R.id.satisfaction);
        // Uses the same score thresholds as init(): 1–2, 3, and above 3.
        if (serviceMain.getEvaluationItem3() != null) {
            if (serviceMain.getEvaluationItem3() > 0 && serviceMain.getEvaluationItem3() < 3) {
                satisfaction.setText("我对这次问题的解决感到十分不满！");
            } else if (serviceMain.getEvaluationItem3() == 3) {
                satisfaction.setText("我对这次问题的解决感到一般!");
            } else if (serviceMain.getEvaluationItem3() > 3) {
                satisfaction.setText("我对这次问题的解决感到十分满意！");
            }

        }

        // Not cancelable, so only the close icon dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /* *
     * 未解决
     * */
    private void unsolvedShow() {
        // Collects a free-text reason for marking the request unsolved and submits it with
        // addServiceReturn.
        final CustomDialog dialog = new CustomDialog(this, R.layout.return_back_deals, R.style.myDialogTheme);
        ImageView close = dialog.findViewById(R.id.unsolved_close);
        final EditText unsolved = dialog.findViewById(R.id.unsolved_reason);
        Button btnSubmit = dialog.findViewById(R.id.btn_submit);
        final TextView mTip = dialog.findViewById(R.id.tip);
        unsolved.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length isn't enforced here; past 100 characters each edit shows a toast
                // while the counter keeps updating.
                if (s.length() > 100) {
                    Toast.makeText(getThisContext(), "只能输入100字哦", Toast.LENGTH_LONG).show();
                }
                // Example: after 30 characters the tip reads "还可以输入70字".
                mTip.setText("还可以输入" + (100 - s.length()) + "字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reason only shows a toast; nothing is sent and the dialog stays open.
                if (TextUtils.isEmpty(unsolved.getText().toString())) {
                    Toast.makeText(getThisContext(), "请输入未解决原因，以便于您的问题被准确处理", Toast.LENGTH_LONG).show();
                } else {
                    // The request carries the owner sid, the record sid and the typed reason.
                    ServiceReturnParam to = new ServiceReturnParam();
                    to.setOwnerSid(mUserHelper.getSid());
                    to.setServiceSid(serviceMain.getServiceSid());
                    to.setReturnDesc(unsolved.getText().toString());

                    HomeApi api = ApiClient.create(HomeApi.class);
                    final CustomDialogFragment mCustomDialog = new CustomDialogFragment();
                    mCustomDialog.show(getSupportFragmentManager(), "");
                    api.addServiceReturn(to, new HttpCallback<MessageTo<ServiceMainTo>>(getThisContext()) {
                        @Override
                        public void success(MessageTo<ServiceMainTo> msg, Response response) {
                            mCustomDialog.dismissAllowingStateLoss();
                            if (msg.getSuccess() == 0) {
                                // On success it opens this screen again for the sid the server
                                // returns, keeping the current category, with
                                // FLAG_ACTIVITY_CLEAR_TOP, then closes the dialog.
                                Intent intent = new Intent(getThisContext(), CallDetailsActivity.class);
                                intent.putExtra("serviceSid", msg.getData().getServiceSid());
                                intent.putExtra("categorySid", mCategorySid);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                dialog.dismiss();
                            } else {
                                Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            mCustomDialog.dismissAllowingStateLoss();
                            super.failure(error);
                        }
                    });
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /*
     * 评价
     * */
    private void evaluationShow() {
        // Collects three star ratings and a comment, then submits them with addServiceEvaluation.
        final CustomDialog dialog = new CustomDialog(this, R.layout.feedback_evaluation, R.style.myDialogTheme);
        final EditText evaluation = dialog.findViewById(R.id.evaluation_content);
        final RatingBar rateBar1 = dialog.findViewById(R.id.rb_rate01);
        final RatingBar rateBar2 = dialog.findViewById(R.id.rb_rate02);
        final RatingBar rateBar3 = dialog.findViewById(R.id.rb_rate03);
        TextView evaluationDesc = dialog.findViewById(R.id.evaluation_desc);//提示
        final TextView tips = dialog.findViewById(R.id.tip);
        ImageView evaluationClose = dialog.findViewById(R.id.evaluation_close);
        Button btnSubmit = dialog.findViewById(R.id.evaluation_submit);//提交
        evaluation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows 100 minus the current length as the remaining count; unlike the unsolved
                // dialog, there is no toast past 100.
                tips.setText("还可以输入" + (100 - s.length()) + "字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Any rating below 2 is set back to 1, so each bar never goes below one star; the same
        // rule is applied to all three bars.
        rateBar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating < 2) {
                    rateBar1.setRating(1);
                }
            }
        });
        rateBar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating < 2) {
                    rateBar2.setRating(1);
                }
            }
        });
        rateBar3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating < 2) {
                    rateBar3.setRating(1);
                }
            }
        });

        evaluationClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the evaluation from the owner sid, the comment, the three ratings and the
                // record sid; no field is checked for emptiness.
                ServiceEvaluationParam to = new ServiceEvaluationParam();
                to.setOwnerSid(mUserHelper.getSid());
                to.setEvaluationDesc(evaluation.getText().toString());
                // The float rating is truncated to an int, so 3.5 stars is sent as 3.
                to.setEvaluationItem1((int) rateBar1.getRating());
                to.setEvaluationItem2((int) rateBar2.getRating());
                to.setEvaluationItem3((int) rateBar3.getRating());
                to.setServiceSid(serviceMain.getServiceSid());

                HomeApi api = ApiClient.create(HomeApi.class);
                final CustomDialogFragment mCustomDialog = new CustomDialogFragment();
                mCustomDialog.show(getSupportFragmentManager(), "");

                api.addServiceEvaluation(to, new HttpCallback<MessageTo<ServiceMainTo>>(getThisContext()) {
                    @Override
                    public void success(MessageTo<ServiceMainTo> msg, Response response) {
                        mCustomDialog.dismissAllowingStateLoss();
                        if (msg.getSuccess() == 0) {
                            Intent intent = new Intent(getThisContext(), CallDetailsActivity.class);
                            intent.putExtra("serviceSid", msg.getData().getServiceSid());
                            intent.putExtra("categorySid", mCategorySid);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                            dialog.dismiss();
                        } else {
                            Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mCustomDialog.dismissAllowingStateLoss();
                        super.failure(error);
                    }
                });
            }
        });
        // An outside tap may close it, but back does not, because it is not cancelable.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Gives a square size for thumbnails: a quarter of the screen width minus 160 px, plus a 16 px
     * left margin.
     */
    public LinearLayout.LayoutParams getLayoutParam() {
        // Example: on a 1080 px wide screen, width is 920, so each thumbnail is 230 by 230 px.
        int width = getScreenWidthPixels(this) - 160;
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width / 4,
                width / 4);
        layoutParam.leftMargin = 16;
        return layoutParam;

    }

}
