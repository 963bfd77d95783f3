/*
 * Robolectric tests of the gesture-password screen, driven by simulated finger drags over its 3x3
 * pad. open() starts the activity with the two intent extras that choose between setting a new
 * pattern (isSetPassword "true") and checking a drawing against targetPWD. draw() feeds touch
 * events to the pad's view, and title() reads the hint line. After each drawing the tests compare
 * that hint and check whether the activity has finished.
 */
package com.caldalor.tap.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavan.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FingerPasswordKeyBoardActivityTest {

    private FingerPasswordKeyBoardActivity activity;

    private void open(String isSetPassword, String targetPWD) {
        Intent intent = new Intent().putExtra("isSetPassword", isSetPassword).putExtra("targetPWD", targetPWD);
        activity = Robolectric.buildActivity(FingerPasswordKeyBoardActivity.class, intent).setup().get();
    }

    /** Draws through the points (1-9, row by row) of the pad as a finger would. */
    private void draw(String pattern) {
        // The pad is the first child of the nine-point container; y below uses the same cell size
        // as x, so the pad is treated as a square three cells wide.
        View pad = ((LinearLayout) activity.findViewById(R.id.fingerkeyborad_nine_con)).getChildAt(0);
        float cell = pad.getWidth() / 3f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            // Digits 1-9 become 0-8. For example, '5' gives 4, which is column 4 % 3 = 1 and row 4
            // / 3 = 1, so the touch lands 1.5 cells in on each axis: the middle of the centre
            // point.
            int point = pattern.charAt(i) - '1';
            // Only the first point is a DOWN; the rest are MOVEs, so one drawing is one gesture.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (point % 3 + 0.5f) * cell, (point / 3 + 0.5f) * cell, 0));
        }
        // Lifting the finger ends the drawing; its position is simply 0,0.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.fingerkeyborad_gestureInfo)).getText().toString();
    }

    @Test
    public void patternDrawnTwiceAlikeIsSet() {
        open("true", "");
        draw("1235");
        assertEquals("请再次输入手势密码", title());
        assertFalse(activity.isFinishing());
        draw("1235");
        assertEquals("欢迎登录", title());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void differentSecondDrawingIsRefusedAndSettingStartsOver() {
        open("true", "");
        draw("1235");
        draw("7895");
        // A second drawing that differs is refused, and the screen stays open.
        assertEquals("两次绘制的手势不一致，请重新设置", title());
        assertFalse(activity.isFinishing());
        // The mismatched drawing is dropped, so drawing 7895 again counts as a new first drawing
        // and the screen asks for the repeat.
        draw("7895");
        assertEquals("请再次输入手势密码", title());
    }

    @Test
    public void patternIsCheckedAgainstTheTarget() {
        open("false", "14789");
        // The target without its last point is refused without closing the screen.
        draw("1478");
        assertEquals("手势密码错误，请重新输入!", title());
        assertFalse(activity.isFinishing());
        draw("14789");
        assertEquals("欢迎登录", title());
        assertTrue(activity.isFinishing());
    }
}
