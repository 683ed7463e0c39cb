package com.torvodex.common.httpmodule.entity.response;

/**
 * Temporary credentials of the public upload bucket, and the object id to upload to.
 */
public class PublicBucketToken {

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;
    private String endpoint;
    private String bucket;
    private String ossFileId;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public String getOssFileId() {
        return ossFileId;
    }

    /** Usable while it holds the credentials and the target object. */
    public boolean isOk() {
        return accessKeyId != null && accessKeySecret != null && securityToken != null && bucket != null && ossFileId != null;
    }
}
