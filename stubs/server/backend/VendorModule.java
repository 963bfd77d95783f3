// Test stand-in for the app's backend (the real backend can't be had): the vendor API
// (/api/v1/vendor/...): upload tokens for Qiniu's storage ("<access key>:<sign>:<put policy>",
// the policy naming the bucket and a deadline, signed with the secret key of the seed's
// cloud_storage row). Qiniu's cloud itself can't be reached from here.
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static backend.Backend.ok;

final class VendorModule {

    private VendorModule() {
    }

    static void register(Backend b) {
        Store store = b.store();
        // {provider "qiniu", bucket, accessKey, secretKey, tokenSeconds}
        JsonObject qiniu = store.find("cloud_storage", "provider", "qiniu");

        b.get("/api/v1/vendor/getQnToken", r -> {
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", Store.str(qiniu, "bucket"));
            policy.addProperty("deadline", System.currentTimeMillis() / 1000 + qiniu.get("tokenSeconds").getAsLong());
            Base64.Encoder urlSafe = Base64.getUrlEncoder();
            String encodedPolicy = urlSafe.encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
            String sign = urlSafe.encodeToString(SystemModule.hmacSha1(Store.str(qiniu, "secretKey"), encodedPolicy));
            return ok(Store.str(qiniu, "accessKey") + ":" + sign + ":" + encodedPolicy);
        });
    }
}
