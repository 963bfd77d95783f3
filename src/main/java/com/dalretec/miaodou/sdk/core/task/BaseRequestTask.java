/*
 * Base for HTTP tasks that run a request off the main thread and hand the JSON reply back on it.
 * executeTask starts the task, and doInBackground calls doRequest, which gets the parameters, URL
 * and method from the subclass. doRequest form-encodes the parameters and sends them through
 * HttpRequester as a POST body or a GET query string. The reply text is parsed into a JSONObject,
 * and onPostExecute passes it, possibly null, to the parseResponse hook that subclasses override.
 * isSuccess treats a reply whose "code" is 0 as success.
 */
package com.dalretec.miaodou.sdk.core.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.dalretec.miaodou.sdk.common.httprequest.HttpRequester;
import com.dalretec.miaodou.sdk.common.httprequest.HttpResponse;
import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络接口基类
 */
public abstract class BaseRequestTask<Params, Progress> extends
        AsyncTask<Params, Progress, JSONObject> {
    /**
     * getMethod must return one of these values; any other value sends no request and makes
     * doRequest return null.
     */
    public interface Method {
        public static final int POST = 1;
        public static final int GET = 0;
    }

    /**
     * Supplied by the caller; the base class only checks it for null before logging an empty
     * reply.
     */
    protected MDActionListener mActionListener;
    protected Context mContext;
    private static final String TAG = "NetRequest";
    private static final int DEFAULT_TIMEOUT = 5000;

    public BaseRequestTask(Context mContext, MDActionListener mActionListener) {
        super();
        this.mContext = mContext;
        this.mActionListener = mActionListener;
    }

    @Override
    protected JSONObject doInBackground(Params... params) {
        // Returns null when the request failed, the body was empty or the body was not valid JSON;
        // a JSON error is only printed.
        JSONObject jsonObj = null;
        try {
            String responseJson = doRequest(params);
            if (!TextUtils.isEmpty(responseJson)) {
                jsonObj = new JSONObject(responseJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        super.onPostExecute(response);
        // parseResponse runs even for a null reply, so overrides must handle null themselves.
        if (mActionListener != null && response == null) {
            Logger.LOGE(TAG, "Empty response");
        }
        parseResponse(response);
    }

    /**
     * Returns a new, empty, mutable list on each call, which subclasses fill with their own pairs.
     */
    protected List<NameValuePair> getDefaultParams() {
        List<NameValuePair> formparams = new ArrayList<NameValuePair>();

        return formparams;
    }

    @SuppressWarnings("unchecked")
    final protected String doRequest(Params... params) {
        String content = "";
        try {
            // An encoding failure leaves content empty, and the request is still sent.
            content = getParamsMapString(getParams(params));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.LOGI(TAG, "Content: " + content);
        String requestURL = getRequestURL();
        String responseText = "";
        HttpRequester httpRequester = new HttpRequester();
        try {
            HttpResponse response = null;
            // For GET the encoded parameters go into the URL after "?", even when they are empty;
            // for POST they are sent as the body.
            if (this.getMethod() == Method.GET) {
                requestURL += "?" + content;
            }
            Map<String, String> headers = new HashMap<String, String>();

            // Only GET adds a form Content-Type header; POST sends an empty header map.
            switch (getMethod()) {
                case Method.POST: {
                    Logger.LOGI(TAG, "Http Post begin");
                    response = httpRequester.doPost(requestURL, headers, content);
                    break;
                }
                case Method.GET: {
                    Logger.LOGI(TAG, "Http Get begin");
                    headers.put("Content-Type",
                            "application/x-www-form-urlencoded");
                    response = httpRequester.doGet(requestURL, headers,
                            (Map<String, String>) null);
                    break;
                }
                default:
                    break;
            }
            // A missing response and any exception both give null, which doInBackground turns into
            // a null JSON reply.
            if (response != null) {
                responseText = response.getContent();
            } else {
                Logger.LOGE(TAG, "Network error!");
                return null;
            }
            Logger.LOGI(TAG, responseText);
        } catch (Exception e) {
        	e.printStackTrace();
            return null;
        }

        return responseText;
    }

    private String getParamsMapString(List<NameValuePair> params)
            throws UnsupportedEncodingException {
        StringBuilder outputStr = new StringBuilder("");
        boolean isfirst = true;
        // Pairs are joined with "&", and each name and value is URL-encoded in UTF-8. A pair with
        // a null value is left out, but its separator is written before that check, so a=1,
        // b=null, c=2 yields "a=1&&c=2".
        for (NameValuePair e : params) {
            if (isfirst) {
                isfirst = false;
            } else {
                outputStr = outputStr.append("&");
            }
            if (e.getValue() != null) {
                outputStr = outputStr.append(URLEncoder.encode(e.getName(),
                        "UTF-8"));
                outputStr = outputStr.append("=");
                String value = e.getValue();
                if (e.getValue() != null) {
                    value = e.getValue();
                }
                outputStr = outputStr.append(URLEncoder.encode(value, "UTF-8"));
                Logger.LOGI(TAG, "Name: " + e.getName() + " Value: " + value);
            }
        }
        return outputStr.toString();
    }

    abstract public List<NameValuePair> getParams(Params... params);

    abstract public String getRequestURL();

    abstract public int getMethod();

    /**
     * Get action type
     */
    abstract public int getAction();

    protected String getBaseRequestURL() {
        return "http://www.vendor.example/server/";
    }

    protected int getErrorCode(JSONObject json) {
        return AppUtil.getJsonIntegerValue(json, "code");
    }

    /**
     * 要使用的话 子类必须要Override 这方法
     */
    protected HashMap<String, String> getResultMap() {
    	return null;
    }

    /**
     * Default hook that returns false; subclasses call it for replies that did not succeed.
     */
    protected boolean parseResponse(JSONObject response) {

        return false;
    }

    public final boolean isSuccess(JSONObject response) {
        // Success needs a non-null reply whose "code" field, read through
        // AppUtil.getJsonIntegerValue, equals 0.
        return response != null && getErrorCode(response) == 0;
    }

    @SuppressWarnings("unchecked")
    public final void executeTask(Params... params) {
        // Before Ice Cream Sandwich, execute() is used; later versions use THREAD_POOL_EXECUTOR,
        // so several tasks can run at once instead of queuing on the default serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            execute(params);
        } else {
            execOnExecutor(params);
        }
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("unchecked")
    private final void execOnExecutor(Params... params) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

}
