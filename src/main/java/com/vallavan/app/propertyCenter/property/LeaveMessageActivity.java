/*
 * Shows the message thread for one service in a WebView and lets the user post a new message to
 * it. The service sid comes from the "sid" extra; with the user sid, it forms both the page
 * address and the post parameters. Sending checks the text and disables the button during the
 * request. On success it clears the input and reloads the page. The WebView is torn down in
 * onDestroy.
 */
package com.vallavan.app.propertyCenter.property;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.home.ServiceMessageParam;
import com.mivilia.ihome.module.home.ServiceMessageTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HomeApi;
import com.ixletro.common.api.HttpCallback;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.util.CustomDialogFragment;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 
 * 留言
 */
public class LeaveMessageActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView webView;
	// 留言内容
	private EditText mMsgContent;
	// 发送
	private Button btnSend;
	// 服务sid
	private String mServiceSid = "";

	private RelativeLayout layoutMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_messages);
		findById();
		initIntentDatas();
		initDatas();
		ActivityBarColorUtil.initWindowState(this, R.color.white);
	}

	private void initIntentDatas() {
		mServiceSid = getIntent().getStringExtra("sid");
	}

	private void findById() {
		mBack = (ImageView) findViewById(R.id.iv_back);
		mBack.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.wv_web);
		mMsgContent = (EditText) findViewById(R.id.leave_content);
		btnSend = (Button) findViewById(R.id.btn_send);
		btnSend.setOnClickListener(this);
		layoutMessage = (RelativeLayout) findViewById(R.id.layout_message);
		// The watcher sets the active button background only when text is present. Emptying the
		// field leaves the background as it is; sendLeaveMsg is where it is reset.
		mMsgContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					btnSend.setBackgroundResource(R.drawable.verfy_me);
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
	}

	private void initDatas() {
		/*
		 * 优化加载方式，先加载页面，再打开网络图片，优化WebView优化方案
		 */
		webView.getSettings().setJavaScriptEnabled(true);
		// Network images stay blocked until onPageFinished, so the page text renders first.
		webView.getSettings().setBlockNetworkImage(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		// The address needs both the user sid and the service sid, which is why onCreate calls
		// initIntentDatas before initDatas.
		String serviceInfoUrl = "http://h5.portal.example/web/chat/"+mUserHelper.getSid()+"/"+mServiceSid;
		final CustomDialogFragment customDialog = new CustomDialogFragment();
		customDialog.show(getSupportFragmentManager(), "");
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// When a page finishes loading, this hides the dialog shown before loading and
				// lets images load.
				customDialog.dismiss();
				webView.getSettings().setBlockNetworkImage(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link opens inside this WebView; returning true tells the WebView that the
				// URL has been handled.
				view.loadUrl(url);
				return true;

			}
		});
		// 加载需要显示的网页
		webView.loadUrl(serviceInfoUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			goToAnimation(5);
			break;
		case R.id.btn_send:
			// checking returns true when the text is blank, so sending stops after its toast.
			if (checking()) {
				return;
			}
			sendLeaveMsg();
			break;
		}

	}

	/**
	 * 验证方法
	 */
	private boolean checking() {
		// The text is trimmed here, so whitespace-only input counts as empty; the text that is
		// sent is not trimmed.
		if (TextUtils.isEmpty(mMsgContent.getText().toString().trim())) {
			Toast.makeText(this, "请输入您想要留言的内容！", Toast.LENGTH_LONG).show();
			return true;
		}
		return false;
	}

	/**
	 * 发送留言
	 */
	private void sendLeaveMsg() {
		// The button is disabled to block a second send while the request is in flight; every
		// callback path enables it again.
		btnSend.setEnabled(false);
		btnSend.setBackgroundResource(R.drawable.property_null_msg_bg);
		ServiceMessageParam messageParam = new ServiceMessageParam();
		messageParam.setServiceSid(mServiceSid);
		messageParam.setCreatedBy(mUserHelper.getSid());
		messageParam.setServiceMessage(mMsgContent.getText().toString());
		
		HomeApi api = ApiClient.create(HomeApi.class);
		api.addServiceMessage(
				messageParam,
				new HttpCallback<MessageTo<ServiceMessageTo>>(this) {
					@Override
					public void success(
							final MessageTo<ServiceMessageTo> messageTo,
							Response response) {
						if (messageTo == null) {
							btnSend.setEnabled(true);
							return;
						}
						if (messageTo.getSuccess() == 0) {
							// The keyboard is hidden only when a view has focus, since the window
							// token comes from that view.
							if (LeaveMessageActivity.this.getCurrentFocus() != null) {
								// 隐藏软键盘
								InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
								manager.hideSoftInputFromWindow(
										LeaveMessageActivity.this
												.getCurrentFocus()
												.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
							}
							mMsgContent.setText("");
							btnSend.setEnabled(true);
							// Reloads the thread page after a successful post.
							webView.reload();
						} else {
							btnSend.setEnabled(true);
							Toast.makeText(getThisContext(),
									messageTo.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					}

					@Override
					public void failure(RetrofitError error) {
						btnSend.setEnabled(true);
						super.failure(error);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//释放webView资源
		layoutMessage.removeView(webView);
		webView.removeAllViews();
		webView.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes directly with the same exit animation as the back icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			goToAnimation(5);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Context getThisContext() {
		return LeaveMessageActivity.this;
	}

	@Override
	protected String toPageName() {
		return "留言页";
	}

}
