package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.FindVerCodeParam;
import com.mivilia.ihome.module.owner.LoginParam;
import com.mivilia.ihome.module.owner.RegVerCodeParam;
import com.mivilia.ihome.module.owner.RegisterParam;
import com.mivilia.ihome.module.owner.ResetPwdParam;
import com.mivilia.ihome.module.owner.UserBasicParam;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.mivilia.ihome.module.owner.UserVerificationParam;
import com.mivilia.ihome.module.owner.UserVerificationTo;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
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

    // 注册验证码; data 为 "验证码1-验证码2"
    @POST("/api/v1/user/sendRegisterVerificationCode")
    void sendRegisterVerificationCode(@Body RegVerCodeParam param, Callback<MessageTo<String>> cb);

    // 注册
    @POST("/api/v1/user/register")
    void register(@Body RegisterParam param, Callback<MessageTo<UserInfoTo>> cb);

    // 昵称是否可用; data 为 true 时可用
    @POST("/api/v1/user/checkNickname")
    void checkNickname(@Body RegisterParam param, Callback<MessageTo<Boolean>> cb);

    // 找回密码验证码; data 为验证码
    @POST("/api/v1/user/sendFindPasswordVerificationCode")
    void sendFindPasswordVerificationCode(@Body FindVerCodeParam param, Callback<MessageTo<String>> cb);

    // 重置密码
    @POST("/api/v1/user/reset")
    void reset(@Body ResetPwdParam param, Callback<MessageTo<UserInfoTo>> cb);

    // 更换头像; key 为已上传图片的名字
    @FormUrlEncoded
    @POST("/api/v1/user/updateOwnerIcon")
    void updateOwnerIcon(@Field("sid") String sid, @Field("key") String key, Callback<MessageTo<UserInfoTo>> cb);

    // 修改昵称和房号
    @POST("/api/v1/user/updateUserInfo")
    void updateUserInfo(@Body UserBasicParam param, Callback<MessageTo<UserInfoTo>> cb);

    // 业主自助认证：姓名和生日（MMdd）与房号的物业登记相符即通过
    @POST("/api/v1/user/autoVerifyn")
    void autoVerifyn(@Body UserVerificationParam param, Callback<MessageTo<UserVerificationTo>> cb);

    // 提交业主认证，由物业审核
    @POST("/api/v1/user/verifyUserInfo")
    void verifyUserInfo(@Body UserVerificationParam param, Callback<MessageTo<UserVerificationTo>> cb);
}
