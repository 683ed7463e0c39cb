package com.torvodex.umtv.simplexmpp.protocol.qrlogin.dm;

/**
 * A QR login request that the server answered with a code other than "000000", or whose exchange
 * failed (code then holds the error code of the reply, if any).
 */
public class QrLoginException extends Exception {

    private final int status;
    private final String code;

    public QrLoginException(int status, String code) {
        super(code);
        this.status = status;
        this.code = code;
    }

    public static QrLoginException create500(String code) {
        return new QrLoginException(500, code);
    }

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }
}
