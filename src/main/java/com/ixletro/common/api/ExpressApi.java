/*
 * Declares the express-parcel endpoints for Retrofit 1. Each method returns nothing and delivers
 * its MessageTo reply to the Callback asynchronously. Calls that act on one parcel take its
 * expressSid, and the status and page index go into the path as integers.
 */
package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.express.ExpressCompanyTo;
import com.mivilia.ihome.module.express.ExpressParam;
import com.mivilia.ihome.module.express.ExpressTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Cancelling a booking and changing its status are GETs with every value in the path.
 * delExpressInfo's MessageTo<Void> carries only the wrapper, with no parcel data.
 */
public interface ExpressApi {

    // 委托代收快递
    @POST("/api/v1/express/addExpressInfo")
    void addExpressInfo(@Body ExpressParam param, Callback<MessageTo<ExpressTo>> cb);

    // 快递详情
    @GET("/api/v1/express/getExpressInfoBySid/{expressSid}")
    void getExpressInfoBySid(@Path("expressSid") String expressSid, Callback<MessageTo<ExpressTo>> cb);

    // 快递公司列表
    @GET("/api/v1/express/findExpressCompanyList")
    void findExpressCompanyList(Callback<MessageTo<List<ExpressCompanyTo>>> cb);

    // 撤销预约
    @GET("/api/v1/express/delExpressInfo/{expressSid}")
    void delExpressInfo(@Path("expressSid") String expressSid, Callback<MessageTo<Void>> cb);

    // 修改快递状态
    @GET("/api/v1/express/updateExpressInfo/{expressSid}/{expressStatus}")
    void updateExpressInfo(@Path("expressSid") String expressSid, @Path("expressStatus") int expressStatus, Callback<MessageTo<ExpressTo>> cb);

    // 住户的快递（按状态分页）
    @GET("/api/v1/express/findExpressPageByOwnerSid/{ownerSid}/{expressStatus}/{pageIndex}")
    void findExpressPageByOwnerSid(@Path("ownerSid") String ownerSid, @Path("expressStatus") int expressStatus, @Path("pageIndex") int pageIndex, Callback<MessageTo<List<ExpressTo>>> cb);
}
