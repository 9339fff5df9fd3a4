/*
 * Click handler that starts a new ContactsLoadTask, which loads contacts in the background and
 * then shows the email picker.
 */
package com.pelvolio.roundtrip;

import android.view.View;

class ShareContactsClickListener implements View.OnClickListener {
    final AboutActivity aboutActivity;

    ShareContactsClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(View view) {
        new ContactsLoadTask(aboutActivity).execute();
    }
}
