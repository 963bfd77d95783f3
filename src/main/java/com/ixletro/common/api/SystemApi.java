/*
 * Retrofit interface for the picture-upload signature, fetched asynchronously, and the newest app
 * version, fetched synchronously. findNewestVersion returns its result directly, so it blocks the
 * calling thread.
 */
package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.system.AppVersionTo;
import com.mivilia.ihome.module.system.OssSignatureModel;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface SystemApi {

    // 图片上传的签名（OSS）
    @GET("/api/v1/system/getOSSsign")
    void getOSSsign(Callback<MessageTo<OssSignatureModel>> cb);

    // 最新版本（deviceType: android）。同步调用：版本检查在后台任务里等它的回答
    @GET("/api/v1/system/findNewestVersion/{deviceType}")
    MessageTo<AppVersionTo> findNewestVersion(@Path("deviceType") String deviceType);
}
