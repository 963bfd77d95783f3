package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.system.OssSignatureModel;

import retrofit.Callback;
import retrofit.http.GET;

public interface SystemApi {

    // 图片上传的签名（OSS）
    @GET("/api/v1/system/getOSSsign")
    void getOSSsign(Callback<MessageTo<OssSignatureModel>> cb);
}
