/*
 * Stand-in for OnePush's command result (no registry serves OnePush): which command ran, its
 * result code and, for a registration, the token.
 */
package com.peng.one.push.entity;

import java.io.Serializable;

public class OnePushCommand implements Serializable {
    private final int type;
    private final int resultCode;
    private final String token;

    public OnePushCommand(int type, int resultCode, String token) {
        this.type = type;
        this.resultCode = resultCode;
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getToken() {
        return token;
    }
}
