package com.pelvolio.roundtrip;

import android.view.View;

/**
 * A long press captures logcat for counter minutes. Example: 3 taps give 180000 ms.
 */
class AboutLongClickListener implements View.OnLongClickListener {

    final AboutActivity aboutActivity;

    AboutLongClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public boolean onLongClick(View view) {

        // start Logcat for as many minutes as the counter holds
        aboutActivity.startLogcat(aboutActivity.counter * 60000);
        aboutActivity.counter = 0;
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
