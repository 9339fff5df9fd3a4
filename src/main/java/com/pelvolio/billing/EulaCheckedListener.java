/*
 * Keeps the EULA accept button enabled exactly while the checkbox is checked, and disables it
 * again when the box is unchecked.
 */
package com.pelvolio.billing;

import android.widget.CompoundButton;

class EulaCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	final EULAActivity eulaActivity;

	EulaCheckedListener(final EULAActivity eulaActivity) {
		this.eulaActivity = eulaActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		eulaActivity.acceptButton.setEnabled(isChecked);
	}

}
