package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.LoginParam;
import com.mivilia.ihome.module.owner.UserInfoTo;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface UserApi {

    // 登录
    @POST("/api/v1/user/login")
    void login(@Body LoginParam param, Callback<MessageTo<UserInfoTo>> cb);

    // 用户信息
    @GET("/api/v1/user/findUserInfo/{userSid}/{phone}")
    void findUserInfo(@Path("userSid") String userSid, @Path("phone") String phone, Callback<MessageTo<UserInfoTo>> cb);
}
