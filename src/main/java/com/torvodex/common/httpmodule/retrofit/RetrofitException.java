package com.torvodex.common.httpmodule.retrofit;

/**
 * A call the server refused: the status code it answered with (the statusCode of its body when it
 * has one, else the HTTP code) and its message.
 */
public class RetrofitException extends RuntimeException {

    private final int code;

    public RetrofitException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
