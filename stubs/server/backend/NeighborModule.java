// Test stand-in for the app's backend (the real backend can't be had): the neighbour-circle API
// (/api/v1/neighbor/...): the post types ("neighborPostTypes", seeded), and the residents' posts,
// comments and likes of each estate ("neighborPosts", "neighborComments", "neighborLikes").
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.ok;

final class NeighborModule {

    private static final int PAGE_SIZE = 10;

    private NeighborModule() {
    }

    static void register(Backend b) {
        Store store = b.store();

        b.get("/api/v1/neighbor/findNeighborPostTypeList", r -> {
            List<JsonObject> types = new ArrayList<>(store.table("neighborPostTypes"));
            types.sort((x, y) -> Integer.compare(x.get("typeSort").getAsInt(), y.get("typeSort").getAsInt()));
            return ok(types);
        });

        // The estate's posts, newest first, 10 a page from page 0.
        b.get("/api/v1/neighbor/findNeighborPostListByApartment/{apartmentSid}/{pageIndex}", r ->
                ok(posts(store, r.path("apartmentSid"), null, Integer.parseInt(r.path("pageIndex")))));

        b.get("/api/v1/neighbor/findNeighborPostListByApartmentSort/{apartmentSid}/{typeSid}/{pageIndex}", r ->
                ok(posts(store, r.path("apartmentSid"), r.path("typeSid"), Integer.parseInt(r.path("pageIndex")))));

        // NeighborPostParam {apartmentSid, postOwnerSid, postTypeSid, postContent, postImages}
        b.post("/api/v1/neighbor/addNeighborPost", r -> {
            JsonObject p = r.body();
            JsonObject user = store.find("users", "sid", Store.str(p, "postOwnerSid"));
            if (user == null) {
                return fail("请先登录");
            }
            if (!"2".equals(Store.str(user, "verificationTag"))) {
                return fail("请先通过业主认证");
            }
            if (store.find("neighborPostTypes", "typeSid", Store.str(p, "postTypeSid")) == null) {
                return fail("请选择帖子类型");
            }
            if (isEmpty(Store.str(p, "postContent")) && isEmpty(Store.str(p, "postImages"))) {
                return fail("帖子内容不能为空");
            }
            JsonObject post = new JsonObject();
            for (String field : new String[]{"postOwnerSid", "postTypeSid", "postContent", "postImages"}) {
                post.addProperty(field, Store.str(p, field));
            }
            post.addProperty("apartmentSid", Store.str(user, "apartmentSid"));
            return ok(postView(store, store.insert("neighborPosts", post)));
        });

        b.get("/api/v1/neighbor/delNeighborPost/{postSid}", r -> {
            JsonObject post = store.find("neighborPosts", "sid", r.path("postSid"));
            if (post == null) {
                return fail("帖子不存在");
            }
            store.table("neighborPosts").remove(post);
            store.table("neighborComments").removeAll(store.where("neighborComments", "postSid", r.path("postSid")));
            store.table("neighborLikes").removeAll(store.where("neighborLikes", "postSid", r.path("postSid")));
            return ok(null);
        });

        // NeighborLikeParam {postSid, likeOwnerSid}: a second like of the same resident takes the like
        // back, and then data is null.
        b.post("/api/v1/neighbor/addNeighborLike", r -> {
            JsonObject p = r.body();
            String postSid = Store.str(p, "postSid");
            String ownerSid = Store.str(p, "likeOwnerSid");
            if (store.find("neighborPosts", "sid", postSid) == null) {
                return fail("帖子不存在");
            }
            if (store.find("users", "sid", ownerSid) == null) {
                return fail("请先登录");
            }
            synchronized (store) {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject like : store.where("neighborLikes", "postSid", postSid)) {
                    if (ownerSid.equals(Store.str(like, "likeOwnerSid"))) {
                        mine.add(like);
                    }
                }
                if (!mine.isEmpty()) {
                    store.table("neighborLikes").removeAll(mine);
                    return ok(null);
                }
                JsonObject like = new JsonObject();
                like.addProperty("postSid", postSid);
                like.addProperty("likeOwnerSid", ownerSid);
                return ok(likeView(store, store.insert("neighborLikes", like)));
            }
        });

        // NeighborCommentParam {postSid, commentContent, commentOwnerSid, atOwnerSid}
        b.post("/api/v1/neighbor/addNeighborComment", r -> {
            JsonObject p = r.body();
            JsonObject post = store.find("neighborPosts", "sid", Store.str(p, "postSid"));
            if (post == null) {
                return fail("帖子不存在");
            }
            if (store.find("users", "sid", Store.str(p, "commentOwnerSid")) == null) {
                return fail("请先登录");
            }
            if (isEmpty(Store.str(p, "commentContent"))) {
                return fail("请输入评论内容");
            }
            JsonObject comment = new JsonObject();
            for (String field : new String[]{"postSid", "commentContent", "commentOwnerSid", "atOwnerSid"}) {
                comment.addProperty(field, Store.str(p, field));
            }
            return ok(commentView(store, post, store.insert("neighborComments", comment)));
        });

        // data: the post's comments that are left.
        b.get("/api/v1/neighbor/deleteComment/{commentSid}", r -> {
            JsonObject comment = store.find("neighborComments", "sid", r.path("commentSid"));
            if (comment == null) {
                return fail("评论不存在");
            }
            store.table("neighborComments").remove(comment);
            return ok(store.where("neighborComments", "postSid", Store.str(comment, "postSid")));
        });

