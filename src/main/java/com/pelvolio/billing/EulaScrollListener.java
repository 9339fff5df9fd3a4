/*
 * Long-press handler that scrolls the EULA scroll view all the way to its bottom.
 */
package com.pelvolio.billing;

import android.view.View;
import android.widget.ScrollView;

class EulaScrollListener implements android.view.View.OnLongClickListener {
	final EULAActivity eulaActivity;

	EulaScrollListener(final EULAActivity eulaActivity) {
		this.eulaActivity = eulaActivity;
	}

	@Override
	public boolean onLongClick(View v) {
		eulaActivity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		// Returning false leaves the long click unconsumed, so other long-click handling can still
		// run.
		return false;
	}

}
