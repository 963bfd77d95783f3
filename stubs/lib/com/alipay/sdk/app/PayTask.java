/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry here serves: a
 * billing service that is not rebuilt. pay(...) moves no money and answers, in the SDK's result
 * format, that the order was not paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Takes the order string and answers resultStatus 4000 (not paid). */
    public String pay(String orderInfo) {
        return "resultStatus={4000};memo={未支付};result={}";
    }
}
