/*
 * Receiving side of the registration callback: subclasses supply onResult, and onTransact unpacks
 * incoming calls for it. asInterface returns the object itself when the binder is local, and
 * otherwise wraps it in RegistrationCallbackProxy, which writes the descriptor, an int status and
 * a string reason in the order read here.
 */
package com.pelvolio.billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RegistrationCallbackStub extends Binder implements
		IRegistrationCallback {
	static final String DESCRIPTOR = "com.pelvolio.billing.IRegistrationCallback";

	/**
	 * RegistrationCallbackProxy sends this same code, so the two must stay equal.
	 */
	static final int TRANSACTION_onResult = 1;

	public RegistrationCallbackStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast the IBinder object into an IRegistrationCallback interface,
	 * generating a proxy if needed.
	 */
	public static IRegistrationCallback asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}

		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

		// A null or foreign local interface means the binder lives in another process or is of
		// another type, so a proxy is built for it.
		if (iin != null && iin instanceof IRegistrationCallback) {
			return (IRegistrationCallback) iin;
		}

		return new RegistrationCallbackProxy(obj);
	}

	/**
	 * Returns the IRegistrationCallback instance itself.
	 * 
	 * @see android.os.IInterface#asBinder()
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

		case TRANSACTION_onResult: {
			// Throws before any field is read when the parcel's interface token is not DESCRIPTOR.
			data.enforceInterface(DESCRIPTOR);

			boolean status;
			String message;

			// arg1 - status. Nonzero = true
			status = data.readInt() == 0 ? false : true;

			// arg2 - reason text
			message = data.readString();

			this.onResult(status, message);
			reply.writeNoException();
			return true;
		}
		}

		// Any other code goes to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

}
