/*
 * Hosts a gesture-password pad that either records a new pattern or checks an entered one against
 * a pattern passed in. onCreate adds the pad view to a container in the layout, then reads
 * "isSetPassword" and "targetPWD" from the intent extras. When the flag is exactly the string
 * "true", it puts the pad into save mode. A listener reacts to the pad's events by updating the
 * title label. The screen closes when an entered pattern matches, or when the pad reports that the
 * pattern was set again.
 */
package com.caldalor.tap.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldalor.tap.component.fingerPasswordBoard.FingerPasswordKeyBoardView;
import com.vallavan.app.R;

public class FingerPasswordKeyBoardActivity extends Activity {
	private FingerPasswordKeyBoardView finger_keyboard;

	private String targetPWD = "";// 检查手势密码的密码
	private String setPWD = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_finger_passwrod_key_board);

		finger_keyboard = new FingerPasswordKeyBoardView(this);

		((LinearLayout) this.findViewById(R.id.fingerkeyborad_nine_con))
				.addView(finger_keyboard);

		// The intent must carry extras and an "isSetPassword" string, because equals is called on
		// that value.
		String isSetPassword = getIntent().getExtras().getString(
				"isSetPassword");
		targetPWD = getIntent().getExtras().getString("targetPWD");

		if (isSetPassword.equals("true")) {
			finger_keyboard.ifSave = true;
		}

		finger_keyboard
				.setOnPanelListener(new FingerPasswordKeyBoardView.OnPanelListener() {

					@Override
					public void onPointDragUp(FingerPasswordKeyBoardView tlv) {
					}

					// The label is looked up once, when the listener is built; that happens after
					// setContentView, so the id resolves.
					TextView title_text_view = (TextView) findViewById(R.id.fingerkeyborad_gestureInfo);

					@Override
					public void onPWDSetAgain(FingerPasswordKeyBoardView tlv) {
						title_text_view.setText("请输入手势密码登录");

						// The newly set pattern becomes both the stored pattern and the target, so
						// any later onLogin check compares against it. Save mode is switched off
						// right after.
						setPWD = targetPWD = finger_keyboard.getLoginPWD();

						finger_keyboard.ifSave = false;

						Log.e("手势密码", "第二次输入 设置密码");
						// This replaces the prompt set a few lines above before the screen closes.
						title_text_view.setText("欢迎登录");
						title_text_view.setTextColor(Color.rgb(255, 255, 255));
						loginToIntent();
					}

					@Override
					public void onPWDSet(FingerPasswordKeyBoardView tlv) {
						title_text_view.setText("请再次输入手势密码");

						Log.e("手势密码", "第一次输入 设置密码");
					}

					@Override
					public void onPWDError(FingerPasswordKeyBoardView tlv) {
						title_text_view.setText(finger_keyboard.ErrorText);

						Log.e("手势密码错误", finger_keyboard.ErrorText);
					}

					@Override
					public void onLogin(FingerPasswordKeyBoardView tlv) {
						Log.e("手势密码", "密码验证 登录密码");

						// The target is either the intent's "targetPWD" or the pattern set in
						// onPWDSetAgain. On a mismatch, the label turns red and the screen stays
						// open for another try.
						if (finger_keyboard.getLoginPWD().equals(targetPWD)) {
							title_text_view.setText("欢迎登录");
							title_text_view.setTextColor(Color.rgb(255, 255,
									255));
							loginToIntent();
						} else {
							title_text_view.setText("手势密码错误，请重新输入!");
							title_text_view.setTextColor(Color.rgb(255, 0, 0));
						}
					}

				});
	}

	/**
	 * Closes the screen without setting any result.
	 */
	private void loginToIntent() {
		finish();

	}

}
