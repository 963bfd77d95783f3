// Stand-in for xUtils' ResponseInfo (com.lidroid.xutils, not served here): what a finished
// request gives its callback: the result (the file of a download, the body of a text request)
// and the length of the response body.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public T result;
    public final long contentLength;

    public ResponseInfo(T result, long contentLength) {
        this.result = result;
        this.contentLength = contentLength;
    }
}
