/*
 * Finishes the checker's activity when the error dialog from LicenseChecker.showError is
 * cancelled, for example with the back key.
 */
package com.pelvolio.billing;

import android.content.DialogInterface;

class LicenseCancelListener implements DialogInterface.OnCancelListener{
	final LicenseChecker checker;
	
	LicenseCancelListener(LicenseChecker checker){
		this.checker = checker;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		checker.activity.finish();
	}
	
}
