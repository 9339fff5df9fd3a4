/*
 * Handles a click on the license confirmation dialog. It opens the Google account chooser for the
 * activity's credential with request code 2, which LicenseActivity.onActivityResult handles. Any
 * failure is sent to the activity's handler as message 4 with the exception text.
 */
package com.pelvolio.billing;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

class LicenseConfirmListener implements DialogInterface.OnClickListener {
	final LicenseActivity licenseActivity;
	
	LicenseConfirmListener(LicenseActivity activity) {
		licenseActivity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try  {
			GoogleAccountCredential credentials = RegistrationUtil.getCredential(licenseActivity.context);
			Intent accountSelectionIntent = credentials.newChooseAccountIntent();
			licenseActivity.startActivityForResult(accountSelectionIntent, 2);
		}
		catch (Exception e)
		{
			Handler handler = licenseActivity.handler;
			handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
		}
		
	}
}
