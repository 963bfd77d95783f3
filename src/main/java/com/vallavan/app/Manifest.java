/*
 * Holds the name string of the custom GeTui pass-through permission for this app package.
 */
package com.vallavan.app;

public final class Manifest {

    public static final class permission {
        /**
         * 个推透传权限
         */
        public static final String app="getui.permission.GetuiService.com.vallavan.app";
    }

}
