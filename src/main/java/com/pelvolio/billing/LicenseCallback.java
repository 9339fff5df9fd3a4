/*
 * Receives license results from the registration service, stores each one in the checker's allowed
 * flag, and schedules the access check on the UI thread.
 */
package com.pelvolio.billing;

class LicenseCallback extends RegistrationCallbackStub{
	final LicenseChecker checker;
	
	LicenseCallback(LicenseChecker checker){
		this.checker = checker;
	}

	@Override
	public void onResult(boolean state, String response) {
		checker.allowed.set(state);		
		
		// only the first result triggers the check
		if(!checker.bound){
			checker.bound = true;				
			checker.activity.runOnUiThread(new LicenseCheckTask(this));			
		}
		
	}
}
