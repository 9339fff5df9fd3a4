/*
 * Binds a LicenseServiceBinder to the registration service: on connect it stores the interface,
 * adds the binder's callback and asks for the state; on disconnect it clears the interface.
 */
package com.pelvolio.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Connects LicenseServiceBinder to the service's default binder and asks for its state.
 */
class BillingServiceConnection implements ServiceConnection {
	final LicenseServiceBinder binder;

	BillingServiceConnection(LicenseServiceBinder binder) {
		this.binder = binder;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		binder.service = RegistrationStub.asInterface(service);
		try {
			binder.service.addCallback(binder.callback);
			// The callback is added first, so it is already registered when the state this call
			// asks for is reported.
			binder.service.stop();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		binder.service = null;
	}
}
