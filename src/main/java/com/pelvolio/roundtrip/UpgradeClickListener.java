/*
 * Click handler that starts the registration intent built by RegistrationHelper.newRegisterIntent
 * for the about screen's context.
 */
package com.pelvolio.roundtrip;

import android.view.View;

import com.pelvolio.billing.RegistrationHelper;

class UpgradeClickListener implements View.OnClickListener {
    final AboutActivity aboutActivity;

    UpgradeClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(View v) {
        aboutActivity.startActivity(RegistrationHelper.newRegisterIntent(aboutActivity.context));
    }
}
