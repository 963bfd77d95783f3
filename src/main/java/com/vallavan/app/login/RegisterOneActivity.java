/*
 * Drives the first registration screen, where a resident enters a phone number, an SMS
 * verification code, a password, a real name, a nickname, a birthday and a room. Sending the code
 * calls the user API, which returns two dash-separated codes that are kept in memory. A content
 * observer and a 15-second countdown thread work alongside that request. The observer can fill the
 * code field from an incoming SMS, and the thread re-enables the send button. Field values go to
 * shared preferences before the room picker opens, are restored in findById, and are emptied after
 * a successful registration. The next-step button validates every field, registers, uploads the
 * push device, and fetches the full user info before opening the main screen.
 */
package com.vallavan.app.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.module.apartment.ApartmentTagTreeTo;
import com.mivilia.ihome.module.common.DeviceParam;
import com.mivilia.ihome.module.common.DeviceTo;
import com.mivilia.ihome.module.owner.RegVerCodeParam;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.CommonApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.UserApi;
import com.ixletro.common.helper.ApartmentInfoHelper;
import com.ixletro.common.helper.UserInfoHelper;
import com.ixletro.library.utils.ConfigUtil;
import com.ixletro.library.utils.MD5;
import com.vallavan.app.MainActivity;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.mivilia.ihome.module.owner.RegisterParam;
import com.vallavan.app.login.widget.OnWheelChangedListener;
import com.vallavan.app.login.widget.WheelView;
import com.vallavan.app.login.widget.adapters.NumericWheelAdapter;
import com.vallavan.app.photo.util.PublicWay;
import com.vallavan.app.position.ChoiceHouseFirstActivity;
import com.vallavan.app.util.CustomDialogFragment;
import com.vallavan.app.util.SpUtil;

import java.util.Calendar;
import java.util.regex.Pattern;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Extends BaseActivity, whose mHelper (apartment) and mUserHelper (user) supply the apartment sid,
 * place and login state used by every request here.
 */
