/*
 * Login screen that prefills phone and password from stored preferences, lets the user pick a
 * community, show or hide the password, go to registration or password reset, and sign in. Tapping
 * login runs checking(), then login() builds a LoginParam from the chosen place and the MD5 hash
 * of the password and posts it. On a success code of 0 the user, login flag and apartment are
 * stored, the push client id is sent through UploadDevice when present, and MainActivity opens.
 * The activity joins PublicWay.activityList on create and leaves it on destroy, when it also
 * blanks several stored form values.
 */
package com.vallavan.app.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.igexin.sdk.PushManager;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.module.common.DeviceParam;
import com.mivilia.ihome.module.common.DeviceTo;
import com.mivilia.ihome.module.owner.LoginParam;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.CommonApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.UserApi;
import com.mivilia.ihome.module.owner.RegisterParam;
import com.ixletro.common.helper.ApartmentInfoHelper;
import com.ixletro.library.utils.MD5;
import com.vallavan.app.MainActivity;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.photo.util.PublicWay;
import com.vallavan.app.util.CustomDialogFragment;
import com.vallavan.app.util.SpUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registered in findById as the click listener for the login, register, password-eye,
 * forgot-password and community views, so onClick dispatches on their ids.
 */
public class LoginUserActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private EditText etPhone;
    private EditText etPassWord;
    private TextView tvApartment;
    private RegisterParam param = null;
    //管理键盘的对象
    private InputMethodManager manager;
    //记录输入密码点击显示密码小眼睛的次数
    private int visibleCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//软键盘弹出时平移界面
        setContentView(R.layout.activity_login_user);
        // Kept in a field because onTouchEvent hides the keyboard through it on every touch-down.
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // RegisterThreeActivity finishes every activity in this shared list after a successful
        // registration; onDestroy removes this one again.
        PublicWay.activityList.add(this);
        // Push is initialised before any login because the login success callback reads the push
        // client id.
        PushManager.getInstance().initialize(this.getApplicationContext());
        ActivityBarColorUtil.initWindowState(this, R.color.transparent);
        // findById must run before initData, which writes into tvApartment.
        findById();
        initData();
    }

    private void findById() {
        tvApartment = (TextView) findViewById(R.id.tv_apartment);
        tvApartment.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvApartment.getPaint().setAntiAlias(true);//抗锯齿
        tvApartment.setOnClickListener(this);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPassWord = (EditText) findViewById(R.id.et_password);
        // The prefill reads the PHONE_NUMBER and PWD keys that cleanData blanks when this activity
        // is destroyed, so a new instance only shows values stored after that.
        etPhone.setText(SpUtil.getString(getThisContext(), "PHONE_NUMBER"));
        etPassWord.setText(SpUtil.getString(getThisContext(), "PWD"));
        TextView forgetPassWord = (TextView) findViewById(R.id.tv_forget_password);
        forgetPassWord.setOnClickListener(this);
        forgetPassWord.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 下滑线
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.iv_psd_visible).setOnClickListener(this);

    }

    private void initData() {
        // The label comes from the ApartmentInfoHelper singleton; a null or empty name shows the
        // select-community prompt instead.
        String apartmentName = ApartmentInfoHelper.getInstance(this).getApartmentName();
        if (!TextUtils.isEmpty(apartmentName)) {
            tvApartment.setText(apartmentName);
        } else {
            tvApartment.setText("请选择小区");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 returning RESULT_OK refreshes the label; a cancelled pick leaves the
        // old text in place.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 101:
                    initData();
                    break;
                default:
                    break;
            }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register: // 去注册
                // Registration needs an apartment that has a place; without one only a toast shows
                // and nothing opens.
                if (mHelper.getApartmentInfoTo() == null || mHelper.getApartmentInfoTo().getPlace() == null) {
                    Toast.makeText(this, "请选择小区", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intentRegisterOne = new Intent(this, RegisterOneActivity.class);
                // Whatever is typed, even empty text, is handed to RegisterOneActivity as
                // phoneNumber and pwd, and this screen then finishes.
                intentRegisterOne.putExtra("phoneNumber", etPhone.getText().toString());
                intentRegisterOne.putExtra("pwd", etPassWord.getText().toString());
                startActivity(intentRegisterOne);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
                break;
            case R.id.iv_back: // 返回
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.tv_apartment:
                Intent intent = new Intent(this, SelectCityAndApartment.class);
                // Request code 101 is the one onActivityResult handles to refresh the community
                // label.
                startActivityForResult(intent, 101);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
                break;
            case R.id.btn_login: // 登陆
                // checking() returns true when the input is rejected, so the request is sent only
                // when it returns false.
                if (checking())
                    return;
                login();
                break;

            // Even counts show the password and odd counts hide it: with count 0 a tap makes it
            // visible and count becomes 1; the next tap hides it and count becomes 2.
            case R.id.iv_psd_visible: // 显示密码
                //根据余数来判断是否进行密码可见与不可见
                if (visibleCount % 2 == 0) {
                    etPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                //每点击一次就加1
                visibleCount++;

                break;
            case R.id.tv_forget_password:
                if (mHelper.getApartmentInfoTo() == null || mHelper.getApartmentInfoTo().getPlace() == null) {
                    Toast.makeText(this, "请选择小区", Toast.LENGTH_LONG).show();
                    return;
                }
                startActivity(new Intent(this, ResetPasswordActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }


    /**
     * Returns true after a toast on the first failing rule: empty phone, empty password, a trimmed
     * phone that is not exactly 11 characters, or no place on the apartment. For example
     * "1381234567" has 10 characters and stops at the length rule. Only length is checked here,
     * not the digits.
     */
    private boolean checking() {
        // 判断输入是否有效
        if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            Toast.makeText(this, "似乎您忘记输入手机号码了", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (TextUtils.isEmpty(etPassWord.getText().toString().trim())) {
            Toast.makeText(this, "似乎您忘记输入密码了", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (etPhone.getText().toString().trim().length() != 11) {
            Toast.makeText(this, "糟糕！登录失败，输入的手机似乎有问题", Toast.LENGTH_LONG).show();
            return true;
        }
        //判断小区是否选择
        if (mHelper.getApartmentInfoTo() == null || mHelper.getApartmentInfoTo().getPlace() == null) {
            Toast.makeText(this, "请选择小区", Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }


    /**
     * Relies on checking() having passed, so getApartmentInfoTo() and its place are non-null here.
     * The apartment object is held as final so the success callback writes the returned apartment
     * sid into the same instance before saving it.
     */
    private void login() {
        String phone = etPhone.getText().toString().trim();
        String password = etPassWord.getText().toString().trim();
        final ApartmentInfoTo apartmentInfoTo = mHelper.getApartmentInfoTo();
        LoginParam param = new LoginParam();
        param.setUid(apartmentInfoTo.getPlace().getUid());
        // The apartment sid is sent only when one is already known; the uid from the place is
        // always sent.
        if (!TextUtils.isEmpty(mHelper.getSid())) {
            param.setApartmentSid(mHelper.getSid());
        }
        param.setPhoneNo(phone);
        // Only the MD5 hash of the trimmed password bytes is sent, never the plain text.
        param.setPwd(MD5.getMD5(password.getBytes()));

        UserApi api = ApiClient.create(UserApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        // Both callbacks dismiss this dialog; dismissAllowingStateLoss avoids an exception when
        // the reply arrives after the activity state has been saved.
        dialogFragment.show(getSupportFragmentManager(), "");
        api.login(param, new HttpCallback<MessageTo<UserInfoTo>>(getApplication()) {
            @Override
            public void success(MessageTo<UserInfoTo> messageTo, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // A success value of 0 means the login was accepted; any other value shows the
                // server message and keeps this screen open for another try.
                if (messageTo.getSuccess() == 0) {
                    apartmentInfoTo.setApartmentSid(messageTo.getData().getApartmentSid());
                    mUserHelper.updateUser(messageTo.getData());
                    mUserHelper.updateLogin(true);
                    mHelper.updateApartment(apartmentInfoTo);
                    // Device registration is skipped while the push client id is still empty.
                    String clientid = PushManager.getInstance().getClientid(getThisContext());
                    if (!TextUtils.isEmpty(clientid)) {
                        UploadDevice(messageTo.getData().getSid(), clientid);
                    }
                    Intent intent = new Intent(getThisContext(), MainActivity.class);
                    LoginUserActivity.this.startActivity(intent);
                    // The shared list is emptied without finishing its entries, then only this
                    // screen is finished.
                    PublicWay.activityList.clear();
                    LoginUserActivity.this.finish();
                } else {
                    Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                // super.failure leaves error reporting to the default HttpCallback handling.
                super.failure(error);
            }
        });

    }

    /**
     * Sends the push token with the owner sid and apartment sid; coordinates are added only when
     * the stored place and its location both exist. The server reply is ignored.
     */
    private void UploadDevice(String ownerSid, String token) {
        DeviceParam param = new DeviceParam();
        param.setApartmentSid(ApartmentInfoHelper.getInstance(this).getSid());
        param.setOwnerSid(ownerSid);
        ApartmentInfoTo apartmentInfoTo = ApartmentInfoHelper.getInstance(this).getApartmentInfoTo();
        if (apartmentInfoTo.getPlace() != null && apartmentInfoTo.getPlace().getLocation() != null) {
            param.setDeviceLat(apartmentInfoTo.getPlace().getLocation().getLat());
            param.setDeviceLng(apartmentInfoTo.getPlace().getLocation().getLng());
        }
        param.setDeviceToken(token);
        param.setDeviceType("android");
        param.setDeviceApp(10);
        ApiClient.create(CommonApi.class).updateOwnerDeviceInfo(param, new HttpCallback<MessageTo<DeviceTo>>(this) {
            @Override
            public void success(MessageTo<DeviceTo> messageTo, Response response) {

            }
        });

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (!hasFocus) {
            switch (id) {
                case R.id.et_phones:
                    checkMobile();
                    break;
            }

        }
    }

    /**
     * Returns true after a toast when the trimmed phone is empty, is not 11 characters long, or
     * fails the pattern of a 1, one character from the bracket set, then nine digits.
     */
    private boolean checkMobile() {
        if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            Toast.makeText(this, "似乎您忘记输入手机号码了", Toast.LENGTH_LONG).show();
            return true;
        }
        if (etPhone.getText().toString().trim().length() != 11) {
            Toast.makeText(this, "请输入正确的11位手机号码", Toast.LENGTH_LONG).show();
            return true;
        }
        if (!etPhone.getText().toString().trim().matches("^(1[3|4|5|8|7]\\d{9})$")) {
            Toast.makeText(this, "糟糕！登录失败，输入的手机或密码似乎有问题", Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    //点击空白位置 隐藏软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touch-downs that no child view consumed reach here; the keyboard is hidden when
        // some view holds focus and has a window token.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PublicWay.activityList.remove(this);
        // Clearing on destroy means the stored form values last only while this screen is alive.
        cleanData();
        finish();
    }

    /**
     * Resets six preference keys to empty strings, among them the PHONE_NUMBER and PWD that
     * findById reads back.
     */
    public void cleanData() {
        SpUtil.put(getThisContext(), "PHONE_NUMBER", "");
        SpUtil.put(getThisContext(), "PWD", "");
        SpUtil.put(getThisContext(), "TVNAME", "");
        SpUtil.put(getThisContext(), "ETNICKNAME", "");
        SpUtil.put(getThisContext(), "TVBrithday", "");
        SpUtil.put(getThisContext(), "etVerifyCode", "");
    }

    @Override
    protected Context getThisContext() {
        return this;
    }
}
