package com.pelvolio.billing;

import android.os.Message;

/**
 * The registration service's default binder: reports whether the app is registered to the
 * IRegistrationCallback listeners that are added to it.
 */
class RegistrationServiceCallback extends RegistrationStub {
	final RegistrationService service;

	RegistrationServiceCallback(RegistrationService service) {
		this.service = service;
	}

	@Override
	public boolean isActive() {
		return service.isRegistered();
	}

	@Override
	public void addCallback(IRegistrationCallback cb) {
		// A null listener is ignored, both when adding and when removing.
		if (cb != null) {
			service.legacyCallbacks.register(cb);
		}
	}

	@Override
	public void removeCallback(IRegistrationCallback cb) {
		if (cb != null) {
			service.legacyCallbacks.unregister(cb);
		}
	}

	/**
	 * Makes the service evaluate and report its state, so the added callbacks receive it.
	 */
	@Override
	public void stop() {
		// The service evaluates and reports its state on the handler's thread, not on the binder
		// thread that called stop().
		Message msg = service.handler.obtainMessage(0);
		service.handler.sendMessage(msg);
	}
}
