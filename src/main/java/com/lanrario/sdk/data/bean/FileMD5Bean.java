/*
 * Pairs a file path with its MD5 string, as read by Gson. Equality and hashing are based on both
 * values, so beans can be compared or kept in hash sets.
 */
package com.lanrario.sdk.data.bean;

import com.google.gson.annotations.SerializedName;

public class FileMD5Bean {
    public FileMD5Bean () {

    }

    public FileMD5Bean (String Path, String MD5) {
        this.Path = Path;
        this.MD5 = MD5;
    }

    public int hashCode() {
        // The hash is built from the same two fields that equals compares, so equal beans hash
        // alike.
        return String.format("%s, %s", Path, MD5).hashCode();
    }

    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof FileMD5Bean) {
            FileMD5Bean rh = (FileMD5Bean)o;
            // This beans' own Path and MD5 must be non-null for the comparison.
            equals = (this.Path.equals(rh.Path) && this.MD5.equals(rh.MD5));
        }
        return equals;
    }

    @SerializedName("Path")
    public String Path;

    @SerializedName("MD5")
    public String MD5;
}
