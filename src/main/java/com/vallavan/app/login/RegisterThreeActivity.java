/*
 * Third registration step: it loads the RegisterParam saved as JSON under register_param, asks for
 * a nickname, an identity type and a room tag, then registers the user. nextStep fills the param
 * and asks the server whether the nickname is free; only a true answer leads to login(), which
 * posts register. On a success code of 0 it saves the user, sets the login flag, sends the push
 * device info, opens MainActivity and finishes every activity in PublicWay.activityList. While the
 * room picker is open, the typed nickname is parked in preferences under NickName and restored in
 * onResume.
 */
package com.vallavan.app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.module.apartment.ApartmentTagTreeTo;
import com.mivilia.ihome.module.common.DeviceParam;
import com.mivilia.ihome.module.common.DeviceTo;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.CommonApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.UserApi;
import com.mivilia.ihome.module.owner.RegisterParam;
import com.ixletro.common.helper.ApartmentInfoHelper;
import com.ixletro.common.helper.UserInfoHelper;
import com.ixletro.library.utils.ConfigUtil;
import com.vallavan.app.MainActivity;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.photo.util.PublicWay;
import com.vallavan.app.position.ChoiceHouseFirstActivity;
import com.vallavan.app.util.CustomDialogFragment;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterThreeActivity extends BaseActivity implements View.OnClickListener {
    //昵称
    private EditText etNickName;
    //身份
    private ImageButton btnHost;
    private ImageButton btnFamilyMember;
    private ImageButton btnTenant;
    /**
     * Identity code sent as the register type: 0 for btn_host, 1 for btn_tenant, 2 for
     * btn_family_members. The default 0 matches the host button that findById shows as selected.
     */
    private int type = 0;
    //多房号
    private TextView mTextRoomNo;

    /**
     * Stays null when nothing is stored under register_param; nextStep writes into it directly, so
     * a stored value is expected before the next-step button is used.
     */
    private RegisterParam param = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Joined to the shared list so login() can finish this screen together with the others;
        // onDestroy removes it again.
        PublicWay.activityList.add(this);
        setContentView(R.layout.activity_register_three);
        PushManager.getInstance().initialize(this.getApplicationContext());
        // findById runs first because getIntentData writes the room tag into mTextRoomNo.
        findById();
        getIntentData();
    }

    private void getIntentData() {
        String appSignIn = ConfigUtil.getString(sp, "register_param", "");
        if (!TextUtils.isEmpty(appSignIn)) {
            param = JSON.parseObject(appSignIn, RegisterParam.class);
        }
        // The starting room comes from the treeTo extra, while the picker result uses a different
        // key, ApartmentTagTreeTo.
        ApartmentTagTreeTo treeTo = (ApartmentTagTreeTo) getIntent().getSerializableExtra("treeTo");
        if (treeTo != null)
            mTextRoomNo.setText(treeTo.getApartmentTag());


    }

    private void findById() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        btnFamilyMember = (ImageButton) findViewById(R.id.btn_family_members);// 家庭成员
        btnFamilyMember.setOnClickListener(this);
        btnHost = (ImageButton) findViewById(R.id.btn_host); // 房主
        btnHost.setOnClickListener(this);
        btnTenant = (ImageButton) findViewById(R.id.btn_tenant); // 租客
        btnTenant.setOnClickListener(this);
        etNickName = (EditText) findViewById(R.id.et_nickname); // 昵称
        etNickName.requestFocus();
        btnHost.setImageResource(R.drawable.select_host_press_ic);// 默认选中房主
        mTextRoomNo = (TextView) findViewById(R.id.room_no);
        mTextRoomNo.setOnClickListener(this);
        findViewById(R.id.btn_nextStep).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the nickname parked before the room picker opened; an empty stored value leaves
        // the field untouched.
        if (!TextUtils.isEmpty(ConfigUtil.getString(sp, "NickName", "")))
            etNickName.setText(ConfigUtil.getString(sp, "NickName", ""));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 202 with RESULT_OK carries the picked room; the nickname field is refocused and
        // enabled so typing can continue.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 202:
                    etNickName.requestFocus();
                    etNickName.setEnabled(true);
                    ApartmentTagTreeTo treeTo = (ApartmentTagTreeTo) data.getSerializableExtra
                            ("ApartmentTagTreeTo");
                    mTextRoomNo.setText(treeTo.getApartmentTag());
                    break;
            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: // 返回
                onBackPressed();
                break;
            // Each identity button marks itself selected and clears the image and background of
            // the other two, so the last one tapped looks selected and type matches it.
            case R.id.btn_host: // 房主
                btnHost.setImageResource(R.drawable.select_host_press_ic);
                btnHost.setBackgroundResource(R.drawable.shape_round_over);
                btnFamilyMember.setBackgroundResource(R.drawable.shape_round_oval_n);
                btnFamilyMember.setImageResource(0);
                btnTenant.setBackgroundResource(R.drawable.shape_round_oval_n);
                btnTenant.setImageResource(0);
                type = 0;
                break;
            case R.id.btn_tenant: // 租客
                btnHost.setBackgroundResource(R.drawable.shape_round_oval_n);
                btnHost.setImageResource(0);
                btnFamilyMember.setBackgroundResource(R.drawable.shape_round_oval_n);
                btnFamilyMember.setImageResource(0);
                btnTenant.setImageResource(R.drawable.select_host_press_ic);
                btnTenant.setBackgroundResource(R.drawable.shape_round_over);
                type = 1;
                break;
            case R.id.btn_family_members: // 家庭成员
                btnHost.setBackgroundResource(R.drawable.shape_round_oval_n);
                btnHost.setImageResource(0);
                btnFamilyMember.setImageResource(R.drawable.select_host_press_ic);
                btnFamilyMember.setBackgroundResource(R.drawable.shape_round_over);
                btnTenant.setBackgroundResource(R.drawable.shape_round_oval_n);
                btnTenant.setImageResource(0);
                type = 2;
                break;
            case R.id.btn_nextStep: // 下一步
                if (checking())
                    return;
                nextStep();
                break;
            case R.id.room_no: // 房号
                // The typed nickname is saved before leaving because onResume restores it from
                // this key when the picker returns.
                ConfigUtil.saveString(sp, "NickName", etNickName.getText().toString());
                Intent intentToRoomNo = new Intent(getThisContext(), ChoiceHouseFirstActivity.class);
                // The picker gets the current apartment sid, and its result comes back under
                // request 202.
                intentToRoomNo.putExtra("apartmentSid", mHelper.getSid());
                startActivityForResult(intentToRoomNo, 202);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

    /**
     * Returns true after a toast when the nickname or the room tag is empty. The nickname is not
     * trimmed, so a value of spaces alone passes.
     */
    private boolean checking() {
        if (TextUtils.isEmpty(etNickName.getText())) {
            Toast.makeText(this, "似乎您忘记输入昵称了", Toast.LENGTH_LONG).show();
            return true;
        }
        if (TextUtils.isEmpty(mTextRoomNo.getText())) {
            Toast.makeText(this, "似乎您忘记选择房号了", Toast.LENGTH_LONG).show();
            return true;
        }
        return false;

    }

    /**
     * Copies the form into the loaded RegisterParam; the room tag text goes into both no and
     * roomTag, and the place comes from the current apartment. A server reply of success 0 with
     * data true means the name is free, so the parked nickname is cleared and login() runs. Data
     * false shows a duplicate-name toast, and any other success code shows the server message.
     */
    private void nextStep() {
        param.setApartmentSid(mHelper.getSid());
        param.setNickname(etNickName.getText().toString());
        param.setType(type);
        param.setNo(mTextRoomNo.getText().toString());
        param.setPlaceTo(mHelper.getApartmentInfoTo().getPlace());
        param.setRoomTag(mTextRoomNo.getText().toString());
        ApiClient.create(UserApi.class).checkNickname(param, new HttpCallback<MessageTo<Boolean>>(getThisContext()) {
            @Override
            public void success(MessageTo<Boolean> booleanMessageTo, Response response) {
                if (booleanMessageTo.getSuccess() == 0)
                    if (booleanMessageTo.getData()) {
                        ConfigUtil.saveString(sp, "NickName", "");
                        login();
                    } else {
                        Toast.makeText(getThisContext(), "已存在相同昵称，换个试试吧", Toast.LENGTH_LONG).show();
                    }
                else
                    Toast.makeText(getThisContext(), booleanMessageTo.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void failure(RetrofitError error) {
                // Leaves errors to the default HttpCallback handling; no progress dialog is open
                // during the nickname check.
                super.failure(error);
            }
        });

    }

    /**
     * Posts register with the filled param behind a progress dialog, which both callbacks dismiss.
     */
    private void login() {
        UserApi api = ApiClient.create(UserApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.register(param, new HttpCallback<MessageTo<UserInfoTo>>(getThisContext()) {
            @Override
            public void success(MessageTo<UserInfoTo> userInfoToMessageTo, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (userInfoToMessageTo.getSuccess() == 0) {
                    UserInfoHelper.getInstance(getThisContext()).updateUser(userInfoToMessageTo.getData());
                    mUserHelper.updateLogin(true);
                    // Device info is uploaded only when the push client id is non-empty.
                    String clientid = PushManager.getInstance().getClientid(getThisContext());
                    if (!TextUtils.isEmpty(clientid)) {
                        uploadDevice(userInfoToMessageTo.getData().getSid(), clientid);
                    }
                    Intent intent = new Intent(getThisContext(), MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP only removes screens above an existing MainActivity;
                    // the loop below finishes every listed activity, this one included.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    {
                        // finish() only schedules destruction, so each onDestroy removal from the
                        // list runs after this loop has ended.
                        for (Activity activity : PublicWay.activityList) {
                            activity.finish();
                        }
                    }
                } else {
                    Toast.makeText(getThisContext(), userInfoToMessageTo.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }


    /**
     * Sends the apartment sid, owner sid, token, type android and app code 10, adding coordinates
     * only when the place and its location are present. The reply is ignored.
     */
    private void uploadDevice(String ownerSid, String token) {
        DeviceParam param = new DeviceParam();
        param.setApartmentSid(ApartmentInfoHelper.getInstance(this).getSid());
        param.setOwnerSid(ownerSid);
        ApartmentInfoTo apartmentInfoTo = mHelper.getApartmentInfoTo();
        if (apartmentInfoTo.getPlace() != null && apartmentInfoTo.getPlace().getLocation() != null) {
            param.setDeviceLat(apartmentInfoTo.getPlace().getLocation().getLat());
            param.setDeviceLng(apartmentInfoTo.getPlace().getLocation().getLng());
        }
        param.setDeviceToken(token);
        param.setDeviceType("android");
        param.setDeviceApp(10);
        ApiClient.create(CommonApi.class).updateOwnerDeviceInfo(param, new HttpCallback<MessageTo<DeviceTo>>(this) {
            @Override
            public void success(MessageTo<DeviceTo> messageTo, Response response) {
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to onBackPressed, so every back path clears the
        // parked nickname.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Clearing NickName here stops a later visit from restoring an abandoned nickname.
        ConfigUtil.saveString(sp, "NickName", "");
        // Only this activity is finished from the list; the other listed activities stay open.
        for (Activity activity : PublicWay.activityList)
            if (activity == this) {
                activity.finish();
                break;
            }
        goToAnimation(2);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the shared list keeps later loops over it from reaching this destroyed screen.
        PublicWay.activityList.remove(this);
    }

    @Override
    protected Context getThisContext() {
        return this;
    }
}
