/*
 * Stand-in for Meizu push's RegisterStatus (no registry serves Meizu push): the push id a
 * registration gave.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private final String pushId;

    public RegisterStatus(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
