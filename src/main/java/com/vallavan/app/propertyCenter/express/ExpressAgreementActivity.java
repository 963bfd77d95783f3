/*
 * Shows the parcel service's agreement with a back button and an agree button. Agreeing stores
 * "agree" = true with ConfigUtil in the base class's sp and then opens MyExpressActivity.
 */
package com.vallavan.app.propertyCenter.express;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.Util.ActivityBarColorUtil;
import com.ixletro.library.utils.ConfigUtil;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.person.MyExpressActivity;

/** The parcel service's agreement, shown until the resident agrees (pref "agree"); then my parcels. */
public class ExpressAgreementActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_agreement);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);
        findViewById(R.id.btn_agree).setOnClickListener(this);
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    @Override
    protected Context getThisContext() {
        return ExpressAgreementActivity.this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                goToAnimation(2);
                break;
            case R.id.btn_agree:
                // Saved before the next screen starts, so the flag is already set when
                // MyExpressActivity opens.
                ConfigUtil.saveBoolean(sp, "agree", true);
                startActivity(new Intent(getThisContext(), MyExpressActivity.class));
                goToAnimation(1);
                // Finishing after startActivity takes the agreement out of the back stack, so back
                // from the parcel list does not show it again.
                finish();
                break;
        }
    }
}
