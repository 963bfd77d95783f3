/*
 * Shows the text of one string resource, named by the "protocol" extra, in a scrolling-free text
 * view, with a back arrow that closes the page.
 */
package com.vallavan.app.house;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.Util.ActivityBarColorUtil;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;

/**
 * 房产服务协议：显示 extra "protocol" 所指的协议（如 HousePropertySellProtocol）。
 */
public class HouseProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_protocol);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView protocol = (TextView) findViewById(R.id.tv_protocol);
        String name = getIntent().getStringExtra("protocol");
        // An empty or missing name skips the lookup; getIdentifier returns 0 for a name with no
        // string resource, so either case falls through to the fixed "no content" text instead of
        // failing on setText(0).
        int id = TextUtils.isEmpty(name) ? 0 : getResources().getIdentifier(name, "string", getPackageName());
        if (id != 0) {
            protocol.setText(id);
        } else {
            protocol.setText("暂无协议内容");
        }
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goToAnimation(2);
    }
}
