/*
 * Collects a housing requirement (region, layout, floors, area, price, age, orientation,
 * decoration, description) and posts it to the server through HouseApi.addUserRequirement. The
 * form is kept as a JSON draft of HouseRequirementAddParam in shared preferences under
 * "houseParam". getHouseParam writes that draft before opening the region screen, getIntentData
 * reads it back in onCreate, and it is cleared on back navigation or after a successful submit.
 * The field mType comes from the launching intent and may be replaced by the draft. It selects the
 * price list, the protocol text and whether area is mandatory. Publishing runs checking first and
 * only calls submitPublish when it reports no problem.
 */
package com.vallavan.app.house;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.alibaba.fastjson.JSON;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.house.HouseRequirementAddParam;
import com.mivilia.ihome.module.house.HouseRequirementTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HouseApi;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.library.utils.ConfigUtil;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.house.adapter.HousePriceAdapter;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.CustomDialogFragment;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 发布找房需求页面
 */
public class PublishRequirementsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the chosen region, filled from the "region" intent extra; it is the first field
     * checking requires.
     */
    private TextView mHouseRegion;
    private TextView mHouseOldYear;
    private ImageButton mBtnAgree;
    /**
     * Starts true to match the checked icon and background set in findById; btn_agree toggles both
     * together, and checking refuses to publish while it is false.
     */
    private boolean isAgree = true;
    /**
     * Requirement type, -1 when the intent has no "type" extra; onClick and checking only branch
     * on 0 and 1, and setData overwrites it with the draft's stored type.
     */
    private int mType;
    private EditText mBedRoom;
    private EditText mAllFloor;
    private EditText mFloor;
    private EditText mSittingRoom;
    private EditText mToilet;
    /**
     * Free-text description, sent and drafted as requirementDesc; it is never checked.
     */
    private EditText tvHouseDesc;
    private TextView mHouseOrientation;
    private TextView mHouseDecoration;
    private TextView mArea;
    private TextView mHousePrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_requirements);
        // findById must run before getIntentData, because getIntentData writes the region and the
        // restored draft into the views bound here.
        findById();
        getIntentData();
        ActivityBarColorUtil.initWindowState(this,R.color.white);
    }

    private void findById() {
        findViewById(R.id.back).setOnClickListener(this);
        tvHouseDesc = (EditText) findViewById(R.id.tv_house_desc);
        ((RelativeLayout) findViewById(R.id.layout_area)).setOnClickListener(this);
        mArea = (TextView) findViewById(R.id.area);
        mAllFloor = (EditText) findViewById(R.id.all_floor);
        mFloor = (EditText) findViewById(R.id.floor);


        // Tapping anywhere on this row opens the decoration dialog, which writes its result into
        // mHouseDecoration.
        RelativeLayout rlDecoration = (RelativeLayout) findViewById(R.id.rl_decoration);
        mHouseDecoration = (TextView) findViewById(R.id.decoration);

        mHouseOrientation = (TextView) findViewById(R.id.house_orientation);
        mHouseOrientation.setOnClickListener(this);

        rlDecoration.setOnClickListener(this);
        ((Button) findViewById(R.id.btn_publish)).setOnClickListener(this);

        mSittingRoom = (EditText) findViewById(R.id.sittingRoom);

        mBedRoom = (EditText) findViewById(R.id.bedroom);

        mToilet = (EditText) findViewById(R.id.toilet);
        mHouseRegion = (TextView) findViewById(R.id.house_region);
        ((RelativeLayout) findViewById(R.id.layout_house_region)).setOnClickListener(this);
        findViewById(R.id.layout_house_price).setOnClickListener(this);

        mHousePrice = (TextView) findViewById(R.id.house_price);
        findViewById(R.id.layout_year).setOnClickListener(this);
        mHouseOldYear = (TextView) findViewById(R.id.house_year);

        // The agreement button starts in the checked look so it agrees with isAgree's initial
        // true.
        mBtnAgree = (ImageButton) findViewById(R.id.btn_agree);
        mBtnAgree.setBackgroundResource(R.drawable.shape_round_over);
        mBtnAgree.setImageResource(R.drawable.select_host_press_ic);
        mBtnAgree.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.text_agree);
        // Sets underline and anti-alias together so the agreement label looks like a link; the
        // plain assignment replaces any paint flags already on the view.
        textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textView.setOnClickListener(this);
    }

    private void getIntentData() {
        // Read before the draft is restored, so a saved draft's requirementType wins over this
        // extra.
        mType = getIntent().getIntExtra("type", -1);
        // Its return value is not kept; the lists used later come from HouseRequirementConfig's
        // static getters.
        HouseRequirementConfig.getInstance(this, mType);
        String region = getIntent().getStringExtra("region");
        // Region is set only from the extra, and setData never touches it, so a drafted region
        // does not come back through this path.
        if (!TextUtils.isEmpty(region)) {
            mHouseRegion.setText(region);
        }
        // An empty string means no draft: onBackPressed and a successful submit both store ""
        // here.
        String jsonParam = ConfigUtil.getString(sp, "houseParam", "");
        if (!TextUtils.isEmpty(jsonParam)) {
            HouseRequirementAddParam addParam = JSON.parseObject(jsonParam, HouseRequirementAddParam.class);
            setData(addParam);
        }
    }

    private void setData(HouseRequirementAddParam addParam) {

        // houseType is "bedroom-sitting-toilet" as built by getHouseParam. For example "3-2-1"
        // splits into three parts and fills all three fields. String.split drops trailing empty
        // parts, so "3--" gives just ["3"] and only the bedroom field is filled. A value with more
        // than three parts leaves every field untouched.
        if (!TextUtils.isEmpty(addParam.getHouseType())) {
            String houseType = addParam.getHouseType();
            String[] housePrices = houseType.split("-");
            if (housePrices.length == 1) {
                mBedRoom.setText(housePrices[0]);
            } else if (housePrices.length == 2) {
                mBedRoom.setText(housePrices[0]);
                mSittingRoom.setText(housePrices[1]);
            } else if (housePrices.length == 3) {
                mBedRoom.setText(housePrices[0]);
                mSittingRoom.setText(housePrices[1]);
                mToilet.setText(housePrices[2]);
            }
        }

        // houseFloor is "total-floor". For example "20-5" gives total 20 and floor 5, and "20-"
        // splits to ["20"]. A draft saved with both fields empty is "-", which splits to an empty
        // array, so neither field is set.
        if (!TextUtils.isEmpty(addParam.getHouseFloor())) {
            String houseFloor = addParam.getHouseFloor();
            String[] houseFloors = houseFloor.split("-");
            if (houseFloors.length == 1) {
                mAllFloor.setText(houseFloors[0]);
            } else if (houseFloors.length == 2) {
                mAllFloor.setText(houseFloors[0]);
                mFloor.setText(houseFloors[1]);
            }
        }

        mHousePrice.setText(addParam.getHousePrice());
        mArea.setText(addParam.getHouseArea());
        // Replaces the type taken from the intent, which changes the price list, protocol and area
        // check used later.
        mType = addParam.getRequirementType();
        mHouseOrientation.setText(addParam.getHouseOrientation());
        mHouseDecoration.setText(addParam.getHouseDecoration());
        tvHouseDesc.setText(addParam.getRequirementDesc());
        mHouseOldYear.setText(addParam.getHouseAge());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_agree:
                // Each tap flips the flag and swaps both drawables. Clearing the image with 0
                // leaves only the unchecked oval.
                if (isAgree) {
                    isAgree = false;
                    mBtnAgree.setBackgroundResource(R.drawable.shape_round_oval_h);
                    mBtnAgree.setImageResource(0);
                } else {
                    isAgree = true;
                    mBtnAgree.setImageResource(R.drawable.select_host_press_ic);
                    mBtnAgree.setBackgroundResource(R.drawable.shape_round_over);
                }
                break;
            case R.id.btn_publish:
                // checking returns true when it has already shown a message, so nothing is sent in
                // that case.
                if (checking(mType)) {
                    return;
                }
                submitPublish();
                break;
            case R.id.house_orientation:
                houseOrientation();
                break;
            case R.id.layout_area:
                dialogHouseArea(HouseRequirementConfig.getAreaList());
                break;
            case R.id.layout_house_price: {
                List<String> sellList = null;
                // Type 0 picks from the sale price list and type 1 from the rent list; no other
                // value is given a list.
                if (mType == 0) {
                    sellList = HouseRequirementConfig.getSellList();
                } else if (mType == 1) {
                    sellList = HouseRequirementConfig.getRentList();
                }
                dialogHousePrice(sellList);
            }
            break;
            case R.id.rl_decoration:
                showDecorationDialog();
                break;
            case R.id.layout_house_region:
                // The current form is saved as a draft first, so getIntentData can restore it when
                // this screen is next created.
                ConfigUtil.saveString(sp, "houseParam", getHouseParam());
                // The region list is stored as JSON under "house_region" in the same preferences
                // before the region screen starts.
                String houseRegion = JSON.toJSONString(HouseRequirementConfig.getRegionToList());
                ConfigUtil.saveString(sp, "house_region", houseRegion);
                startActivity(new Intent(PublishRequirementsActivity.this, HouseRegionActivity.class));
                goToAnimation(1);
                break;
            case R.id.layout_year:
                dialogHouseYear(HouseRequirementConfig.getOldYearLists());
                break;
            case R.id.text_agree:
                Intent intent = new Intent(getThisContext(), HouseProtocolActivity.class);
                // The protocol shown depends on the type: buy for 0, tenant for 1; any other type
                // starts the protocol screen with no "protocol" extra.
                if (mType == 0) {
                    intent.putExtra("protocol", "HousePropertyBuyProtocol");
                } else if (mType == 1) {
                    intent.putExtra("protocol", "HousePropertyTenantProtocol");
                }
                startActivity(intent);
                goToAnimation(1);
                break;
        }
    }

    /**
     * Lists building ages in the shared price-list layout. Tapping row i copies stringList.get(i)
     * into mHouseOldYear; the dialog ignores back and outside taps, so only Cancel or a pick
     * closes it.
     */
    private void dialogHouseYear(final List<String> stringList) {
        final CustomDialog dialog = new CustomDialog(PublishRequirementsActivity.this, R.layout.dialog_house_price, R.style.myDialogTheme);

        Button mCancel = (Button) dialog.findViewById(R.id.cancel);
        ListView mList = (ListView) dialog.findViewById(R.id.list);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        HousePriceAdapter adapter = new HousePriceAdapter(this);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row index maps straight into stringList, because the adapter is given this
                // same list.
                String price = stringList.get(i);
                mHouseOldYear.setText(price);
                dialog.dismiss();
            }
        });

        adapter.setList(stringList);
        mList.setAdapter(adapter);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same list dialog as for house age, writing the picked entry into mArea; that field is
     * mandatory only for type 0.
     */
    private void dialogHouseArea(final List<String> stringList) {
        final CustomDialog dialog = new CustomDialog(PublishRequirementsActivity.this, R.layout.dialog_house_price, R.style.myDialogTheme);

        Button mCancel = (Button) dialog.findViewById(R.id.cancel);
        ListView mList = (ListView) dialog.findViewById(R.id.list);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        HousePriceAdapter adapter = new HousePriceAdapter(this);

        adapter.setList(stringList);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String area = stringList.get(i);
                mArea.setText(area);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Same list dialog again, writing into mHousePrice. The list passed in is the sale or rent
     * list chosen by onClick from mType.
     */
    private void dialogHousePrice(final List<String> stringList) {
        final CustomDialog dialog = new CustomDialog(PublishRequirementsActivity.this, R.layout.dialog_house_price, R.style.myDialogTheme);

        ListView mList = (ListView) dialog.findViewById(R.id.list);
        Button mCancel = (Button) dialog.findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        HousePriceAdapter adapter = new HousePriceAdapter(this);

        adapter.setList(stringList);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String price = stringList.get(i);
                mHousePrice.setText(price);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * The ten options are defined by the dialog layout, not by code. Each listener copies its own
     * item's label into mHouseOrientation, so editing an item's text in the layout changes the
     * value that gets submitted.
     */
    private void houseOrientation() {
        final CustomDialog dialog = new CustomDialog(PublishRequirementsActivity.this, R.layout.dialog_house_orientation, R.style.myDialogTheme);
        TextView mItem = (TextView) dialog.findViewById(R.id.item);
        final TextView mItem01 = (TextView) dialog.findViewById(R.id.item01);
        final TextView mItem02 = (TextView) dialog.findViewById(R.id.item02);
        final TextView mItem03 = (TextView) dialog.findViewById(R.id.item03);
        final TextView mItem04 = (TextView) dialog.findViewById(R.id.item04);
        final TextView mItem05 = (TextView) dialog.findViewById(R.id.item05);
        final TextView mItem06 = (TextView) dialog.findViewById(R.id.item06);
        final TextView mItem07 = (TextView) dialog.findViewById(R.id.item07);
        final TextView mItem08 = (TextView) dialog.findViewById(R.id.item08);
        final TextView mItem09 = (TextView) dialog.findViewById(R.id.item09);
        final TextView mItem10 = (TextView) dialog.findViewById(R.id.item10);

        // The plain item only closes the dialog and keeps the earlier orientation; with back and
        // outside taps disabled, it is the one way to leave without choosing.
        mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        mItem01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHouseOrientation.setText(mItem01.getText());
                dialog.dismiss();
            }
        });
        mItem02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHouseOrientation.setText(mItem02.getText());


                dialog.dismiss();
            }
        });
        mItem03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHouseOrientation.setText(mItem03.getText());
                dialog.dismiss();
            }
        });
        mItem04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHouseOrientation.setText(mItem04.getText());
                dialog.dismiss();
            }
        });
        mItem05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHouseOrientation.setText(mItem05.getText());
                dialog.dismiss();
            }
        });
        mItem06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHouseOrientation.setText(mItem06.getText());
                dialog.dismiss();
            }
        });
        mItem07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHouseOrientation.setText(mItem07.getText());
                dialog.dismiss();
            }
        });
        mItem08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHouseOrientation.setText(mItem08.getText());
                dialog.dismiss();
            }
        });
        mItem09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHouseOrientation.setText(mItem09.getText());
                dialog.dismiss();
            }
        });
        mItem10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHouseOrientation.setText(mItem10.getText());
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Clearing the draft before leaving means a fresh open of this screen starts blank. Only the
     * region screen's path saves a draft that survives.
     */
    @Override
    public void onBackPressed() {
        // Stored as "", which getIntentData treats as no draft.
        ConfigUtil.saveString(sp, "houseParam", "");
        super.onBackPressed();
        goToAnimation(2);
    }

    /**
     * 显示装修情况
     */
    private void showDecorationDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.layout.dialog_house_decoration, R.style.myDialogTheme);
        TextView mCancel = (TextView) dialog.findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final TextView item01 = (TextView) dialog.findViewById(R.id.item01);
        item01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHouseDecoration.setText(item01.getText());
                dialog.dismiss();
            }
        });
        final TextView item02 = (TextView) dialog.findViewById(R.id.item02);
        item02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHouseDecoration.setText(item02.getText());
                dialog.dismiss();
            }
        });
        final TextView item03 = (TextView) dialog.findViewById(R.id.item03);
        item03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHouseDecoration.setText(item03.getText());
                dialog.dismiss();
            }
        });
        final TextView item04 = (TextView) dialog.findViewById(R.id.item04);
        item04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHouseDecoration.setText(item04.getText());
                dialog.dismiss();
            }
        });
        // Unlike the other dialogs here, this one may be closed with back, and outside touch is
        // left at the dialog's default.
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    /**
     * Returns true on the first failed rule after showing its message, and false when all pass.
     * The order is region, the three layout fields, bedroom and toilet not "0", area (type 0
     * only), price, floor against total, then agreement. The zero test compares strings, so "0" is
     * refused while "00" gets through. Sitting room may be 0.
     */
    private boolean checking(int buySell) {
        if (TextUtils.isEmpty(mHouseRegion.getText())) {
            ToastShowLong(this, "请选择区域");
            return true;
        }
        if (TextUtils.isEmpty(mSittingRoom.getText()) || TextUtils.isEmpty(mBedRoom.getText()) || TextUtils.isEmpty(mToilet.getText())) {
            Toast.makeText(this, "户型还空着没填哦", Toast.LENGTH_LONG).show();
            return true;
        }
        if ("0".equals(mBedRoom.getText().toString())) {
            Toast.makeText(this, "室不能为0哦", Toast.LENGTH_LONG).show();
            return true;
        }

        if ("0".equals(mToilet.getText().toString())) {
            Toast.makeText(this, "卫不能为0哦", Toast.LENGTH_LONG).show();
            return true;
        }
        // Area is required only for type 0; for type 1 it may stay empty and is sent as "".
        if (buySell == 0) {
            if (TextUtils.isEmpty(mArea.getText())) {
                Toast.makeText(this, "请选择面积", Toast.LENGTH_LONG).show();
                return true;
            }
        }
        if (TextUtils.isEmpty(mHousePrice.getText())) {
            ToastShowLong(this, "请选择价格");
            return true;
        }

        // Checked only when both floor fields have text. For example, total 6 and floor 8 gives 6
        // < 8 and is refused, while total 8 and floor 8 passes.
        if (!TextUtils.isEmpty(mFloor.getText()) && !TextUtils.isEmpty(mAllFloor.getText()) && Integer.parseInt(mAllFloor.getText().toString()) < Integer.parseInt(mFloor.getText().toString())) {
            ToastShowLong(this, "楼层不可大于楼高");
            return true;
        }
        if (!isAgree) {
            ToastShowLong(getThisContext(), "请阅读并同意协议后提交");
            return true;
        }
        return false;
    }

    /**
     * Builds the request from the current views in the same "-"-joined formats getHouseParam uses,
     * and adds the owner's sid and phone from mUserHelper plus status 0. A progress dialog is
     * shown before the call and dismissed in both callbacks.
     */
    private void submitPublish() {
        final HouseRequirementAddParam addParam = new HouseRequirementAddParam();
        addParam.setOwnerSid(mUserHelper.getSid());
        addParam.setHouseType(mBedRoom.getText().toString() + "-" + mSittingRoom.getText().toString() + "-" + mToilet.getText().toString());
        addParam.setHousePrice(mHousePrice.getText().toString());
        // With both floor fields empty this sends "-"; checking does not require floors.
        addParam.setHouseFloor(mAllFloor.getText().toString() + "-" + mFloor.getText().toString());
        addParam.setHouseArea(mArea.getText().toString());
        addParam.setRequirementType(mType);
        addParam.setHouseAge(mHouseOldYear.getText().toString());
        addParam.setRequirementPhone(mUserHelper.getPhone());
        addParam.setHousePrice(mHousePrice.getText().toString());
        addParam.setRequirementDesc(tvHouseDesc.getText().toString());
        addParam.setHouseDecoration(mHouseDecoration.getText().toString());
        addParam.setHouseRegion(mHouseRegion.getText().toString());
        addParam.setHouseOrientation(mHouseOrientation.getText().toString());
        addParam.setRequirementStatus(0);
        HouseApi api = ApiClient.create(HouseApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        // Shown before the call so the user cannot act on the form while the request is pending.
        dialogFragment.show(getSupportFragmentManager(), "");
        api.addUserRequirement(addParam, new HttpCallback<MessageTo<HouseRequirementTo>>(this) {
            @Override
            public void success(MessageTo<HouseRequirementTo> houseRequirementToMessageTo, Response response) {
                // dismissAllowingStateLoss lets the progress dialog close even if the activity
                // state was already saved when the response arrives.
                dialogFragment.dismissAllowingStateLoss();
                // A success value of 0 means the requirement was accepted. The draft is then
                // cleared so it is not restored later; any other value shows the server's message
                // and keeps the form as it is.
                if (houseRequirementToMessageTo.getSuccess() == 0) {
                    ConfigUtil.saveString(sp, "houseParam", "");
                    publishSuccessDialogShow();
                } else {
                    ToastShowLong(getThisContext(), houseRequirementToMessageTo.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                // After hiding the progress dialog, error handling is left to HttpCallback's own
                // failure method.
                super.failure(error);
            }
        });
    }


    /**
     * 提交成功
     */
    private void publishSuccessDialogShow() {
        // The dialog cannot be dismissed by back or an outside tap, so tapping its layout is the
        // only way on.
        final CustomDialog dialog = new CustomDialog(PublishRequirementsActivity.this, R.layout.dialog_service_submit_finsh, R.style.myDialogTheme);
        RelativeLayout mLayout = (RelativeLayout) dialog.findViewById(R.id.layout);
        final TextView text = (TextView) dialog.findViewById(R.id.text);
        TextView text2 = (TextView) dialog.findViewById(R.id.text2);
        text.setText(" 您的需求已经提交,");
        text2.setText("工作人员会积极为您寻找满意房源哦！");
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MyPropertyActivity with "value" set to "1", then closes the dialog and
                // this activity so back does not return to the submitted form.
                Intent intent = new Intent(getThisContext(), MyPropertyActivity.class);
                intent.putExtra("value", "1");
                startActivity(intent);
                dialog.dismiss();

                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is routed through onBackPressed so the draft gets cleared. Returning true
        // consumes the event, so the superclass does not handle back a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serializes the form to JSON for the draft, with the same fields and formats as submitPublish
     * except owner sid, phone and status. For example, bedroom 3, sitting 2, toilet 1 becomes
     * houseType "3-2-1", which setData splits back into the three fields.
     */
    public String getHouseParam() {
        final HouseRequirementAddParam addParam = new HouseRequirementAddParam();
        addParam.setHouseType(mBedRoom.getText().toString() + "-" + mSittingRoom.getText().toString() + "-" + mToilet.getText().toString());
        addParam.setHousePrice(mHousePrice.getText().toString());
        addParam.setHouseFloor(mAllFloor.getText().toString() + "-" + mFloor.getText().toString());
        addParam.setHouseArea(mArea.getText().toString());
        addParam.setRequirementType(mType);
        addParam.setHouseAge(mHouseOldYear.getText().toString());
        addParam.setRequirementDesc(tvHouseDesc.getText().toString());
        addParam.setHouseDecoration(mHouseDecoration.getText().toString());
        addParam.setHouseRegion(mHouseRegion.getText().toString());
        addParam.setHouseOrientation(mHouseOrientation.getText().toString());
        String param = JSON.toJSONString(addParam);
        return param;
    }
}
