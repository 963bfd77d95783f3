/*
 * Tests of the pass card screen. A VisitorCardTo filled with fixed values is passed in the
 * "visitorCardTo" extra, and the tests check the labels the screen formats from it. They then
 * drive the share dialog through WeChat, QQ and SMS, reading Platform.lastShare and
 * Platform.lastPlatform, the static fields that record the latest share call. share clears
 * lastShare first, so a target that shares nothing returns null rather than the previous share.
 */
package com.vallavan.app.guest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.ihome.module.visitor.VisitorCardTo;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuestCardActivityTest {

    /** A pass as the backend gives it, with a seed picture as its code image. */
    public static <T extends VisitorCardTo> T pass(T to, String carNo) {
        to.setVisitorName("王小明先生");
        to.setVisitorCarNo(carNo);
        to.setCardNo("12345678");
        to.setImageData(TestSupport.backend().store().find("images", "name", "sample-1.png").get("data").getAsString());
        to.setApartName("阳光花园");
        to.setApartAddress("杭州市西湖区文三路1号");
        to.setVisitTime("2030-05-01 上午");
        to.setLeaveTime("2030-05-02 下午");
        return to;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps send, then the share target in the dialog; gives the share taken. */
    static Platform.ShareParams share(Activity activity, int target) {
        // Cleared so that a tap which triggers no share shows up as null.
        Platform.lastShare = null;
        activity.findViewById(R.id.btn_send).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(target).performClick();
        // Picking a target must also close the dialog.
        assertFalse(dialog.isShowing());
        return Platform.lastShare;
    }

    @Test
    public void cardShowsThePassAndSharesAScreenshotOrAText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuestCardActivity.class)
                .putExtra("visitorCardTo", pass(new VisitorCardTo(), "浙A12345"));
        GuestCardActivity activity = Robolectric.buildActivity(GuestCardActivity.class, intent).setup().get();
        // The screen puts two spaces between the greeting and the name.
        assertEquals("尊敬的  王小明先生", text(activity, R.id.guest_name));
        assertEquals("车牌：浙A12345", text(activity, R.id.car_no));
        assertEquals("ID 12345678", text(activity, R.id.guest_id));
        assertEquals("杭州市西湖区文三路1号", text(activity, R.id.apartment_address));
        assertEquals("离开时间：2030-05-02 下午", text(activity, R.id.leave_time));
        // The code image is decoded from the pass's image data into a bitmap 160 pixels wide.
        assertEquals(160, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.code)).getDrawable()).getBitmap().getWidth());

        Platform.ShareParams wechat = share(activity, R.id.wechat);
        assertEquals(Wechat.NAME, Platform.lastPlatform);
        assertEquals(Platform.SHARE_IMAGE, wechat.shareType);
        // The image share is a screenshot of the whole window, so its width equals the decor
        // view's width.
        assertEquals(activity.getWindow().getDecorView().getWidth(), wechat.imageData.getWidth());
        assertNotNull(share(activity, R.id.qq).imageData);
        assertEquals(QQ.NAME, Platform.lastPlatform);
        Platform.ShareParams sms = share(activity, R.id.msg);
        assertEquals(ShortMessage.NAME, Platform.lastPlatform);
        // For the SMS text, "2030-05-01 上午" is reformatted to "2030年05月01日" with the half-day
        // dropped. The leave date becomes the date before which the pass is valid.
        assertTrue(sms.text, sms.text.startsWith("尊敬的王小明先生：欢迎您在2030年05月01日光临阳光花园，您的访客ID是12345678，"));
        assertTrue(sms.text, sms.text.contains("访客证在2030年05月02日前有效"));
    }

    @Test
    public void passWithoutPlateHasNoPlateLine() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuestCardActivity.class)
                .putExtra("visitorCardTo", pass(new VisitorCardTo(), null));
        GuestCardActivity activity = Robolectric.buildActivity(GuestCardActivity.class, intent).setup().get();
        // A null plate hides the plate line entirely instead of showing an empty "车牌：".
        assertEquals(View.GONE, activity.findViewById(R.id.car_no).getVisibility());
    }
}
