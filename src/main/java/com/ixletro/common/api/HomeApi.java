/*
 * Declares the home-service endpoints (complaints, repairs, housekeeping) for Retrofit 1. Each
 * method returns nothing and delivers a MessageTo reply to its Callback asynchronously. Calls that
 * build or change a request send a Param body; reads are GETs with sids and the page index in the
 * path. The one-request calls are keyed by serviceSid.
 */
package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.home.ServiceEvaluationParam;
import com.mivilia.ihome.module.home.ServiceMainTo;
import com.mivilia.ihome.module.home.ServiceMessageParam;
import com.mivilia.ihome.module.home.ServiceMessageTo;
import com.mivilia.ihome.module.home.ServiceRequestParam;
import com.mivilia.ihome.module.home.ServiceReturnParam;
import com.mivilia.ihome.module.home.ServiceTimeParam;
import com.mivilia.ihome.module.home.ServiceTimeTo;
import com.mivilia.ihome.module.home.ServiceTypeParam;
import com.mivilia.ihome.module.home.ServiceTypeTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * addServiceRequest, revokeServiceMain, addServiceEvaluation and addServiceReturn all reply with a
 * ServiceMainTo, so a caller can update its copy of the request from that reply instead of
 * fetching it again. getMessageWaitQtyByService returns a bare Integer count inside MessageTo.
 */
public interface HomeApi {

    // 某分类的服务类型（投诉、报修、家政），子类型在 childList
    @POST("/api/v1/home/findTypeByCategory")
    void findTypeByCategory(@Body ServiceTypeParam param, Callback<MessageTo<List<ServiceTypeTo>>> cb);

    // 可预约的服务时间（type 1 家政, 2 维修）
    @POST("/api/v1/home/findTime")
    void findTime(@Body ServiceTimeParam param, Callback<MessageTo<List<ServiceTimeTo>>> cb);

    // 提交投诉、报修、服务预约
    @POST("/api/v1/home/addServiceRequest")
    void addServiceRequest(@Body ServiceRequestParam param, Callback<MessageTo<ServiceMainTo>> cb);

    // 业主在小区的服务记录（categorySid 为空时全部分类），新的在前
    @GET("/api/v1/home/findServiceInfoByApartmentAndOwner/{apartmentSid}/{ownerSid}/{categorySid}/{pageIndex}")
    void findServiceInfoByApartmentAndOwner(@Path("apartmentSid") String apartmentSid, @Path("ownerSid") String ownerSid,
            @Path("categorySid") String categorySid, @Path("pageIndex") int pageIndex, Callback<MessageTo<List<ServiceMainTo>>> cb);

    // 服务详情
    @GET("/api/v1/home/findServiceMainBySid/{serviceSid}")
    void findServiceMainBySid(@Path("serviceSid") String serviceSid, Callback<MessageTo<ServiceMainTo>> cb);

    // 服务的未读留言数
    @GET("/api/v1/home/getMessageWaitQtyByService/{serviceSid}")
    void getMessageWaitQtyByService(@Path("serviceSid") String serviceSid, Callback<MessageTo<Integer>> cb);

    // 撤销（仅等待响应时）
    @GET("/api/v1/home/revokeServiceMain/{serviceSid}/{ownerSid}")
    void revokeServiceMain(@Path("serviceSid") String serviceSid, @Path("ownerSid") String ownerSid, Callback<MessageTo<ServiceMainTo>> cb);

    // 评价
    @POST("/api/v1/home/addServiceEvaluation")
    void addServiceEvaluation(@Body ServiceEvaluationParam param, Callback<MessageTo<ServiceMainTo>> cb);

    // 未解决，退回处理
    @POST("/api/v1/home/addServiceReturn")
    void addServiceReturn(@Body ServiceReturnParam param, Callback<MessageTo<ServiceMainTo>> cb);

    // 留言
    @POST("/api/v1/home/addServiceMessage")
    void addServiceMessage(@Body ServiceMessageParam param, Callback<MessageTo<ServiceMessageTo>> cb);
}
