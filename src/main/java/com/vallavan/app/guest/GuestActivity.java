/*
 * Collects a visitor pass request, made of the guest's name, sex, an optional car plate and
 * arrival and leave half-day slots, and posts it as a visitor card. The name, sex buttons and car
 * switch only update fields. Each time field is filled by a wheel dialog that writes text in the
 * form "yyyy-MM-dd 上午/下午". `checking` validates that text before `submitGuestInfo` sends it with
 * apartment and owner data. A successful reply opens the card screen with the returned card. A
 * first-run tip dialog is shown until its button stores a flag in shared preferences.
 */
package com.vallavan.app.guest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.Util.ActivityBarColorUtil;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.visitor.VisitorCardParam;
import com.mivilia.ihome.module.visitor.VisitorCardTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.VisitorApi;
import com.ixletro.library.utils.ConfigUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.CustomDialogFragment;
import com.vallavan.app.login.widget.OnWheelScrollListener;
import com.vallavan.app.login.widget.WheelView;
import com.vallavan.app.login.widget.adapters.ArrayWheelAdapter;
import com.vallavan.app.login.widget.adapters.NumericWheelAdapter;

import java.sql.Date;
import java.util.Calendar;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 访客证页面
 */
public class GuestActivity extends BaseActivity implements View.OnClickListener {

    private TextView         guestName;
    private EditText         mCarNo;
    private SwitchButton     mSwitchButton;
    private RelativeLayout   mLayoutCar;

    // 到访时间
    private TextView         mArrivingTime;
    // 离开时间
    private TextView         mLeaveTime;
    /**
     * Mirrors the car switch. It decides whether the plate is validated in `checking` and whether
     * it is sent in `submitGuestInfo`.
     */
    private boolean          isDriving  = false;

    // 当前年
    private int norYear;
    /**
     * Zero-based value from Calendar.MONTH (0 is January), so it can be compared directly with
     * month wheel indices.
     */
    private int mCurrentMonth;

    private int mCurrentDay;

    /**
     * Absolute year chosen on the year wheel, used by the month and day listeners to tell whether
     * the current year is selected.
     */
    private int mSelectYear;
    private int mSelectMonth;
    /**
     * Label of the chosen half-day. It is read back from the time wheel on confirm, so it never
     * depends on a scroll having finished.
     */
    private String         mSelectTime;
    private Button           mBtnMale;
    private Button           mBtnFemale;