        // NeighborMessageParam {apartmentSid, userSid, pageIndex, lastTime}: the comments of other
        // residents on the user's posts since lastTime (all when it is absent), oldest first.
        b.post("/api/v1/neighbor/findNeighborPostUserNewComment", r -> {
            JsonObject p = r.body();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject comment : new ArrayList<>(store.table("neighborComments"))) {
                JsonObject post = store.find("neighborPosts", "sid", Store.str(comment, "postSid"));
                if (news(p, post, comment, "commentOwnerSid")) {
                    JsonObject row = new JsonObject();
                    row.add("commentOwner", owner(store, Store.str(comment, "commentOwnerSid")));
                    row.addProperty("commentTime", Store.str(comment, "createdOn"));
                    row.addProperty("commentContent", Store.str(comment, "commentContent"));
                    row.add("postTo", postView(store, post));
                    rows.add(row);
                }
            }
            return ok(Store.page(rows, pageIndex(p), 0, PAGE_SIZE));
        });

        // The same for the likes of other residents on the user's posts.
        b.post("/api/v1/neighbor/findNeighborPostUserNewLike", r -> {
            JsonObject p = r.body();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject like : new ArrayList<>(store.table("neighborLikes"))) {
                JsonObject post = store.find("neighborPosts", "sid", Store.str(like, "postSid"));
                if (news(p, post, like, "likeOwnerSid")) {
                    rows.add(likeView(store, like));
                }
            }
            return ok(Store.page(rows, pageIndex(p), 0, PAGE_SIZE));
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int pageIndex(JsonObject p) {
        String index = Store.str(p, "pageIndex");
        return index == null ? 0 : Integer.parseInt(index);
    }

    /** A comment or like (by ownerField) of someone else on one of the user's posts in the estate, since lastTime. */
    private static boolean news(JsonObject p, JsonObject post, JsonObject row, String ownerField) {
        String userSid = Store.str(p, "userSid");
        String lastTime = Store.str(p, "lastTime");
        return post != null && userSid != null
                && userSid.equals(Store.str(post, "postOwnerSid"))
                && Store.str(post, "apartmentSid").equals(Store.str(p, "apartmentSid"))
                && !userSid.equals(Store.str(row, ownerField))
                && (lastTime == null || Store.str(row, "createdOn").compareTo(lastTime) > 0);
    }

    private static List<JsonObject> posts(Store store, String apartmentSid, String typeSid, int pageIndex) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject post : store.where("neighborPosts", "apartmentSid", apartmentSid)) {
            if (typeSid == null || typeSid.equals(Store.str(post, "postTypeSid"))) {
                rows.add(post);
            }
        }
        rows.sort((x, y) -> Store.str(y, "createdOn").compareTo(Store.str(x, "createdOn")));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject post : Store.page(rows, pageIndex, 0, PAGE_SIZE)) {
            page.add(postView(store, post));
        }
        return page;
    }

    /** NeighborPostTo: the post with its owner, type name, time text, likes and comments. */
    private static JsonObject postView(Store store, JsonObject post) {
        JsonObject view = new JsonObject();
        view.addProperty("postSid", Store.str(post, "sid"));
        view.addProperty("postContent", Store.str(post, "postContent"));
        view.add("postOwner", owner(store, Store.str(post, "postOwnerSid")));
        JsonObject type = store.find("neighborPostTypes", "typeSid", Store.str(post, "postTypeSid"));
        view.addProperty("postTypeName", type == null ? null : Store.str(type, "typeName"));
        view.addProperty("postTimeStr", Store.str(post, "createdOn").substring(5, 16));
        view.addProperty("postImages", Store.str(post, "postImages"));
        JsonArray likes = new JsonArray();
        for (JsonObject like : store.where("neighborLikes", "postSid", Store.str(post, "sid"))) {
            likes.add(likeView(store, like));
        }
        view.add("likeList", likes);
        JsonArray comments = new JsonArray();
        for (JsonObject comment : store.where("neighborComments", "postSid", Store.str(post, "sid"))) {
            comments.add(commentView(store, post, comment));
        }
        view.add("commentList", comments);
        return view;
    }

    private static JsonObject likeView(Store store, JsonObject like) {
        JsonObject view = new JsonObject();
        view.add("likeOwner", owner(store, Store.str(like, "likeOwnerSid")));
        view.addProperty("likeTime", Store.str(like, "createdOn"));
        return view;
    }

    /** NeighborCommentTo; atOwner only for a reply to someone other than the post's owner. */
    private static JsonObject commentView(Store store, JsonObject post, JsonObject comment) {
        JsonObject view = new JsonObject();
        view.addProperty("commentSid", Store.str(comment, "sid"));
        view.addProperty("commentContent", Store.str(comment, "commentContent"));
        view.add("commentOwner", owner(store, Store.str(comment, "commentOwnerSid")));
        String at = Store.str(comment, "atOwnerSid");
        boolean reply = at != null && !at.isEmpty() && !at.equals(Store.str(post, "postOwnerSid"));
        view.add("atOwner", reply ? owner(store, at) : null);
        return view;
    }

    /** UserBasicTo {sid, name (the nickname), icon}; null for an unknown resident. */
    private static JsonObject owner(Store store, String userSid) {
        JsonObject user = store.find("users", "sid", userSid);
        if (user == null) {
            return null;
        }
        JsonObject owner = new JsonObject();
        owner.addProperty("sid", userSid);
        String nickname = Store.str(user, "familyName");
        owner.addProperty("name", isEmpty(nickname) ? Store.str(user, "name") : nickname);
        owner.addProperty("icon", Store.str(user, "image"));
        return owner;
    }
}
