/*
 * Runs the license flow. onCreate builds the handler, the service callback, the connection and the
 * dialog listeners. It then checks Play Services with request code 3 and, if they are available,
 * starts and binds RegistrationService behind a progress dialog. The account chooser returns with
 * request code 2, and the chosen account reaches the handler as message 5. Package-private fields
 * are shared with these helper classes. onDestroy treats a non-null billingService as the sign of
 * a live binding.
 */
package com.pelvolio.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class LicenseActivity extends Activity {
    Context context;
    IRegistrationService billingService;
    ProgressDialog progressDialog;
    IRegistrationListener serviceCallback;
    boolean bound;
    Handler handler;
    private ServiceConnection serviceConnection;
    DialogInterface.OnCancelListener cancelListener;
    DialogInterface.OnClickListener clickListener;
    AlertDialog dialog;
    DialogInterface.OnClickListener dismissListener;
    
    /**
     * Joins "statusMessage" and "errorMessage" from a Bundle with a newline. Example: "Saving" and
     * "timeout" give "Saving\ntimeout". An error alone gives just the error. A null or non-Bundle
     * argument gives "".
     */
    String describeMessage(Object message) {
		String infoMessage = "";
        if (message != null && message instanceof Bundle) {
        	Bundle bundle = (Bundle) message;
        	infoMessage = bundle.getString("statusMessage", "");
        	if (bundle.containsKey("errorMessage")) {
        		if (!infoMessage.isEmpty()) {
        			infoMessage += '\n'; 
        		}
        		infoMessage += bundle.getString("errorMessage");
        	}
        }

		return infoMessage;
	}
	
	/**
	 * The service is started before it is bound so that it stays running after unbinding. It is
	 * bound through an action limited to this package. dismissListener is created here and not in
	 * onCreate.
	 */
	private void bindBillingService() {
		Intent serviceIntent = new Intent(this, RegistrationService.class);
		startService(serviceIntent);
		progressDialog = ProgressDialog.show(context, getString(StringIds.initializing), getString(StringIds.please_wait));
		Intent bindIntent = (new Intent("com.pelvolio.billing.action.ACTION_BIND_SVC_INT")).setPackage(getPackageName());
		bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
		dismissListener = new LicenseConfirmListener(this);
	}

	/**
	 * Returns true only on SUCCESS. A recoverable error shows Google's dialog, using errorCode as
	 * its request code. Any other error finishes the activity.
	 */
	private boolean checkPlayServices(int errorCode) {
		boolean available;
		int playAvailability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (playAvailability != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(playAvailability)) {
				GooglePlayServicesUtil.getErrorDialog(playAvailability, this, errorCode).show();
			} 
			else {
				finish();
			}
			available = false;
		} 
		else {
			available = true;
		}
		return available;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only code 2, the account chooser, is handled. A missing result or account finishes the
		// activity.
		switch (requestCode) {
		default:
			return;

		case 2:
			if (data == null || data.getExtras() == null) {
				finish();
			}
			else {
				Bundle bundle = data.getExtras();
				String accountName = bundle.getString("authAccount");
				if (accountName != null) {
					Message message = handler.obtainMessage(5, accountName);
					handler.sendMessage(message);
				} 
				else {
					finish();
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		handler = new LicenseHandler(this);
		serviceCallback = new LicenseCallback2(this);
		serviceConnection = new LicenseServiceConnection2(this);
		cancelListener = new LicenseCancelListener2(this);
		clickListener = new LicenseOkListener(this);
		if (checkPlayServices(3)) {
			bindBillingService();
		}
	}

	@Override
	public void onDestroy() {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (billingService != null) {
			try {
				// A RemoteException is ignored because the activity is being torn down anyway.
				billingService.unregisterCallback(serviceCallback);
			}
			catch (RemoteException e) {}
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This repeats the check each time the activity returns to the foreground, but it does not
		// bind again.
		checkPlayServices(3);
	}
}
