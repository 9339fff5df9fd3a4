package com.pelvolio.billing;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback interface for remote implementation of the registration service. The
 * interface will encapsulate the registration details
 * 
 */
public interface IRegistrationCallback extends IInterface {
	/**
	 * Delivers the active state together with a reason text
	 */
	public void onResult(boolean isActive, String reason)
			throws RemoteException;
}
