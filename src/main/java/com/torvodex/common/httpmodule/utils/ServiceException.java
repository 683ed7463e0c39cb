package com.torvodex.common.httpmodule.utils;

/**
 * A failure a service reported, with its code and message.
 */
public class ServiceException extends RuntimeException {

    private final String code;

    public ServiceException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
