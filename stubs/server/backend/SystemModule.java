// Test stand-in for the app's backend (the real backend can't be had): the system API
// (/api/v1/system/getOSSsign) and the object storage it hands out keys for, on the backend's own
// address: PUT /{bucket}/{folder}/{name} stores a picture (signed in the query with such a key), and
// GET /image/{name} serves it back under the app's image base (MainApp.DefaultValue.IMAGE_PATH).
// The app's versions (/api/v1/system/findNewestVersion) come from the "appVersions" table, and
// GET /download/{fileName} serves a version's package.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static backend.Backend.fail;
import static backend.Backend.ok;

final class SystemModule {

    private static final SecureRandom RANDOM = new SecureRandom();

    private SystemModule() {
    }

    static void register(Backend b) {
        Store store = b.store();
        // {provider "oss", bucket, dir (the key prefix the keys may write), keySeconds}
        JsonObject oss = store.find("cloud_storage", "provider", "oss");
        String bucket = Store.str(oss, "bucket");
        String dir = Store.str(oss, "dir");

        // OssSignatureModel: a key pair of its own for each request, valid keySeconds, and the
        // form-upload policy and its signature made with that key.
        b.get("/api/v1/system/getOSSsign", r -> {
            long expire = System.currentTimeMillis() / 1000 + oss.get("keySeconds").getAsLong();
            JsonObject key = new JsonObject();
            key.addProperty("accessId", "STS." + random(16));
            key.addProperty("accessKey", random(30));
            key.addProperty("expire", expire);
            store.insert("oss_keys", key);

            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            JsonObject policy = new JsonObject();
            policy.addProperty("expiration", iso.format(new Date(expire * 1000)));
            JsonArray conditions = new JsonArray();
            JsonObject bucketCondition = new JsonObject();
            bucketCondition.addProperty("bucket", bucket);
            conditions.add(bucketCondition);
            conditions.add(Backend.GSON.toJsonTree(new String[]{"starts-with", "$key", dir}));
            policy.add("conditions", conditions);
            String encodedPolicy = Base64.getEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));

            JsonObject sign = new JsonObject();
            sign.addProperty("accessId", Store.str(key, "accessId"));
            sign.addProperty("accessKey", Store.str(key, "accessKey"));
            sign.addProperty("policy", encodedPolicy);
            sign.addProperty("signature", Base64.getEncoder().encodeToString(hmacSha1(Store.str(key, "accessKey"), encodedPolicy)));
            sign.addProperty("bucket", bucket);
            sign.addProperty("dir", dir);
            sign.addProperty("host", Backend.url() + "/" + bucket);
            sign.addProperty("expire", String.valueOf(expire));
            sign.addProperty("aLiYunHost", Backend.url());
            return ok(sign);
        });

        // The upload (path-style, the bucket first): OSSAccessKeyId, Expires and Signature (Base64 HMAC-SHA1 of
        // "PUT\n\n<content type>\n<Expires>\n/<bucket>/<key>") in the query; the file is the body.
        b.put("/{bucket}/{folder}/{name}", r -> {
            String objectKey = r.path("folder") + "/" + r.path("name");
            if (!bucket.equals(r.path("bucket"))) {
                throw error(404, "NoSuchBucket", "The specified bucket does not exist.");
            }
            JsonObject key = store.find("oss_keys", "accessId", r.query("OSSAccessKeyId"));
            if (key == null) {
                throw error(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
            }
            long now = System.currentTimeMillis() / 1000;
            String expires = r.query("Expires");
            if (expires == null || !expires.matches("\\d+") || Long.parseLong(expires) < now
                    || key.get("expire").getAsLong() < now) {
                throw error(403, "AccessDenied", "Request has expired.");
            }
            String resource = "/" + bucket + "/" + objectKey;
            String expected = Base64.getEncoder().encodeToString(hmacSha1(Store.str(key, "accessKey"),
                    "PUT\n\n" + r.contentType() + "\n" + expires + "\n" + resource));
            if (!expected.equals(r.query("Signature"))) {
                throw error(403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
            }
            if (!objectKey.startsWith(dir)) {
                throw error(403, "AccessDenied", "The key may not be written with this access key.");
            }
            JsonObject object = new JsonObject();
            object.addProperty("bucket", bucket);
            object.addProperty("objectKey", objectKey);
            object.addProperty("name", r.path("name"));
            object.addProperty("contentType", r.contentType());
            object.addProperty("size", r.raw().length);
            object.addProperty("data", Base64.getEncoder().encodeToString(r.raw()));
            store.table("images").removeAll(store.where("images", "name", r.path("name")));
            store.insert("images", object);
            return new byte[0];
        });

        // The newest version of the app for a device type (the highest versionCode), with the address
        // of its package: AppVersionTo {versionCode, versionName, versionContent, updateType, downloadUrl}.
        b.get("/api/v1/system/findNewestVersion/{deviceType}", r -> {
            JsonObject newest = null;
            for (JsonObject version : store.where("appVersions", "deviceType", r.path("deviceType"))) {
                if (newest == null || version.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt()) {
                    newest = version;
                }
            }
            if (newest == null) {
                return fail("没有该设备的版本");
            }
            JsonObject to = Store.without(newest, "sid", "deviceType", "fileName", "fileData", "createdOn");
            to.addProperty("downloadUrl", Backend.url() + "/download/" + Store.str(newest, "fileName"));
            return ok(to);
        });

        // A version's package.
        b.get("/download/{fileName}", r -> {
            JsonObject version = store.find("appVersions", "fileName", r.path("fileName"));
            if (version == null || Store.str(version, "fileData") == null) {
                throw new Backend.HttpError(404, "no file " + r.path("fileName"));
            }
            return Base64.getDecoder().decode(Store.str(version, "fileData"));
        });

        b.get("/image/{name}", r -> {
            JsonObject object = store.find("images", "name", r.path("name"));
            if (object == null) {
                throw error(404, "NoSuchKey", "The specified key does not exist.");
            }
            return Base64.getDecoder().decode(Store.str(object, "data"));
        });
    }

    /** The storage service's XML error answer. */
    private static Backend.HttpError error(int status, String code, String message) {
        return new Backend.HttpError(status, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code
                + "</Code><Message>" + message + "</Message><RequestId>" + UUID.randomUUID().toString().replace("-", "")
                + "</RequestId><HostId>" + URI.create(Backend.url()).getAuthority() + "</HostId></Error>");
    }

    static byte[] hmacSha1(String secret, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String random(int length) {
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        return s.toString();
    }
}
