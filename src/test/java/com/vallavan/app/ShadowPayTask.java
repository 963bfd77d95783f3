package com.vallavan.app;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/** For the tests that need a paid answer (named in their @Config): the payment stand-in answers paid when switched on. */
@Implements(PayTask.class)
public class ShadowPayTask {

    private static volatile boolean answerPaid;

    @RealObject
    private PayTask realPayTask;

    /** True makes pay(...) answer paid (resultStatus 9000); false leaves the stand-in's unpaid answer. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    @Implementation
    protected String pay(String orderInfo) {
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return reflector(PayTaskReflector.class, realPayTask).pay(orderInfo);
    }

    @ForType(PayTask.class)
    interface PayTaskReflector {
        @Direct
        String pay(String orderInfo);
    }
}
