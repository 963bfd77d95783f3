/*
 * Lombok @Data bean of strings for an upload signature with bucket, directory and host; not
 * Serializable.
 */
package com.mivilia.ihome.module.system;

import lombok.Data;

@Data
public class OssSignatureModel {
    private String accessId;
    private String accessKey;
    private String policy;
    private String signature;
    private String bucket;
    private String dir;
    private String host;
    private String expire;
    private String aLiYunHost;
}
