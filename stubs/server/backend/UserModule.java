// Test stand-in for the app's backend (the real backend can't be had): the user API
// (/api/v1/user/...) over the "users" table, with the codes it has sent by SMS in "codes" and the
// owners the property company keeps for the rooms in "roomOwners".
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static backend.Backend.fail;
import static backend.Backend.ok;

final class UserModule {

    private static final Random RANDOM = new Random();

    private UserModule() {
    }

    static void register(Backend b) {
        Store store = b.store();

        // LoginParam {uid, apartmentSid, phoneNo, pwd = MD5 hex of the password bytes}
        b.post("/api/v1/user/login", r -> {
            JsonObject p = r.body();
            String phone = Store.str(p, "phoneNo");
            String pwd = Store.str(p, "pwd");
            String apartmentSid = Store.str(p, "apartmentSid");
            if (apartmentSid == null || apartmentSid.isEmpty()) {
                // No estate sid yet: the estate is known by its place uid.
                apartmentSid = apartmentOfPlace(store, Store.str(p, "uid"));
            }
            for (JsonObject user : store.where("users", "phone", phone)) {
                boolean sameEstate = apartmentSid == null || apartmentSid.equals(Store.str(user, "apartmentSid"));
                if (sameEstate && pwd != null && pwd.equalsIgnoreCase(Store.str(user, "pwd"))) {
                    return ok(Store.without(user, "pwd"));
                }
            }
            return fail("用户名或密码错误");
        });

        b.get("/api/v1/user/findUserInfo/{sid}/{phone}", r -> {
            JsonObject user = store.find("users", "sid", r.path("sid"));
            if (user == null || !r.path("phone").equals(Store.str(user, "phone"))) {
                return fail("用户不存在");
            }
            return ok(Store.without(user, "pwd"));
        });

        // RegVerCodeParam {uid, apartmentSid, phoneNo}: a new code for a phone not yet registered in the
        // estate. data is "new-previous": the code sent before stays good, as its SMS may come late.
        b.post("/api/v1/user/sendRegisterVerificationCode", r -> {
            JsonObject p = r.body();
            String phone = Store.str(p, "phoneNo");
            String apartmentSid = estateOf(store, p);
            if (apartmentSid == null) {
                return fail("请选择小区");
            }
            if (phone == null || !phone.matches("1\\d{10}")) {
                return fail("手机号码不正确");
            }
            if (userIn(store, phone, apartmentSid) != null) {
                return fail("该手机号已注册，请直接登录");
            }
            List<JsonObject> sent = codes(store, phone, "register");
            String code = sendCode(store, phone, "register");
            return ok(code + "-" + (sent.isEmpty() ? code : Store.str(sent.get(sent.size() - 1), "code")));
        });

        // RegisterParam {mobileNo, pwd, apartmentSid, nickname, type, no, placeTo, idString, name, roomTag}
        b.post("/api/v1/user/register", r -> {
            JsonObject p = r.body();
            String phone = Store.str(p, "mobileNo");
            String apartmentSid = estateOf(store, p);
            String nickname = Store.str(p, "nickname");
            if (apartmentSid == null) {
                return fail("请选择小区");
            }
            if (userIn(store, phone, apartmentSid) != null) {
                return fail("该手机号已注册，请直接登录");
            }
            if (codes(store, phone, "register").isEmpty()) {
                return fail("请先获取验证码");
            }
            if (Store.str(p, "pwd") == null || Store.str(p, "pwd").isEmpty()) {
                return fail("请输入密码");
            }
            if (nickname == null || nickname.isEmpty()) {
                return fail("请输入昵称");
            }
            if (!nicknameFree(store, nickname, apartmentSid)) {
                return fail("已存在相同昵称，换个试试吧");
            }
            if (!ApartmentModule.hasRoom(store, apartmentSid, Store.str(p, "no"))) {
                return fail("房号不存在");
            }
            JsonObject user = new JsonObject();
            user.addProperty("apartmentSid", apartmentSid);
            user.addProperty("phone", phone);
            user.addProperty("pwd", Store.str(p, "pwd"));
            user.addProperty("name", Store.str(p, "name"));
            user.addProperty("familyName", nickname);
            user.addProperty("no", Store.str(p, "no"));
            user.addProperty("image", "");
            user.addProperty("verificationTag", "0");
            user.add("type", p.get("type"));
            user.addProperty("idString", Store.str(p, "idString"));
            store.insert("users", user);
            store.table("codes").removeAll(codes(store, phone, "register"));
            return ok(Store.without(user, "pwd"));
        });

        // RegisterParam: data true when no resident of the estate has the nickname yet.
        b.post("/api/v1/user/checkNickname", r -> {
            JsonObject p = r.body();
            String apartmentSid = estateOf(store, p);
            String nickname = Store.str(p, "nickname");
            if (apartmentSid == null) {
                return fail("请选择小区");
            }
            if (nickname == null || nickname.isEmpty()) {
                return fail("请输入昵称");
            }
            return ok(nicknameFree(store, nickname, apartmentSid));
        });

        // FindVerCodeParam {uid, apartmentSid, phoneNo}: a code for a resident of the estate; data is the code.
        b.post("/api/v1/user/sendFindPasswordVerificationCode", r -> {
            JsonObject p = r.body();
            String phone = Store.str(p, "phoneNo");
            String apartmentSid = estateOf(store, p);
            if (apartmentSid == null) {
                return fail("请选择小区");
            }
            if (userIn(store, phone, apartmentSid) == null) {
                return fail("该手机号尚未注册");
            }
            return ok(sendCode(store, phone, "reset"));
        });

        // ResetPwdParam {uid, apartmentSid, phoneNo, pwd}: a new password after a code was sent; signs in.
        b.post("/api/v1/user/reset", r -> {
            JsonObject p = r.body();
            String phone = Store.str(p, "phoneNo");
            JsonObject user = userIn(store, phone, estateOf(store, p));
            if (user == null) {
                return fail("该手机号尚未注册");
            }
            if (codes(store, phone, "reset").isEmpty()) {
                return fail("请先获取验证码");
            }
            if (Store.str(p, "pwd") == null || Store.str(p, "pwd").isEmpty()) {
                return fail("请输入密码");
            }
            user.addProperty("pwd", Store.str(p, "pwd"));
            store.table("codes").removeAll(codes(store, phone, "reset"));
            return ok(Store.without(user, "pwd"));
        });

        registerProfile(b, store);
    }

