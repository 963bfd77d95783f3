/*
 * Retrofit interface with one asynchronous call that fetches an upload token, delivered as the
 * String in MessageTo's data.
 */
package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;

import retrofit.Callback;
import retrofit.http.GET;

public interface VendorApi {

    // 七牛上传凭证
    @GET("/api/v1/vendor/getQnToken")
    void getQnToken(Callback<MessageTo<String>> cb);
}
