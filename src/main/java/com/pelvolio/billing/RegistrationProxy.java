/*
 * Client-side proxy that turns each IRegistration call into a transaction on the wrapped binder.
 * Every method obtains a data parcel and a reply parcel, writes RegistrationStub's interface token
 * and any argument, and transacts with the matching RegistrationStub code. It then calls
 * readException, so an exception raised on the remote side is thrown here. Both parcels are
 * recycled in finally, even when the transaction throws.
 */
package com.pelvolio.billing;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class RegistrationProxy implements IRegistration {
	private IBinder binder;

	/**
	 * Creates a new instance of proxy for the specified binder
	 * 
	 * @param binder
	 */
	RegistrationProxy(IBinder binder) {
		this.binder = binder;
	}

	/**
	 * @see com.pelvolio.billing.IRegistration#removeCallback(com.pelvolio.billing.IRegistrationCallback)
	 */
	@Override
	public void removeCallback(IRegistrationCallback cb)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken(RegistrationStub.DESCRIPTOR);
			// A null callback is sent as a null binder, which RegistrationStub turns back into a
			// null callback.
			data.writeStrongBinder((cb != null ? cb.asBinder() : null));
			binder.transact(RegistrationStub.TRANSACTION_removeCallback, data,
					reply, 0);
			// This must run before any result is read, because the stub writes its exception
			// marker ahead of return values.
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}

	}

	/**
	 * @see com.pelvolio.billing.IRegistration#isActive()
	 */
	@Override
	public boolean isActive() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean res;

		try {
			data.writeInterfaceToken(RegistrationStub.DESCRIPTOR);
			binder.transact(RegistrationStub.TRANSACTION_isActive, data, reply,
					0);
			reply.readException();

			// RegistrationStub writes 1 for active and 0 otherwise, and any nonzero value is read
			// here as true.
			res = reply.readInt() == 0 ? false : true;
		} finally {
			reply.recycle();
			data.recycle();
		}

		return res;
	}

	/**
	 * @see com.pelvolio.billing.IRegistration#addCallback(com.pelvolio.billing.IRegistrationCallback)
	 */
	@Override
	public void addCallback(IRegistrationCallback cb) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken(RegistrationStub.DESCRIPTOR);
			data.writeStrongBinder((cb != null ? cb.asBinder() : null));
			binder.transact(RegistrationStub.TRANSACTION_addCallback, data,
					reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}

	}

	/**
	 * @see com.pelvolio.billing.IRegistration#stop()
	 */
	@Override
	public void stop() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken(RegistrationStub.DESCRIPTOR);
			// A flags value of 0 makes this a two-way call that waits for the reply.
			binder.transact(RegistrationStub.TRANSACTION_stop, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}

	}

	/**
	 * @see android.os.IInterface#asBinder()
	 */
	@Override
	public IBinder asBinder() {
		return binder;
	}

}
