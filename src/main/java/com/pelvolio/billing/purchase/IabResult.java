package com.pelvolio.billing.purchase;

/**
 * The outcome of a billing call: the billing service's response code (0 is success) and a message.
 */
public class IabResult {
    final int response;
    final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Only IabHelper.OK counts as success; every other code, including ones this class does not
     * know, counts as failure.
     */
    public boolean isSuccess() {
        return this.response == IabHelper.OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return this.message + " (" + this.response + ")";
    }
}
