/*
 * Click handler that starts a new CacheClearTask on each click, so the log directory is cleared
 * off the UI thread.
 */
package com.pelvolio.roundtrip;

import android.view.View;

class ClearCacheClickListener implements View.OnClickListener {
    final AboutActivity aboutActivity;

    ClearCacheClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override

    public void onClick(View v) {

        new CacheClearTask(aboutActivity).execute();
    }
}
