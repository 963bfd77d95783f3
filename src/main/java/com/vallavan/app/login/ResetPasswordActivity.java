/*
 * First step of password reset: checks an 11-character mobile number, asks the server to send a
 * find-password code for it in the apartment held by mHelper, and on success opens
 * ResetLoginActivity with the number and the code from the response. It adds itself to
 * PublicWay.activityList in onCreate and removes itself in onDestroy.
 */
package com.vallavan.app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.FindVerCodeParam;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.UserApi;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.photo.util.PublicWay;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 重置密码-电话号码
 * 
 *
 */
public class ResetPasswordActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText etPhone;
    /**
     * Set in resetPassWord so the async callback passes on the same number that was sent.
     */
    private String phoneNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PublicWay.activityList.add(this);
        setContentView(R.layout.activity_reset_password);

        findById();
    }

    private void findById() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        etPhone = (EditText) findViewById(R.id.et_phone_num);
        ((Button) findViewById(R.id.btn_reset)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            onBackPressed();
            break;
        case R.id.btn_reset:
        	if(checking()) return;
            resetPassWord();
            break;
        default:
            break;
        }
    }
    
    /**
     * Returns true on the first failure, after a Toast; the emptiness test is untrimmed, while the
     * length and pattern tests use trimmed text.
     */
    private boolean checking(){
    	if(TextUtils.isEmpty(etPhone.getText().toString())){
    		Toast.makeText(this, "似乎您忘记输入手机号码了", Toast.LENGTH_LONG).show();
    		return true;
    	}
    	// Spaces inside the number count: "138 1234 5678" has 13 characters and fails.
    	if(etPhone.getText().toString().trim().length() != 11){
    		Toast.makeText(this, "糟糕！重置失败。请检查您的手机号码输入是否正确", Toast.LENGTH_LONG).show();
    		return true;
    	}
    	// Needs a leading 1, a second character from the bracketed class, then nine digits:
    	// "12812345678" fails at its second character.
    	if(!etPhone.getText().toString().trim().matches("^(1[3|4|5|7|8]\\d{9})$")){
    		Toast.makeText(this, "糟糕！重置失败。请检查您的手机号码输入是否正确", Toast.LENGTH_LONG).show();
    		return true;
    	}
    	return false;
    }

    private void resetPassWord(){
    	phoneNo  = etPhone.getText().toString().trim();
		FindVerCodeParam param = new FindVerCodeParam();
		// Without apartment info and its place no request is sent and the user is asked to pick a
		// community.
		if(mHelper.getApartmentInfoTo() == null || mHelper.getApartmentInfoTo().getPlace() == null){
			Toast.makeText(this, "请选择小区", Toast.LENGTH_LONG).show();
			return;
		}
		param.setUid(mHelper.getApartmentInfoTo().getPlace().getUid());
		param.setPhoneNo(phoneNo);
		param.setApartmentSid(mHelper.getApartmentInfoTo().getApartmentSid());
		
		UserApi userApi = ApiClient.create(UserApi.class);
		userApi.sendFindPasswordVerificationCode(param, new HttpCallback<MessageTo<String>>(this) {

			@Override
			public void success(MessageTo<String> arg0, Response arg1) {
				if (arg0.getSuccess() == 0) {
					Intent i = new Intent(getThisContext(), ResetLoginActivity.class);
					i.putExtra("PhoneNumber", phoneNo);
					// The response data becomes the code ResetLoginActivity compares against; this
					// screen stays open beneath it.
					i.putExtra("VerifyCode", arg0.getData());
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
    
    @Override
    public void onBackPressed() {

        // Finishes this activity only if it is in the shared list, then runs goToAnimation(2) and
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
	protected void onDestroy() {
		super.onDestroy();
		PublicWay.activityList.remove(this);
	}

	@Override
	protected Context getThisContext() {
		return this;
	}
}
