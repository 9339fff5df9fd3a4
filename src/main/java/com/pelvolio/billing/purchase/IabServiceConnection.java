package com.pelvolio.billing.purchase;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * Connection to the billing service started by IabHelper.startSetup; hands the bound service back
 * to the helper, which reports the setup result to the listener.
 */
class IabServiceConnection implements ServiceConnection {
    final IabHelper helper;
    private final OnPurchaseFinishedListener listener;

    IabServiceConnection(IabHelper helper, OnPurchaseFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Wraps the raw binder in the billing interface. The helper, not this connection, reports
        // the setup result to the listener.
        this.helper.onServiceBound(IInAppBillingService.Stub.asInterface(binder), this.listener);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // A lost connection clears the helper's service reference, so later helper calls see no
        // bound service.
        this.helper.service = null;
    }
}
