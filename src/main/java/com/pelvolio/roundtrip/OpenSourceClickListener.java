/*
 * Click handler that opens OpenSrcLicensesActivity, using the about screen's context field as the
 * intent's source.
 */
package com.pelvolio.roundtrip;

import android.content.Intent;
import android.view.View;

class OpenSourceClickListener implements View.OnClickListener {
    final AboutActivity aboutActivity;

    OpenSourceClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(View v) {
        aboutActivity.startActivity(new Intent(aboutActivity.context, OpenSrcLicensesActivity.class));
    }
}
