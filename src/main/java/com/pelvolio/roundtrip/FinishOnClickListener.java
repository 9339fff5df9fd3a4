/*
 * Dialog button handler that dismisses the dialog and then finishes the map screen held by the
 * given RouteTask.
 */
package com.pelvolio.roundtrip;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final RouteTask task;

    FinishOnClickListener(RouteTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        task.mapActivity.finish();
    }
}
