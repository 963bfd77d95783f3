/*
 * Second registration step: shows the mobile number from the RegisterParam extra and checks a
 * typed or SMS-filled verification code against the one or two codes passed in the intent.
 * onCreate must run findById, then getIntentData, then initDatas, because initDatas formats
 * param's number and adds listeners to views found earlier. An inner ContentObserver watches the
 * SMS provider; when the digits of the newest unread inbox message contain an expected code, it
 * writes them into the code field. A resend replaces both expected codes from the server reply,
 * and a matching code saves the parameters as JSON and opens RegisterThreeActivity.
 */
package com.vallavan.app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.RegVerCodeParam;
import com.mivilia.ihome.module.owner.RegisterParam;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.UserApi;
import com.ixletro.library.utils.ConfigUtil;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.photo.util.PublicWay;
import com.vallavan.app.util.CustomDialogFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 注册-验证
 * 
 */
public class RegisterTwoActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvPhone;
	private EditText etVerifyCode;
	private LinearLayout llReg;
	private Button btnVerifyCode, mReSend;
	private String number;
	private RegisterParam param;
	/**
	 * The expected codes: the verify button accepts input matching either one, and a successful
	 * resend overwrites both.
	 */
	private String mCodeOne ="", mCodeTwo="";
	/**
	 * Kept so onDestroy can unregister the observer that findById registers.
	 */
	private SmsContent smsObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added to the shared PublicWay.activityList so other screens can finish it; onDestroy
		// removes it again.
		PublicWay.activityList.add(this);
		setContentView(R.layout.activity_register_two);
		param = null;
		PushManager.getInstance().initialize(this.getApplicationContext());
		findById();
		// Must run before initDatas, which reads param's mobile number.
		getIntentData();
		initDatas();
	}
	
	private void getIntentData(){
		mCodeOne = getIntent().getStringExtra("code_one");
		mCodeTwo = getIntent().getStringExtra("code_two");
		param = (RegisterParam) getIntent().getSerializableExtra("RegisterParam");
	}

	private void findById() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
		btnVerifyCode = (Button) findViewById(R.id.btn_verify_login);
		btnVerifyCode.setOnClickListener(this);
		((Button) findViewById(R.id.edit_phone)).setOnClickListener(this);
		mReSend = (Button) findViewById(R.id.re_send);
		mReSend.setOnClickListener(this);
		llReg = (LinearLayout) findViewById(R.id.ll_reg);
		// The Handler is created on the UI thread, so onChange runs there and can touch the
		// EditText directly.
		SmsContent content = new SmsContent(RegisterTwoActivity.this,
		        new Handler(), etVerifyCode);
		smsObserver = content;
		// The true flag also reports changes to descendant URIs such as the inbox.
		this.getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);

	}

	@Override
	protected void onDestroy() {
		// Unregisters so the provider stops calling onChange once the activity is gone; nulling
		// the field stops a second unregister.
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
			smsObserver = null;
		}
		PublicWay.activityList.remove(this);
		super.onDestroy();
	}

	/**
	 * Null or empty codes are skipped because String.contains("") is true for every string, which
	 * would accept any message.
	 */
	private boolean containsExpectedCode(String digits) {
		return (mCodeOne != null && mCodeOne.length() > 0 && digits.contains(mCodeOne))
				|| (mCodeTwo != null && mCodeTwo.length() > 0 && digits.contains(mCodeTwo));
	}

	private void initDatas() {
		String phoneStr = param.getMobileNo();
		// Needs at least 11 characters: "13812345678" becomes "138  1234  5678", and a shorter
		// string throws StringIndexOutOfBoundsException.
		String reg = phoneStr.substring(0, 3) + "  " + phoneStr.substring(3, 7)
				+ "  " + phoneStr.substring(7, 11);
		tvPhone.setText(reg);

		etVerifyCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Any text hides ll_reg and shows the verify button, and clearing the field
				// reverses this, so the button only appears once something is entered.
				if (s.length() > 0) {
					llReg.setVisibility(View.GONE);
					btnVerifyCode.setVisibility(View.VISIBLE);
				} else {
					llReg.setVisibility(View.VISIBLE);
					btnVerifyCode.setVisibility(View.GONE);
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
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Ten seconds after the screen opens, the resend text returns to 0xFFFFFFFF; the
				// button itself is never disabled.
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
			finish();
			break;
		case R.id.re_send:
			// The colour changes at once and a new 10-second reset is queued on every tap, and
			// each tap also sends a request.
			mReSend.setTextColor(0xFFB55646);
			ReSendVerifyCode();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mReSend.setTextColor(0xFFFFFFFF);
				}
			}, 10 * 1000);
			break;
		case R.id.btn_verify_login:
			// String.matches treats each expected code as a regular expression and requires the
			// whole input to match it, not just contain it.
			if (etVerifyCode.getText().toString().matches(mCodeOne) || etVerifyCode.getText().toString().matches(mCodeTwo)) {
				nextStep();
			}else{
				Toast.makeText(this, "验证码似乎有问题，请检查您输入的验证码是否正确", Toast.LENGTH_LONG).show();
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * 下一步
	 */
	private void nextStep() {
		// The next screen gets the parameters from this stored JSON under "register_param", not
		// from an intent extra.
		ConfigUtil.saveString(sp, "register_param", JSON.toJSONString(param));
		// This activity is not finished, so going back from step three returns here.
		startActivity(new Intent(getThisContext(), RegisterThreeActivity.class));
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	private void ReSendVerifyCode(){
		RegVerCodeParam vparam = new RegVerCodeParam();
		// Requires mHelper's apartment info and its place to be non-null.
		vparam.setUid(mHelper.getApartmentInfoTo().getPlace().getUid());
		vparam.setPhoneNo(param.getMobileNo());
		vparam.setApartmentSid(mHelper.getSid());
		UserApi userApi = ApiClient.create(UserApi.class);
		final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        // The progress dialog is dismissed in both callbacks; dismissAllowingStateLoss avoids an
        // exception if the activity state was already saved.
        dialogFragment.show(getSupportFragmentManager(), "");
        userApi.sendRegisterVerificationCode(vparam, new HttpCallback<MessageTo<String>>(this) {

			@Override
		    public void success(MessageTo<String> arg0, Response arg1) {
				dialogFragment.dismissAllowingStateLoss();
		        if (arg0.getSuccess() == 0) {
		        	// The data holds two codes joined by "-": "1234-5678" gives mCodeOne "1234"
		        	// and mCodeTwo "5678"; without a "-" the previous codes stay in force.
		        	String[ ] code = arg0.getData().split("-");
		        	if(code.length > 1){
		        		mCodeOne = code[0];
		        		mCodeTwo = code[1];
		        	}
		        } else {
		            Toast.makeText(getThisContext(), arg0.getMessage(),Toast.LENGTH_LONG).show();
		        }
		    }

			@Override
		    public void failure(RetrofitError arg0) {
				dialogFragment.dismissAllowingStateLoss();
		        // After the dialog closes, error reporting is left to HttpCallback's default
		        // handling.
		        super.failure(arg0);
		    }

		});
	}

	/**
	 * A non-static inner class, so it can call the activity's containsExpectedCode; the
	 * constructor supplies the activity used for the query and the field to fill.
	 */
	public class SmsContent extends ContentObserver {
		private Activity activity = null;
		private EditText verifyText = null;
		private String smsContent = "";
		public static final String SMS_URI_INBOX = "content://sms/inbox";

		public SmsContent(Activity activity, Handler handler, EditText verifyText) {
			super(handler);
			this.activity = activity;
			this.verifyText = verifyText;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			Cursor cursor = null;
			// Only unread inbox rows are returned, newest first, so the first row is the latest
			// unread message.
			cursor = activity.managedQuery(Uri.parse(SMS_URI_INBOX),
			        new String[] { "_id", "body", "read" }, "read=?",
			        new String[] { "0" }, "date desc");

			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.moveToFirst()) {
					String smsbody = cursor.getString(cursor
					        .getColumnIndex("body"));
					// Deletes every non-digit character: a body of "code 4821, thanks" becomes
					// "4821".
					String regEx = "[^0-9]";
					Pattern p = Pattern.compile(regEx);
					Matcher m = p.matcher(smsbody.toString());
					smsbody = m.replaceAll("").trim().toString();
					// The whole digit string goes into the field, not just the code; setText also
					// fires the TextWatcher, which shows the verify button.
					if (containsExpectedCode(smsbody)) {
						smsContent = smsbody;
						verifyText.setText(smsbody);
					}
				}
			}
		}
	}

	// 实现返回键功能
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is routed through onBackPressed and consumed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Finishes this activity only if it is in the shared list, then lets the default back
		// handling run.
		for (Activity activity : PublicWay.activityList) {
			if(activity == this){
				activity.finish();
				break;
			}
		}
		super.onBackPressed();
	}

	@Override
	protected Context getThisContext() {
		// Callbacks use this activity as their context for Toasts and Intents.
		return RegisterTwoActivity.this;
	}
}
