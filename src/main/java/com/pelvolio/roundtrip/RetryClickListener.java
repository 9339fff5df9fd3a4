/*
 * Button handler that reopens the candidate chooser through the activity of the task that created
 * it.
 */
package com.pelvolio.roundtrip;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final GeocodeTask task;
	
	RetryClickListener(GeocodeTask task) {
		this.task = task;
	}

    @Override
    public void onClick(View v) {
    	task.activity.showCandidateChooser();
    }
}
