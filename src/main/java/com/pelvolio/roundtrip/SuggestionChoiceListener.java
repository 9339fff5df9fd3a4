package com.pelvolio.roundtrip;

import android.content.DialogInterface;

/**
 * Records the user's pick for the response at candidateIndex, then moves on to the next one.
 */
class SuggestionChoiceListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	private final String[] choices;
	
	SuggestionChoiceListener(MainActivity activity, String[] choices) {
		this.activity = activity;
		this.choices = choices;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.candidateFields.get(activity.candidateIndex).setText(choices[which]);
		activity.candidateFields.get(activity.candidateIndex).setBackgroundColor(activity.getResources().getColor(android.R.color.holo_blue_light));
		// chosenIndex indexes the results key set in iteration order, matching the order of
		// choices.
		activity.candidates.get(activity.candidateIndex).chosenIndex = which;
		activity.candidateIndex++;
		if (activity.candidateIndex < activity.candidates.size()) {
			// Continue processing suggested results.
			activity.showCandidateChooser();
		} else {
			// Reset so a later pass starts again at the first response.
			activity.candidateIndex = 0;
		}
		dialog.dismiss();
	}
}
