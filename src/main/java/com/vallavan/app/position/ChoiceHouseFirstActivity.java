/*
 * Walks an estate's room tree one level at a time. initData fetches the whole tree for
 * "apartmentSid" and shows the top level. Tapping a node with children pushes the current level
 * onto `upper` and shows those children. Tapping a node without children returns it as the
 * "ApartmentTagTreeTo" extra with RESULT_OK. Back pops `upper` until it is empty and only then
 * leaves the screen, and the toolbar arrow takes the same path.
 */
package com.vallavan.app.position;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixletro.common.api.ApartmentApi;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentTagTreeTo;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.util.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 选择房号: the room tree of the estate in extra "apartmentSid", one level at a time (building,
 * unit, room). A room goes back with RESULT_OK and the Serializable extra "ApartmentTagTreeTo";
 * back on a lower level shows the level above.
 */
public class ChoiceHouseFirstActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The nodes on screen now, index-aligned with tags, so a tapped position maps to its node.
     */
    private List<ApartmentTagTreeTo> level = new ArrayList<ApartmentTagTreeTo>();
    /**
     * Stack of the levels above the current one, and its size is the current depth. For example,
     * while a unit's rooms show it holds two lists: the top level and then the building's units.
     */
    private List<List<ApartmentTagTreeTo>> upper = new ArrayList<List<ApartmentTagTreeTo>>();
    /**
     * The labels the adapter shows. The ArrayAdapter keeps this list object, so showLevel refills
     * it in place.
     */
    private List<String> tags = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_house);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);
        ListView lvHouse = (ListView) findViewById(R.id.lv_house);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tags);
        lvHouse.setAdapter(adapter);
        lvHouse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApartmentTagTreeTo treeTo = level.get(position);
                // A null or empty children list counts as a leaf, so any node that has no children
                // can be returned.
                if (treeTo.getChildren() != null && !treeTo.getChildren().isEmpty()) {
                    // Pushed before showLevel replaces `level`, so onBackPressed can restore
                    // exactly this list.
                    upper.add(level);
                    showLevel(treeTo.getChildren());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("ApartmentTagTreeTo", treeTo);
                    setResult(RESULT_OK, intent);
                    finish();
                    goToAnimation(2);
                }
            }
        });
        initData(getIntent().getStringExtra("apartmentSid"));
    }

    /**
     * Swaps the shown level. It keeps the node list for tap lookups and rebuilds the labels from
     * getApartmentTag in the same order.
     */
    private void showLevel(List<ApartmentTagTreeTo> list) {
        level = list;
        tags.clear();
        for (ApartmentTagTreeTo treeTo : list) {
            tags.add(treeTo.getApartmentTag());
        }
        adapter.notifyDataSetChanged();
    }

    private void initData(String apartmentSid) {
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        ApiClient.create(ApartmentApi.class).findApartmentTagTree(apartmentSid, new HttpCallback<MessageTo<List<ApartmentTagTreeTo>>>(this) {
            @Override
            public void success(MessageTo<List<ApartmentTagTreeTo>> messageTo, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // When the answer is refused, the list stays empty and only the toast shows, but
                // back still leaves the screen.
                if (messageTo.getSuccess() == 0 && messageTo.getData() != null) {
                    showLevel(messageTo.getData());
                } else {
                    Toast.makeText(getThisContext(), messageTo.getMessage(), Toast.LENGTH_LONG).show();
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
    public void onBackPressed() {
        // An empty stack means the top level is showing, so back closes the screen. Otherwise back
        // restores the last pushed level, for example from rooms back to units.
        if (upper.isEmpty()) {
            super.onBackPressed();
            goToAnimation(2);
        } else {
            showLevel(upper.remove(upper.size() - 1));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Routed through onBackPressed, so the arrow also steps up one level before it
                // leaves.
                onBackPressed();
                break;
        }
    }
}
