/*
 * Stand-in for the door SDK's CommonInfo (not in this repository), written from its callers.
 */
package com.dalretec.miaodou.sdk.common.util;

public class CommonInfo {

    /** Whether the SDK shows its toasts; MiaodouKeyAgent.enableToast/disableToast switch it. */
    public static boolean bToastNeed = true;
}
