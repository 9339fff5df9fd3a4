/*
 * Sends each callback event across a binder as a numbered transaction, 1 for a state change
 * through 7 for inventory. Each transaction carries the interface token and then an optional
 * Bundle, so the receiving side must use the same descriptor and codes.
 */
package com.pelvolio.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the callback binder: marshals each IRegistrationListener call into the transaction
 * that RegistrationServiceCallbackStub decodes.
 */
class RegistrationServiceCallbackProxy implements IRegistrationListener {
	/**
	 * Written first in every transaction, so the receiving side can check which interface is
	 * addressed.
	 */
	private static final String DESCRIPTOR = "com.pelvolio.billing.IRegistrationServiceCallback";

	private IBinder binder;

	RegistrationServiceCallbackProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public void onStateChanged(Bundle args) throws RemoteException {
		transact(1, args);
	}

	@Override
	public void onError(Bundle args) throws RemoteException {
		transact(2, args);
	}

	@Override
	public void onProductDetails(Bundle args) throws RemoteException {
		transact(3, args);
	}

	@Override
	public void onPurchaseStarted(Bundle args) throws RemoteException {
		transact(4, args);
	}

	@Override
	public void onTrialExpired(Bundle args) throws RemoteException {
		transact(5, args);
	}

	@Override
	public void onRestore(Bundle args) throws RemoteException {
		transact(6, args);
	}

	@Override
	public void onInventory(Bundle args) throws RemoteException {
		transact(7, args);
	}

	/**
	 * Sends args (or a null marker) as the given transaction and rethrows the remote side's
	 * exception.
	 */
	private void transact(int code, Bundle args) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// The 1 or 0 flag lets the reader tell a null Bundle from a present one before it
			// unparcels anything.
			if (args != null) {
				data.writeInt(1);
				args.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			binder.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			// The parcels come from a pool and go back in finally, even when transact or
			// readException throws.
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}
}
