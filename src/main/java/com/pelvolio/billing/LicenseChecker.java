/*
 * Gates an activity on an accepted EULA and an active license reported by a registration service.
 * Each checkAccess call acts on the current state: without an accepted EULA it opens the intro
 * once and finishes the activity on the next call. With the EULA accepted, it binds the service
 * until the first license result sets bound, and after that it asks isActive directly. Error
 * dialogs finish the activity when dismissed or cancelled, and unbind detaches the callback and
 * the connection.
 */
package com.pelvolio.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.os.RemoteException;

import java.util.concurrent.atomic.AtomicBoolean;

public class LicenseChecker {
	
	Activity activity;
	AtomicBoolean allowed;
	boolean introShown;	
	boolean bound;	
	IRegistration service;

	private ServiceConnection serviceConnection = new LicenseServiceConnection(this);

	private DialogInterface.OnCancelListener cancelListener = new LicenseCancelListener(this);

	private DialogInterface.OnClickListener clickListener = new LicenseDismissListener(this);

	IRegistrationCallback callback = new LicenseCallback(this);

	public LicenseChecker(Activity activity){
		this.activity = activity;		
		// allowed starts as true, so it reads as allowed until LicenseCallback stores the first
		// real result.
		allowed = new AtomicBoolean(true);
	}
		
	final void showError(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String buttonText = activity.getString(android.R.string.ok);
		builder.setNeutralButton(buttonText, clickListener);
		builder.setOnCancelListener(cancelListener);

		AlertDialog dialog = builder.setMessage(message)
				.setTitle(activity.getString(StringIds.error)).create();
		dialog.show();
	}
	
	public void checkAccess(){
		if (!RegistrationHelper.isEulaAccepted(activity)) {
			if (introShown) {
				activity.finish();
			} else {
				introShown = true;
				activity.startActivity(RegistrationHelper.newIntroIntent(activity).putExtra("IntroAssetURL", "file:///android_asset/intro.html")
	                    .putExtra("EULAAssetFile", "eula.html"));
			}
		} else if (!bound){
			activity.bindService(RegistrationHelper.newBindIntent(activity),
					serviceConnection, Context.BIND_AUTO_CREATE);
		} else {			
			// A RemoteException leaves allowedNow false, so a failed query finishes the activity
			// the same way an inactive license does.
			boolean allowedNow = false;
			try {
				allowedNow = service.isActive();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if(!allowedNow){
				activity.finish();
			}
		}
	}

	public void unbind() {
		if (service != null) {
			try {				
				service.removeCallback(callback);
			} catch (RemoteException e) {

			}
			activity.unbindService(serviceConnection);
		}
		
	}
}
