/*
 * Declares the apartment endpoints as Retrofit 1 methods; ApiClient.create supplies the
 * implementation. Each method returns nothing and works asynchronously: the reply body, wrapped in
 * MessageTo, goes to the Callback's success, and a failed call goes to its failure.
 */
package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.module.apartment.ApartmentTagTreeTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * All four calls are GETs, so the city or sid travels in the URL path and none sends a body.
 */
public interface ApartmentApi {

    // 所有城市的小区; 城市列表在 tag 里 (List of {cityName, cityCode})
    @GET("/api/v1/apartment/findByAllCity")
    void findByAllCity(Callback<MessageTo<List<ApartmentInfoTo>>> cb);

    // 一个城市的小区
    @GET("/api/v1/apartment/findByCity/{city}")
    void findByCity(@Path("city") String city, Callback<MessageTo<List<ApartmentInfoTo>>> cb);

    // 小区的房号树 (幢 - 单元 - 房号)
    @GET("/api/v1/apartment/findApartmentTagTree/{apartmentSid}")
    void findApartmentTagTree(@Path("apartmentSid") String apartmentSid, Callback<MessageTo<List<ApartmentTagTreeTo>>> cb);

    // 一个小区的资料（名称、地址、物业服务时间和电话）
    @GET("/api/v1/apartment/findApartmentInfo/{apartmentSid}")
    void findApartmentInfo(@Path("apartmentSid") String apartmentSid, Callback<MessageTo<ApartmentInfoTo>> cb);
}
