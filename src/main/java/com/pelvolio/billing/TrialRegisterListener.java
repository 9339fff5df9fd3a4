/*
 * Register-button action for the trial dialog built by LicenseHandler. It records the user's
 * acceptance in the registration preferences, then posts message 2 so that the handler starts
 * registration.
 */
package com.pelvolio.billing;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class TrialRegisterListener implements DialogInterface.OnClickListener {

    final LicenseHandler handler;

    TrialRegisterListener(LicenseHandler handler) {
        this.handler = handler;
    }

    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences preferences = RegistrationHelper.getPreferences(handler.activity.context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(RegistrationUtil.userAcceptance, true);
        // commit writes synchronously, so the acceptance is stored before message 2 is queued.
        editor.commit();

        // Request for registering w.r.t. trial
        handler.activity.handler
            .sendMessage(handler.activity.handler
                         .obtainMessage(2));
    }

}
