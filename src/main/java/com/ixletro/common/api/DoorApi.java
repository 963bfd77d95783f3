/*
 * Declares Retrofit endpoints for door access: submitting and listing opening requests, looking up
 * doors by apartment or user, and logging Bluetooth openings. Path-annotated arguments replace the
 * braced URL segments of the same name, body-annotated ones become the request body, and each
 * result reaches the final callback wrapped in MessageTo.
 */
package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.door.ApartmentDoorTo;
import com.mivilia.ihome.module.door.BlueUserDoorLogParam;
import com.mivilia.ihome.module.door.BlueUserDoorLogTo;
import com.mivilia.ihome.module.door.UdSheetParam;
import com.mivilia.ihome.module.door.UdSheetTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface DoorApi {

    // 开门申请操作--
    @POST("/api/v1/door/applyOpenDoor")
    void applyOpenDoor(@Body UdSheetParam param, Callback<MessageTo<UdSheetTo>> cb);

    // 获取用户本人所有开门申请
    @GET("/api/v1/door/MyOpenDoorList/{userSid}/{pageIndex}")
    void GetMyOpenDoorList(@Path("userSid") String userSid, @Path("pageIndex") Integer pageIndex, Callback<MessageTo<List<UdSheetTo>>> cb);

    /**
     * Yields one ApartmentDoorTo for the apartment, whereas GetCanApplyDoor yields a list keyed by
     * both apartment and user.
     */
    @GET("/api/v1/door/findByApartmentSid/{apartmentSid}")
    void findByApartmentSid(@Path("apartmentSid")String apartmentSid, Callback<MessageTo<ApartmentDoorTo>> cb);

    // 获取小区内所有可以申请的门
    @GET("/api/v1/door/getCanApplyDoor/{apartmentSid}/{userSid}/")
    void GetCanApplyDoor(@Path("apartmentSid") String apartmentSid, @Path("userSid") String userSid, Callback<MessageTo<List<ApartmentDoorTo>>> cb);

    // 根据蓝牙当前门信息生成蓝牙开门记录
    @POST("/api/v1/door/BlueUserDoorLog")
    void BlueUserDoorLog(@Body BlueUserDoorLogParam param, Callback<MessageTo<BlueUserDoorLogTo>> cb);

    /**
     * The userId is placed into the URL as given, and results come through an HttpCallback rather
     * than Retrofit's Callback.
     */
    @GET("/api/v1/door/findUserId/{userId}")
    void findUserId(@Path("userId")String userId, HttpCallback<MessageTo<List<ApartmentDoorTo>>> cb);
}
