/*
 * An unchecked exception type whose static helper recognizes a RetrofitException carrying the code
 * ERROR_CODE.
 */
package com.alverio.school.exception;

import com.torvodex.common.httpmodule.retrofit.RetrofitException;

public class ValidCodeException extends RuntimeException {

    public static final int ERROR_CODE = 10000401;

    public static boolean isValidCodeException(Throwable throwable) {
        // The helper returns false for anything that is not a RetrofitException, including null.
        return throwable instanceof RetrofitException && ERROR_CODE == ((RetrofitException) throwable).getCode();
    }
}
