package com.synodex.klink.inApp;

/**
 * Part of the stand-in for Google Play in-app billing: the outcome of one billing call, a
 * response code (IabHelper.BILLING_RESPONSE_RESULT_*) and a message.
 */
public class IabResult {

    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
