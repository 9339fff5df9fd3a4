/*
 * Dialog button handler that closes the dialog it was clicked in and does nothing else.
 */
package com.pelvolio.roundtrip;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final MapActivity activity;
	
	DismissDialogListener(MapActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int id) {
    	dialog.dismiss();
    }
}
