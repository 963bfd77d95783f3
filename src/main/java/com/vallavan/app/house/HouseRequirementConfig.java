/*
 * Keeps process-wide lists of region, area, building-year, rent and sell options, filled by one
 * findRequirementConfig request. getInstance creates the single instance on its first call and
 * starts that request. The lists are static, and they are emptied and refilled only when a
 * successful response arrives, so callers that read them right after getInstance can find them
 * empty until the callback has run.
 */
package com.vallavan.app.house;

import android.content.Context;
import android.widget.Toast;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.house.HouseRegionTo;
import com.mivilia.ihome.module.house.RequirementConfigParam;
import com.mivilia.ihome.module.house.RequirementConfigTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HouseApi;
import com.ixletro.common.api.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 租售数据缓存
 */
public class HouseRequirementConfig {


    public static HouseRequirementConfig instance;
    /**
     * These lists are static and shared: the getters return the same list objects, so callers see
     * later refills, and any change a caller makes affects every reader.
     */
    private static List<HouseRegionTo> regionToList = new ArrayList<>();
    private static List<String> areaList = new ArrayList<>();
    private static List<String> oldYearLists = new ArrayList<>();
    private static List<String> rentList = new ArrayList<>();
    private static List<String> sellList = new ArrayList<>();

    public static List<HouseRegionTo> getRegionToList() {
        return regionToList;
    }

    public static List<String> getAreaList() {
        return areaList;
    }

    public static List<String> getOldYearLists() {
        return oldYearLists;
    }

    public static List<String> getRentList() {
        return rentList;
    }

    public static List<String> getSellList() {
        return sellList;
    }

    /**
     * Only the first call's publishType is used; later calls return the same instance without
     * sending another request.
     */
    public static HouseRequirementConfig getInstance(Context context, int publishType) {
        if (instance == null) {
            synchronized (HouseRequirementConfig.class) {
                instance = new HouseRequirementConfig();
                instance.loader(context, publishType);
            }
        }
        return instance;
    }

    /**
     * A failure, a null body or a non-zero code leaves the lists as they were. A successful
     * response clears all five lists before adding, so the new data replaces the old rather than
     * being appended.
     */
    private void loader(final Context context, int publishType) {
        RequirementConfigParam param = new RequirementConfigParam();
        param.setType(publishType);

        HouseApi api = ApiClient.create(HouseApi.class);
        api.findRequirementConfig(param, new HttpCallback<MessageTo<RequirementConfigTo>>(context) {
            @Override
            public void success(MessageTo<RequirementConfigTo> messageTo, Response response) {
                if (messageTo == null) return;
                if (messageTo.getSuccess() == 0) {
                    RequirementConfigTo configTo = messageTo.getData();
                    regionToList.clear();
                    oldYearLists.clear();
                    areaList.clear();
                    rentList.clear();
                    sellList.clear();

                    regionToList.addAll(configTo.getRegionList());
                    areaList.addAll(configTo.getAreaList());
                    oldYearLists.addAll(configTo.getOldYearLists());
                    rentList.addAll(configTo.getRentList());
                    sellList.addAll(configTo.getSellList());
                } else {
                    Toast.makeText(context, messageTo.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }
}
