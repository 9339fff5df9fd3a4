/*
 * Click handler that records EULA acceptance, opens the registration screen and closes the EULA
 * activity.
 */
package com.pelvolio.billing;

import android.view.View;

class EulaAcceptListener implements android.view.View.OnClickListener {
	final EULAActivity eulaActivity;

	EulaAcceptListener(final EULAActivity eulaActivity) {
		this.eulaActivity = eulaActivity;
	}

	@Override
	public void onClick(View v) {
		RegistrationHelper.setEulaAccepted(eulaActivity.activity, true);

		eulaActivity.startActivity(RegistrationHelper.newRegisterIntent(eulaActivity.activity));
		// Finishing here removes the EULA screen once the register screen has been started.
		eulaActivity.finish();

	}
}
