/*
 * Shows a visitor pass built from a MyGuestRecordTo passed in the intent, and lets the user share
 * it. onCreate binds the views, reads the intent, then fills the views. The send button captures a
 * screenshot into the bitmap and path fields, then opens a dialog. In that dialog, WeChat and QQ
 * share the saved image path, and SMS sends a text built from the record. ShareSDK is started in
 * onCreate and stopped in onStop, and the screenshot bitmap is recycled on back.
 */
package com.vallavan.app.person;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mivilia.ihome.module.visitor.MyGuestRecordTo;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.guest.ScreenShot;
import com.vallavan.app.util.CustomDialog;

public class MyGuestCardActivity extends BaseActivity implements  View.OnClickListener{
	
	private TextView mGuestName;
	private TextView mCarNo;
	private TextView mGuestId;
	private ImageView mVisitorCode;
	private TextView mApartName;
	private TextView mApartAddress;
	private TextView mArrivingTime;
	private TextView mLeaveTime;
	
	private Button shareSend;
	/**
	 * Read from the "visitorCardTo" extra; initData and the SMS text dereference it, so it must be
	 * present.
	 */
	private MyGuestRecordTo visitorCardTo;
	/**
	 * Holds the screenshot taken when send is pressed; onBackPressed recycles it.
	 */
	private Bitmap bitmap = null;
	/**
	 * Stays empty until send is pressed; the WeChat and QQ share handlers read it as the image
	 * path.
	 */
	private String path = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest_cart);
		ShareSDK.initSDK(this);
		// Must run before getIntentData, which sets the visibility of shareSend.
		findById();
		getIntentData();
		// onCreate already runs on the UI thread, so runOnUiThread executes initData immediately.
		runOnUiThread(()->{
			initData();
		});
	}

	private void findById() {
		findViewById(R.id.back).setOnClickListener(this);
		mGuestName = (TextView) findViewById(R.id.guest_name);
		mCarNo = (TextView) findViewById(R.id.car_no);
		mGuestId = (TextView) findViewById(R.id.guest_id);
		mVisitorCode = (ImageView) findViewById(R.id.code);
		mApartName = (TextView) findViewById(R.id.apartment_name);
		mApartAddress = (TextView) findViewById(R.id.apartment_address);
		mArrivingTime = (TextView) findViewById(R.id.arriving_time);
		mLeaveTime = (TextView) findViewById(R.id.leave_time);
		shareSend = (Button) findViewById(R.id.btn_send);
		shareSend.setOnClickListener(this);
	}

	private void getIntentData() {
		visitorCardTo = (MyGuestRecordTo) getIntent().getSerializableExtra("visitorCardTo");
		// 是否分享访客证
		boolean shareVisitorCard = getIntent().getBooleanExtra("outOfDate", true);
		if (shareVisitorCard) {
			shareSend.setVisibility(View.VISIBLE);
		} else {
			shareSend.setVisibility(View.GONE);
		}
	}

	private void initData() {
		mGuestName.setText("尊敬的  " + visitorCardTo.getVisitorName());
		// The plate line is hidden when the plate is null or empty.
		if (!TextUtils.isEmpty(visitorCardTo.getVisitorCarNo())) {
			mCarNo.setText("车牌：" + visitorCardTo.getVisitorCarNo());
		}else{
			mCarNo.setVisibility(View.GONE);
		}
		mGuestId.setText("ID " + visitorCardTo.getCardNo());
		// The image data is Base64 decoded; if the bytes are not an image, decodeByteArray returns
		// null and the ImageView shows nothing.
		byte[] b = Base64.decode(visitorCardTo.getImageData(), Base64.DEFAULT);
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		mVisitorCode.setImageBitmap(bitmap);
		// Only null falls back to the apartment name from mHelper; an empty string is shown as is.
		if (visitorCardTo.getApartName() != null) {
			mApartName.setText(visitorCardTo.getApartName());
		} else {
			mApartName.setText(mHelper.getApartmentName());
		}
		if (visitorCardTo.getApartAddress() != null) {
			mApartAddress.setText(visitorCardTo.getApartAddress());
		} else {
			mApartAddress.setText(mHelper.getApartmentAddress());
		}
		mArrivingTime.setText("到访时间：" + visitorCardTo.getVisitTime());
		mLeaveTime.setText("离开时间：" + visitorCardTo.getLeaveTime());
	}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				onBackPressed();
				break;
			case R.id.btn_send:
				// Click handlers run on the UI thread, so this block runs at once and path is set
				// before the dialog opens.
				runOnUiThread(()->{
					bitmap = ScreenShot.getInstance().takeScreenShot(this);
					path =ScreenShot.getInstance().saveBitmap(bitmap);
				});
				dialogShareVisitorCard();
				break;
			default:
				break;
			}
				
	}
	
	private void dialogShareVisitorCard() {
		
			final CustomDialog dialog = new CustomDialog(MyGuestCardActivity.this, R.layout.dialog_share_visitor_card, R.style.myDialogTheme);
			TextView wechat = (TextView) dialog.findViewById(R.id.wechat);
			TextView qq = (TextView) dialog.findViewById(R.id.qq);
			TextView msg = (TextView) dialog.findViewById(R.id.msg);
			Button btnCancle = (Button)dialog.findViewById(R.id.cancel);
			btnCancle.setOnClickListener(v->dialog.dismiss());
			
			wechat.setOnClickListener(v->{
				Platform wechat1 = ShareSDK.getPlatform(Wechat.NAME);
				Wechat.ShareParams sp = new Wechat.ShareParams(); 
				sp.setShareType(Platform.SHARE_IMAGE);
				sp.setImagePath(path);
				wechat1.share(sp);
				dialog.dismiss();
			});
			
			qq.setOnClickListener(v->{
				Platform qq1 = ShareSDK.getPlatform(QQ.NAME);
				QQ.ShareParams sp = new QQ.ShareParams(); 
				sp.setShareType(Platform.SHARE_IMAGE);
				sp.setImagePath(path);
				qq1.share(sp);
				dialog.dismiss();
			});
			
			   // SMS shares plain text, not the screenshot, and formats both times through
			   // getVisitTime.
			   msg.setOnClickListener(v->{
				   Platform sms = ShareSDK.getPlatform(ShortMessage.NAME);
					ShortMessage.ShareParams sp = new ShortMessage.ShareParams();
					sp.setShareType(Platform.SHARE_TEXT);
					sp.setText("尊敬的"+visitorCardTo.getVisitorName() +"：欢迎您在"+getVisitTime(visitorCardTo.getVisitTime())+"光临"+(visitorCardTo.getApartName() != null ? visitorCardTo.getApartName() : mHelper.getApartmentName()) +"，您的访客ID是"+visitorCardTo.getCardNo()+"，进入园区时，请出示此通行证给门岗，"
							+ "访客证在"+getVisitTime(visitorCardTo.getLeaveTime())+"前有效。祝您生活愉快！");
					sms.share(sp);
					dialog.dismiss();
					});
				dialog.show();
	}
	
	@Override
	protected void onStop() {
		// Pairs with ShareSDK.initSDK in onCreate.
		ShareSDK.stopSDK();
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through onBackPressed so the bitmap cleanup and fade transition apply.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The null check covers the case where send was never pressed; clearing the field after
		// recycle keeps a second call from recycling it again.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	/**
	 * 将访问时间格式化为 年月日
	 */
	public String getVisitTime(String visitTime) {
		// Keeps the first 10 characters and replaces the first two dashes. For example,
		// "yyyy-MM-dd hh:mm" becomes "yyyy年MM月dd日". Input shorter than 10 characters throws
		// StringIndexOutOfBoundsException, and null throws NullPointerException.
		String time = "";
		time = visitTime.substring(0, 10);
		time = time.replaceFirst("-", "年");
		time = time.replaceFirst("-", "月");
		time = time+"日";
		return time;
	}

}
