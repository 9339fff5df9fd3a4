/*
 * Runs the license screen's dialog flow on the handler's thread. Service callbacks and listeners
 * post numbered messages: 1 is the first state report after binding, 2 starts a registration
 * check, 3 is a reported error or registration result, 4 carries an error text, and 5 stores a
 * chosen account and clears the registration. Each case either replaces the activity's dialog or
 * progress dialog, or moves on to PurchaseActivity and finishes the activity. Cases 1 to 4 dismiss
 * activity.progressDialog, so one must exist before any of them arrives.
 */
package com.pelvolio.billing;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

class LicenseHandler extends Handler {

    LicenseHandler(LicenseActivity activity) {
        this.activity = activity;
    }

    final LicenseActivity activity;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 4: {
            // Error message in msg.obj
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity.context);
            dialogBuilder.setNeutralButton(activity.getString(android.R.string.ok), activity.clickListener);
            dialogBuilder.setOnCancelListener(activity.cancelListener);
            activity.dialog = dialogBuilder
                .setMessage((String)msg.obj)
                .setTitle(activity.getString(StringIds.error)).create();
            activity.dialog.show();
            // The progress dialog is dismissed only after the error dialog is shown, so a dialog
            // stays on screen throughout the switch.
            activity.progressDialog.dismiss();
        }
            break;

        case 2: {
            // Start the registration
            activity.progressDialog.dismiss();
            // The old progress dialog is replaced with a registering one, which stays up until a
            // later case dismisses it.
            activity.progressDialog = ProgressDialog.show(activity.context,
                    activity.getString(StringIds.registering), activity.getString(StringIds.please_wait));
            try {
                activity.billingService.checkRegistration();
            } catch (RemoteException ex) {
                // A failed remote call becomes message 4 instead of being handled here, so all
                // error dialogs are built in one place.
                activity.handler.sendMessage(activity.handler.obtainMessage(4, ex.getMessage()));
            }
        }
            break;
        case 1: {
            // First state report after binding
            boolean show = true;
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity.context);
            Bundle data = (Bundle)msg.obj;
            // errorCode 0 means success; a missing key also reads as 0, so a bundle without it is
            // treated as success.
            int statusCode = (int)data.getInt("errorCode", 0);
            String txt = activity.describeMessage(data);
            String buttonTxt = activity.getString(android.R.string.ok);
            String titleTxt = activity.getString(StringIds.thanks);
            DialogInterface.OnCancelListener cancelListener = activity.cancelListener;
            DialogInterface.OnClickListener clickListener = activity.clickListener;
            if( statusCode == 0 ) {
                // statusCode, default 2, decides the success outcome: 3 keeps the user here with a
                // thanks dialog, while any other value, including a missing key, opens
                // PurchaseActivity with the description as trialDetails.
                int count = data.getInt("statusCode", 2);
                if( count == 3 ) 
                    show = true;
                else {
                    show = false;
                    Intent intent = new Intent(activity.context, PurchaseActivity.class);
                    intent.putExtra("trialDetails", txt);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } else if( RegistrationUtil.isPendingState(statusCode) ) {
                titleTxt = activity.getString(StringIds.sorry);
            } else if( statusCode == 13 ) {
                titleTxt = activity.getString( StringIds.need_auth);
                buttonTxt = activity.getString( StringIds.next );
                // Code 13 swaps the default click listener for dismissListener and labels the
                // button "next".
                clickListener = activity.dismissListener;
            } else if( RegistrationUtil.isLicensedState(statusCode)) {
                titleTxt = activity.getString( StringIds.please_register_title);
                buttonTxt = activity.getString( StringIds.register);
                // The register button gets a TrialRegisterListener, which stores the user's
                // acceptance and posts message 2 back to this handler.
                clickListener = new TrialRegisterListener( this );
            } else if( RegistrationUtil.isUnregisteredState( statusCode ) ) {
                titleTxt = activity.getString( StringIds.sorry);
                // show is cleared because the activity hands off to PurchaseActivity and finishes,
                // so no dialog is built.
                show = false;
                Intent intent = new Intent(activity.context, PurchaseActivity.class);
                intent.putExtra("trialDetails", txt);
                activity.startActivity(intent);
                activity.finish();
            } else {
                titleTxt = activity.getString(StringIds.sorry);
            }
            if( show ) {
                dialogBuilder.setNeutralButton(buttonTxt, clickListener);
                dialogBuilder.setOnCancelListener(cancelListener);
                activity.dialog = dialogBuilder.setMessage(txt).setTitle(titleTxt)
                    .create();
                activity.dialog.show();
            }
            activity.progressDialog.dismiss();
        }
            break;
        case 5: {
            // Store the chosen account and check again
            SharedPreferences preferences = RegistrationHelper.getPreferences(activity.context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(RegistrationHelper.userEmailKey, (String)msg.obj);
            editor.commit();
            try {
                // bound is reset first so that LicenseCallback2 forwards the next state report as
                // message 1 again, which reruns the case 1 flow for the new account.
                activity.bound = false;   // Reset the binding
                activity.billingService.clearRegistration();
            } catch (Exception ex) {
                activity.handler.sendMessage(activity.handler.obtainMessage(4, ex.getMessage()));
            }
        }
            break;
        case 3: {
            // Result of a registration request
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity.context);
            String titleTxt = activity.getString(StringIds.thanks);
            // Unlike case 1, show starts false, so the unregistered branch, which never sets it,
            // shows nothing and only hands off to PurchaseActivity.
            boolean show = false;
            Bundle data = (Bundle)msg.obj;
            int statusCode = (int)data.getInt("errorCode", 0);
            String txt = activity.describeMessage(data);
            String buttonTxt = activity.getString(android.R.string.ok);
            DialogInterface.OnCancelListener cancelListener = activity.cancelListener;
            DialogInterface.OnClickListener clickListener = activity.clickListener;
            if( statusCode == 0 ) {
                show = true;
                // Same rule as case 1: with errorCode 0, statusCode 3 shows a thanks dialog, and
                // any other value, default 2, opens PurchaseActivity.
                int count = (int)data.getInt("statusCode", 2);
                if( count != 3) {
                    Intent intent = new Intent(activity.context, PurchaseActivity.class);
                    intent.putExtra("trialDetails", txt);
                    activity.startActivity(intent);
                    activity.finish();
                    show = false;
                }
            } else if( RegistrationUtil.isPendingState( statusCode ) ) {
                titleTxt = activity.getString(StringIds.sorry);
                show = true;
            } else if( statusCode == 13 ) {
                show = true;
                buttonTxt = activity.getString( StringIds.next );
                clickListener = activity.dismissListener;
            } else if( RegistrationUtil.isUnregisteredState( statusCode ) ) {
                Intent intent = new Intent(activity.context, PurchaseActivity.class);
                intent.putExtra("trialDetails", txt);
                activity.startActivity(intent);
                activity.finish();
            } else {
                titleTxt = activity.getString(StringIds.sorry);
                show = true;
            }
            if( show ) {
                dialogBuilder.setNeutralButton(buttonTxt, clickListener);
                dialogBuilder.setOnCancelListener(cancelListener);
                activity.dialog = dialogBuilder.setMessage(txt).setTitle(titleTxt)
                    .create();
                activity.dialog.show();
            }
            activity.progressDialog.dismiss();
        }
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }

}