    /** The profile calls: head picture, nickname and room, verification as the room's owner. */
    private static void registerProfile(Backend b, Store store) {
        // form {sid, key = the uploaded picture's name under the image base}
        b.post("/api/v1/user/updateOwnerIcon", r -> {
            JsonObject user = store.find("users", "sid", Store.str(r.body(), "sid"));
            String key = Store.str(r.body(), "key");
            if (user == null) {
                return fail("用户不存在");
            }
            if (key == null || key.isEmpty()) {
                return fail("请选择头像");
            }
            user.addProperty("image", key);
            return ok(Store.without(user, "pwd"));
        });

        // UserBasicParam {sid, name = the nickname, roomNo}; a verified owner's room stays.
        b.post("/api/v1/user/updateUserInfo", r -> {
            JsonObject p = r.body();
            JsonObject user = store.find("users", "sid", Store.str(p, "sid"));
            if (user == null) {
                return fail("用户不存在");
            }
            String apartmentSid = Store.str(user, "apartmentSid");
            String name = Store.str(p, "name");
            String room = Store.str(p, "roomNo");
            if (name == null || name.isEmpty()) {
                return fail("请输入昵称");
            }
            if (!name.equals(Store.str(user, "familyName")) && !nicknameFree(store, name, apartmentSid)) {
                return fail("已存在相同昵称，换个试试吧");
            }
            if (room != null && !room.isEmpty() && !room.equals(Store.str(user, "no"))) {
                if ("2".equals(Store.str(user, "verificationTag"))) {
                    return fail("已认证业主不能修改房号");
                }
                if (!ApartmentModule.hasRoom(store, apartmentSid, room)) {
                    return fail("房号不存在");
                }
                user.addProperty("no", room);
            }
            user.addProperty("familyName", name);
            return ok(Store.without(user, "pwd"));
        });

        // UserVerificationParam {apartmentSid, ownerSid, name, idString = birthday as MMdd, roomTag}: a verified
        // owner at once when name and birthday are those the property company keeps for the room ("roomOwners").
        b.post("/api/v1/user/autoVerifyn", r -> {
            JsonObject p = r.body();
            JsonObject user = resident(store, p);
            if (user == null) {
                return fail("用户不存在");
            }
            JsonObject owner = null;
            for (JsonObject row : store.where("roomOwners", "apartmentSid", Store.str(user, "apartmentSid"))) {
                owner = Store.str(row, "roomTag").equals(Store.str(p, "roomTag")) ? row : owner;
            }
            if (owner == null) {
                return fail("物业尚无该房号的业主登记，请联系物业");
            }
            String birthday = Store.str(owner, "birthday");
            if (!Store.str(owner, "ownerName").equals(Store.str(p, "name"))
                    || !(birthday.substring(5, 7) + birthday.substring(8, 10)).equals(Store.str(p, "idString"))) {
                return fail("认证信息与物业登记不符");
            }
            user.addProperty("verificationTag", "2");
            user.addProperty("name", Store.str(p, "name"));
            return ok(verification(user));
        });

        // UserVerificationParam {apartmentSid, ownerSid, roomTag}: asks the property company to check; "1" until then.
        b.post("/api/v1/user/verifyUserInfo", r -> {
            JsonObject user = resident(store, r.body());
            if (user == null) {
                return fail("用户不存在");
            }
            if (!"2".equals(Store.str(user, "verificationTag"))) {
                user.addProperty("verificationTag", "1");
            }
            return ok(verification(user));
        });
    }

