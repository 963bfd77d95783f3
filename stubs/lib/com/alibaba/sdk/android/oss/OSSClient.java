// Stand-in for the Aliyun OSS Android SDK (not served here): the storage client. asyncPutObject
// sends the file with an HTTP PUT to <endpoint>/<bucket>/<object key>, signed in the query with
// the key of its credential provider (OSSAccessKeyId, Expires in 15 minutes, and Signature: the
// Base64 HMAC-SHA1 of "PUT\n\n<content type>\n<Expires>\n/<bucket>/<object key>"), on a worker
// thread, and answers the callback on the main thread.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSClient {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final Handler main = new Handler(Looper.getMainLooper());

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this.endpoint = endpoint.contains("://") ? endpoint : "http://" + endpoint;
        this.credentialProvider = credentialProvider;
    }

    /**
     * Returns nothing, whereas the real SDK's asyncPutObject returns an OSSAsyncTask that can be
     * cancelled or waited on. This stub also answers the callback on the main thread, while the
     * real SDK calls it on a background thread, and it makes no retries.
     */
    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final int status = put(request);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(request, new PutObjectResult(status));
                        }
                    });
                } catch (final ServiceException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(request, null, e);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(request, new ClientException(String.valueOf(e.getMessage()), e), null);
                        }
                    });
                }
            }
        });
    }

    private int put(PutObjectRequest request) throws Exception {
        byte[] body = read(new FileInputStream(request.getUploadFilePath()));
        String resource = "/" + request.getBucketName() + "/" + request.getObjectKey();
        String type = URLConnection.guessContentTypeFromName(request.getObjectKey());
        type = type == null ? "application/octet-stream" : type;
        String expires = String.valueOf(System.currentTimeMillis() / 1000 + 15 * 60);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(credentialProvider.getAccessKeySecret().getBytes("UTF-8"), "HmacSHA1"));
        String signature = Base64.encodeToString(
                mac.doFinal(("PUT\n\n" + type + "\n" + expires + "\n" + resource).getBytes("UTF-8")), Base64.NO_WRAP);

        String query = "?OSSAccessKeyId=" + URLEncoder.encode(credentialProvider.getAccessKeyId(), "UTF-8")
                + "&Expires=" + expires + "&Signature=" + URLEncoder.encode(signature, "UTF-8");
        // The bucket goes in the path and the signature in the query, whereas the real SDK by
        // default puts the bucket in the host name and signs with an Authorization header.
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + resource + query).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(body.length);
        connection.setRequestProperty("Content-Type", type);
        try {
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                InputStream error = connection.getErrorStream();
                String raw = error == null ? "" : new String(read(error), "UTF-8");
                throw new ServiceException(status, field(raw, "Message"), field(raw, "Code"),
                        field(raw, "RequestId"), field(raw, "HostId"), raw);
            }
            return status;
        } finally {
            connection.disconnect();
        }
    }

    private static String field(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
