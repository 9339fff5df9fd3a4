/*
 * Binds the license activity to the registration service. On connect it stores the service
 * interface, registers the activity's callback and asks the service to clear its registration, and
 * it reports any remote failure as error message 4.
 */
package com.pelvolio.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

class LicenseServiceConnection2 implements ServiceConnection {

    LicenseServiceConnection2(LicenseActivity activity) {
        this.activity = activity;
    }

    final LicenseActivity activity;

    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.billingService = RegistrationServiceStub.asInterface(service);
        try {
            activity.billingService.registerCallback(activity.serviceCallback);
            activity.billingService.clearRegistration();
        } catch (RemoteException ex) {
            // 4: show the error dialog
            activity.handler.sendMessage(activity.handler.obtainMessage(4, ex.getMessage()));
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        // Dropping the reference means the next onServiceConnected call supplies a fresh
        // interface.
        activity.billingService = null;
    }
}
