// Stand-in for the Aliyun OSS Android SDK (not served here): a failure on the client's side,
// such as a file that can't be read or a host that can't be reached.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
