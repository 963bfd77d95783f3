/*
 * Shows the estates of one city and lets the user pick one. onCreate binds a two-line list to
 * `rows`, then setList asks ApartmentApi.findByCity for the city in the "name" extra while a wait
 * dialog shows. A successful answer refills two parallel lists, `apartments` and `rows`, index for
 * index. Because of that, a tapped position maps straight back to its ApartmentInfoTo, which goes
 * to mHelper.updateApartment before the screen closes with RESULT_OK.
 */
package com.vallavan.app.position;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ixletro.common.api.ApartmentApi;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.util.CustomDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 选择小区: the estates of the city in extra "name". A tap keeps the estate
 * (ApartmentInfoHelper.updateApartment) and goes back with RESULT_OK.
 */
public class ApartmentListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept in the same order as rows, and onItemClick reads it by list position, so both lists
     * must always be cleared and filled together.
     */
    private List<ApartmentInfoTo> apartments = new ArrayList<ApartmentInfoTo>();
    /**
     * One map per row, with keys "name" and "address" that match the adapter's from array. The
     * SimpleAdapter holds this list object, so it is changed in place and never replaced.
     */
    private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apartment_list);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);
        ListView lvApartment = (ListView) findViewById(R.id.lv_apartment);
        // tv_empty shows while rows is empty, for example before the answer arrives or when the
        // city has no estates.
        lvApartment.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "address"}, new int[]{android.R.id.text1, android.R.id.text2});
        lvApartment.setAdapter(adapter);
        lvApartment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes apartments directly because this ListView has no header row.
                mHelper.updateApartment(apartments.get(position));
                setResult(RESULT_OK);
                finish();
                goToAnimation(2);
            }
        });
        // If the extra is missing, city is null and is passed to findByCity as it is.
        setList(getIntent().getStringExtra("name"));
    }

    private void setList(String city) {
        // Shown before the call and dismissed in both success and failure.
        // dismissAllowingStateLoss lets the dismiss run even when the activity has already saved
        // its state by the time the answer arrives.
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        ApiClient.create(ApartmentApi.class).findByCity(city, new HttpCallback<MessageTo<List<ApartmentInfoTo>>>(this) {
            @Override
            public void success(MessageTo<List<ApartmentInfoTo>> messageTo, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // A success value of 0 with data fills the list. Any other value, or null data,
                // leaves the current rows untouched and shows the backend's message instead.
                if (messageTo.getSuccess() == 0 && messageTo.getData() != null) {
                    apartments.clear();
                    rows.clear();
                    for (ApartmentInfoTo to : messageTo.getData()) {
                        Map<String, String> row = new HashMap<String, String>();
                        row.put("name", to.getApartmentName());
                        row.put("address", to.getApartmentAddress());
                        rows.add(row);
                        apartments.add(to);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                // The dialog is dismissed first, then the error goes on to HttpCallback's own
                // handling.
                super.failure(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                goToAnimation(2);
                break;
        }
    }
}
