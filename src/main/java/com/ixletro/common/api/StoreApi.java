/*
 * Retrofit interface for the shops around an estate: a paged shop list, a shop's paged comments,
 * posting a comment, and counting a phone call to a shop. The shop's sid goes into the path under
 * the name aroundSid. All four calls are asynchronous through a Callback, and page numbers are
 * ints in the path.
 */
package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.store.StoreCommentParam;
import com.mivilia.ihome.module.store.StoreCommentTo;
import com.mivilia.ihome.module.store.StoreTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface StoreApi {

    // 小区的周边商家
    @GET("/api/v1/store/findStoreByApartment/{apartmentSid}/{pageIndex}")
    void findStoreByApartment(@Path("apartmentSid") String apartmentSid, @Path("pageIndex") int pageIndex, Callback<MessageTo<List<StoreTo>>> cb);

    // 商家的点评
    @GET("/api/v1/store/findStoreCommentBySid/{aroundSid}/{pageIndex}")
    void findStoreCommentBySid(@Path("aroundSid") String aroundSid, @Path("pageIndex") int pageIndex, Callback<MessageTo<List<StoreCommentTo>>> cb);

    // 点评商家
    @POST("/api/v1/store/addComment")
    void addComment(@Body StoreCommentParam param, Callback<MessageTo<StoreCommentTo>> cb);

    /**
     * Counts one call to the shop. The reply has no body, so the callback gets null.
     */
    @GET("/api/v1/store/updateCallPhoneBySid/{aroundSid}")
    void updateCallPhoneBySid(@Path("aroundSid") String aroundSid, Callback<Void> cb);
}
