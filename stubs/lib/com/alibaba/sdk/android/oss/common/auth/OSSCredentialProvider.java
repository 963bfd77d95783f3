// Stand-in for the Aliyun OSS Android SDK (not served here): where the client takes the key that
// signs its requests.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {

    String getAccessKeyId();

    String getAccessKeySecret();
}
