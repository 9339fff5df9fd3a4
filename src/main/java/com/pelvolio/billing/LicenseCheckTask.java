/*
 * Runs on the UI thread after the first license result. If the service reports the license
 * inactive, it finishes the activity when the intro was already shown and otherwise opens the
 * registration screen.
 */
package com.pelvolio.billing;

class LicenseCheckTask implements Runnable {

	final LicenseCallback task; 
	
	LicenseCheckTask(LicenseCallback task){
		this.task = task;
	}
	@Override
	public void run() {
		try {
			if (!task.checker.service.isActive()) {
				if (task.checker.introShown) {
					task.checker.activity.finish();
				} else {
					task.checker.activity.startActivity(RegistrationHelper
							.newRegisterIntent(task.checker.activity));
				}
			}
		} catch (Exception e) {
			task.checker.showError(e.getMessage());
		}
	}
}
