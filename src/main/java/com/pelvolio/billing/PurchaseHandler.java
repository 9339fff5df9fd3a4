/*
 * Runs the purchase and registration sequence as a state machine on the activity's handler, where
 * each message number is one step posted by a callback or listener. Case 5 stores the product id
 * and key and calls startPurchase. Case 2 queries the inventory, case 1 shows the trial dialog,
 * and case 3 registers an owned purchase with the service. Case 6 consumes the purchase once its
 * order is confirmed, and case 7 marks the registration done. Cases 0 and 8 handle the service's
 * registration state and a chosen account, and case 4 shows a closing error dialog. Most cases
 * update or dismiss the shared progressDialog, so it must exist before these messages arrive.
 */
package com.pelvolio.billing;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.pelvolio.billing.purchase.Inventory;
import com.pelvolio.billing.purchase.Purchase;

class PurchaseHandler extends Handler {
	final PurchaseActivity activity;

	PurchaseHandler(PurchaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle b;
		AlertDialog dialog;
		AlertDialog.Builder builder;

		switch (msg.what) {

		// registration state received from the service
		case 0:
			b = (Bundle) msg.obj;
			// errorCode defaults to 0 and statusCode to -1 when absent, so a missing status never
			// matches the value 2 tested below.
			int errorCode = b.getInt("errorCode", 0);
			int resultStatus = b.getInt("statusCode", -1);

			// Either an unregistered error code or status 2 leads to requesting product details
			// from the service.
			if (RegistrationUtil.isUnregisteredState(errorCode) || 
					resultStatus == 2) {
				try {
					activity.progressDialog.setMessage(activity
							.getString(StringIds.getting_product_info));
					activity.billingService.requestProductDetails();
					
				} catch (RemoteException e) {
					e.printStackTrace();
					activity.showError(e.getMessage());
				}
			}
			else if (errorCode == 13) {
				builder = new AlertDialog.Builder(activity.activity);
				String title = activity
						.getString(StringIds.thanks);
				DialogInterface.OnClickListener listener = new RetryClickListener(
						this);
				String buttonText = activity.getString(android.R.string.ok);
				builder.setNeutralButton(buttonText, listener);
				builder.setOnCancelListener(activity.cancelListener);
				
				dialog = builder.setMessage(b.getString("errorMessage"))
						.setTitle(title).create();
				// Cases 4 and 7 write the same trialDialog field, so only the most recent of these
				// dialogs is held.
				activity.trialDialog = dialog;
				dialog.show();
				activity.progressDialog.dismiss();

			} else {
				String errorMessage = b.getString("errorMessage");
				activity.showError(errorMessage);
			}
			break;

		// no valid purchase found
		case 1:
			activity.showTrialDialog(activity.extras);
			activity.progressDialog.dismiss();
			break;

		// billing setup finished
		case 2:

			activity.progressDialog.setMessage(activity
					.getString(StringIds.querying_inventory));
			// inventoryListener gets the result and posts message 1 or 3.
			activity.purchaseHelper.queryInventoryAsync(activity.inventoryListener);
			break;

		// register the purchase with the service
		case 3:
			try {
				activity.progressDialog.setTitle(activity
						.getString(StringIds.thanks));
				activity.progressDialog.setMessage(activity
						.getString(StringIds.registering_purchase));
				
				// Any exception in this block, such as a NullPointerException from a null
				// productItem or missing SKU details, reaches the generic catch and is shown as an
				// error.
				Inventory inventory = activity.purchaseHelper.queryInventory(true, null);
				Purchase tempProduct = activity.productItem;
				
				// The purchase is registered only if it is still in state 0 and the refreshed
				// inventory still holds productId; the bundle keys below are what
				// startRegistration receives.
				if(tempProduct.getPurchaseState() == 0){
					if(inventory.hasPurchase(activity.productId)){
						Purchase newProduct = tempProduct;
						Bundle extras = new Bundle();
						extras.putString("orderId", newProduct.getOrderId());
						extras.putString("productId", newProduct.getSku());
						extras.putLong("purchaseTime", newProduct.getPurchaseTime());
						// payment is the price text from the SKU details, stored as a string
						// rather than a number.
						extras.putString("payment", inventory.getSkuDetails(activity.productId).getPrice());
						extras.putString("purchaseToken", newProduct.getPurchaseToken());
						extras.putString("devPayload", newProduct.getDeveloperPayload());
						extras.putInt("purchaseState", newProduct.getPurchaseState());
						activity.billingService.startRegistration(extras);
					}else{
						activity.showError(activity
								.getString(StringIds.product_details_err));
					}
					
				}else{
					activity.showError("Purchase state not valid");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				activity.showError(e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				activity.showError(e.getMessage());
			}

			break;

		// error dialog
		case 4:
			builder = new AlertDialog.Builder(activity.activity);
			String title = activity.getString(StringIds.sorry);
			String buttonText = activity.getString(android.R.string.ok);
			builder.setNeutralButton(buttonText, activity.okListener);
			builder.setOnCancelListener(activity.cancelListener);

			dialog = builder.setMessage((String) msg.obj).setTitle(title)
					.create();
			activity.trialDialog = dialog;
			dialog.show();
			activity.progressDialog.dismiss();
			break;

		// product id and public key received
		case 5:
			b = (Bundle) msg.obj;
			// getInt without a default returns 0 for a missing errorCode, so a bundle without one
			// is treated as success.
			int code = b.getInt("errorCode");
			String errMsg = b.getString("errorMessage");

			if (code == 0) {
				activity.productId = b.getString(
						"productId", null);
				activity.accountName = b.getString(
						"pubKey", null);
				// The received pubKey is passed through SecurityUtils.decodeXor with productId
				// before startPurchase receives it below.
				if (activity.accountName != null)
					activity.accountName = SecurityUtils.decodeXor(
							activity.accountName, activity.productId);
			}
			// With a nonzero errorCode the fields keep their earlier values, so an earlier
			// successful message 5 still lets the purchase start.
			if (activity.productId != null && activity.accountName != null) {
				activity.progressDialog.setMessage(activity
						.getString(StringIds.init_billing));
				activity.startPurchase(activity.accountName);
			} else {
				// A missing errorMessage falls back to the generic product details error text.
				if (errMsg == null) {
					errMsg = activity
							.getString(StringIds.product_details_err);
				}
				activity.showError(errMsg);
			}
			break;

		// consume the registered purchase
		case 6:
			activity.progressDialog.setMessage(activity
					.getString(StringIds.consuming_purchase));
			// The item consumed is the productItem stored when the purchase was registered;
			// consumeListener receives the result.
			activity.purchaseHelper.consumeAsync(activity.productItem, activity.consumeListener);
			break;

		// purchase completed
		case 7:
			try {
				// A failure to set the registration state is only printed, and the thank-you
				// dialog still appears.
				activity.billingService.setRegistrationState(true);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}

			builder = new AlertDialog.Builder(activity.activity);
			String dialogTitle = activity
					.getString(StringIds.thanks);
			String dialogText = activity.getString(android.R.string.ok);
			builder.setNeutralButton(dialogText, activity.okListener);
			builder.setOnCancelListener(activity.cancelListener);

			dialog = builder.setMessage(
					"Order : " + activity.productItem.getOrderId()).setTitle(dialogTitle)
					.create();
			activity.trialDialog = dialog;
			dialog.show();
			activity.progressDialog.dismiss();
			break;

		// account chosen, restart registration
		case 8:
			// A new progress dialog is created here because earlier cases may have dismissed the
			// previous one.
			activity.progressDialog = ProgressDialog.show(activity.activity,
					activity.getString(StringIds.please_wait),
					activity.getString(StringIds.initializing));

			SharedPreferences.Editor editor = RegistrationHelper
					.getPreferences(activity.activity).edit();
			// msg.obj must be the chosen account name as a String; commit writes the preference
			// synchronously, before the registration is cleared.
			editor.putString(RegistrationHelper.userEmailKey, (String) msg.obj);
			editor.commit();

			try {
				// Clearing bound lets the next onStateChanged be handled again as message 0; a
				// failure is sent to case 4 as a message instead of being shown directly.
				activity.bound = false;
				activity.billingService.clearRegistration();
			} catch (Exception e) {
				activity.handler.sendMessage(activity.handler.obtainMessage(4,
						e.getMessage()));
			}

			break;

		default:
			super.handleMessage(msg);
		}
	}
}
