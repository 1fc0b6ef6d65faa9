package com.teltavo;

public enum LASPayment$Status {

    BILLING_REQUEST_START("0"),
    BILLING_RESPONSE_RESULT_USER_CANCELED("1"),
    BILLING_RESPONSE_RESULT_ERROR("2"),
    BILLING_RESPONSE_RESULT_OK("3");

    private String code = null;

    private LASPayment$Status(String code) {
        this.code = code;
    }

    public String get() {
        return code;
    }
}
