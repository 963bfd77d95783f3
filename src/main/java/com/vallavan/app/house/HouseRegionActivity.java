/*
 * Lets the user pick a region from a two-level tree read from the "house_region" preference as
 * JSON, then hands the picked name back to PublishRequirementsActivity. show() switches the list,
 * title and parent together, so parent always tells which level the adapter holds. A click on a
 * region with children descends; a click on a leaf builds the name and returns. Back from a child
 * level returns to the top instead of leaving.
 */
package com.vallavan.app.house;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Util.ActivityBarColorUtil;
import com.alibaba.fastjson.JSON;
import com.ixletro.library.utils.ConfigUtil;
import com.mivilia.ihome.module.house.HouseRegionTo;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.house.adapter.HouseRegionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择区域：列出发布需求页存下的 "house_region" 区域，有下级的进入下级，选中后带 "region" 回到发布需求页
 * （发布需求页从草稿 "houseParam" 恢复其余内容）。
 */
public class HouseRegionActivity extends BaseActivity {

    /**
     * Top-level regions; stays empty when the preference holds no JSON.
     */
    private List<HouseRegionTo> regions = new ArrayList<>();
    /**
     * The region whose children are listed, or null at the top level; the click handler and back
     * key both branch on it.
     */
    private HouseRegionTo parent;
    private HouseRegionAdapter mAdapter;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_region);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitle = (TextView) findViewById(R.id.tv_title);
        ListView listView = (ListView) findViewById(R.id.lv_region);
        mAdapter = new HouseRegionAdapter(this);
        listView.setAdapter(mAdapter);
        String json = ConfigUtil.getString(sp, "house_region", "");
        if (!TextUtils.isEmpty(json)) {
            regions = JSON.parseArray(json, HouseRegionTo.class);
        }
        show(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked position indexes the same list show() last gave the adapter, so it
                // must be read from parent's children below the top level.
                HouseRegionTo region = (parent == null ? regions : parent.getChildList()).get(position);
                if (region.getChildList() != null && region.getChildList().size() > 0) {
                    show(region);
                    return;
                }
                Intent intent = new Intent(HouseRegionActivity.this, PublishRequirementsActivity.class);
                // Only the current level's parent is prefixed, separated by one space, e.g. parent
                // "A" and leaf "B" give "A B"; a top-level leaf gives just "A".
                intent.putExtra("region", parent == null ? region.getRegionName() : parent.getRegionName() + " " + region.getRegionName());
                // CLEAR_TOP brings back the publish page already on the stack, finishing what lies
                // above it, rather than stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                goToAnimation(2);
            }
        });
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    private void show(HouseRegionTo region) {
        parent = region;
        mTitle.setText(region == null ? "选择区域" : region.getRegionName());
        mAdapter.setList(region == null ? regions : region.getChildList());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Any child level jumps straight back to the top level, not one level up.
        if (parent != null) {
            show(null);
            return;
        }
        super.onBackPressed();
        goToAnimation(2);
    }
}
