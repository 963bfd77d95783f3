/*
 * Declares the feedback endpoints for Retrofit 1. New entries and the paged list go as POSTed
 * bodies; single-entry reads and deletes are GETs keyed by feedbackSid. Replies arrive
 * asynchronously in MessageTo through the Callback.
 */
package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.feedback.FeedbackListParam;
import com.mivilia.ihome.module.feedback.FeedbackParam;
import com.mivilia.ihome.module.feedback.FeedbackTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * deleteBySid's MessageTo<Void> reply holds no entry, only the wrapper.
 */
public interface FeedBackApi {

    // 提交反馈（意见、表扬、建议）
    @POST("/api/v1/feedback/addFeedbackInfo")
    void addFeedbackInfo(@Body FeedbackParam param, Callback<MessageTo<FeedbackTo>> cb);

    // 我的表扬/建议记录（分页）
    @POST("/api/v1/feedback/findListByUser")
    void findListByUser(@Body FeedbackListParam param, Callback<MessageTo<List<FeedbackTo>>> cb);

    // 表扬/建议详情
    @GET("/api/v1/feedback/findBySid/{feedbackSid}")
    void findBySid(@Path("feedbackSid") String feedbackSid, Callback<MessageTo<FeedbackTo>> cb);

    // 删除表扬/建议
    @GET("/api/v1/feedback/deleteBySid/{feedbackSid}")
    void deleteBySid(@Path("feedbackSid") String feedbackSid, Callback<MessageTo<Void>> cb);
}
