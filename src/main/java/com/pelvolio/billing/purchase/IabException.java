package com.pelvolio.billing.purchase;

/**
 * Thrown by the synchronous billing calls; carries the failed result.
 */
public class IabException extends Exception {
    private static final long serialVersionUID = 1L;

    IabResult result;

    public IabException(IabResult result) {
        this(result, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult result, Exception cause) {
        super(result.getMessage(), cause);
        this.result = result;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabResult getResult() {
        return this.result;
    }
}
