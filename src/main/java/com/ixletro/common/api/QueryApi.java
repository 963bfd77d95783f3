/*
 * Retrofit interface with one parameterless asynchronous call that fetches the entries for the
 * home screen's query section.
 */
package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.query.HomeQueryTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;

public interface QueryApi {

    // 首页“查一查”的查询入口
    @GET("/api/v1/query/getHomeQueryInfo")
    void getHomeQueryInfo(Callback<MessageTo<List<HomeQueryTo>>> cb);
}
