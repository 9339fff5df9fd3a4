package com.pelvolio.billing;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class RegistrationCallbackProxy implements IRegistrationCallback {
	private IBinder binder;

	/**
	 * A new instance of callback proxy is returned
	 */
	RegistrationCallbackProxy(IBinder binder) {
		this.binder = binder;
	}

	/**
	 * @see com.pelvolio.billing.IRegistrationCallback#onResult(boolean,
	 *      java.lang.String)
	 */
	@Override
	public void onResult(boolean isActive, String reason) throws RemoteException {
		// Create two objects and transact the data

		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			// The token must match the stub's DESCRIPTOR or enforceInterface rejects the call; the
			// fields then follow in the order the stub reads them, int then string.
			data.writeInterfaceToken(RegistrationCallbackStub.DESCRIPTOR);

			// Write status
			data.writeInt(isActive ? 1 : 0);

			// Write reason text
			data.writeString(reason);

			binder.transact(RegistrationCallbackStub.TRANSACTION_onResult,
					data, reply, 0);
			reply.readException();
		} finally {
			// Both parcels are recycled even when transact or readException throws.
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
