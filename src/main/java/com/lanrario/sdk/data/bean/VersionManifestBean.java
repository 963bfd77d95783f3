/*
 * Describes a version manifest parsed by Gson: a version, a model, an MD5 value and per-file
 * path/MD5 entries.
 */
package com.lanrario.sdk.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VersionManifestBean {
    @SerializedName("version")
    public String version;
    @SerializedName("model")
    public String model;
    @SerializedName("md5")
    public String md5;
    /**
     * The JSON key "md5List" fills the field FileMD5List.
     */
    @SerializedName("md5List")
    public List<FileMD5Bean> FileMD5List;
}
