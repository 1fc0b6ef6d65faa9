package com.teltavo.exception;

/**
 * The error of an SDK call: a code (the server's <code>errorCode</code>, or a client-side code)
 * and a message, or the cause that made the call fail (code 0).
 */
public class LASException extends Exception {
    private static final long serialVersionUID = 1L;

    private int code;
    private int httpStatusCode;

    public LASException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public LASException(Throwable cause) {
        super(cause);
        this.code = 0;
    }

    public int getCode() {
        return code;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }
}
