/*
 * Retrofit interface with one asynchronous call that asks for an estate's offline page package.
 * The answer's data is JSON text, which the caller parses itself.
 */
package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface WebApi {

    // 小区离线页面包; data 为 JSON {"context-path", "url"}，没有时为空
    @GET("/api/v1/web/loading/{apartmentSid}")
    void loading(@Path("apartmentSid") String apartmentSid, Callback<MessageTo<String>> cb);
}
