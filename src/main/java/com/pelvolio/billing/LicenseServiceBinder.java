/*
 * Binds the registration service as soon as it is constructed, using BillingServiceConnection for
 * the connection and ToastingResultListener as the callback. release removes the callback and
 * unbinds, but only when the service field is non-null; before that it does nothing.
 */
package com.pelvolio.billing;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.RemoteException;

public class LicenseServiceBinder {

	Activity activity;
	
	IRegistration service;
	
	private ServiceConnection connection = new BillingServiceConnection(this);

	IRegistrationCallback callback = new ToastingResultListener(this);
	public LicenseServiceBinder(Activity activity){
		this.activity = activity;
		
		this.activity.bindService(RegistrationHelper.newBindIntent(this.activity), connection,
                Context.BIND_AUTO_CREATE);
	}
	
	public void release() {
		if (service != null) {
			try {				
				service.removeCallback(callback);
			} catch (RemoteException e) {
			}
			activity.unbindService(connection);
		}
	}
}
