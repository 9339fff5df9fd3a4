package com.pelvolio.billing.purchase;

/**
 * Thrown by the blocking billing calls; carries the failed result.
 */
public class IabException extends Exception {
    private static final long serialVersionUID = 1L;

    final IabResult result;

    public IabException(int response, String message, Exception cause) {
        super(message, cause);
        // The result carries the same code and message, so callers can use either.
        this.result = new IabResult(response, message);
    }

    public IabResult getResult() {
        return this.result;
    }
}
