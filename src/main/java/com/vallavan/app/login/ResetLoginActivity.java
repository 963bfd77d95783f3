/*
 * Second step of password reset: takes the phone number and server-issued code from the intent,
 * collects that code and a new password, and can ask for a fresh code. A reset request is sent
 * only after checking() passes, with the trimmed password hashed by MD5.getMD5. On success the
 * returned user is stored and marked logged in, the push client id is sent as device info when
 * present, every activity in PublicWay.activityList is finished and MainActivity is opened.
 * onCreate runs findById before initIntentDatas and initDatas, since initDatas adds listeners to
 * the views found there.
 */
package com.vallavan.app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.common.DeviceParam;
import com.mivilia.ihome.module.common.DeviceTo;
import com.mivilia.ihome.module.owner.FindVerCodeParam;
import com.mivilia.ihome.module.owner.ResetPwdParam;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.CommonApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.UserApi;
import com.ixletro.library.utils.MD5;
import com.vallavan.app.MainActivity;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.photo.util.PublicWay;
import com.vallavan.app.position.ApartmentListActivity;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 重置密码-验证码与新密码
 * 
 *
 */

public class ResetLoginActivity extends BaseActivity implements View.OnClickListener{

    private EditText mVerifyCode;
    private EditText mNewPWD;
    private Button mReSend,btnResetLogin;
    /**
     * Holds MD5.getMD5's result for the new password; resetLogin sets it just before the request.
     */
    private String pwd="";
    private String mPhoneNumber="";
    private LinearLayout llReset;
    /**
     * Starts as the intent's VerifyCode and is replaced by each successful resend; checking()
     * compares the input with it exactly.
     */
    private String mCode="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PublicWay.activityList.add(this);
		// The push SDK starts here so resetLogin can read a client id after a successful reset.
		PushManager.getInstance().initialize(this.getThisContext());
        setContentView(R.layout.activity_reset_login);