    /** The resident a verification names by ownerSid, in the estate it names; null when none. */
    private static JsonObject resident(Store store, JsonObject p) {
        JsonObject user = store.find("users", "sid", Store.str(p, "ownerSid"));
        return user != null && Store.str(user, "apartmentSid").equals(Store.str(p, "apartmentSid")) ? user : null;
    }

    private static JsonObject verification(JsonObject user) {
        JsonObject to = new JsonObject();
        to.addProperty("verificationTag", Store.str(user, "verificationTag"));
        return to;
    }

    /** Keeps a new six-digit code sent to the phone for the purpose ("register", "reset") and gives it. */
    private static String sendCode(Store store, String phone, String purpose) {
        JsonObject row = new JsonObject();
        row.addProperty("phone", phone);
        row.addProperty("purpose", purpose);
        row.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        store.insert("codes", row);
        return Store.str(row, "code");
    }

    /** The codes sent to the phone for the purpose, oldest first. */
    private static List<JsonObject> codes(Store store, String phone, String purpose) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : store.where("codes", "phone", phone)) {
            if (purpose.equals(Store.str(row, "purpose"))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The estate a request names by apartmentSid, else by its place uid (uid or placeTo.uid); null when unknown. */
    private static String estateOf(Store store, JsonObject p) {
        String apartmentSid = Store.str(p, "apartmentSid");
        if (apartmentSid == null || apartmentSid.isEmpty()) {
            String uid = Store.str(p, "uid");
            if (uid == null && p.has("placeTo") && p.get("placeTo").isJsonObject()) {
                uid = Store.str(p.getAsJsonObject("placeTo"), "uid");
            }
            apartmentSid = apartmentOfPlace(store, uid);
        }
        return store.find("apartments", "apartmentSid", apartmentSid) == null ? null : apartmentSid;
    }

    private static JsonObject userIn(Store store, String phone, String apartmentSid) {
        for (JsonObject user : store.where("users", "phone", phone)) {
            if (Store.str(user, "apartmentSid").equals(apartmentSid)) {
                return user;
            }
        }
        return null;
    }

    private static boolean nicknameFree(Store store, String nickname, String apartmentSid) {
        for (JsonObject user : store.where("users", "familyName", nickname)) {
            if (apartmentSid.equals(Store.str(user, "apartmentSid"))) {
                return false;
            }
        }
        return true;
    }

    /** The apartmentSid of the estate whose place has this uid; null when none is given or known. */
    static String apartmentOfPlace(Store store, String uid) {
        if (uid == null || uid.isEmpty()) {
            return null;
        }
        for (JsonObject apt : store.table("apartments")) {
            if (apt.has("place") && apt.get("place").isJsonObject()
                    && uid.equals(Store.str(apt.getAsJsonObject("place"), "uid"))) {
                return Store.str(apt, "apartmentSid");
            }
        }
        return null;
    }
}
