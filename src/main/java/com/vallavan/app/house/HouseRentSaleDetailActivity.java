/*
 * Shows the details of one rent or sale listing, fetched by the sid passed in the intent. The
 * owner can change the listing's shelf state, edit it or delete it, and other users can dial its
 * phone number. onCreate binds the views and then calls intIntentDatas; only its success callback
 * stores mHouseTo and calls init, which fills the page and picks the buttons, so every handler
 * that reads mHouseTo relies on that fetch having finished. Images go into a ViewPager whose page
 * changes update a current/total counter. Shelf, down-shelf and delete each send a HouseStateParam
 * to HouseApi behind a progress dialog and leave the page on success.
 */
package com.vallavan.app.house;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.Util.ActivityBarColorUtil;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.house.HouseStateParam;
import com.mivilia.ihome.module.house.HouseTo;
import com.mivilia.ihome.module.house.HouseValueTypeTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HouseApi;
import com.ixletro.common.api.HttpCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.common.PictureShowActivity;
import com.vallavan.app.common.adapter.ImagePagerAdapter;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.CustomDialogFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as its own click listener for the back, contact and owner action views, and as its own
 * page listener for the image pager.
 */
public class HouseRentSaleDetailActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * Shows the sale listing's house-type config values joined by spaces; the similarly named
     * mHouseType shows the room layout instead.
     */
    private TextView houseType;
    /**
     * Shows the sale listing's getConfigHouseJD values, each followed by two spaces.
     */
    private TextView houseElectric;
    /* 公寓名称 */
    private TextView mApartmentName;
    /* 出租类型 */
    private TextView mPublishType;
    /* 出租价格,出让价格 */
    private TextView mHousePrice;
    /* 出租备注 */
    private TextView mNote;
    /* 户型 */
    private TextView mHouseType;
    /* 建筑面积 */
    private TextView mHouseArea;
    /* 层：几层/最高层 */
    private TextView mHouseFloor;
    /* 朝向 */
    private TextView mHouseOrientation;
    /**
     * Label beside the orientation value; rental and hosting listings hide it with INVISIBLE, so
     * its space in the layout is kept.
     */
    private TextView tvOrientation;
    /* 建成年代 */
    private TextView mHouseYear;
    /* 年 */
    private TextView mTvYear;
    /* 装修程度 */
    private TextView mHouseDecoration;
    /* 户型说明 */
    private TextView mHouseDesc;
    /* 联系房东 */
    private Button mBtnContact;
    // 图片ViewPager

    /* 当前图片位置 */
    private TextView mNoPic;
    /* 总共多少图片 */
    private TextView mTotalPic;
    /* 图片总布局ViewPager */
    private ViewPager mViewPager;
    /**
     * Filled in init with one view per image path and handed to ImagePagerAdapter; nothing clears
     * it, so each call to init appends to it.
     */
    private List<ImageView> list = new ArrayList<ImageView>();
    /* 编辑 */
    private TextView mEdit;
    /* 下架 */
    private TextView mDownShelf;
    /* 删除 */
    private TextView mDelete;
    // Intent 传过来的房屋sid
    private String mPropertySid = "";
    /**
     * Listing returned by getHouseInfoBySid; null until that call succeeds, then read by init and
     * by the edit, shelf, down-shelf, delete and dial actions.
     */
    private HouseTo mHouseTo;
    // 装图片的容器
    private LinearLayout mIndicator;
    /**
     * Shared ImageLoader singleton; onStop works on the same instance through getInstance.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Apply-to-shelf button; init shows it only to the owner opening from their own listings when
     * status is 3, the state downShelf sends.
     */
    private Button mBtnShelf;

    // 判断是从我的房屋 还是 首页 进去
    // 不为空就是我的房屋进去
    private String mType = "";

    /**
     * Views must be bound before intIntentDatas runs, because its callback calls init, which
     * writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_sale_detail);
        findById();
        intIntentDatas();
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    /**
     * 初始化id
     */
    private void findById() {
        // mBack is not declared in this class; the click listener set here routes it to
        // onBackPressed in onClick.
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mApartmentName = (TextView) findViewById(R.id.tv_apartment_name);
        mPublishType = (TextView) findViewById(R.id.publish_type);
        mHousePrice = (TextView) findViewById(R.id.price);
        mNote = (TextView) findViewById(R.id.note);
        mHouseType = (TextView) findViewById(R.id.house_type);
        mHouseArea = (TextView) findViewById(R.id.house_area);
        mHouseFloor = (TextView) findViewById(R.id.house_floor);
        mHouseOrientation = (TextView) findViewById(R.id.house_orientation);
        mHouseYear = (TextView) findViewById(R.id.house_year);
        mTvYear = (TextView) findViewById(R.id.tv_year);
        mHouseDecoration = (TextView) findViewById(R.id.house_decoration);
        mHouseDesc = (TextView) findViewById(R.id.house_desc);
        mBtnContact = (Button) findViewById(R.id.btn_contact);
        mBtnContact.setOnClickListener(this);
        mNoPic = (TextView) findViewById(R.id.no_pic);
        mTotalPic = (TextView) findViewById(R.id.total_pic);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(this);
        mEdit = (TextView) findViewById(R.id.edit);
        mEdit.setOnClickListener(this);
        mDownShelf = (TextView) findViewById(R.id.down_shelf);
        mDownShelf.setOnClickListener(this);
        mDelete = (TextView) findViewById(R.id.delete);
        mDelete.setOnClickListener(this);
        tvOrientation = (TextView) findViewById(R.id.tv_orientation);
        // 装图片的容器
        mIndicator = (LinearLayout) findViewById(R.id.ll_indicator);
        // Stays invisible until init finds at least one image path, so an empty counter is never
        // shown.
        mIndicator.setVisibility(View.INVISIBLE);
        RelativeLayout rl_image = (RelativeLayout) findViewById(R.id.rl_image);
        // The image area's height is 53% of the screen width; on a 1080 px wide screen that is
        // (int)(0.53 * 1080) = 572 px. The cast below requires rl_image's parent to be a
        // LinearLayout.
        int screenWidth = (int) (0.53 * getScreenWidthPixels(getThisContext()));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_image
                .getLayoutParams();
        layoutParams.height = screenWidth;
        rl_image.setLayoutParams(layoutParams);
        mBtnShelf = (Button) findViewById(R.id.btn_shelf);
        mBtnShelf.setOnClickListener(this);
        houseType = (TextView) findViewById(R.id.text_house_type);
        houseElectric = (TextView) findViewById(R.id.tv_house_electric);
    }

    /**
     * intent 数据
     */
    private void intIntentDatas() {
        // getStringExtra returns null for a missing extra; init tests mType with
        // TextUtils.isEmpty, which treats null and "" alike.
        mPropertySid = getIntent().getStringExtra("sid");
        mType = getIntent().getStringExtra("type");
        HouseApi api = ApiClient.create(HouseApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        // The progress dialog is shown before the request and dismissed in both callbacks with
        // dismissAllowingStateLoss, so dismissing it does not throw if the activity has already
        // saved its state.
        dialogFragment.show(getSupportFragmentManager(), "");
        api.getHouseInfoBySid(mPropertySid,
                new HttpCallback<MessageTo<HouseTo>>(HouseRentSaleDetailActivity.this) {
                    @Override
                    public void success(MessageTo<HouseTo> messageTo, Response response) {
                        dialogFragment.dismissAllowingStateLoss();
                        // A null body leaves mHouseTo null and the page unfilled.
                        if (messageTo == null) return;
                        // Code 0 means the data can be shown; any other code shows the server's
                        // message in a long toast.
                        if (messageTo.getSuccess() == 0) {
                            mHouseTo = messageTo.getData();
                            init();
                        } else {
                            ToastShowLong(getThisContext(), messageTo.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        dialogFragment.dismissAllowingStateLoss();
                        // After the dialog is gone, the error is passed to HttpCallback's own
                        // failure handling.
                        super.failure(error);
                    }
                });
    }

    private void init() {
        // Owner check: the publisher's sid is compared with the logged-in user's sid. For the
        // owner, the status chain below only changes the edit, down-shelf, shelf and delete views
        // when type is non-empty; otherwise they keep the visibility set in the layout.
        if (mHouseTo.getPublishOwnerSid().equals(mUserHelper.getSid())) {
            if (!TextUtils.isEmpty(mType)) {
                mBtnContact.setVisibility(View.GONE);
            } else {
                mBtnContact.setVisibility(View.VISIBLE);
            }
            // Owner opening from own listings: status 0 shows only delete, 1 only down-shelf, 2
            // none of the four, and 3 shows edit, apply-to-shelf and delete. Any other status
            // leaves them unchanged.
            if (!TextUtils.isEmpty(mType) && mHouseTo.getStatus() == 0) {
                mDownShelf.setVisibility(View.GONE);
                mEdit.setVisibility(View.GONE);
                mBtnShelf.setVisibility(View.GONE);
                mDelete.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(mType) && mHouseTo.getStatus() == 1) {
                mDownShelf.setVisibility(View.VISIBLE);
                mBtnShelf.setVisibility(View.GONE);
                mEdit.setVisibility(View.GONE);
                mDelete.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(mType) && mHouseTo.getStatus() == 2) {
                mDownShelf.setVisibility(View.GONE);
                mEdit.setVisibility(View.GONE);
                mBtnShelf.setVisibility(View.GONE);
                mDelete.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(mType) && mHouseTo.getStatus() == 3) {
                mDownShelf.setVisibility(View.GONE);
                mEdit.setVisibility(View.VISIBLE);
                mBtnShelf.setVisibility(View.VISIBLE);
                mDelete.setVisibility(View.VISIBLE);
            }
        } else {
            // Non-owners get the contact button and never the shelf button; edit, down-shelf and
            // delete are not touched here.
            mBtnContact.setVisibility(View.VISIBLE);
            mBtnShelf.setVisibility(View.GONE);
        }
        if (mHouseTo.getTitle() != null) {
            mApartmentName.setText(mHouseTo.getTitle());
        }
        // 判断发布类型
        if (mHouseTo.getPublishType() == 0) {
            // 出售
            mNote.setVisibility(View.GONE);
            // Sale prices are shown in 万; a price of 120 shows "挂盘价 :120万".
            if (mHouseTo.getHousePrice() != null) {
                mHousePrice.setText("挂盘价 :" + mHouseTo.getHousePrice() + "万");
            }
            if (mHouseTo.getHouseOrientation() != null) {
                mHouseOrientation.setText(mHouseTo.getHouseOrientation());
            }
            if (mHouseTo.getHouseYear() != null) {
                mHouseYear.setText(mHouseTo.getHouseYear() + "年");
            }
            if (mHouseTo.getConfigHouseJD() != null) {
                // Each value gets two trailing spaces, so values A and B give "A  B  ", separator
                // included at the end.
                Iterator iterator = mHouseTo.getConfigHouseJD().iterator();
                String text1 = "";
                while (iterator.hasNext()) {
                    text1 = text1 + ((HouseValueTypeTo) iterator.next()).getConfigValue() + "  ";
                }
                houseElectric.setText(text1);
            }
            if (mHouseTo.getConfigHouseType() != null) {
                Iterator iterator = mHouseTo.getConfigHouseType().iterator();
                String text = "";
                while (iterator.hasNext()) {
                    text = text + ((HouseValueTypeTo) iterator.next()).getConfigValue() + " ";
                }
                houseType.setText(text);
            }
            // An empty list prints as "[]", so this test hides the label when the list is empty
            // but non-null.
            if (mHouseTo.getConfigHouseType() != null
                    && mHouseTo.getConfigHouseType().toString().equals("[]")) {
                findViewById(R.id.tv_house_type).setVisibility(View.GONE);
            }
            if (mHouseTo.getConfigHouseJD() != null
                    && mHouseTo.getConfigHouseJD().toString().equals("[]")) {
                findViewById(R.id.text_house_electric).setVisibility(View.GONE);
            }
        } else if (1 == mHouseTo.getPublishType()) {
            // 房屋租赁
            tvOrientation.setVisibility(View.INVISIBLE);
            // Rental listings clear the publish-type text; hosting listings leave it as set in the
            // layout.
            mPublishType.setText("");
            // INVISIBLE rather than GONE keeps the year row's space, so the rows below do not
            // shift.
            mTvYear.setVisibility(View.INVISIBLE);
            mHouseYear.setVisibility(View.INVISIBLE);
            if (mHouseTo.getHousePrice() != null) {
                // Rent is shown per month in 元: 2500 gives "租金 :2500元/月". Hosting uses the same
                // format below.
                mHousePrice.setText("租金 :" + mHouseTo.getHousePrice() + "元/月");
            }
        } else if (2 == mHouseTo.getPublishType()) {
            // 房屋托管
            tvOrientation.setVisibility(View.INVISIBLE);
            mTvYear.setVisibility(View.INVISIBLE);
            mHouseYear.setVisibility(View.INVISIBLE);
            if (mHouseTo.getHousePrice() != null) {
                mHousePrice.setText("租金 :" + mHouseTo.getHousePrice() + "元/月");
            }
        }
        // 户型部分
        if (mHouseTo.getHouseType() != null) {
            // House type is stored as rooms-halls-baths and three dash-separated parts are read:
            // "3-2-1" shows "3室2厅1卫".
            String[] str = mHouseTo.getHouseType().split("-");
            mHouseType.setText(str[0] + "室" + str[1] + "厅" + str[2] + "卫");
        }
        if (mHouseTo.getHouseArea() != null) {
            mHouseArea.setText(mHouseTo.getHouseArea() + "㎡");
        }
        if (mHouseTo.getHouseDecoration() != null) {
            mHouseDecoration.setText(mHouseTo.getHouseDecoration());
        }
        if (mHouseTo.getHouseFloor() != null) {
            // Stored as total-current and shown as current/total: "18-5" shows "5/18". A value
            // without '-' leaves the field as it was.
            String[] str = mHouseTo.getHouseFloor().split("-");
            if (str.length > 1) mHouseFloor.setText(str[1] + "/" + str[0]);
        }
        if (mHouseTo.getHouseDesc() != null) {
            mHouseDesc.setText(mHouseTo.getHouseDesc());
        }
        // Paths are joined by ';'. split drops trailing empty strings, so "a.jpg;b.jpg;" gives 2
        // images and the counter starts at "1" and "/2", while a value of only ";" gives 0 images
        // and the indicator stays hidden.
        if (!TextUtils.isEmpty(mHouseTo.getHouseImages())) {
            String houseImages = mHouseTo.getHouseImages();
            String[] imagesArrys = houseImages.split(";");
            if (imagesArrys.length > 0) {
                mIndicator.setVisibility(View.VISIBLE);
                mTotalPic.setText("/" + String.valueOf(imagesArrys.length));
                mNoPic.setText("1");
            }

            for (int i = 0; i < imagesArrys.length; i++) {
                ImageView image = new ImageView(this);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                String url = MainApp.getImagePath(imagesArrys[i]);
                imageLoader.displayImage(url, image, MainApp.mHouseOptions);
                // Each view carries its index and the full path string in tags, so the click
                // handler can open PictureShowActivity at that image with every path available.
                image.setTag(R.id.tag_first, i);
                image.setTag(R.id.tag_second, houseImages);
                image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag(R.id.tag_first);
                        String path = (String) v.getTag(R.id.tag_second);
                        Intent intent = new Intent(getThisContext(), PictureShowActivity.class);
                        intent.putExtra("index", position);
                        intent.putExtra("path", path);
                        startActivity(intent);
                    }
                });
                list.add(image);
            }
            mViewPager.setAdapter(new ImagePagerAdapter(
                    list));
            mViewPager.setCurrentItem(0);
            // An offscreen limit equal to the image count keeps every page alive, so paging back
            // does not rebuild the image views.
            mViewPager.setOffscreenPageLimit(list.size());
        }
    }

    /**
     * 按钮事件
     */
    @Override
    public void onClick(View v) {
        // Edit, down-shelf, delete and shelf read mHouseTo, so they depend on the listing having
        // loaded.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_contact:
                mobileShowDialog();
                break;
            case R.id.edit:
                editInformation();
                break;
            case R.id.down_shelf:
                downShelfDialog();
                break;
            case R.id.delete:
                deleteDialog();
                break;
            case R.id.btn_shelf:
                applyOnShelf();
                break;
            default:
                break;
        }

    }

    /**
     * 申请上架
     */
    private void applyOnShelf() {
        // Sends state 0 through changeHouse. On success it restarts this activity for the same sid
        // with no type extra and finishes this one, so the reloaded page treats the owner as
        // coming from outside their own listings: contact is shown and the status buttons keep
        // their layout visibility.
        HouseApi api = ApiClient.create(HouseApi.class);
        HouseStateParam param = new HouseStateParam();
        param.setSid(mHouseTo.getPropertySid());
        param.setState(0);
        param.setUserSid(mUserHelper.getSid());
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.changeHouse(param, new HttpCallback<MessageTo<HouseTo>>(HouseRentSaleDetailActivity.this) {
            @Override
            public void success(MessageTo<HouseTo> housing, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (housing == null) return;
                if (housing.getSuccess() == 0) {
                    Intent intent = new Intent(getThisContext(),
                            HouseRentSaleDetailActivity.class);
                    intent.putExtra("sid", mPropertySid);
                    startActivity(intent);
                    HouseRentSaleDetailActivity.this.finish();
                } else {
                    ToastShowLong(getThisContext(), housing.getMessage());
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
     * 删除
     */
    private void deleteDialog() {
        // Reuses the down-shelf dialog layout with its prompt replaced by a delete question;
        // delete runs only when the user confirms.
        final CustomDialog dialog = new CustomDialog(HouseRentSaleDetailActivity.this,
                R.layout.dialog_house_down_shelf, R.style.myDialogTheme);
        TextView text = (TextView) dialog.findViewById(R.id.text);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button confirm = (Button) dialog.findViewById(R.id.btn_add);
        text.setText("确定要删除这条租售信息吗?");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
                dialog.dismiss();
            }
        });
        // Shows the dialog unless it is already showing; back and outside touches dismiss it
        // without deleting.
        if (dialog.isShowing()) {
        } else {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Sends the listing's current status along with its sid and the user's sid to delHouse. On
     * success it opens MyPropertyActivity with FLAG_ACTIVITY_CLEAR_TOP, so if that activity is
     * already in the task, everything above it is closed, this page included.
     */
    private void delete() {
        HouseApi api = ApiClient.create(HouseApi.class);
        HouseStateParam param = new HouseStateParam();
        param.setSid(mHouseTo.getPropertySid());
        param.setState(mHouseTo.getStatus());
        param.setUserSid(mUserHelper.getSid());
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.delHouse(param, new HttpCallback<MessageTo<HouseTo>>(HouseRentSaleDetailActivity.this) {
            @Override
            public void success(MessageTo<HouseTo> messageTo, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (messageTo == null) return;
                if (messageTo.getSuccess() == 0) {
                    Intent intent = new Intent(getThisContext(),
                            MyPropertyActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    ToastShowLong(getThisContext(), messageTo.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }


    @Override
    protected void onStop() {
        // Each time the page stops, pending image loads are cancelled and the loader's shared
        // memory cache is cleared.
        ImageLoader.getInstance().stop();
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    /**
     * 弹出联系方式电话Dialog
     */

    private void mobileShowDialog() {
        // Confirming opens the dialer prefilled with the listing's phone number through
        // ACTION_DIAL, which only fills in the number, so the user still places the call.
        final CustomDialog dialog = new CustomDialog(HouseRentSaleDetailActivity.this,
                R.layout.dialog_mobile, R.style.myDialogTheme);
        Button contact = (Button) dialog.findViewById(R.id.btn_add);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        TextView phone = (TextView) dialog.findViewById(R.id.tip);
        phone.setText("即将为您拨通看房热线");
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + mHouseTo.getHousePhone()));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 下架
     */
    private void downShelfDialog() {
        // Follows the same confirm and cancel pattern as deleteDialog but keeps the layout's own
        // prompt text; confirming runs downShelf.
        final CustomDialog dialog = new CustomDialog(HouseRentSaleDetailActivity.this,
                R.layout.dialog_house_down_shelf, R.style.myDialogTheme);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button confirm = (Button) dialog.findViewById(R.id.btn_add);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downShelf();
                dialog.dismiss();
            }
        });
        if (dialog.isShowing()) {
        } else {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * 编辑
     */
    private void editInformation() {
        // Opens the publish screen that matches the listing type and passes the whole HouseTo as
        // the "houseTo" extra; a type other than 0, 1 or 2 does nothing.
        switch (mHouseTo.getPublishType()) {
            case 0:
                // 房屋出售
                Intent intent = new Intent(this, PublishSaleHouseActivity.class);
                intent.putExtra("houseTo", mHouseTo);
                startActivity(intent);
                goToAnimation(1);

                break;
            case 1:
                // 房屋出租
                Intent intent0 = new Intent(this, PublishRentalHouseActivity.class);
                intent0.putExtra("houseTo", mHouseTo);
                startActivity(intent0);
                goToAnimation(1);

                break;
            case 2:
                // 房屋托管
                Intent intent2 = new Intent(this, HousingHostingActivity.class);
                intent2.putExtra("houseTo", mHouseTo);
                startActivity(intent2);
                goToAnimation(1);
                break;
            default:
                break;
        }
    }

    /**
     * 确定下架
     */
    private void downShelf() {
        // Sends state 3 through disableHouseInfo, the status for which init offers the owner edit,
        // apply-to-shelf and delete.
        HouseApi api = ApiClient.create(HouseApi.class);
        final HouseStateParam param = new HouseStateParam();
        param.setSid(mHouseTo.getPropertySid());
        param.setState(3);
        param.setUserSid(mUserHelper.getSid());
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.disableHouseInfo(param, new HttpCallback<MessageTo<HouseTo>>(HouseRentSaleDetailActivity.this) {
            @Override
            public void success(MessageTo<HouseTo> messageTo, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (messageTo == null) return;
                if (messageTo.getSuccess() == 0) {
                    // On success, returns to MyPropertyActivity with CLEAR_TOP, the same way
                    // delete does.
                    Intent intent = new Intent(getThisContext(),
                            MyPropertyActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    goToAnimation(2);
                } else {
                    ToastShowLong(getThisContext(), messageTo.getMessage());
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
     * 滑动图片，显示的图片数量的变化
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Pager positions start at 0 and the counter at 1: position 2 shows "3" beside "/5".
        mNoPic.setText(String.valueOf((arg0 + 1)));
    }

    /**
     * Used as the context for toasts, intents and the screen-width lookup in findById.
     */
    @Override
    protected Context getThisContext() {
        return HouseRentSaleDetailActivity.this;
    }
}
