/*
 * Lets the user choose a city and a residential compound before moving on to login. Each time the
 * screen resumes, its labels are refilled from stored preferences and the apartment helper.
 * Tapping the city row fetches the city list from the server behind a progress dialog. When the
 * list arrives, a city picker opens with the list passed as JSON. Tapping the apartment row opens
 * the apartment list with the current city label, and the next button opens the login screen and
 * closes this one.
 */
package com.vallavan.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.ActivityBarColorUtil;
import com.alibaba.fastjson.JSON;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.ixletro.common.api.ApartmentApi;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.helper.ApartmentInfoHelper;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.position.ApartmentListActivity;
import com.vallavan.app.position.ChoiceCityActivity;
import com.vallavan.app.util.CustomDialogFragment;
import com.vallavan.app.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 选择小区开始页
 *
 */

public class SelectCityAndApartment extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the latest city list from the server; it is cleared before each refill, so repeated
     * taps replace the entries instead of appending to them.
     */
    private List<HashMap<String,String>> mapList=new ArrayList<HashMap<String,String>>();
    private TextView selectCity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ActivityBarColorUtil.initWindowState(SelectCityAndApartment.this,R.color.white);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The views are set up on every resume rather than once in onCreate, so the city and
        // apartment labels re-read their stored values whenever the screen returns to the
        // foreground.
        initview();
    }

    private void initview() {
        findViewById(R.id.ll_select_apartment).setOnClickListener(this);
        findViewById(R.id.ll_select_city).setOnClickListener(this);
        findViewById(R.id.bt_next).setOnClickListener(this);
        TextView tv_select_apartment=(TextView)findViewById(R.id.tv_select_apartment);
         selectCity=(TextView)findViewById(R.id.tv_select_city);

       // The city label keeps its layout text unless a non-empty "selectCity" value is stored.
       if(!TextUtils.isEmpty(SpUtil.getString(getThisContext(),"selectCity"))){
           selectCity.setText(SpUtil.getString(getThisContext(),"selectCity"));
       }
        String apartmentName=ApartmentInfoHelper.getInstance(this).getApartmentName();
        if(!TextUtils.isEmpty(apartmentName)){
            tv_select_apartment.setText(apartmentName);
        }else{
            tv_select_apartment.setText("请选择小区");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_select_apartment:
                Intent intent=new Intent(this, ApartmentListActivity.class);
                // Whatever the city label shows, whether a stored value or the layout default, is
                // passed to the apartment list as "name".
                intent.putExtra("name",selectCity.getText().toString());
                // The apartment helper's state is saved before leaving, and the list is started
                // for a result with request code 101.
                ApartmentInfoHelper.getInstance(getThisContext()).save();
                startActivityForResult(intent, 101);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.ll_select_city:
                setList("杭州");

                break;
            case R.id.bt_next:
                startActivity(new Intent(getThisContext(), LoginUserActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                // Finishing removes this screen from the back stack, so pressing Back on the login
                // screen does not return here.
                finish();
                break;
        }
    }
    private void setList(String ciy){
        ApartmentApi api=ApiClient.create(ApartmentApi.class);
        // The progress dialog stays up for the whole request. Both callbacks dismiss it with the
        // state-loss-tolerant call, because the response can arrive after the activity's state has
        // been saved.
        final CustomDialogFragment customDialogFragment=new CustomDialogFragment();
        customDialogFragment.show(getSupportFragmentManager(),"");
        api.findByAllCity(new HttpCallback<MessageTo<List<ApartmentInfoTo>>>(MainApp.mContext) {
            @Override
            public void success(MessageTo<List<ApartmentInfoTo>> listMessageTo, Response response) {
                customDialogFragment.dismissAllowingStateLoss();
                // Success code 0 with a non-null tag opens the picker; code 0 with a null tag only
                // dismisses the dialog; any other code shows the server's message in a toast.
                if(listMessageTo.getSuccess()==0){
                    if(listMessageTo.getTag()!=null) {
                        // The tag is cast unchecked to a list of string maps, which fastjson then
                        // serializes into the "cityList" extra.
                        List<HashMap<String,String>> list=(List<HashMap<String,String>>) listMessageTo.getTag();
                        System.out.println(list.toString());
                        mapList.clear();
                        mapList.addAll(list);
                        Intent intent1=new Intent(SelectCityAndApartment.this,ChoiceCityActivity.class);
                        intent1.putExtra("cityList", JSON.toJSONString(mapList));
                        startActivity(intent1);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }
                }else{
                    Toast.makeText(getThisContext(),listMessageTo.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                customDialogFragment.dismissAllowingStateLoss();
            }

        });
    }
}
