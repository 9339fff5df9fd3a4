/*
 * Closes the license activity when the dialog it is attached to is cancelled, for example by the
 * back key.
 */
package com.pelvolio.billing;

import android.content.DialogInterface;

class LicenseCancelListener2 implements DialogInterface.OnCancelListener {

    LicenseCancelListener2(LicenseActivity activity) {
        this.activity = activity;
    }

    final LicenseActivity activity;

    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }

}
