/*
 * Redirects each received intent to GCMService in this package. WakefulBroadcastReceiver keeps a
 * wake lock until that service completes, and the broadcast result is reported as RESULT_OK.
 */
package com.pelvolio.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

public class GCMBroadcastReceiver extends android.support.v4.content.WakefulBroadcastReceiver {
	@Override
	public void onReceive(android.content.Context context, Intent intent) {
		intent.setComponent(new ComponentName(context.getPackageName(), GCMService.class.getName()));
		startWakefulService(context, intent);
		setResultCode(Activity.RESULT_OK);
	}
}
