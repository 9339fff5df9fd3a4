/*
 * Click handler that increments the about screen's shared counter; the long-press listener later
 * multiplies it into minutes and resets it.
 */
package com.pelvolio.roundtrip;

import android.view.View;

class CounterClickListener implements View.OnClickListener {
    final AboutActivity aboutActivity;

    CounterClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(View view) {
        aboutActivity.counter++;
    }
}
