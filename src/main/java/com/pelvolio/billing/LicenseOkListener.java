/*
 * Dialog button handler that finishes the license activity whichever button is pressed, since the
 * which argument is not read.
 */
package com.pelvolio.billing;

import android.content.DialogInterface;

class LicenseOkListener implements DialogInterface.OnClickListener {

    LicenseOkListener(LicenseActivity activity) {
        this.activity = activity;
    }

    final LicenseActivity activity;

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
