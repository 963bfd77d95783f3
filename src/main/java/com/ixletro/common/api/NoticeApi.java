/*
 * Retrofit interface for an estate's notices and votes: paged and full lists, one record by sid,
 * and casting a vote. Retrofit builds the implementation from the annotations and fills each path
 * placeholder from the matching @Path argument. Every call takes a Callback, so it runs
 * asynchronously, and the server's answer arrives wrapped in MessageTo.
 */
package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.notice.NoticeTo;
import com.mivilia.ihome.module.notice.VoteParam;
import com.mivilia.ihome.module.notice.VoteTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * findNoticeList and findVoteList key on the estate sid, while the two detail calls key on the sid
 * of one record.
 */
public interface NoticeApi {

    // 小区公告和投票，新的在前
    @GET("/api/v1/notice/findNoticeList/{apartmentSid}/{pageIndex}")
    void findNoticeList(@Path("apartmentSid") String apartmentSid, @Path("pageIndex") Integer pageIndex, Callback<MessageTo<List<NoticeTo>>> cb);

    // 公告详情
    @GET("/api/v1/notice/findNoticeBySid/{sid}")
    void findNoticeBySid(@Path("sid") String sid, Callback<MessageTo<NoticeTo>> cb);

    // 小区的投票
    @GET("/api/v1/notice/findVoteList/{apartmentSid}")
    void findVoteList(@Path("apartmentSid") String apartmentSid, Callback<MessageTo<List<VoteTo>>> cb);

    // 投票详情
    @GET("/api/v1/notice/findVoteBySid/{voteSid}")
    void findVoteBySid(@Path("voteSid") String voteSid, Callback<MessageTo<VoteTo>> cb);

    // 投票（每位业主一票）
    @POST("/api/v1/notice/addVote")
    void addVote(@Body VoteParam param, Callback<MessageTo<VoteTo>> cb);
}
