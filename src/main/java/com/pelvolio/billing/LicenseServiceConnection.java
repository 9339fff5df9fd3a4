/*
 * Connects LicenseChecker to the registration service. On connect it stores the interface,
 * registers the checker's callback before calling stop, and shows any remote failure in the
 * checker's error dialog. On disconnect it clears the stored service, so unbind then skips
 * callback removal.
 */
package com.pelvolio.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

class LicenseServiceConnection implements ServiceConnection{
	final LicenseChecker checker;		
	
	LicenseServiceConnection(LicenseChecker checker) {
		this.checker = checker;		
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		checker.service = RegistrationStub.asInterface(service);		
		try {
			checker.service.addCallback(checker.callback);	
			checker.service.stop();
		} catch (RemoteException e) {
			checker.showError(e.getMessage());
		}
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		checker.service = null;
	}
}
