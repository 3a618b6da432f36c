package com.huawei.hms.common;

/** Stand-in for Huawei Mobile Services' failure of a call. */
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
