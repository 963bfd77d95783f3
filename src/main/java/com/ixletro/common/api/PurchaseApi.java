/*
 * Retrofit interface for an estate's group purchases and a resident's orders of them. The calls
 * follow an order's life: read the purchase list or one purchase by sid, place an order with
 * addGroupPurchaseOrder, then ask payInfo for what paying it needs, or cancel it with
 * deleteGroupPurchaseOrder. Every call is asynchronous through a Callback, and each list call is
 * paged by an int pageIndex placed in the path.
 */
package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.purchase.GroupPurchaseOrderParam;
import com.mivilia.ihome.module.purchase.GroupPurchaseOrderTo;
import com.mivilia.ihome.module.purchase.GroupPurchasePayInfoTo;
import com.mivilia.ihome.module.purchase.GroupPurchasePayParam;
import com.mivilia.ihome.module.purchase.GroupPurchaseTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * The three order lists differ only in which orders the server selects:
 * findGroupPurchaseOrderByOwner keys on the owner sid, while getPayOrder and getUnPayOrder split a
 * user's orders into paid and unpaid. All three return lists of the same GroupPurchaseOrderTo
 * type.
 */
public interface PurchaseApi {

    // 小区的物业团购
    @GET("/api/v1/purchase/findGroupPurchaseByApartment/{apartmentSid}/{pageIndex}")
    void findGroupPurchaseByApartment(@Path("apartmentSid") String apartmentSid, @Path("pageIndex") int pageIndex, Callback<MessageTo<List<GroupPurchaseTo>>> cb);

    // 团购详情
    @GET("/api/v1/purchase/findGroupPurchaseBySid/{sid}")
    void findGroupPurchaseBySid(@Path("sid") String sid, Callback<MessageTo<GroupPurchaseTo>> cb);

    // 预约团购（下单）
    @POST("/api/v1/purchase/addGroupPurchaseOrder")
    void addGroupPurchaseOrder(@Body GroupPurchaseOrderParam param, Callback<MessageTo<GroupPurchaseOrderTo>> cb);

    // 订单的支付信息
    @POST("/api/v1/purchase/payInfo")
    void payInfo(@Body GroupPurchasePayParam param, Callback<MessageTo<GroupPurchasePayInfoTo>> cb);

    // 我的团购订单
    @GET("/api/v1/purchase/findGroupPurchaseOrderByOwner/{ownerSid}/{pageIndex}")
    void findGroupPurchaseOrderByOwner(@Path("ownerSid") String ownerSid, @Path("pageIndex") int pageIndex, Callback<MessageTo<List<GroupPurchaseOrderTo>>> cb);

    // 取消预约
    @GET("/api/v1/purchase/deleteGroupPurchaseOrder/{purchaseOwner}/{orderSid}")
    void deleteGroupPurchaseOrder(@Path("purchaseOwner") String purchaseOwner, @Path("orderSid") String orderSid, Callback<MessageTo<GroupPurchaseOrderTo>> cb);

    // 已支付的订单
    @GET("/api/v1/purchase/getPayOrder/{userSid}/{pageIndex}")
    void getPayOrder(@Path("userSid") String userSid, @Path("pageIndex") int pageIndex, Callback<MessageTo<List<GroupPurchaseOrderTo>>> cb);

    // 未支付的订单
    @GET("/api/v1/purchase/getUnPayOrder/{userSid}/{pageIndex}")
    void getUnPayOrder(@Path("userSid") String userSid, @Path("pageIndex") int pageIndex, Callback<MessageTo<List<GroupPurchaseOrderTo>>> cb);
}
