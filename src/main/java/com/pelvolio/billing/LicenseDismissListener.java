/*
 * Finishes the checker's activity when the OK button of its error dialog is pressed, whatever
 * button index arrives.
 */
package com.pelvolio.billing;

import android.content.DialogInterface;

class LicenseDismissListener implements DialogInterface.OnClickListener{
	final LicenseChecker checker;
	
	LicenseDismissListener(LicenseChecker checker){
		this.checker = checker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		checker.activity.finish();
	}
	
}
