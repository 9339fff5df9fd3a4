/*
 * Stores the registration service when it connects and registers the activity's callback before
 * calling clearRegistration, so any callback the service makes in response can reach the activity.
 * A RemoteException from either call is swallowed, and on disconnect the reference is set to null.
 */
package com.pelvolio.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

class PurchaseServiceConnection implements ServiceConnection {
	final PurchaseActivity activity;
	
	PurchaseServiceConnection(PurchaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.billingService = RegistrationServiceStub.asInterface(service);
		
		try {
			activity.billingService.registerCallback(activity.serviceCallback);
			activity.billingService.clearRegistration();
		} catch (RemoteException e) {
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.billingService = null;
	}
}
