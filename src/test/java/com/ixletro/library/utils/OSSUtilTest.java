/*
 * Runs OSSUtil.uploadImage against the test backend, the way the app's forms use it. sign()
 * fetches an upload signature from SystemApi. upload() passes that signature's fields to OSSUtil
 * together with an access key and an object key, and get() downloads a stored picture over HTTP.
 * Both sign() and upload() block on TestSupport.waitFor until their asynchronous callback stores
 * an answer. The tests check that a picture put under images/ comes back byte for byte, and that a
 * wrong key, a folder other than images/ or a missing file each end in the matching exception.
 */
package com.ixletro.library.utils;

import android.graphics.Color;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.SystemApi;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.system.OssSignatureModel;
import com.vallavan.app.MainApp;
import com.vallavan.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import device.Pictures;
import retrofit.client.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OSSUtilTest {

    private String picture;

    @Before
    public void setUp() {
        TestSupport.backend();
        Pictures.mount();
        // picture is a path on disk to a yellow PNG; the tests read it back with
        // Files.readAllBytes.
        picture = Pictures.put("upload.png", Color.YELLOW);
    }

    private static OssSignatureModel sign() {
        // The reply arrives asynchronously, so it crosses over in an AtomicReference that the test
        // polls until it is set.
        AtomicReference<OssSignatureModel> sign = new AtomicReference<OssSignatureModel>();
        ApiClient.create(SystemApi.class).getOSSsign(new HttpCallback<MessageTo<OssSignatureModel>>(RuntimeEnvironment.getApplication()) {
            @Override
            public void success(MessageTo<OssSignatureModel> msg, Response response) {
                assertEquals(0, msg.getSuccess());
                sign.set(msg.getData());
            }
        });
        TestSupport.waitFor(() -> sign.get() != null);
        return sign.get();
    }

    /** Uploads as the forms do; the answer is the PutObjectResult or the exception. */
    private static Object upload(OssSignatureModel s, String accessKey, String objectKey, String path) {
        AtomicReference<Object> answer = new AtomicReference<Object>();
        // The field order follows uploadImage's parameters: upload host, access id, the key under
        // test, policy, signature, object key, local path, host and bucket.
        OSSUtil.uploadImage(RuntimeEnvironment.getApplication(), s.getALiYunHost(), s.getAccessId(), accessKey,
                s.getPolicy(), s.getSignature(), objectKey, path, s.getHost(), s.getBucket(),
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        answer.set(result);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException client, ServiceException service) {
                        // A client-side failure is kept ahead of a service one. Either way the
                        // answer becomes non-null, so the wait below ends on failure as well as on
                        // success.
                        answer.set(client != null ? client : service);
                    }
                });
        TestSupport.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; each pass copies at
            // most 8192 bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void uploadedPictureComesBackFromItsImageUrl() throws Exception {
        OssSignatureModel s = sign();
        // The signature's upload host is the app's own server URL.
        assertEquals(MainApp.DefaultValue.SERVER_URL, s.getALiYunHost());
        // A fresh random name means no earlier run's object can make the check pass.
        String name = UUID.randomUUID() + ".png";
        Object answer = upload(s, s.getAccessKey(), "images/" + name, picture);
        assertEquals(200, ((PutObjectResult) answer).getStatusCode());
        // MainApp.getImagePath is given the bare file name, without images/, and what it serves
        // must equal the file on disk.
        assertArrayEquals(Files.readAllBytes(Paths.get(picture)), get(MainApp.getImagePath(name)));
    }

    @Test
    public void refusedOrFailedUploadsReportWhy() {
        OssSignatureModel s = sign();
        String name = UUID.randomUUID() + ".png";
        // One extra character on the access key fails the signature check. The result is HTTP 403
        // with an XML error body that carries a RequestId.
        ServiceException wrongKey = (ServiceException) upload(s, s.getAccessKey() + "x", "images/" + name, picture);
        assertEquals(403, wrongKey.getStatusCode());
        assertEquals("SignatureDoesNotMatch", wrongKey.getErrorCode());
        assertTrue(wrongKey.getRawMessage().contains("<RequestId>"));
        // The right key with an object key outside images/ is refused too.
        ServiceException otherFolder = (ServiceException) upload(s, s.getAccessKey(), "other/" + name, picture);
        assertEquals("AccessDenied", otherFolder.getErrorCode());
        // Neither refused upload left a row for the name in the backend's images store.
        assertNull(TestSupport.backend().store().find("images", "name", name));
        // A local path that does not exist ends in a ClientException rather than a
        // ServiceException.
        assertTrue(upload(s, s.getAccessKey(), "images/" + name, picture + ".gone") instanceof ClientException);
    }
}
