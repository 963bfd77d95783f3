/*
 * Declares the property-listing and buying/renting-requirement endpoints for Retrofit 1. Most
 * methods are asynchronous Callback calls with a MessageTo reply. getPropertryValue returns an
 * RxJava Observable whose request runs on subscription. Listing changes (publish, list, delist,
 * delete) go as POSTed Param bodies, and only the single-listing read and the option lookups are
 * GETs.
 */
package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.house.HouseListParam;
import com.mivilia.ihome.module.house.HouseParam;
import com.mivilia.ihome.module.house.HouseRequirementAddParam;
import com.mivilia.ihome.module.house.HouseRequirementTo;
import com.mivilia.ihome.module.house.HouseStateParam;
import com.mivilia.ihome.module.house.HouseTo;
import com.mivilia.ihome.module.house.HouseValueTypeTo;
import com.mivilia.ihome.module.house.RequirementConfigParam;
import com.mivilia.ihome.module.house.RequirementConfigTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import rx.Observable;

/**
 * changeHouse, delHouse and disableHouseInfo share HouseStateParam, and delRequirement uses it as
 * well. Which action happens is set by the endpoint called, not by the body.
 */
public interface HouseApi {

    // 房源列表、搜索（publishType 0 出售, 1 出租, 99 全部; -1 加 ownerSid 为我的房源）
    @POST("/api/v1/house/findAllHouseInfo")
    void findAllHouseInfo(@Body HouseListParam param, Callback<MessageTo<List<HouseTo>>> cb);

    // 房源详情
    @GET("/api/v1/house/getHouseInfoBySid/{sid}")
    void getHouseInfoBySid(@Path("sid") String sid, Callback<MessageTo<HouseTo>> cb);

    // 申请上架
    @POST("/api/v1/house/changeHouse")
    void changeHouse(@Body HouseStateParam param, Callback<MessageTo<HouseTo>> cb);

    // 删除房源
    @POST("/api/v1/house/delHouse")
    void delHouse(@Body HouseStateParam param, Callback<MessageTo<HouseTo>> cb);

    // 下架房源
    @POST("/api/v1/house/disableHouseInfo")
    void disableHouseInfo(@Body HouseStateParam param, Callback<MessageTo<HouseTo>> cb);

    // 发布房源（出售、出租、托管），带 propertySid 为修改
    @POST("/api/v1/house/publishHouseInfo")
    void publishHouseInfo(@Body HouseParam param, Callback<MessageTo<HouseTo>> cb);

    // 房屋配置项（40 房屋类型, 50 家电）
    @GET("/api/v1/house/getPropertryValue/{value}")
    Observable<MessageTo<List<HouseValueTypeTo>>> getPropertryValue(@Path("value") String value);

    /**
     * Calls the same endpoint as getPropertryValue in Callback form, for code that does not use
     * RxJava.
     */
    @GET("/api/v1/house/getPropertryValue/{value}")
    void getPropertryValue2(@Path("value") String value, Callback<MessageTo<List<HouseValueTypeTo>>> cb);

    // 需求表单的选项（区域、面积、房龄、价格）
    @POST("/api/v1/house/findRequirementConfig")
    void findRequirementConfig(@Body RequirementConfigParam param, Callback<MessageTo<RequirementConfigTo>> cb);

    // 发布买房、租房需求
    @POST("/api/v1/house/addUserRequirement")
    void addUserRequirement(@Body HouseRequirementAddParam param, Callback<MessageTo<HouseRequirementTo>> cb);

    // 我的需求（ownerSid, pageIndex）
    @POST("/api/v1/house/findUserRequirement")
    void findUserRequirement(@Body HouseListParam param, Callback<MessageTo<List<HouseRequirementTo>>> cb);

    // 删除需求
    @POST("/api/v1/house/delRequirement")
    void delRequirement(@Body HouseStateParam param, Callback<MessageTo<HouseRequirementTo>> cb);
}
