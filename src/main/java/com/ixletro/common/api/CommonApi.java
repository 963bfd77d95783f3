package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.common.AdInfoTo;
import com.mivilia.ihome.module.house.AllHouseMenuTo;
import com.mivilia.ihome.module.house.HouseValueTypeTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import rx.Observable;

public interface CommonApi {

    // 小区广告（adType: 0 首页, 1/5 房产, 2/6 家政, 3 物业服务, 9 启动页）
    @GET("/api/v1/common/findAdListInfoByApartmentSid/{apartmentSid}/{adType}")
    void findAdListInfoByApartmentSid(@Path("apartmentSid") String apartmentSid, @Path("adType") int adType, Callback<MessageTo<List<AdInfoTo>>> cb);

    // 房产首页菜单
    @GET("/api/v1/common/getAllHouseMenu")
    Observable<MessageTo<List<AllHouseMenuTo>>> getAllHouseMenu();

    // 房屋配置项（40 房屋类型, 50 家电）
    @GET("/api/v1/common/getPropertryValue/{value}")
    Observable<MessageTo<List<HouseValueTypeTo>>> getPropertryValue(@Path("value") String value);
}
