/*
 * Retrofit interface for visitor passes: applying for one, and listing the resident's passes in
 * two lists, one unexpired and one expired. Both lists take the estate sid, the user sid and a
 * page index in the path. Here the page index is a boxed Integer, unlike the int pages of the
 * purchase and store APIs. All calls are asynchronous through a Callback.
 */
package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.visitor.MyGuestRecordTo;
import com.mivilia.ihome.module.visitor.VisitorCardParam;
import com.mivilia.ihome.module.visitor.VisitorCardTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface VisitorApi {

    // 申请访客证; data 为带卡号和二维码图片的访客证
    @POST("/api/v1/visitor/addVisitorCard")
    void addVisitorCard(@Body VisitorCardParam param, Callback<MessageTo<VisitorCardTo>> cb);

    // 我的访客证（未过期），新的在前
    @GET("/api/v1/visitor/getMyGuestRecord/{apartmentSid}/{userSid}/{pageIndex}")
    void getMyGuestRecord(@Path("apartmentSid") String apartmentSid, @Path("userSid") String userSid, @Path("pageIndex") Integer pageIndex, Callback<MessageTo<List<MyGuestRecordTo>>> cb);

    // 我的访客证（已过期），新的在前
    @GET("/api/v1/visitor/getMyGuestRecordAlready/{apartmentSid}/{userSid}/{pageIndex}")
    void getMyGuestRecordAlready(@Path("apartmentSid") String apartmentSid, @Path("userSid") String userSid, @Path("pageIndex") Integer pageIndex, Callback<MessageTo<List<MyGuestRecordTo>>> cb);
}
