/*
 * Declares the neighbourhood-forum endpoints for Retrofit 1. Each method returns nothing and
 * delivers its MessageTo reply to the Callback asynchronously. Posts, comments, likes and the
 * new-activity queries go as POSTed Param bodies; listings and deletes are GETs with sids and the
 * page index in the path.
 */
package com.ixletro.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.neighbor.NeighborCommentHandleParam;
import com.mivilia.ihome.module.neighbor.NeighborCommentParam;
import com.mivilia.ihome.module.neighbor.NeighborCommentTo;
import com.mivilia.ihome.module.neighbor.NeighborLikeParam;
import com.mivilia.ihome.module.neighbor.NeighborLikeTo;
import com.mivilia.ihome.module.neighbor.NeighborMessageParam;
import com.mivilia.ihome.module.neighbor.NeighborPostParam;
import com.mivilia.ihome.module.neighbor.NeighborPostTo;
import com.mivilia.ihome.module.neighbor.NeighborPostTypeTo;
import com.mivilia.ihome.module.neighbor.NeighborUserCommentTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * The list calls take boxed Integer page and type values, filled directly into the path.
 * deleteComment replies with a list of NeighborCommentHandleParam rather than a single item.
 * addNeighborLike can reply with empty data, so a caller must check for null before reading it.
 */
public interface NeighborApi {

    // 我的帖子收到的新评论（lastTime 之后）
    @POST("/api/v1/neighbor/findNeighborPostUserNewComment")
    void findNeighborPostUserNewComment(@Body NeighborMessageParam param, Callback<MessageTo<List<NeighborUserCommentTo>>> cb);

    // 我的帖子收到的新赞（lastTime 之后）
    @POST("/api/v1/neighbor/findNeighborPostUserNewLike")
    void findNeighborPostUserNewLike(@Body NeighborMessageParam param, Callback<MessageTo<List<NeighborLikeTo>>> cb);

    // 帖子分类
    @GET("/api/v1/neighbor/findNeighborPostTypeList")
    void findNeighborPostTypeList(Callback<MessageTo<List<NeighborPostTypeTo>>> cb);

    // 小区的帖子，新的在前
    @GET("/api/v1/neighbor/findNeighborPostListByApartment/{apartmentSid}/{pageIndex}")
    void findNeighborPostListByApartment(@Path("apartmentSid") String apartmentSid, @Path("pageIndex") Integer pageIndex, Callback<MessageTo<List<NeighborPostTo>>> cb);

    // 小区某一分类的帖子，新的在前
    @GET("/api/v1/neighbor/findNeighborPostListByApartmentSort/{apartmentSid}/{typeSid}/{pageIndex}")
    void findNeighborPostListByApartmentSort(@Path("apartmentSid") String apartmentSid, @Path("typeSid") Integer typeSid, @Path("pageIndex") Integer pageIndex, Callback<MessageTo<List<NeighborPostTo>>> cb);

    // 点赞，已赞过则取消（data 为空）
    @POST("/api/v1/neighbor/addNeighborLike")
    void addNeighborLike(@Body NeighborLikeParam param, Callback<MessageTo<NeighborLikeTo>> cb);

    // 删除帖子
    @GET("/api/v1/neighbor/delNeighborPost/{postSid}")
    void delNeighborPost(@Path("postSid") String postSid, Callback<MessageTo<Void>> cb);

    // 评论、回复
    @POST("/api/v1/neighbor/addNeighborComment")
    void addNeighborComment(@Body NeighborCommentParam param, Callback<MessageTo<NeighborCommentTo>> cb);

    // 删除评论
    @GET("/api/v1/neighbor/deleteComment/{commentSid}")
    void deleteComment(@Path("commentSid") String commentSid, Callback<MessageTo<List<NeighborCommentHandleParam>>> cb);

    // 发帖
    @POST("/api/v1/neighbor/addNeighborPost")
    void addNeighborPost(@Body NeighborPostParam param, Callback<MessageTo<NeighborPostTo>> cb);
}
