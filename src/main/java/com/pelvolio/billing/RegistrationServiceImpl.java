package com.pelvolio.billing;

import android.os.Bundle;
import android.os.Message;

/**
 * Server-side implementation of AIDL interface that other apps can use to
 * start a registration session
 * 
 */
class RegistrationServiceImpl extends RegistrationServiceStub {
	final RegistrationService service;

	/**
	 * Creates an instance of the Registration service implementation
	 * 
	 * @param service
	 *            The underlying Registration service that handles actual
	 *            operations
	 */
	RegistrationServiceImpl(RegistrationService service) {
		this.service = service;
	}

	/**
	 * Requests a new service session. Always returns 0.
	 */
	@Override
	public int startRegistration(Bundle args) {
		// The request is handled later on the handler thread as case 2, so the caller gets no
		// outcome from it.
		Message msg = service.handler.obtainMessage(2, args);

		// Send the request and return the error code
		service.handler.sendMessage(msg);

		// This fixed value says nothing about whether the request succeeds.
		return 0;
	}

	/**
	 * Registers status notification callback for the registration
	 */
	@Override
	public void registerCallback(IRegistrationListener callback) {
		// A null listener, which is what a null binder decodes to, is ignored.
		if (callback != null) {
			service.clientCallbacks.register(callback);
		}
	}

	/**
	 * Sets the trial mode
	 */
	@Override
	public void setRegistrationState(boolean isTrial) {
		Message msg = service.handler.obtainMessage(6);
		// The flag is inverted on the way in: 0 means trial and 1 means not trial; case 6 passes
		// arg1 == 0 on.
		msg.arg1 = isTrial ? 0 : 1;

		service.handler.sendMessage(msg);
	}

	/**
	 * Retrieves the current status of trial or subscription
	 */
	@Override
	public boolean isRegistered() {
		// Unlike most calls here, this runs directly on the calling thread instead of through the
		// handler.
		return service.isRegistered();
	}

	/**
	 * Requests that the registration info be cleared
	 */
	@Override
	public void clearRegistration() {
		// Handler case 0 responds by sending the initial status.
		Message msg = service.handler.obtainMessage(0);
		service.handler.sendMessage(msg);
	}

	/**
	 * Unregisters previously registered status notification callback
	 */
	@Override
	public void unregisterCallback(IRegistrationListener callback) {
		if (callback != null) {
			service.clientCallbacks.unregister(callback);
		}
	}

	/**
	 * Asks server to check registration / subscription status
	 */
	@Override
	public void checkRegistration() {
		Message msg = service.handler.obtainMessage(1);
		service.handler.sendMessage(msg);
	}

	/**
	 * Retrieves the unique device key to allow server to identify the device
	 */
	@Override
	public String getDeviceKey() {
		// Also answered directly on the calling thread.
		return service.buildDevPayload();
	}

	/**
	 * Asks billing to retry fetching product details
	 */
	@Override
	public void requestProductDetails() {
		Message msg = service.handler.obtainMessage(7);
		service.handler.sendMessage(msg);
	}

}