        findById();
        initIntentDatas();
        initDatas();
    }


    // 初始化view
    private void findById(){
        findViewById(R.id.iv_back).setOnClickListener(this);
        mVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        mNewPWD = (EditText) findViewById(R.id.et_newpwd);
        btnResetLogin = (Button) findViewById(R.id.btn_reset_login);
        btnResetLogin.setOnClickListener(this);
        ((Button) findViewById(R.id.edit_phone)).setOnClickListener(this);
        mReSend = (Button) findViewById(R.id.re_send);
        mReSend.setOnClickListener(this);
        llReset = (LinearLayout) findViewById(R.id.ll_reset);
    }

    private void initIntentDatas(){
		// Both extras are set by ResetPasswordActivity before it starts this screen.
		mPhoneNumber = this.getIntent().getStringExtra("PhoneNumber");
		mCode = this.getIntent().getStringExtra("VerifyCode");
	}



    private void initDatas() {

        mVerifyCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Any text hides ll_reset and shows the reset button; an empty field brings
                // ll_reset back.
                if (s.length() > 0) {
                    llReset.setVisibility(View.GONE);
                    btnResetLogin.setVisibility(View.VISIBLE);
                } else {
                    llReset.setVisibility(View.VISIBLE);
                    btnResetLogin.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 十秒钟验证码才能重发
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mReSend.setTextColor(0xFFFFFFFF);
            }
        }, 10 * 1000);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            onBackPressed();
            break;
        case R.id.edit_phone:
            // Returns to phone entry by starting a new ResetPasswordActivity and finishing this
            // one.
            startActivity(new Intent(this, ResetPasswordActivity.class));
            finish();
            break;
        case R.id.btn_reset_login:
            // checking() shows a Toast and returns true on the first rule that fails, so no
            // request is sent.
            if (checking()) return;
            resetLogin();
            break;
        case R.id.re_send:
        	// The colour changes at once and a new 10-second reset is queued each tap; every tap
        	// sends a request.
        	mReSend.setTextColor(0xFFB55646);
            ReSendVerifyCode();
            new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mReSend.setTextColor(0xFFFFFFFF);
				}
			}, 10 * 1000);
            break;
        case R.id.tv_apartment:
	    	Intent i = new Intent(this,ApartmentListActivity.class);
	    	i.putExtra("value", "16");
	    	startActivity(i);
	    	break;
        default:
            break;
        }
    }
    // 实现返回键功能
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onBackPressed() {

        // Finishes this activity only if it is in the shared list; goToAnimation(2) runs before
        // the default back handling.
        for (Activity activity : PublicWay.activityList) {
            if(activity == this){
                activity.finish();
                break;
            }
        }
        goToAnimation(2);
        super.onBackPressed();
    }
    
    private void ReSendVerifyCode(){
        UserApi userApi = ApiClient.create(UserApi.class);
        FindVerCodeParam param = new FindVerCodeParam();
        param.setApartmentSid(mHelper.getSid());
        // Requires mHelper's apartment info and its place to be non-null.
        param.setUid(mHelper.getApartmentInfoTo().getPlace().getUid());
        param.setPhoneNo(mPhoneNumber);
        userApi.sendFindPasswordVerificationCode(param, new HttpCallback<MessageTo<String>>(this) {

            @Override
            public void success(MessageTo<String> arg0, Response arg1) {
                if (arg0.getSuccess() == 0) {
                    // The new code replaces the old one, so only the latest code passes
                    // checking().
                    mCode = arg0.getData();
                } else {
                    Toast.makeText(getThisContext(), arg0.getMessage(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                super.failure(arg0);
            }

        });
    }
    
    private boolean checking() {
        // Rules are checked in order: code present, code equal, password present, then password
        // length.
        if(TextUtils.isEmpty(mVerifyCode.getText().toString().trim())){
        	Toast.makeText(this, "似乎您忘记输入验证码了", Toast.LENGTH_SHORT).show();
        	return true;
        }
        // Exact, case-sensitive comparison with the untrimmed input, while the emptiness test
        // above trims: " 4821" fails against "4821".
        if(!mCode.equals(mVerifyCode.getText().toString())){
        	Toast.makeText(this, "验证码似乎有问题，请检查您输入的验证码是否正确", Toast.LENGTH_SHORT).show();
        	return true;
        }
        if(TextUtils.isEmpty(mNewPWD.getText().toString().trim())){
        	Toast.makeText(this, "似乎您忘记输入密码了", Toast.LENGTH_SHORT).show();
        	return true;
        }
        // Length is counted after trimming, so 6 to 18 characters pass: "abc12" (5) fails,
        // "abc123" (6) passes, 19 characters fail.
        if(mNewPWD.getText().toString().trim().length()<6){
            Toast.makeText(this, "嘘...密码应该大于6个字符哦", Toast.LENGTH_LONG).show();
            return true;
        }
        if(mNewPWD.getText().toString().trim().length()>18){
            Toast.makeText(this, "对不起，这段密码超过了18个字符我们似乎记不住了...", Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    // 重置
    private void resetLogin(){
        // getBytes() uses the platform default charset; only the hash is sent, never the plain
        // password.
        pwd = MD5.getMD5(mNewPWD.getText().toString().trim().getBytes());
        ResetPwdParam param = new ResetPwdParam();
        param.setApartmentSid(mHelper.getSid());
        param.setUid(mHelper.getApartmentInfoTo().getPlace().getUid());
        param.setPhoneNo(mPhoneNumber);
        param.setPwd(pwd);
        UserApi api = ApiClient.create(UserApi.class);
        api.reset(param, new HttpCallback<MessageTo<UserInfoTo>>(this) {

            @Override
            public void success(MessageTo<UserInfoTo> arg0, Response arg1) {
            	if (arg0.getSuccess() == 0) {
                    // User data and login state are saved before any activity is finished or
                    // started.
                    mUserHelper.updateUser(arg0.getData());
                    mUserHelper.updateLogin(true);
                    String clientId = PushManager.getInstance().getClientid(getThisContext());
            		// Device registration is skipped when the push SDK has not yet given a client
            		// id.
            		if (!TextUtils.isEmpty(clientId)) {
            			init(arg0.getData().getSid(), clientId);
            		}

            		// finish() only schedules destruction, so the onDestroy removals from this
            		// list happen after the loop, not during it; this activity is in the list too.
            		for (Activity activity : PublicWay.activityList) {
            			activity.finish();
            		}

            		Intent i = new Intent(getThisContext(), MainActivity.class);
            		// FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing MainActivity
            		// in the task.
            		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            		startActivity(i);

            		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Toast.makeText(getThisContext(), arg0.getMessage(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                super.failure(arg0);
            }

        });
    }
    
    /**
	 * 更新设备信息
	 * @param ownerSid
	 * @param deviceToken
	 */
	private void init(String ownerSid, String deviceToken) {
		// Latitude and longitude are set only when a place exists; the token and type "10" are
		// always set.
		DeviceParam param = new DeviceParam();
		param.setApartmentSid(mHelper.getSid());
		param.setOwnerSid(ownerSid);
		if(mHelper.getApartmentInfoTo().getPlace() != null){
			param.setDeviceLat(this.mHelper.getApartmentInfoTo().getPlace().getLocation().getLat());
			param.setDeviceLng(mHelper.getApartmentInfoTo().getPlace().getLocation().getLng());
		}
		param.setDeviceToken(deviceToken);
		param.setDeviceType("10");

		CommonApi api = ApiClient.create(CommonApi.class);
		api.updateOwnerDeviceInfo(param, new HttpCallback<MessageTo<DeviceTo>>(this) {

			@Override
			public void success(MessageTo<DeviceTo> arg0, Response arg1) {
				arg0.getSuccess();
			}

			@Override
			public void failure(RetrofitError arg0) {
				// A failed device update only reaches HttpCallback's default handling; the switch
				// to MainActivity has already happened.
				super.failure(arg0);
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removed from the shared list after super.onDestroy, so later loops over the list skip
		// it.
		PublicWay.activityList.remove(this);
	}

	@Override
	protected Context getThisContext() {
		return this;
	}


}
