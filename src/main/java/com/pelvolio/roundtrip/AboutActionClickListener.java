/*
 * Click handler that forwards every click to the about screen's sendFeedback, passing false as the
 * argument.
 */
package com.pelvolio.roundtrip;

import android.view.View;

class AboutActionClickListener implements View.OnClickListener {
    final AboutActivity aboutActivity;

    AboutActionClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(View view) {
        aboutActivity.sendFeedback(false);
    }
}
