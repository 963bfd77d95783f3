/*
 * Stand-in for the door SDK's HttpResponse (not in this repository), written from its callers.
 */
package com.dalretec.miaodou.sdk.common.httprequest;

public class HttpResponse {

    private final String content;

    public HttpResponse(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
