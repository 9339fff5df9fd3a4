/*
 * Opens the Google account chooser from the OK button of the code 13 dialog, using request code 2
 * so the activity can recognise the result. Any failure while getting the credential or starting
 * the chooser is shown as an error.
 */
package com.pelvolio.billing;

import android.content.DialogInterface;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

class RetryClickListener implements DialogInterface.OnClickListener {
	final PurchaseHandler handler;
	
	RetryClickListener(PurchaseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			GoogleAccountCredential credential = RegistrationUtil.getCredential(handler.activity.activity);
			handler.activity.startActivityForResult(credential.newChooseAccountIntent(), 2);
		} catch (Exception e) {
			handler.activity.showError(e.getMessage());
		}
	}
}
