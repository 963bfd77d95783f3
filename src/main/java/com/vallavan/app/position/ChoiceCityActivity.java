/*
 * Lists the city names parsed from the "cityList" extra and stores the one the user taps. The JSON
 * array is read once in onCreate into `cities`, which backs the ArrayAdapter. A tap writes that
 * name to SpUtil under "selectCity" and finishes without a result code, so the calling screen has
 * to read the preference when it comes back.
 */
package com.vallavan.app.position;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市: the cities of extra "cityList" (a JSON list of city rows {cityName, cityCode}). A tap
 * keeps the city as SpUtil "selectCity" and goes back to the page that shows it.
 */
public class ChoiceCityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only the cityName of each JSON row is kept, so the cityCode is not passed on.
     */
    private List<String> cities = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_city);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);
        String cityList = getIntent().getStringExtra("cityList");
        // An absent or empty extra leaves the list empty instead of being handed to parseArray.
        if (!TextUtils.isEmpty(cityList)) {
            JSONArray array = JSON.parseArray(cityList);
            for (int i = 0; i < array.size(); i++) {
                cities.add(array.getJSONObject(i).getString("cityName"));
            }
        }
        ListView lvCity = (ListView) findViewById(R.id.lv_city);
        lvCity.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // SpUtil.put commits synchronously, so the value is stored before finish returns
                // the user to the caller.
                SpUtil.put(getThisContext(), "selectCity", cities.get(position));
                finish();
                goToAnimation(2);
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
