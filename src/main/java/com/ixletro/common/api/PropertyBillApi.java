/*
 * Retrofit interface for a resident's property bills: a paged list, one bill's details, and the
 * information needed to pay a bill. findByBillList2 returns an RxJava Observable, so its request
 * is sent only when something subscribes. The other two take a Callback and run asynchronously.
 */
package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.bill.PropertyBillParam;
import com.mivilia.ihome.module.bill.PropertyBillPayInfoTo;
import com.mivilia.ihome.module.bill.PropertyBillTo;
import com.mivilia.ihome.module.payment.PropertyBillPayXSCParam;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import rx.Observable;

public interface PropertyBillApi {

    // 住户房间的物业账单（分页）
    @POST("/api/v1/bill/findByBillList2")
    Observable<MessageTo<List<PropertyBillTo>>> findByBillList2(@Body PropertyBillParam param);

    // 账单详情
    @GET("/api/v1/bill/getBill/{billSid}/{userSid}")
    void getBill(@Path("billSid") String billSid, @Path("userSid") String userSid, Callback<MessageTo<PropertyBillTo>> cb);

    // 账单的支付信息
    @POST("/api/v1/bill/findBillPayInfo")
    void findBillPayInfo(@Body PropertyBillPayXSCParam param, Callback<MessageTo<PropertyBillPayInfoTo>> cb);
}
