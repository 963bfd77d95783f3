/*
 * Splits Alipay's raw pay result into its resultStatus and result values by matching each
 * key={value} part with a regex.
 */
package com.vallavan.app.bulk.alipay;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alipay's answer to PayTask.pay, "resultStatus={9000};memo={...};result={...}", split into its
 * parts. 9000 is paid, 8000 still being confirmed, anything else not paid.
 */
public class PayResult {

    /**
     * Group 1 is the key and group 2 the content of the braces. The lazy .*? with the lookahead
     * ends a value only at a } followed by ';' or the end of the input. Traced on
     * "resultStatus={9000};memo={};result={ok}", this gives 9000 and ok.
     */
    private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)");

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // A null or empty input leaves both fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        Matcher m = PART.matcher(rawResult);
        // Keys other than resultStatus and result, such as memo, are skipped; if a key repeats,
        // its last value wins.
        while (m.find()) {
            if ("resultStatus".equals(m.group(1))) {
                resultStatus = m.group(2);
            } else if ("result".equals(m.group(1))) {
                result = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
