/*
 * OK-button handler for the contact picker. It opens a share chooser for a plain-text
 * recommendation with the selected addresses in BCC. The body fills the recommendation string with
 * the app name, a market link and a Play Store web link for this package. The subject fills its
 * string with the app name.
 */
package com.pelvolio.roundtrip;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.HashSet;

class SendEmailClickListener implements DialogInterface.OnClickListener {
    final ContactsLoadTask task;
    private final HashSet<String> selectedAddresses;

    SendEmailClickListener(ContactsLoadTask task,
                           HashSet<String> selectedAddresses) {
        this.task = task;
        this.selectedAddresses = selectedAddresses;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The set is read when OK is pressed, so it holds whatever the choice listener left
        // checked. An empty set sends an empty BCC array.
        task.activity.startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).putExtra(
                        Intent.EXTRA_BCC,
                        selectedAddresses.toArray(new String[] {})).
                        putExtra(Intent.EXTRA_TEXT,
                                String.format(
                                        task.activity.getString(R.string.recommendation),
                                        task.activity.getString(R.string.app_name),
                                        "market://details?id=" + task.activity.getPackageName(),
                                        "https://play.google.com/store/apps/details?id=" + task.activity.getPackageName())
                        ).putExtra(Intent.EXTRA_SUBJECT, String.format(
                        task.activity.getString(R.string.recommendation_subject),
                        task.activity.getString(R.string.app_name))).setType("text/plain"), null));
    }
}
