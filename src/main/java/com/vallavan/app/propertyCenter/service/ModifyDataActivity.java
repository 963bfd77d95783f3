/*
 * Lets the user edit one text value handed in through the intent extras "type" and "content", then
 * returns the edited text to the caller under the same "content" key with RESULT_OK. onCreate
 * binds the views, reads the extras and then sets up the editor for the given type: title, input
 * type, hint, length limit, and whether the gender choice is shown. On submit, checking validates
 * the text first. For type 2 the chosen honorific in mGender, kept up to date by selectWoman and
 * selectMan, replaces any existing one before the result is returned and the screen slides out.
 */
package com.vallavan.app.propertyCenter.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Util.ActivityBarColorUtil;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;

/**
 * 修改个人资料
 *
 */
public class ModifyDataActivity extends BaseActivity implements OnClickListener {
	private TextView mTitle;
	private EditText etContent;
	
	/**
	 * The type defaults to 0 when the extra is missing; that matches no case in initData, and
	 * checking accepts any text for it.
	 */
	private int mType = 0; // 1.联系电话 2.联系人 3.维修地址 4.维修地址 5.服务地址
	private String mContent; // 用于显示的原内容
	/**
	 * The default is man; only selectWoman and selectMan change it, so a contact submitted without
	 * touching the choice gets this suffix.
	 */
	private String mGender = "先生";
	private ImageButton mCheckedMan;
	private ImageButton mCheckedWoman;
	private RelativeLayout mLayoutChecked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_data);
		
		// findView must run before initData, which writes to mTitle, etContent and mLayoutChecked.
		// getIntentData must also come first so the switch sees the passed type.
		findView();
		getIntentData();
		initData();

		ActivityBarColorUtil.initWindowState(this, R.color.white);

	}
	
	private void findView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);

		mTitle = (TextView) findViewById(R.id.title);
		etContent = (EditText) findViewById(R.id.edit_content);
		
		mCheckedMan = (ImageButton) findViewById(R.id.checked_man);
		mCheckedMan.setOnClickListener(this);
		mCheckedWoman = (ImageButton) findViewById(R.id.checked_woman);
		mCheckedWoman.setOnClickListener(this);
		mLayoutChecked = (RelativeLayout) findViewById(R.id.layout_checked);
		// The gender choice starts hidden; initData shows it only for type 2.
		mLayoutChecked.setVisibility(View.GONE);
		findViewById(R.id.choice_woman).setOnClickListener(this);
		findViewById(R.id.choice_man).setOnClickListener(this);
		
	}
	
	private void getIntentData() {
		this.mType = this.getIntent().getIntExtra("type", 0); 
		this.mContent = this.getIntent().getStringExtra("content");
	}
	
	 private void initData() {
		 switch (mType) {
			case 1:
				mTitle.setText("修改联系电话");
				mLayoutChecked.setVisibility(View.GONE);
				etContent.setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			case 2:
				mTitle.setText("修改联系人");
				mLayoutChecked.setVisibility(View.VISIBLE);
				// Pre-selects woman when the old value already ends with that title; otherwise
				// mGender stays man and the buttons keep their inflated backgrounds.
				if (mContent != null && mContent.endsWith("女士")) {
					selectWoman();
				}
				break;
			case 3:
				mTitle.setText("修改地址");
				mLayoutChecked.setVisibility(View.GONE);
				break;
			case 4:
				mTitle.setText("修改地址");
				mLayoutChecked.setVisibility(View.GONE);
				etContent.setHint("请输入维修地址");
				etContent.setHintTextColor(0xffbebebe);
				//长度限制
				InputFilter[] filters={new InputFilter.LengthFilter(50)};
				etContent.setFilters(filters);
				break;
			default:
				break;
			}
		 // Runs after the switch so the original value appears for every type, including ones the
		 // switch does not handle.
		 etContent.setText(mContent);
	 }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			// The transition is set after onBackPressed so the closing screen slides out to the
			// right.
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.btn_submit:
			// checking has already shown a toast when it returns true, so returning here keeps the
			// screen open for correction.
			if (checking(mType)) {
				return;
			}
			Intent i = new Intent();
			String value = etContent.getText().toString();
			if (mType == 2) {
				// Strips the last two characters when either title ends the value, then
				// appends the selected one. For example, "王女士" with man selected becomes "王先生".
				if (value.endsWith("先生") || value.endsWith("女士")) {
					value = value.substring(0, value.length() - 2);
				}
				value = value + this.mGender;
				i.putExtra("content", value);
			} else{
				i.putExtra("content", value);
			}
			this.setResult(Activity.RESULT_OK, i);
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.checked_woman:
			this.selectWoman();
			break;
		case R.id.choice_woman:
			this.selectWoman();
			break;
		case R.id.checked_man:
			this.selectMan();
			break;
		case R.id.choice_man:
			this.selectMan();
			break;
		}
	}
	
	/**
	 * selectWoman and selectMan swap the two backgrounds so only one shows the selected shape; the
	 * checked and choice views both route here.
	 */
	private void selectWoman(){
		mCheckedMan.setBackgroundResource(R.drawable.shape_over);
		mCheckedWoman.setBackgroundResource(R.drawable.shape_concentric_circles);
		this.mGender = "女士";
	}
	
	private void selectMan(){
		mCheckedMan.setBackgroundResource(R.drawable.shape_concentric_circles);
		mCheckedWoman.setBackgroundResource(R.drawable.shape_over);
		this.mGender = "先生";
	}

	/**
	 * 校验数据
	 * @param type 1.联系电话 2.联系人 3.维修地址 4.维修地址 5.服务地址
	 * @return 不合法返回true
	 */
	private boolean checking(int type) {

		if (type == 1) {
			if (TextUtils.isEmpty(etContent.getText())) {
				ToastShowLong(getThisContext(), "联系电话不能为空，请完善后提交");
				return true;
			} else if(etContent.getText().length() != 11
					|| !etContent.getText().toString().trim().matches("^(1[3|4|5|8|7]\\d{9})$")){
				ToastShowLong(getThisContext(), "请输入正确的手机号码");
				return true;
			}
		} else if (type == 2) {
			if (TextUtils.isEmpty(etContent.getText())) {
				ToastShowLong(getThisContext(), "联系人不能为空，请完善后提交");
				return true;
			}
		} else if (type == 3) {
			if (TextUtils.isEmpty(etContent.getText())) {
				ToastShowLong(getThisContext(), "维修地址不能为空，请完善后提交");
				return true;
			}
		} else if (type == 4) {
			if (TextUtils.isEmpty(etContent.getText())) {
				ToastShowLong(getThisContext(), "维修地址不能为空，请完善后提交");
				return true;
			}
		} else if (type == 5) {
			if (TextUtils.isEmpty(etContent.getText())) {
				ToastShowLong(getThisContext(), "服务地址不能为空，请完善后提交");
				return true;
			}
		} 
		// Any other type, including 0, falls through to false and lets the submission go ahead.
		return false;
	}

	@Override
	protected Context getThisContext() {
		return this;
	}

}