public class RegisterOneActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPhone, etVerifyCode, etPassWord, etNickName;
    private ImageButton mCheckBox;
    private boolean isAgree = true;
    /**
     * Countdown thread started by smsTime; onDestroy interrupts it so it stops posting to a
     * destroyed screen.
     */
    private Thread mThread;
    private SmsContent mSmsContent;

    private Button btnNextStep, mReSend;
    /**
     * Registration payload, filled from the saved JSON in getIntentData or by a successful
     * nextStep. login writes the remaining fields into it, so it must be non-null by then.
     */
    private RegisterParam param = null;
    private TextView tvName, tvBrithday;

    private AlertDialog dialog;
    private PopupWindow pw;
    private TextView tv_ok, tv_cancel;
    /**
     * Birthday as zero-padded month and day, for example "0305"; set only when the picker's
     * confirm button is pressed, and sent as the id string on registration.
     */
    private String date;
    private RelativeLayout parent;
    private InputMethodManager manager;
    private TextView mTextRoomNo;
    private int curDay;
    /**
     * Chooses between nextStep and ReSendVerifyCode in onClick; it stays false in the code shown.
     */
    private Boolean firstSend = false;
    /**
     * The two codes returned by the send-code request. Both start empty, so checking rejects any
     * typed code until a request has succeeded.
     */
    private String mCodeOne = "";
    private String mCodeTwo = "";

    /**
     * 密码是否可见
     */
    private int visibleCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the shared activity list, so initData can finish every listed
        // screen after registration and onDestroy removes it again.
        PublicWay.activityList.add(this);
        manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.activity_register_one);
        findById();
        // Must run after findById, because it writes the room tag into mTextRoomNo, which findById
        // binds.
        getIntentData();
        ActivityBarColorUtil.initWindowState(this, R.color.transparent);
    }
    /**
     * Watches the SMS provider and copies a verification code from the newest unread inbox message
     * into the given field when it matches one of the expected codes.
     */
    public class SmsContent extends ContentObserver {
        //读取inbox短信需要的URI
        public final static String SMS_URI_INBOX = "content://sms/inbox";
        private Activity activity = null;
        private EditText verifyText = null;
        private String smsContent = "";

        public SmsContent(Activity activity, Handler handler, EditText verifyText) {
            super(handler);
            this.activity = activity;
            this.verifyText = verifyText;

        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            //API 23 及以上不自动读取短信验证码
            if (Integer.valueOf(Build.VERSION.SDK)>=23) {
                return;
            }
            Cursor cursor = null;
            //读取收件箱中的未读短信
            cursor = activity.managedQuery(Uri.parse(SMS_URI_INBOX), new String[] { "_id", "body", "read" }, "read=?", new String[] { "0" }, "date desc");

            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.moveToFirst()) {
                    String smsbody = cursor.getString(cursor.getColumnIndex("body"));
                    //去掉非数字字符，得到验证码
                    smsContent =   Pattern.compile("[^0-9]").matcher(smsbody.toString()).replaceAll("").trim().toString();
                    // Each code is checked only when it is non-empty, since every string contains
                    // "" and would otherwise match before any code has been received.
                    if ((mCodeOne.length() > 0 && smsContent.contains(mCodeOne)) || (mCodeTwo.length() > 0 && smsContent.contains(mCodeTwo))) {
                        verifyText.setText(smsContent);
                    }
                }
            }
        }
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    /**
     * 存储数据，方便下次使用
     */
    private void saveData() {

        // Keys here mirror those read back in findById and emptied in cleanData; renaming one
        // breaks restoring after the room picker returns.
        SpUtil.put(getThisContext(), "PHONE_NUMBER", etPhone.getText().toString());
        SpUtil.put(getThisContext(), "PWD", etPassWord.getText().toString());
        SpUtil.put(getThisContext(), "TVNAME", tvName.getText().toString());
        SpUtil.put(getThisContext(), "ETNICKNAME", etNickName.getText().toString());
        SpUtil.put(getThisContext(), "TVBrithday", tvBrithday.getText().toString());
        SpUtil.put(getThisContext(), "etVerifyCode", etVerifyCode.getText().toString());
    }

    /**
     * Binds the views and prefills them. Phone and password come first from the intent extras and
     * fall back to saved preferences. The other fields are filled from preferences only while they
     * are still empty.
     */
    private void findById() {

        findViewById(R.id.iv_back).setOnClickListener(this);
        etPhone = (EditText) findViewById(R.id.et_phones);
        etPhone.setText(getIntent().getStringExtra("phoneNumber"));
        if (TextUtils.isEmpty(etPhone.getText())) {

            etPhone.setText(SpUtil.getString(getThisContext(), "PHONE_NUMBER"));
        }
        etPassWord = (EditText) findViewById(R.id.et_password);
        etPassWord.setText(getIntent().getStringExtra("pwd"));
        if (TextUtils.isEmpty(etPassWord.getText())) {

            etPassWord.setText(SpUtil.getString(getThisContext(), "PWD"));
        }
        btnNextStep = (Button) findViewById(R.id.btn_next_step);
        btnNextStep.setOnClickListener(this);

        etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        if (TextUtils.isEmpty(etVerifyCode.getText())) {

            etVerifyCode.setText(SpUtil.getString(getThisContext(), "etVerifyCode"));
        }
        mTextRoomNo = (TextView) findViewById(R.id.room_no);
        mTextRoomNo.setOnClickListener(this);
        findViewById(R.id.rl_owner_birthday).setOnClickListener(this);
        tvBrithday = (TextView) findViewById(R.id.tv_birthday);
        if (TextUtils.isEmpty(tvBrithday.getText())) {

            tvBrithday.setText(SpUtil.getString(getThisContext(), "TVBrithday"));
        }
        mReSend = (Button) findViewById(R.id.re_send);
        mReSend.setOnClickListener(this);

        etNickName = (EditText) findViewById(R.id.et_nickname);
        if (TextUtils.isEmpty(etNickName.getText())) {

            etNickName.setText(SpUtil.getString(getThisContext(), "ETNICKNAME"));
        }
        parent=(RelativeLayout)findViewById(R.id.parent);

        tvName = (TextView) findViewById(R.id.tv_name);
        if (TextUtils.isEmpty(tvName.getText())) {

            tvName.setText(SpUtil.getString(getThisContext(), "TVNAME"));
        }

        findViewById(R.id.item02).setOnClickListener(this);

        findViewById(R.id.iv_psd_visible).setOnClickListener(this);

        // The observer is registered on the whole SMS URI with descendants, so inbox changes reach
        // onChange. It is unregistered in onDestroy.
        Handler smsHandler = new Handler();
        mSmsContent = new SmsContent(RegisterOneActivity.this, smsHandler, etVerifyCode);
        Uri uri = Uri.parse("content://sms/");
        getContentResolver().registerContentObserver(uri, true, mSmsContent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                startActivity(new Intent(getThisContext(), LoginUserActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                this.finish();
                break;
            case R.id.item02:

                // Saves the typed fields first, since the picker may not return to this instance
                // and findById restores from preferences.
                saveData();
                Intent intent = new Intent(getThisContext(), ChoiceHouseFirstActivity.class);
                intent.putExtra("apartmentSid", mHelper.getSid());
                startActivityForResult(intent, 202);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.btn_next_step:

                // checking returns true when a field fails and has already shown a toast, so
                // registration stops here.
                if (checking()) {
                    return;
                }
                login();
                break;
            case R.id.rl_owner_birthday:

                if (getCurrentFocus() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                getBirthday();
                break;
            case R.id.re_send:
                // While firstSend is false, nextStep sends the code and also builds param with the
                // phone and hashed password. ReSendVerifyCode instead reuses param's mobile
                // number.
                if(!firstSend) {
                    nextStep();
                }
                else {
                    ReSendVerifyCode();
                }
                break;
            case R.id.room_no:
                saveData();
                Intent i = new Intent(getThisContext(), ChoiceHouseFirstActivity.class);
                i.putExtra("apartmentSid", mHelper.getSid());
                startActivityForResult(i, 202);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.iv_psd_visible:
                // Even counts show the password as plain text and odd counts mask it. For example,
                // the first tap (count 0) shows it and the second (count 1) hides it again. The
                // case then falls into default, which only breaks.
                if (visibleCount % 2 == 0) {//偶数显示明文
                    etPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {/*奇数隐藏明文*/
                    etPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                visibleCount++;
            default:

                break;
        }
    }

    /**
     * Shows a focusable popup with year, month and day wheels. Changing year or month rebuilds the
     * day wheel, and confirming writes both the label and date.
     */
    private void getBirthday() {

        View contextView = View.inflate(this, R.layout.dialog_select_time, null);
        Calendar c = Calendar.getInstance();

        // 创建PopupWindow
        pw = new PopupWindow(contextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.showAtLocation(parent, Gravity.CENTER, 17, 17);

        tv_ok = (TextView) contextView.findViewById(R.id.tv_ok);
        tv_cancel = (TextView) contextView.findViewById(R.id.tv_cancel);
        final WheelView month = (WheelView) contextView.findViewById(R.id.month);
        final WheelView year = (WheelView) contextView.findViewById(R.id.year);
        final WheelView day = (WheelView) contextView.findViewById(R.id.day);

        // month
        int curMonth = c.get(Calendar.MONTH);

        // Shared by the year and month wheels so the day range follows the selected month and
        // year, for example 29 days for February in a leap year.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(year, month, day);
            }
        };

        // Month values 1 to 12; wheel index 0 is January, so index plus one is the month number
        // used on confirm.
        DateNumericAdapter monthAdapter = new DateNumericAdapter(this, 1, 12, curMonth,
                "have");
        monthAdapter.setItemResource(R.layout.wheel_text_item);
        monthAdapter.setItemTextResource(R.id.text);
        month.setViewAdapter(monthAdapter);
        month.setCyclic(true);
        month.setCurrentItem(curMonth);
        month.addChangingListener(listener);

        // year
        int curYear = c.get(Calendar.YEAR);
        // Years from ten years back to the current year. Index 10 is the current year, which is
        // also the highlighted item.
        DateNumericAdapter yearAdapter = new DateNumericAdapter(this, curYear - 10, curYear,
                10, null);
        yearAdapter.setItemResource(R.layout.wheel_text_item);
        yearAdapter.setItemTextResource(R.id.text);
        year.setViewAdapter(yearAdapter);
        year.setCurrentItem(10);
        // This overrides the earlier setCurrentItem(curMonth), so the month wheel opens at index
        // 6, July, whatever today's month is.
        month.setCurrentItem(6);
        year.addChangingListener(listener);

        // day
        updateDays(year, month, day);
        // Opens at index 15, the 16th. updateDays has already limited the range for the chosen
        // month.
        day.setCurrentItem(15);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Indices are zero-based, so month index 2 and day index 4 show as 3 月 5 日. The
                // padding below then turns them into "03" and "05", giving date "0305".
                tvBrithday.setText(month.getCurrentItem() + 1 + "月" + (day.getCurrentItem() + 1) + "日");
                String smd = month.getCurrentItem() + 1 + "";
                String sdd = day.getCurrentItem() + 1 + "";
                if (smd.length() == 1)
                    smd = "0" + smd;
                if (sdd.length() == 1)
                    sdd = "0" + sdd;
                date = smd + sdd;
                pw.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
    }

    /**
     * Rebuilds the day wheel for the selected year and month while keeping the chosen day where it
     * still exists.
     */
    void updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        // Maps the year index back to a year with the same offset as the year adapter. For
        // example, index 10 is the current year and index 0 is ten years earlier.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 10 + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        // Last valid day of that month, for example 30 for April, which becomes the day wheel's
        // upper bound.
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        DateNumericAdapter dateAdapter = new DateNumericAdapter(this, 1, maxDays,
                maxDays - 1, null);
        dateAdapter.setItemResource(R.layout.wheel_text_item);
        dateAdapter.setItemTextResource(R.id.text);
        day.setViewAdapter(dateAdapter);
        day.setCyclic(true);
        // Clamps the previous day to the new month. A selected 31st (index 30) moved to a 30-day
        // month gives min(30, 31) = 30, so index 29 is selected.
        curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    /**
     * The numeric wheel adapter.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        // Index of current item
        int currentItem;
        // Index of item to be highlighted
        int currentValue;

        /**
         * Constructor
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue, int current,
                                  String label) {
            // current is the index that configureTextView colours; label is passed through
            // unchanged to the numeric adapter.
            super(context, minValue, maxValue, label);
            this.currentValue = current;
            setTextSize(50);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            // getItem records the index being requested, and only the entry whose index equals
            // currentValue gets the highlight colour.
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Stores the requested index before delegating, so configureTextView can compare it
            // with currentValue.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen only if it is in the shared list, stopping at the first match, then
        // runs the base class's transition.
        for (Activity activity : PublicWay.activityList) {
            if (activity == this) {
                activity.finish();
                break;
            }
        }

        goToAnimation(2);
    }

    /**
     * Validates in a fixed order and stops at the first failure, showing one toast per problem.
     * Order: room, phone present, phone length, phone pattern, code, password present, password
     * length, real name, nickname, birthday.
     */
    private boolean checking() {
        if (TextUtils.isEmpty(mTextRoomNo.getText())||mTextRoomNo.getText().equals("请选择房号")) {
            Toast.makeText(this, "似乎您忘记选择房号了", Toast.LENGTH_LONG).show();
            return true;
        }
        if (TextUtils.isEmpty(etPhone.getText())) {
            Toast.makeText(this, "似乎您忘记输入手机号码了", Toast.LENGTH_SHORT).show();
            return true;
        }
        // Trimmed length must be exactly 11 before the pattern check. The pattern then requires a
        // leading 1 followed by 3, 4, 5, 7 or 8, so a number starting 13 passes and one starting
        // 12 fails.
        if (etPhone.getText().toString().trim().length() != 11) {
            Toast.makeText(this, "糟糕！注册失败。请检查您的手机号码输入是否正确",
                    Toast.LENGTH_LONG).show();
            return true;
        }
        if (!etPhone.getText().toString().trim().matches("^(1[3|4|5|7|8]\\d{9})$")) {

            Toast.makeText(this, getResources().getString(R.string.register_remind_02), Toast.LENGTH_LONG).show();
            return true;
        }
        if (TextUtils.isEmpty(etVerifyCode.getText().toString())) {

            Toast.makeText(getThisContext(),"请先输入验证码",Toast.LENGTH_LONG).show();
            return true;
        }
        final String verificationCode = etVerifyCode.getText().toString();
        // matches treats each stored code as a regular expression over the whole input; for plain
        // digit codes this is equality with either code.
        if (!verificationCode.matches(mCodeOne) && !verificationCode.matches(mCodeTwo)) {
            Toast.makeText(this, "验证码似乎有问题，请检查您输入的验证码是否正确", Toast.LENGTH_LONG).show();
            return true;
        }
        if (TextUtils.isEmpty(etPassWord.getText())) {
            Toast.makeText(this, "似乎您忘记输入密码了", Toast.LENGTH_SHORT).show();
            return true;
        }
        // Trimmed length below 6 fails, so a six-character password is accepted.
        if (etPassWord.getText().toString().trim().length() < 6) {
            Toast.makeText(this, "嘘...密码应该大于6个字符哦", Toast.LENGTH_LONG).show();
            return true;
        }
        if (TextUtils.isEmpty(tvName.getText().toString())) {

            Toast.makeText(getThisContext(), "请您输入真实姓名", Toast.LENGTH_LONG).show();
            return true;
        }
        if (TextUtils.isEmpty(etNickName.getText())) {
            Toast.makeText(this, "似乎您忘记输入昵称了", Toast.LENGTH_LONG).show();
            return true;
        }
        if (TextUtils.isEmpty(tvBrithday.getText().toString())) {

            Toast.makeText(getThisContext(), "请先输入业主生日", Toast.LENGTH_LONG).show();
            return true;
        }

        return false;
    }

    /**
     * Requests a verification code for the trimmed phone number, with the apartment sid and place
     * uid from mHelper, under a progress dialog. On success it starts the resend countdown,
     * creates param with the phone and MD5 password, and stores the returned codes.
     */
    private void nextStep() {


        final String phoneNumber = etPhone.getText().toString().trim();
        RegVerCodeParam param = new RegVerCodeParam();
        param.setApartmentSid(mHelper.getSid());
        param.setUid(mHelper.getApartmentInfoTo().getPlace().getUid());
        param.setPhoneNo(phoneNumber);
        UserApi api = ApiClient.create(UserApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.sendRegisterVerificationCode(param, new HttpCallback<MessageTo<String>>(this) {

            @Override
            public void success(MessageTo<String> messageTo, Response response) {
                dialogFragment.dismissAllowingStateLoss();

                if (messageTo.getSuccess() == 0) {
                    smsTime();
                    // The response data is split on dashes; the first part becomes mCodeOne and
                    // the second mCodeTwo, for example "1234-5678".
                    String[] smsCode = messageTo.getData().split("-");
                    byte[] bPwd = etPassWord.getText().toString().trim().getBytes();
                    RegisterOneActivity.this.param = new RegisterParam();
                    RegisterOneActivity.this.param.setMobileNo(etPhone.getText().toString().trim());
                    RegisterOneActivity.this.param.setPwd(MD5.getMD5(bPwd));
                    if(smsCode.length >0) {
                        mCodeOne = smsCode[0];
                        mCodeTwo = smsCode[1];
                    }
                } else {
                    Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The dialog is dismissed allowing state loss, because the callback may arrive
                // after the activity has saved its state.
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns to the login screen with a slide-back animation and finishes this
        // one, consuming the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(getThisContext(), LoginUserActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing this screen from the shared list keeps initData from finishing a destroyed
        // activity later.
        PublicWay.activityList.remove(this);
        finish();
        if (mThread != null) {
            mThread.interrupt();
        }
        if (mSmsContent != null) {
            getContentResolver().unregisterContentObserver(mSmsContent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the room picker's OK result is handled; it carries the chosen ApartmentTagTreeTo,
        // whose tag is shown as the room number.
        if (resultCode == Activity.RESULT_OK && requestCode == 202) {
            ApartmentTagTreeTo apartmentTagTreeTo = (ApartmentTagTreeTo) data.getSerializableExtra("ApartmentTagTreeTo");
            mTextRoomNo.setText(apartmentTagTreeTo.getApartmentTag());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends a new code to the number already stored in param, replacing mCodeOne and mCodeTwo on
     * success; unlike nextStep it does not restart the countdown.
     */
    private void ReSendVerifyCode() {


        RegVerCodeParam param = new RegVerCodeParam();
        param.setUid(mHelper.getApartmentInfoTo().getPlace().getUid());
        param.setPhoneNo(this.param.getMobileNo());
        param.setApartmentSid(mHelper.getSid());
        UserApi mUserApi = ApiClient.create(UserApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        mUserApi.sendRegisterVerificationCode(param, new HttpCallback<MessageTo<String>>(this) {

            @Override
            public void success(MessageTo<String> messageTo, Response response) {
                dialogFragment.dismissAllowingStateLoss();

                if (messageTo.getSuccess() == 0) {

                    String[] smsCode = messageTo.getData().split("-");
                    if(smsCode.length >0) {
                        mCodeOne = smsCode[0];
                        mCodeTwo = smsCode[1];
                    }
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

    private void getIntentData() {
        // Restores a previously saved registration payload from preferences when present, then
        // shows the room tag passed in by the caller, if any.
        String jsonStr = ConfigUtil.getString(sp, "register_param", "");
        if (!TextUtils.isEmpty(jsonStr)) {
            param = JSON.parseObject(jsonStr, RegisterParam.class);
        }
        Intent intent = getIntent();
        ApartmentTagTreeTo treeTo = (ApartmentTagTreeTo) intent.getSerializableExtra("treeTo");

        if (treeTo != null) {
            mTextRoomNo.setText(treeTo.getApartmentTag());

        }
    }

    /**
     * Completes param from the form and mHelper and submits the registration. The password is
     * hashed again here, so edits made after the code was sent are used.
     */
    private void login() {

        if (etPhone.getText().toString() == null) {

            Toast.makeText(getThisContext(), "请先输入号码", Toast.LENGTH_LONG).show();
            return;
        }


        param.setApartmentSid(mHelper.getSid());
        param.setNickname(etNickName.getText().toString());
        param.setType(0);
        // The room label is sent both as the number and as the room tag.
        param.setNo(mTextRoomNo.getText().toString());
        param.setPlaceTo(mHelper.getApartmentInfoTo().getPlace());
        param.setIdString(date);
        param.setName(tvName.getText().toString());
        param.setRoomTag(mTextRoomNo.getText().toString());
        param.setPwd(MD5.getMD5(etPassWord.getText().toString().trim().getBytes()));
        UserApi userApi = ApiClient.create(UserApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        userApi.register(param, new HttpCallback<MessageTo<UserInfoTo>>(getThisContext()) {
                    @Override
                    public void success(MessageTo<UserInfoTo> messageTo, Response response) {
                        dialogFragment.dismissAllowingStateLoss();
                        if (messageTo.getSuccess() == 0) {
                            // On success the returned user is stored and marked logged in. The
                            // device is uploaded only when the push client id is non-empty, and
                            // then initData loads the full profile.
                            UserInfoHelper.getInstance(getThisContext()).updateUser(messageTo.getData());
                            mUserHelper.updateLogin(true);
                            String clientid = PushManager.getInstance().getClientid(getThisContext());
                            if (!TextUtils.isEmpty(clientid)) {
                                uploadDevice(messageTo.getData().getSid(), clientid);
                            }

                            initData();
                        } else {
                            Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        dialogFragment.dismissAllowingStateLoss();
                        super.failure(error);
                    }
                }
        );
    }

    /**
     * Reports the push token for this owner and apartment, adding latitude and longitude only when
     * the place and its location exist; the response is ignored.
     */
    private void uploadDevice(String ownerSid,String deviceToKen) {
        DeviceParam param = new DeviceParam();
        param.setApartmentSid(ApartmentInfoHelper.getInstance(this).getSid());
        param.setOwnerSid(ownerSid);
        ApartmentInfoTo infoTo = mHelper.getApartmentInfoTo();
        if(infoTo.getPlace()!=null&&infoTo.getPlace().getLocation()!=null){
                param.setDeviceLat(infoTo.getPlace().getLocation().getLat());
                param.setDeviceLng(infoTo.getPlace().getLocation().getLng());
        }
        param.setDeviceToken(deviceToKen);
        param.setDeviceType("android");
        param.setDeviceApp(10);
        CommonApi commonApi = ApiClient.create(CommonApi.class);
        commonApi.updateOwnerDeviceInfo(param, new HttpCallback<MessageTo<DeviceTo>>(this) {
            @Override
            public void success(MessageTo<DeviceTo> deviceToMessageTo, Response response) {

            }
        });
    }

    private void initData() {

        UserApi userApi = ApiClient.create(UserApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        // Looks up the user by the sid just stored in mUserHelper and the typed phone number, so
        // it must run after updateUser in login's success path.
        userApi.findUserInfo(mUserHelper.getSid(), etPhone.getText().toString(), new HttpCallback<MessageTo<UserInfoTo>>(this) {
            @Override
            public void success(MessageTo<UserInfoTo> messageTo, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (messageTo.getSuccess() == 0) {
                    mUserHelper.updateUser(messageTo.getData());
                    mUserHelper.getUserInfoTo().setVerificationTag(messageTo.getData().getVerificationTag());
                    Intent intent = new Intent(getThisContext(), MainActivity.class);
                    // Opens the main screen with clear-top, then finishes every screen in the
                    // shared list, this one included, and empties the saved form data.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    for (Activity activity : PublicWay.activityList) {
                        activity.finish();
                    }
                    cleanData();
                } else {
                    ToastShowLong(getThisContext(), messageTo.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch down that reaches the activity hides the soft keyboard, provided some view has
        // focus and a window token.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Counts from 15 down to 0 on a background thread, sleeping one second per step, so the button
     * is locked for about 16 seconds. Each step is posted to the UI thread because views may only
     * be changed there.
     */
    public void smsTime() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 15; i >= 0; i--) {
                    SystemClock.sleep(1000);
                    // SystemClock.sleep does not throw on interrupt but keeps the interrupt flag,
                    // so this check is what lets onDestroy stop the loop.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    final int finalI = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // At zero the button text changes and the button is re-enabled; every
                            // earlier value shows the remaining seconds and keeps it disabled.
                            if (finalI == 0) {
                                mReSend.setText("再发一次");
                                mReSend.setEnabled(true);
                            } else {
                                mReSend.setText(finalI + "秒后重发");
                                mReSend.setEnabled(false);
                            }
                        }
                    });
                }

            }
        });
        mThread.start();
    }
    /**
     * 清除已存储的数据
     */
    public void cleanData() {

        // Writes empty strings under the same keys saveData uses, so a later visit to this screen
        // starts with blank fields.
        SpUtil.put(getThisContext(), "PHONE_NUMBER", "");
        SpUtil.put(getThisContext(), "PWD", "");
        SpUtil.put(getThisContext(), "TVNAME", "");
        SpUtil.put(getThisContext(), "ETNICKNAME", "");
        SpUtil.put(getThisContext(), "TVBrithday", "");
        SpUtil.put(getThisContext(), "etVerifyCode", "");
    }


}
