package com.pelvolio.billing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

class LicenseConfirmListener implements DialogInterface.OnClickListener {
	final LicenseActivity licenseActivity;
	
	LicenseConfirmListener(LicenseActivity activity) {
		licenseActivity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		try  {
			Context context = licenseActivity.context;
			GoogleAccountCredential credentials = RegistrationUtil.getCredential(context);
			Intent accountSelectionIntent = credentials.newChooseAccountIntent();
			licenseActivity.startActivityForResult(accountSelectionIntent, 2);
		}
		catch (Exception localException)
		{
			Handler handler = licenseActivity.handler;
			int err = 4;
			String message = localException.getMessage();
			Message successMessage = handler.obtainMessage(err, message);
			handler.sendMessage(successMessage);
		}
		
	}
}
