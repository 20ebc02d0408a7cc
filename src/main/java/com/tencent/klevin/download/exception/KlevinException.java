package com.tencent.klevin.download.exception;

/**
 * A download failure with its code, e.g. -300001 rename failed.
 */
public class KlevinException extends RuntimeException {

    private final int code;

    public KlevinException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
