/*
 * Receiving side of IRegistration: subclasses implement isActive, stop and the callback add and
 * remove methods, and onTransact dispatches incoming parcels to them by code after checking the
 * interface token. asInterface returns the object itself when the binder is local, and otherwise
 * wraps it in RegistrationProxy, whose parcel layout each case here reads back.
 */
package com.pelvolio.billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RegistrationStub extends Binder implements IRegistration {
	static final String DESCRIPTOR = "com.pelvolio.billing.IRegistration";

	/**
	 * RegistrationProxy sends these same codes, so the numbers must stay in step with it.
	 */
	static final int TRANSACTION_isActive = 1;
	static final int TRANSACTION_stop = 2;
	static final int TRANSACTION_addCallback = 3;
	static final int TRANSACTION_removeCallback = 4;

	public RegistrationStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast the IBinder object into an IRegistration interface, generating a
	 * proxy if needed.
	 */
	public static IRegistration asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}

		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

		if (iin != null && iin instanceof IRegistration) {
			return (IRegistration) iin;
		}

		return new RegistrationProxy(obj);
	}

	/**
	 * Returns the IRegistration instance itself.
	 */
	@Override
	public IBinder asBinder() {
		return this;
	}

	/**
	 * @see android.os.Binder#onTransact(int, android.os.Parcel,
	 *      android.os.Parcel, int)
	 */
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}

		case TRANSACTION_isActive: {
			data.enforceInterface(DESCRIPTOR);

			boolean isActive = this.isActive();
			reply.writeNoException();
			// Written after the no-exception marker, in the order RegistrationProxy.isActive reads
			// it back, as 1 or 0.
			reply.writeInt(isActive ? 1 : 0);
			return true;
		}

		case TRANSACTION_stop: {
			data.enforceInterface(DESCRIPTOR);

			this.stop();
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_addCallback: {
			data.enforceInterface(DESCRIPTOR);

			// A null binder becomes a null callback, and a remote binder becomes a
			// RegistrationCallbackProxy.
			IRegistrationCallback cb = RegistrationCallbackStub
					.asInterface(data.readStrongBinder());
			this.addCallback(cb);
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_removeCallback: {
			data.enforceInterface(DESCRIPTOR);

			IRegistrationCallback cb = RegistrationCallbackStub
					.asInterface(data.readStrongBinder());
			this.removeCallback(cb);
			reply.writeNoException();
			return true;
		}
		}

		// Unknown codes fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
