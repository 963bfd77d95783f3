/*
 * Shows a paged list of houses for the publish type passed in the intent extra "type", where 0 is
 * titled as for sale and 1 as for rent. setList sends the type, the page index and mHelper's
 * apartment sid to findAllHouseInfo, showing a loading dialog while it waits. Pulling down reloads
 * page zero and pulling up appends the next page. Results go into houseToList, the same list the
 * adapter was given in onCreate, so notifyDataSetChanged is enough to show them. A header row
 * opens a search dialog that queries the same API as the user types, and tapping a row in either
 * list opens HouseRentSaleDetailActivity with the house's "sid".
 */
package com.vallavan.app.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.Util.ActivityBarColorUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.house.HouseListParam;
import com.mivilia.ihome.module.house.HouseTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HouseApi;
import com.ixletro.common.api.HttpCallback;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.house.adapter.HouseRentSaleAdapter;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 出售、出租中的房源列表
 */
public class SaleHouseListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh wrapper; mListView below is the ListView inside it.
     */
    private PullToRefreshListView mPullToRefreshListView;
    private TextView mTitle;
    private ListView mListView;
    /**
     * Zero-based page of the latest list request: pull-down sets it to 0, pull-up increments it,
     * and a failed later page rolls it back.
     */
    private int pageIndex = 0;
    /**
     * Backing list shared with mAdapter; it is changed in place and never reassigned, so the
     * adapter always sees the current rows.
     */
    private List<HouseTo> houseToList = new ArrayList<>();
    private HouseRentSaleAdapter mAdapter = null;
    /**
     * Stays -1 when the intent has no "type" extra; -1 is then sent as the publish type and no
     * title is set.
     */
    private int mType = -1;      // 出售(0)   出租(1)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_rental_sale_center);
        findById();
        getIntentData();
        mAdapter = new HouseRentSaleAdapter(this);
        mAdapter.setList(houseToList);
        mListView.setAdapter(mAdapter);
        addView();
        setList(0);
        initData();
        ActivityBarColorUtil.initWindowState(SaleHouseListActivity.this, R.color.white);
    }

    /**
     * Only 0 and 1 set a title; any other value leaves the layout's own title text.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        mType = intent.getIntExtra("type", -1);
        if (mType == 0) {
            mTitle.setText("出售中的房源");
        } else if (mType == 1) {
            mTitle.setText("出租中的房源");
        }
    }

    private void addView() {
        // Inflated with no parent and added as a list header, so it shifts the positions of data
        // rows; tapping anywhere on it opens the search dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.item_serach, null);
        mListView.addHeaderView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                houseSearch();
            }
        });
    }

    private void houseSearch() {
        // Builds a new dialog on each call, so each search starts with no text and no results.
        final CustomDialog dialog = new CustomDialog(this, R.layout.dialog_search, R.style.myDialogTheme);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        final AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) dialog.findViewById(R.id.auto);
        final ListView mSearchList = (ListView) dialog.findViewById(R.id.search_list);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        autoCompleteTextView.setFocusable(true);
        autoCompleteTextView.setFocusableInTouchMode(true);
        autoCompleteTextView.requestFocus();
        // The keyboard is requested 300 ms later, giving the dialog time to appear. TimerTask runs
        // on the timer's own thread, so the request is posted to the view's UI thread, and the
        // timer is cancelled after its single run.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                autoCompleteTextView.post(() -> {
                    InputMethodManager inputManager =
                            (InputMethodManager) autoCompleteTextView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(autoCompleteTextView, 0);
                });
                timer.cancel();
            }
        }, 300);
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One request per change of non-empty text, with no page index; clearing the field
                // sends nothing and leaves the previous results shown.
                if (s.length() > 0) {
                    HouseListParam param = new HouseListParam();
                    param.setPublishType(mType);
                    final String filter = autoCompleteTextView.getText().toString();
                    param.setFilter(filter);
                    ApiClient.create(HouseApi.class).findAllHouseInfo(param, new HttpCallback<MessageTo<List<HouseTo>>>(getThisContext()) {
                        @Override
                        public void success(MessageTo<List<HouseTo>> houseToMessageTo, Response response) {
                            // Replies can arrive out of order, so a reply is dropped unless the
                            // field still holds the text it was sent for. If "a" and then "ab" are
                            // typed quickly and the reply for "a" comes last, "ab" ≠ "a" and it is
                            // ignored.
                            if (houseToMessageTo == null || !filter.equals(autoCompleteTextView.getText().toString())) {
                                return;
                            }
                            if (houseToMessageTo.getSuccess() == 0) {
                                // A separate list per result lets the click listener below index
                                // it directly; the search list has no header, so position 0 is the
                                // first house.
                                final List<HouseTo> toList = new ArrayList<>();
                                toList.addAll(houseToMessageTo.getData());
                                // 搜索结果使用单独的适配器，不替换主列表的适配器
                                HouseRentSaleAdapter searchAdapter = new HouseRentSaleAdapter(getThisContext());
                                searchAdapter.setList(toList);
                                mSearchList.setAdapter(searchAdapter);
                                searchAdapter.notifyDataSetChanged();
                                mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        HouseTo houseTo = toList.get(position);
                                        Intent intent = new Intent(getThisContext(), HouseRentSaleDetailActivity.class);
                                        intent.putExtra("sid", houseTo.getPropertySid());
                                        startActivity(intent);
                                        goToAnimation(1);
                                        //关闭软键盘
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                // A non-zero success code is treated as an error, and the server's
                                // message is shown.
                                ToastShowLong(getThisContext(), houseToMessageTo.getMessage());
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            super.failure(error);
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dialog.show();
    }

    /**
     * findViewById
     */
    private void findById() {
        // Registers the back, service tip and publish views as click targets for onClick;
        // Mode.BOTH enables both pull-down and pull-up.
        findViewById(R.id.back).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.text_title);
        findViewById(R.id.service_tip).setOnClickListener(this);
        findViewById(R.id.publish_requirements).setOnClickListener(this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_PullToRefreshListView);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setItemsCanFocus(true);
        registerForContextMenu(mListView);
    }

    private void initData() {
        // Both pull directions stamp the loading layout with the current date and time. Pull-down
        // resets to page 0, which clears the list on success; pull-up increments pageIndex before
        // the request, which is why a failure rolls it back.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getThisContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageIndex = 0;
                setList(pageIndex);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getThisContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageIndex++;
                setList(pageIndex);
            }
        });
    }

    private void setList(final int index) {
        // index is captured for the callbacks so each one knows which page it answers. The loading
        // dialog is closed with dismissAllowingStateLoss because the reply may arrive after the
        // activity has saved its state.
        HouseListParam param = new HouseListParam();
        param.setPublishType(mType);
        param.setPageIndex(index);
        param.setApartmentSid(mHelper.getSid());
        HouseApi api = ApiClient.create(HouseApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.findAllHouseInfo(param, new HttpCallback<MessageTo<List<HouseTo>>>(this) {

            @Override
            public void success(MessageTo<List<HouseTo>> houseToMessageTo, Response response) {
                // The dialog and the refresh indicator are closed before the null check, so an
                // empty reply still ends the loading state.
                dialogFragment.dismissAllowingStateLoss();
                setCompleteRefresh();
                if (houseToMessageTo == null) {
                    return;
                }
                if (houseToMessageTo.getSuccess() == 0) {
                    // Page 0 replaces the rows and any later page appends to them.
                    if (index == 0) {
                        houseToList.clear();
                    }
                    houseToList.addAll(houseToMessageTo.getData());
                    mAdapter.notifyDataSetChanged();
                    mPullToRefreshListView.onRefreshComplete();
                    // The listener is set again after each successful load. Subtracting 2 assumes
                    // two header rows come before the first house, so position 2 maps to
                    // houseToList item 0.
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            HouseTo houseTo = houseToList.get(position - 2);
                            Intent intent = new Intent(getThisContext(), HouseRentSaleDetailActivity.class);
                            intent.putExtra("sid", houseTo.getPropertySid());
                            startActivity(intent);
                            goToAnimation(1);
                        }
                    });

                } else {
                    // The rollback happens only if this request is still the latest page. If page
                    // 3 fails while pageIndex is 3, it becomes 2 and the next pull-up asks for 3
                    // again; if a pull-down has already reset pageIndex to 0, it is left alone.
                    if (index > 0 && index == pageIndex) {
                        pageIndex--;
                    }
                    ToastShowLong(getThisContext(), houseToMessageTo.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                // Same rollback rule as the error branch of success, applied when the request
                // itself fails.
                if (index > 0 && index == pageIndex) {
                    pageIndex--;
                }
                setCompleteRefresh();
                super.failure(error);
            }
        });

    }


    /**
     * 完成刷新
     */
    private void setCompleteRefresh() {
        // Called for every outcome, so the pull indicator never stays spinning.
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        // Handles the three views registered in findById; publishing passes the current mType on
        // as "type".
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.service_tip:
                serviceTipDialog(mType);
                break;
            case R.id.publish_requirements: // 发布需求
                Intent intent = new Intent(this, PublishRequirementsActivity.class);
                intent.putExtra("type", mType);
                startActivity(intent);
                goToAnimation(1);
                break;
        }
    }

    /**
     * 服务说明
     */
    private void serviceTipDialog(int type) {
        // Title and background are chosen by type, and any other value keeps the layout defaults.
        // The dialog ignores the back key and outside taps, so only the button closes it.
        final CustomDialog dialog = new CustomDialog(this, R.layout.dialog_service_tip, R.style.blackDialogTheme);
        TextView tipTitle = (TextView) dialog.findViewById(R.id.tip_title);
        WebView webView = (WebView) dialog.findViewById(R.id.webView);
        Button btnKnow = (Button) dialog.findViewById(R.id.btn_know);
        if (type == 0) {
            tipTitle.setText("我要买房介绍");
        } else if (type == 1) {
            tipTitle.setText("我要租房介绍");
        }
        if (type == 0) {
            dialog.findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.dialog_);
        } else if (type == 1) {
            dialog.findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.dialog_rent_house);
        }
        btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Plays goToAnimation(2) after the default back handling, while the forward navigations in
        // this screen use goToAnimation(1).
        super.onBackPressed();
        goToAnimation(2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through onBackPressed and consumed so the exit animation always
        // runs; all other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Context getThisContext() {
        return this;
    }
}
