/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry here serves: a
 * billing service that is not rebuilt. pay(...) moves no money and answers, in the SDK's result
 * format, that the order was not paid. Only a test may switch it to answer paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /** Takes the order string and answers resultStatus 4000 (not paid), or 9000 when a test asked for it. */
    public String pay(String orderInfo) {
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={4000};memo={未支付};result={}";
    }

    /** For tests only: true makes pay(...) answer paid. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }
}
