/*
 * Dialog button handler that closes the correction prompt, then opens the candidate chooser
 * through the owning task's activity.
 */
package com.pelvolio.roundtrip;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
	final GeocodeTask task;
	
	RetryDialogListener(GeocodeTask task) {
		this.task = task;
	}

    @Override
    public void onClick(DialogInterface dialog, int id) {
    	dialog.dismiss();
    	task.activity.showCandidateChooser();
    }
}
