/*
 * Runs the purchase flow. onCreate wires the handler, callbacks and listeners, checks Play
 * Services with code 10, and binds the billing service behind a progress dialog. showTrialDialog
 * offers OK, which finishes the activity, or Purchase Now, which launches the billing flow through
 * the IabHelper created by startPurchase. Activity results with code 12321 go to that helper. Code
 * 2 carries the chosen account to the handler as message 8. Errors are posted as message 4 by
 * showError.
 */
package com.pelvolio.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.pelvolio.billing.purchase.IabHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class PurchaseActivity extends Activity {
	Activity activity;
	Bundle extras;
    Handler handler;
    IRegistrationService billingService;
    com.pelvolio.billing.purchase.Purchase productItem;
    String productId;
    ProgressDialog progressDialog;
    IRegistrationListener serviceCallback;
    AlertDialog trialDialog;
    boolean bound;
    private ServiceConnection serviceConnection;
    com.pelvolio.billing.purchase.InventoryListener inventoryListener;
    com.pelvolio.billing.purchase.PurchaseListener purchaseListener;
    com.pelvolio.billing.purchase.InventoryHelper consumeListener;
    String accountName;
    DialogInterface.OnCancelListener cancelListener;
    DialogInterface.OnClickListener okListener;
    IabHelper purchaseHelper;
    
    /**
     * Unlike LicenseActivity, this method only binds and does not start the service first.
     */
    private void bindBillingService() {
		Intent intent = (new Intent("com.pelvolio.billing.action.ACTION_BIND_SVC_INT")).setPackage(getPackageName());
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
		progressDialog = ProgressDialog.show(activity, getString(StringIds.please_wait), getString(StringIds.initializing));
	}
	
	/**
	 * The dialog text comes from the bundle's "trialDetails" entry. Cancelling the dialog finishes
	 * the activity, as OK does.
	 */
	void showTrialDialog(Bundle bundle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String title = getString(StringIds.thanks);
		builder.setNeutralButton(getString(android.R.string.ok), okListener);
		builder.setPositiveButton(getString(StringIds.purchase_now), new PurchaseConfirmListener(this));
		builder.setOnCancelListener(cancelListener);
		trialDialog = builder.setMessage(bundle.getString("trialDetails")).setTitle(title).create();
		trialDialog.show();
	}

	/**
	 * Must run before Purchase Now is used and before a 12321 result arrives, since both depend on
	 * purchaseHelper. Setup completes asynchronously through InventorySetupListener.
	 */
	void startPurchase(String base64EncodedPublicKey) {
		purchaseHelper = new IabHelper(this, base64EncodedPublicKey);
		purchaseHelper.enableDebugLogging(false);
		InventorySetupListener listener = new InventorySetupListener(this);
		purchaseHelper.startSetup(listener);
	}
	
	private boolean checkPlayServices(int errorCode) {
		boolean available;
		int playAvailability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (playAvailability != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(playAvailability)) {
				GooglePlayServicesUtil.getErrorDialog(playAvailability, this, errorCode).show();
			} else {
				finish();
			}
			available = false;
		} else {
			available = true;
		}
		return available;
	}
	
	final void showError(String message) {
		handler.sendMessage(handler.obtainMessage(4, message));
	}
	
	/**
	 * Returns true only when the purchase's developer payload equals the service's device key. For
	 * example, payload "k1" and key "k1" give true. A null key or any exception from the service
	 * gives false.
	 */
	boolean isPurchased(com.pelvolio.billing.purchase.Purchase itemPurchase) {
		boolean flag = false;
		
		String purchaseToken = itemPurchase.getDeveloperPayload();
	    try
	    {
	      String deviceId = billingService.getDeviceKey();
	      if ((deviceId != null) && (deviceId.equals(purchaseToken))) {
	        flag = true;
	      }
	    }
	    catch (Exception localException)
	    {
	      localException.printStackTrace();
	    }
	    return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super.onActivityResult is called only for a 12321 result that the helper does not
		// consume.
		switch (requestCode) {
		default:
			return;

		// This code matches the request code that PurchaseConfirmListener passes to
		// launchPurchaseFlow.
		case 12321:
			if (purchaseHelper == null) {
				showError(getString(StringIds.iab_error));
			} 
			else {
				if (purchaseHelper.handleActivityResult(requestCode, resultCode, data)) {
					return;
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
			break;
	
		case 2:
			if (data == null || data.getExtras() == null) {
				finish();
				break;
			}
			Bundle bundle = data.getExtras();
			String accountName = bundle.getString("authAccount");
			if (accountName != null) {
				// LicenseActivity uses message 5 for the same event; here the handler expects 8.
				Message message = handler.obtainMessage(8, accountName);
				handler.sendMessage(message);
			} 
			else {
				finish();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		extras = getIntent().getExtras();
		handler = new PurchaseHandler(this);
		serviceCallback = new BillingCallbackHandler(this);
		inventoryListener = new PurchaseFinishedListener(this);
		purchaseListener = new PurchaseFlowListener(this);
		consumeListener = new ConsumeFinishedListener(this);
		serviceConnection = new PurchaseServiceConnection(this);
		cancelListener = new PurchaseCancelListener(this);
		okListener = new PurchaseDismissListener(this);
		if (checkPlayServices(10)) {
			bindBillingService();
		}
	}

	@Override
	public void onDestroy() {
		if (trialDialog != null) {
			trialDialog.dismiss();
		}
		if (billingService != null) {
			try {
				billingService.unregisterCallback(serviceCallback);
			}
			catch (RemoteException e) {
			}
			unbindService(serviceConnection);
		}
		// Errors from dispose are ignored, and purchaseHelper is cleared only when dispose
		// succeeds.
		if (purchaseHelper != null) {
			try {
				purchaseHelper.dispose();
				purchaseHelper = null;
			}
			catch (Exception e) {}
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkPlayServices(10);
	}
}
