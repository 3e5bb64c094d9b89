package com.zenvelor.core.other;

/**
 * An error with a numeric code (0x81xxxx recorder, 0x82xxxx editor, ...).
 */
public class CodeMessageException extends Exception {

    private final int code;

    public CodeMessageException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
