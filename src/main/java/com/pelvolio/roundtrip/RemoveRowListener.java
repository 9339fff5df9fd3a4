/*
 * Removes one stop row from the screen together with its address and label fields. Removing both
 * fields keeps addressFields and labelFields aligned by index.
 */
package com.pelvolio.roundtrip;

import android.view.View;
import android.widget.EditText;

class RemoveRowListener implements View.OnClickListener {
	final MainActivity activity;
	private final View row;
	private final EditText addressField;
	private final EditText labelField;
		
	RemoveRowListener(MainActivity activity, View row, EditText addressField, EditText labelField) {
		this.activity = activity;
		this.row = row;
		this.addressField = addressField;
		this.labelField = labelField;
	}
		
	@Override
	public void onClick(View v) {
		activity.stopsContainer.removeView(row);
		activity.addressFields.remove(addressField);
		activity.labelFields.remove(labelField);
	}
}
