/*
 * Receiving side of IRegistrationService. onTransact checks each parcel's interface token and
 * decodes arguments in the order the caller wrote them. It then calls the abstract method that a
 * subclass such as RegistrationServiceImpl implements, and writes a no-exception marker followed
 * by any return value. asInterface returns the object itself when the binder is local, and
 * otherwise wraps it in RegistrationServiceProxy.
 */
package com.pelvolio.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stub for the AIDL interface of the registration service
 * 
 */
public abstract class RegistrationServiceStub extends Binder implements
		IRegistrationService {
	static final String DESCRIPTOR = "com.pelvolio.billing.IRegistrationService";

	/**
	 * These codes identify each call on the wire, so callers must send the same number for the
	 * same method; renumbering one breaks callers built against the old value.
	 */
	static final int TRANSACTION_isRegistered = 1;
	static final int TRANSACTION_clearRegistration = 2;
	static final int TRANSACTION_checkRegistration = 3;
	static final int TRANSACTION_startRegistration = 4;
	static final int TRANSACTION_registerCallback = 5;
	static final int TRANSACTION_unregisterCallback = 6;
	static final int TRANSACTION_getDeviceKey = 7;
	static final int TRANSACTION_requestProductDetails = 8;
	static final int TRANSACTION_setRegistrationState = 9;

	/**
	 * Initializes registration service and returns an IBinder interface to it
	 * 
	 */
	public RegistrationServiceStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an IRegistrationService interface,
	 * generating a proxy if needed.
	 */
	public static IRegistrationService asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}

		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

		if (iin != null && iin instanceof IRegistrationService) {
			return (IRegistrationService) iin;
		}

		return new RegistrationServiceProxy(obj);
	}

	/**
	 * Returns the IRegistrationService instance itself.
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

		case TRANSACTION_isRegistered: {
			data.enforceInterface(DESCRIPTOR);

			boolean result = this.isRegistered();
			reply.writeNoException();
			// Booleans travel as ints here: 1 for true and 0 for false.
			reply.writeInt(result ? 1 : 0);
			return true;
		}

		case TRANSACTION_clearRegistration: {
			data.enforceInterface(DESCRIPTOR);

			this.clearRegistration();
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_checkRegistration: {
			data.enforceInterface(DESCRIPTOR);

			this.checkRegistration();
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_startRegistration: {
			data.enforceInterface(DESCRIPTOR);

			Bundle args = null;
			// A leading int tells whether a Bundle follows. A 0 means the caller sent null, so
			// startRegistration receives null; any other value means the Bundle is unparceled from
			// the bytes that follow.
			if (data.readInt() != 0) {
				args = Bundle.CREATOR.createFromParcel(data);
			}

			// RegistrationServiceImpl posts the request to its handler and returns 0, which is
			// written back as the request code.
			int reqCode = this.startRegistration(args);
			reply.writeNoException();
			reply.writeInt(reqCode);
			return true;
		}

		case TRANSACTION_registerCallback: {
			data.enforceInterface(DESCRIPTOR);

			// The listener binder is wrapped before dispatch, and RegistrationServiceImpl ignores
			// a null listener for both register and unregister.
			IRegistrationListener cb = RegistrationServiceCallbackStub
					.asInterface(data.readStrongBinder());
			this.registerCallback(cb);
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_unregisterCallback: {
			data.enforceInterface(DESCRIPTOR);

			IRegistrationListener cb = RegistrationServiceCallbackStub
					.asInterface(data.readStrongBinder());
			this.unregisterCallback(cb);
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_setRegistrationState: {
			data.enforceInterface(DESCRIPTOR);

			// Any nonzero int reads as true; RegistrationServiceImpl then posts message 6 with
			// arg1 set to 0 for trial and 1 otherwise.
			boolean arg1 = (data.readInt() != 0);
			this.setRegistrationState(arg1);
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_getDeviceKey: {
			data.enforceInterface(DESCRIPTOR);

			String deviceKey = this.getDeviceKey();
			reply.writeNoException();
			// A null key is written as a null string and reads back as null on the caller's side.
			reply.writeString(deviceKey);

			return true;
		}

		case TRANSACTION_requestProductDetails: {
			data.enforceInterface(DESCRIPTOR);

			this.requestProductDetails();
			reply.writeNoException();
			return true;
		}

		}
		// Codes not handled above go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

}
