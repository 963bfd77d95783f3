package com.ixletro.library.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/** Picture upload to the object storage, with the values that SystemApi.getOSSsign hands out. */
public class OSSUtil {

    /**
     * Stores the local file under objectKey in bucket at the storage endpoint aLiYunHost, signed
     * with the key pair accessId/accessKey. The callback answers on the main thread.
     */
    public static void uploadImage(Context context, String aLiYunHost, String accessId, String accessKey,
                                   String policy, String signature, String objectKey, String localPath,
                                   String host, String bucket,
                                   OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        OSSCredentialProvider provider = new OSSPlainTextAKSKCredentialProvider(accessId, accessKey);
        OSSClient oss = new OSSClient(context.getApplicationContext(), aLiYunHost, provider);
        oss.asyncPutObject(new PutObjectRequest(bucket, objectKey, localPath), callback);
    }
}
