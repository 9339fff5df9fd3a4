/*
 * Receives registration service callbacks and passes them to the license activity's handler. The
 * first state report after each reset becomes message 1, every error becomes message 3, and the
 * other callbacks are ignored.
 */
package com.pelvolio.billing;

import android.os.Bundle;

class LicenseCallback2 extends RegistrationServiceCallbackStub {

    final LicenseActivity activity;

    LicenseCallback2(LicenseActivity activity) {
        this.activity = activity;
    }

    public void onStateChanged(Bundle response) {
        // The bound flag lets only one state report through until handler case 5 clears it again.
        if( activity.bound == false ) {
            activity.bound =  true; 
            activity.handler.sendMessage(activity.handler.obtainMessage(1, response));
        }
    }

    public void onError(Bundle response) {
        activity.handler.sendMessage(activity.handler.obtainMessage(3, response));
    }

    public void onProductDetails(Bundle response) {
    }

    public void onPurchaseStarted(Bundle response) {
    }

    public void onTrialExpired(Bundle response) {
    }

    public void onRestore(Bundle response) {
    }

    public void onInventory(Bundle response) {
    }
}
