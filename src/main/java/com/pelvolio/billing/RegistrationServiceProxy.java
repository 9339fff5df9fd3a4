/*
 * Turns each IRegistrationService call into one synchronous binder transaction: the interface
 * token from RegistrationServiceStub.DESCRIPTOR, then the arguments, sent under the matching
 * TRANSACTION_ code. After the call, any exception the remote side wrote is rethrown, and only
 * then are return values read from the reply in order. Every method obtains two parcels and
 * recycles both in finally, so a failing call holds none.
 */
package com.pelvolio.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the registration service's binder: marshals each IRegistrationService call into
 * the transaction that RegistrationServiceStub decodes.
 */
class RegistrationServiceProxy implements IRegistrationService {
	private IBinder binder;

	RegistrationServiceProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public int startRegistration(Bundle config) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int res;

		try {
			data.writeInterfaceToken(RegistrationServiceStub.DESCRIPTOR);
			// A presence flag of 1 or 0 goes before the Bundle, so a null config arrives as null
			// and not as an empty Bundle.
			if (config != null) {
				data.writeInt(1);
				config.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			binder.transact(RegistrationServiceStub.TRANSACTION_startRegistration, data, reply, 0);
			// Must come before the result is read, because the reply starts with the exception
			// header; when it throws, res is never read or returned.
			reply.readException();

			res = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}

		return res;
	}

	@Override
	public void registerCallback(IRegistrationListener cb) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken(RegistrationServiceStub.DESCRIPTOR);
			// Only the listener's binder crosses the process boundary; a null listener goes as a
			// null binder.
			data.writeStrongBinder((cb != null ? cb.asBinder() : null));
			binder.transact(RegistrationServiceStub.TRANSACTION_registerCallback, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void setRegistrationState(boolean isTrial) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken(RegistrationServiceStub.DESCRIPTOR);
			// Booleans travel as ints, 1 for true and 0 for false.
			data.writeInt(isTrial ? 1 : 0);
			binder.transact(RegistrationServiceStub.TRANSACTION_setRegistrationState, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public boolean isRegistered() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean res;

		try {
			data.writeInterfaceToken(RegistrationServiceStub.DESCRIPTOR);
			binder.transact(RegistrationServiceStub.TRANSACTION_isRegistered, data, reply, 0);
			reply.readException();

			// Any non-zero int reads as true, which matches the 1 or 0 encoding.
			res = reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}

		return res;
	}

	@Override
	public void clearRegistration() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken(RegistrationServiceStub.DESCRIPTOR);
			binder.transact(RegistrationServiceStub.TRANSACTION_clearRegistration, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void unregisterCallback(IRegistrationListener cb) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken(RegistrationServiceStub.DESCRIPTOR);
			// Sends the same binder that registerCallback sent for this listener.
			data.writeStrongBinder((cb != null ? cb.asBinder() : null));
			binder.transact(RegistrationServiceStub.TRANSACTION_unregisterCallback, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void checkRegistration() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken(RegistrationServiceStub.DESCRIPTOR);
			// There are no arguments beyond the token, yet the call still waits for the reply and
			// rethrows remote exceptions.
			binder.transact(RegistrationServiceStub.TRANSACTION_checkRegistration, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public String getDeviceKey() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		String res;

		try {
			data.writeInterfaceToken(RegistrationServiceStub.DESCRIPTOR);
			binder.transact(RegistrationServiceStub.TRANSACTION_getDeviceKey, data, reply, 0);
			reply.readException();

			// Null when the remote side wrote a null string.
			res = reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}

		return res;
	}

	@Override
	public void requestProductDetails() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken(RegistrationServiceStub.DESCRIPTOR);
			binder.transact(RegistrationServiceStub.TRANSACTION_requestProductDetails, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public IBinder asBinder() {
		// Returns the wrapped binder, so passing this proxy into another binder call sends the
		// remote binder itself.
		return binder;
	}
}