    // 访客是否为男性
    private boolean isMale = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // `findById` must run before `initDatas`, because `initDatas` attaches the listener to the
        // switch button that `findById` looks up. The tip only opens automatically while the
        // stored "guest_tip" flag is still false.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest);
        ShareSDK.initSDK(this);
        findById();
        initDatas();
        if (!ConfigUtil.getBoolean(sp, "guest_tip", false))
            showDialogTip();
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    private void showDialogTip() {
        final CustomDialog dialog = new CustomDialog(getThisContext(),
                R.layout.dialog_service_tip, R.style.blackDialogTheme);

        // The tip reuses a shared service-tip layout; only its title and background are set here
        // for the visitor pass.
        TextView textView = (TextView) dialog.findViewById(R.id.tip_title);
        textView.setText("访客证");
        Button mBtnKnow = (Button) dialog.findViewById(R.id.btn_know);
        WebView webview = (WebView) dialog.findViewById(R.id.webView);
        WebSettings websetting = webview.getSettings();
        websetting.setJavaScriptEnabled(true);
        View bg = dialog.findViewById(R.id.dialog_bg);
        bg.setBackgroundResource(R.drawable.dialog_visitor);

        mBtnKnow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The flag is saved only from this button. After that, the tip no longer opens on
                // create but can still be opened from the service_tip view.
                ConfigUtil.saveBoolean(sp, "guest_tip", true);
                dialog.dismiss();

            }
        });
        // With back and outside taps disabled, the button is the only way to close the dialog, so
        // closing it always records the flag.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    private void findById() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.service_tip).setOnClickListener(this);
        guestName = (TextView) findViewById(R.id.guest_name);
        mBtnMale = (Button) findViewById(R.id.btn_male);
        mBtnFemale = (Button) findViewById(R.id.btn_female);
        mBtnMale.setOnClickListener(this);
        mBtnFemale.setOnClickListener(this);

        mSwitchButton = (SwitchButton) findViewById(R.id.switch_button);
        mLayoutCar = (RelativeLayout) findViewById(R.id.layout_car);
        // Hidden at start to match isDriving being false until the switch is turned on.
        mLayoutCar.setVisibility(View.GONE);
        mCarNo = (EditText) findViewById(R.id.edit_car_no);
        findViewById(R.id.layout_arrive_time).setOnClickListener(this);
        findViewById(R.id.layout_leave_time).setOnClickListener(this);
        mArrivingTime = (TextView) findViewById(R.id.arriving_time);
        mLeaveTime = (TextView) findViewById(R.id.leave_time);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    private void initDatas() {
        mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Showing or hiding the plate row follows the switch, so validation and submission
                // only involve the plate while it is visible.
                if (isChecked) {
                    isDriving = true;
                    mLayoutCar.setVisibility(View.VISIBLE);
                } else {
                    isDriving = false;
                    mLayoutCar.setVisibility(View.GONE);
                    // Turning driving off puts the plate text back to its preset prefix. It is not
                    // sent while isDriving is false.
                    mCarNo.setText("浙A");
                }
            }
        });

        // Today's year, month and day are captured once here; the picker listeners use them to
        // keep selections from going before today.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        norYear = calendar.get(Calendar.YEAR);
        mCurrentMonth = calendar.get(Calendar.MONTH);
        mCurrentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The month selection starts as the zero-based current month.
        mSelectMonth = mCurrentMonth;
        // The year selection is otherwise reset when a date dialog opens and updated when the year
        // wheel finishes scrolling.
        mSelectYear = norYear;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.service_tip:
                showDialogTip();
                break;

            case R.id.layout_arrive_time:
                dialogDatePicker(1);
                break;

            case R.id.layout_leave_time:
                dialogDatePicker(2);
                break;
            case R.id.btn_submit:
                // 提交物业
                if (checking())
                    return;
                // Reached only when `checking` returned false, meaning every rule passed.
                submitGuestInfo();
                break;
            case R.id.btn_male:
                // 男士
                isMale = true;
                // The male and female branches mirror each other: they set isMale and swap the
                // text colors and backgrounds so exactly one button looks selected.
                mBtnMale.setTextColor(getResources().getColor(R.color.page_title_color));
                mBtnFemale.setTextColor(getResources().getColor(R.color.text_color));
                mBtnMale.setBackgroundResource(R.drawable.btn_select_sex);
                mBtnFemale.setBackgroundResource(R.drawable.btn_unselect_sex);

                break;
            case R.id.btn_female:
                // 女士
                isMale = false;
                mBtnFemale.setTextColor(getResources().getColor(R.color.page_title_color));
                mBtnMale.setTextColor(getResources().getColor(R.color.text_color));
                mBtnMale.setBackgroundResource(R.drawable.btn_unselect_sex);
                mBtnFemale.setBackgroundResource(R.drawable.btn_select_sex);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
    private boolean checking() {
        if (TextUtils.isEmpty(guestName.getText())) {
            Toast.makeText(this, "访客的姓名未输入，请输入已保证客人身份顺利通过检查", Toast.LENGTH_LONG).show();
            return true;
        }

        // Length is counted after trimming, so "  A  " counts as 1 and is rejected; 2 to 8
        // characters pass.
        if (guestName.getText().toString().trim().length() < 2) {
            Toast.makeText(this, "访客的姓名不能短于2个字哦", Toast.LENGTH_LONG).show();
            return true;
        }

        if (guestName.getText().toString().trim().length() > 8) {
            ToastShowLong(GuestActivity.this, "访客的姓名不能超过8个字哦");
            return true;
        }
        // The raw length must be at least 7 before the trimmed text is matched exactly: one CJK
        // character, one Latin letter, then five letters, digits or underscores, 7 characters in
        // total.
        if (isDriving && (mCarNo.getText().toString().length() < 7)) {
            Toast.makeText(this, "请输入正确的访客车牌", Toast.LENGTH_LONG).show();
            return true;
        }
        if (isDriving && (!mCarNo.getText().toString().trim()
                .matches("^[\u4E00-\u9FA5]{1}[a-zA-Z]{1}[a-zA-Z_0-9]{5}$"))) {
            Toast.makeText(this, "请输入正确的访客车牌", Toast.LENGTH_LONG).show();
            return true;
        }
        if (TextUtils.isEmpty(mArrivingTime.getText())) {
            ToastShowLong(GuestActivity.this, "请选择到访时间");
            return true;
        }
        if (TextUtils.isEmpty(mLeaveTime.getText())) {
            Toast.makeText(this, "请选择离开时间", Toast.LENGTH_LONG).show();
            return true;
        }
        // The first 10 characters are the "yyyy-MM-dd" part written by the picker, which
        // Date.valueOf parses. An arrival date later than the leave date is rejected.
        if (Date.valueOf(mArrivingTime.getText().toString().substring(0, 10)).after(Date
                .valueOf(mLeaveTime.getText().toString().substring(0, 10)))) {
            ToastShowLong(GuestActivity.this, "离开时间要大于到访时间哦");
            return true;
        }
        // On the same date, arriving in the afternoon slot and leaving in the morning slot is
        // rejected; equal slots on the same date pass.
        if (TextUtils.equals(mArrivingTime.getText().toString().substring(0, 10),
            mLeaveTime.getText().toString().substring(0, 10))
                && mArrivingTime.getText().toString().contains("下午")
                && mLeaveTime.getText().toString().contains("上午")) {
            ToastShowLong(GuestActivity.this, "离开时间要大于到访时间哦");
            return true;
        }

        return false;
    }

    private void submitGuestInfo() {

        VisitorCardParam param = new VisitorCardParam();
        // Apartment fields come from mHelper, and owner number, phone and sid come from
        // mUserHelper. Both come from the base activity.
        param.setApartAddress(mHelper.getApartmentAddress());
        param.setApartName(mHelper.getApartmentName());
        param.setOwnerNo(mUserHelper.getUserInfoTo().getNo());
        param.setVisitTime(mArrivingTime.getText().toString());
        param.setLeaveTime(mLeaveTime.getText().toString());
        param.setOwnerPhone(mUserHelper.getPhone());
        param.setOwnerSid(mUserHelper.getSid());
        param.setSid(mHelper.getSid());
        // The end date is the date part of the leave text, for example "yyyy-MM-dd" from
        // "yyyy-MM-dd 下午".
        param.setEndDate(mLeaveTime.getText().toString().substring(0, 10));
        if (isDriving)
            param.setVisitorCarNo(mCarNo.getText().toString().toUpperCase());
        // The name is sent with an honorific chosen by the sex buttons.
        param.setVisitorName(getVisitorName());

        VisitorApi api = ApiClient.create(VisitorApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        // The progress dialog is shown before the request and dismissed in both callbacks. It uses
        // allowing-state-loss because the reply can arrive after the activity state is saved.
        dialogFragment.show(getSupportFragmentManager(), "");
        api.addVisitorCard(param, new HttpCallback<MessageTo<VisitorCardTo>>(this) {

            @Override
            public void success(MessageTo<VisitorCardTo> t, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // A success value of 0 means the card was created; the returned card goes as the
                // "visitorCardTo" extra to GuestCardActivity.
                if (t.getSuccess() == 0) {
                    Intent mIntent = new Intent(GuestActivity.this, GuestCardActivity.class);
                    mIntent.putExtra("visitorCardTo", t.getData());
                    startActivity(mIntent);
                    goToAnimation(5);
                } else {
                    ToastShowLong(GuestActivity.this, t.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                // After closing the progress dialog, error handling is left to the base callback.
                super.failure(error);
            }

        });
    }

    /**
     * 选择时间的dialog
     *
     * @param type 1:到访时间2：离开时间
     */
    private void dialogDatePicker(final int type) {
        // Each call builds a fresh dialog with new wheels, so no wheel position survives between
        // openings.
        final CustomDialog dialog = new CustomDialog(this, R.layout.wheel_date_picker,
                R.style.myDialogTheme);

        final WheelView mYear = (WheelView) dialog.findViewById(R.id.year);
        final WheelView mMonth = (WheelView) dialog.findViewById(R.id.month);
        final WheelView mDay = (WheelView) dialog.findViewById(R.id.day);
        final WheelView mTime = (WheelView) dialog.findViewById(R.id.time);

        Button mBtnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button mBtnOk = (Button) dialog.findViewById(R.id.btn_add);

        // 设置"年"的显示数据
        mYear.setVisibleItems(5);
        mMonth.setVisibleItems(5);
        mDay.setVisibleItems(5);
        mTime.setVisibleItems(5);
        // The year wheel holds norYear to norYear+5, so index i stands for norYear+i; index 2 is
        // two years from now.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, norYear,
                norYear + 5);
        numericWheelAdapter1.setLabel("年");
        mYear.setViewAdapter(numericWheelAdapter1);
        // Reset because the new year wheel starts at index 0, which is the current year.
        mSelectYear = norYear;
        mYear.setCyclic(true);
        mYear.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Converts the wheel index back to an absolute year for the month and day checks.
                mSelectYear = mYear.getCurrentItem() + norYear;

            }
        });

        // The month wheel shows 01 to 12, so index = month - 1, and the zero-based mCurrentMonth
        // selects the current month directly.
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel("月");
        mMonth.setViewAdapter(numericWheelAdapter2);
        mMonth.setCurrentItem(mCurrentMonth);
        mMonth.setCyclic(true);
        mMonth.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // In the current year, a month before the current one snaps back to the current
                // month.
                if (mSelectYear == norYear && mMonth.getCurrentItem() < mCurrentMonth) {
                    mMonth.setCurrentItem(mCurrentMonth);
                }
                mSelectMonth = mMonth.getCurrentItem() + 1;

                // Rebuilds the day wheel for the chosen year and month and preselects today's day
                // number; for example, February in a year divisible by 4 gets 29 entries.
                initDay(mSelectYear, mSelectMonth, mDay, mCurrentDay);
            }
        });

        // 判断大小月及是否闰年,用来确定"日"的数据
        initDay(norYear, mCurrentMonth + 1, mDay, mCurrentDay);
        mDay.setCyclic(true);
        mDay.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int selectDay = mDay.getCurrentItem();
                int randomCurrentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

                // Only in the current year and month, a day index below today's day-of-month is
                // moved back and the day wheel is rebuilt at today's position.
                if (mSelectYear == norYear && mMonth.getCurrentItem() == mCurrentMonth
                        && selectDay < randomCurrentDay) {
                    selectDay = randomCurrentDay;
                    initDay(norYear, mCurrentMonth + 1, mDay, selectDay);
                }

            }
        });

        // 添加时间上午，下午
        final String[] times = new String[] { "上午", "下午" };
        mTime.setViewAdapter(new ArrayWheelAdapter<String>(this, times));

        // The time wheel has only two entries and does not wrap; it opens on the morning slot.
        mTime.setCurrentItem(0);
        mTime.setCyclic(false);
        mTime.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentItem = mTime.getCurrentItem();
                mSelectTime = times[currentItem];
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The half-day is read again here so that confirming without scrolling still uses
                // the visible slot.
                int currentItem = mTime.getCurrentItem();
                mSelectTime = times[currentItem];

                // Built from wheel indices, not the tracked fields. For example, year index 1,
                // month index 2, day index 4 and time index 1 give "(norYear+1)-03-05 下午".
                // `checking` depends on this layout through substring(0, 10) and its half-day
                // test.
                String text = (mYear.getCurrentItem() + norYear) + "-"
                        + getFormat("%02d", mMonth.getCurrentItem() + 1) + "-"
                        + getFormat("%02d", mDay.getCurrentItem() + 1) + " " + mSelectTime;
                // type 1 fills the arrival field, type 2 the leave field, and any other value
                // changes neither.
                if (type == 1) {
                    mArrivingTime.setText(text);
                } else if (type == 2) {
                    mLeaveTime.setText(text);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * With a null format the value is printed plainly; with "%02d", 5 becomes "05".
     */
    private String getFormat(String format, int value) {
        if (format != null)
            return String.format(format, value);
        else
            return Integer.toString(value);
    }

    /**
     * arg1 is the year and arg2 the one-based month. The wheel's first item shows 1, so day n sits
     * at index n - 1.
     */
    private void initDay(int arg1, int arg2, WheelView mDay, int selectDay) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1,
                getDay(arg1, arg2), "%02d");
        numericWheelAdapter.setLabel("日");
        mDay.setViewAdapter(numericWheelAdapter);
        mDay.setCurrentItem(selectDay - 1);

    }

    /**
     * Any year divisible by 4 is treated as a leap year here. The 31-day months are listed,
     * February gets 29 or 28, and every other month 30; for example, month 4 gives 30.
     */
    private int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    /**
     * Appends "先生" or "女士" to the raw, untrimmed name text depending on the selected sex.
     */
    public String getVisitorName() {
        if (isMale) {
            return guestName.getText().toString() + "先生";
        } else {
            return guestName.getText().toString() + "女士";
        }
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    protected String toPageName() {
        return "访客证";
    }

}
