package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.feedback.FeedbackParam;
import com.mivilia.ihome.module.feedback.FeedbackTo;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface FeedBackApi {

    // 提交反馈（意见、表扬、建议）
    @POST("/api/v1/feedback/addFeedbackInfo")
    void addFeedbackInfo(@Body FeedbackParam param, Callback<MessageTo<FeedbackTo>> cb);
}
