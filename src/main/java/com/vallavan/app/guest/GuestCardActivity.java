/*
 * Shows a visitor pass built from a VisitorCardTo passed in the launching intent, and lets the
 * user share it. onCreate binds the views, reads the extra and fills the views through initData.
 * Tapping send captures the screen into the bitmap field, then opens a share dialog: the WeChat
 * and QQ options send that bitmap as an image, and the SMS option sends a text built from the pass
 * fields. The bitmap is recycled when the user leaves by back, and ShareSDK is initialised in
 * onCreate and stopped in onStop.
 */
package com.vallavan.app.guest;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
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

import com.Util.ActivityBarColorUtil;
import com.mivilia.ihome.module.visitor.VisitorCardTo;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.util.CustomDialog;

public class GuestCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Screenshot of the pass taken when send is tapped. The WeChat and QQ share listeners read it,
     * and onBackPressed recycles and clears it.
     */
    private Bitmap bitmap = null;
    private TextView mGuestName;
    private TextView mCarNo;
    private TextView mGuestId;
    private ImageView mVisitorCode;
    private TextView mApartName;
    private TextView mApartAddress;
    private TextView mArrivingTime;
    private TextView mLeaveTime;
    /**
     * Read from the "visitorCardTo" intent extra before initData runs. Every display field and SMS
     * field comes from it, so a missing extra makes initData throw a NullPointerException.
     */
    private VisitorCardTo visitorCardTo;
    private String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guest_cart);
        ShareSDK.initSDK(this);
        findById();
        getIntentData();

        ActivityBarColorUtil.initWindowState(this, R.color.white);

        // onCreate already runs on the UI thread, so runOnUiThread runs initData at once, after
        // findById and getIntentData have set the fields it reads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }

    private void findById() {
        findViewById(R.id.back).setOnClickListener(this);
        mGuestName = findViewById(R.id.guest_name);
        mCarNo = findViewById(R.id.car_no);
        mGuestId = findViewById(R.id.guest_id);
        mVisitorCode = findViewById(R.id.code);
        mApartName = findViewById(R.id.apartment_name);
        mApartAddress = findViewById(R.id.apartment_address);
        mArrivingTime = findViewById(R.id.arriving_time);
        mLeaveTime = findViewById(R.id.leave_time);
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    private void getIntentData() {
        visitorCardTo = (VisitorCardTo) getIntent().getSerializableExtra(
                "visitorCardTo");
    }

    private void initData() {
        mGuestName.setText("尊敬的  " + visitorCardTo.getVisitorName());
        // When the car number is null or empty, the plate row is hidden entirely instead of
        // showing an empty label.
        if (!TextUtils.isEmpty(visitorCardTo.getVisitorCarNo())) {
            mCarNo.setText("车牌：" + visitorCardTo.getVisitorCarNo());
        } else {
            mCarNo.setVisibility(View.GONE);
        }
        mGuestId.setText("ID " + visitorCardTo.getCardNo());
        // The pass code image arrives as a Base64 string. If the decoded bytes are not a decodable
        // image, decodeByteArray returns null and the ImageView stays empty.
        byte[] decode = Base64.decode(visitorCardTo.getImageData(),
                Base64.DEFAULT);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap codeBitmap = BitmapFactory.decodeByteArray(decode, 0,
                decode.length);
        mVisitorCode.setImageBitmap(codeBitmap);
        mApartName.setText(visitorCardTo.getApartName());
        mApartAddress.setText(visitorCardTo.getApartAddress());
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
                // The click already runs on the UI thread, so the screenshot is taken
                // synchronously. That sets bitmap before the dialog opens and covers the screen,
                // which keeps the dialog out of the captured image.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = ScreenShot.getInstance().takeScreenShot(
                                GuestCardActivity.this);
                    }
                });
                dialogShareVisitorCard();
                break;
            default:
                break;
        }
    }

    private void getGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] strings = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            for (int i = 0; i < strings.length; i++) {
                int checkPI = checkSelfPermission(strings[i]);
                if (checkPI != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(strings, 101);
                    return;
                }
            }
        }
        path = ScreenShot.getInstance().saveBitmap(bitmap, getThisContext());
    }

    /**
     * 分享访客卡对话框
     */
    private void dialogShareVisitorCard() {
        // 自定义对话框
        CustomDialog dialog = new CustomDialog(this,
                R.layout.dialog_share_visitor_card, R.style.myDialogTheme);
        final TextView wechat = (TextView) dialog.findViewById(R.id.wechat);
        final TextView qq = (TextView) dialog.findViewById(R.id.qq);
        final TextView msg = (TextView) dialog.findViewById(R.id.msg);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            //取消
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ShareSDK.initSDK(getThisContext());
        // 微信好友
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Wechat.ShareParams sp = new Wechat.ShareParams();
                sp.setShareType(Platform.SHARE_IMAGE);
                // Shares the screenshot taken just before the dialog opened, as an image.
                sp.setImageData(bitmap);
                sp.setTitle("悦邻社区");
                sp.setUrl("https://www.community-app.example/downapp.html");
                Platform wx = ShareSDK.getPlatform(getThisContext(),
                        Wechat.NAME);
                wx.share(sp);
                dialog.dismiss();
            }
        });
        // QQ好友
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QQ.ShareParams qa = new QQ.ShareParams();
                qa.setShareType(Platform.SHARE_IMAGE);
                qa.setImageData(bitmap);
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.share(qa);
                dialog.dismiss();
            }
        });
        // 短信好友
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShortMessage.ShareParams sp = new ShortMessage.ShareParams();
                // SMS carries text only, so the pass is described in words: a greeting with the
                // visitor name, the formatted visit date, the apartment name, the card number, and
                // the formatted leave date as the end of validity.
                sp.setShareType(Platform.SHARE_TEXT);
                String visitor_name = visitorCardTo.getVisitorName();
                String visitor_time = getVisitTime(visitorCardTo.getVisitTime());
                String visitor_apartname = visitorCardTo.getApartName();
                String visitor_cardno = visitorCardTo.getCardNo();
                sp.setText("尊敬的" + visitor_name + "：欢迎您在" + visitor_time
                        + "光临" + visitor_apartname + "，您的访客ID是"
                        + visitor_cardno + "，进入园区时，请出示此通行证给门岗，访客证在"
                        + getVisitTime(visitorCardTo.getLeaveTime()) + "前有效。祝您生活愉快！");
                Platform sm = ShareSDK.getPlatform(ShortMessage.NAME);
                sm.share(sp);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onStop() {
        // Pairs with the initSDK call in onCreate. The share dialog also calls initSDK before this
        // runs.
        ShareSDK.stopSDK();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first. The screenshot is then recycled and nulled, so a
        // second back press does not recycle it twice. The fade animation replaces the default
        // exit transition.
        super.onBackPressed();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 重写键盘监听事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through onBackPressed so the bitmap cleanup and fade run. Returning
        // true stops the system from handling the key as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps the first 10 characters, a date of the form YYYY-MM-DD, replaces the first two hyphens
     * with the year and month characters, and appends the day character. For example, "YYYY-MM-DD
     * hh:mm" becomes "YYYY年MM月DD日". A null string throws a NullPointerException, and a string
     * shorter than 10 characters throws a StringIndexOutOfBoundsException.
     */
    public String getVisitTime(String visitTime) {
        visitTime = visitTime.substring(0, 10);
        visitTime = visitTime.replaceFirst("-", "年").replaceFirst("-", "月")
                + "日";
        return visitTime;
    }
}
