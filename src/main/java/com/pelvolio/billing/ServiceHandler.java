package com.pelvolio.billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pelvolio.billing.anuvartanam.model.AnuvartanamModel;
import com.pelvolio.billing.purchase.Purchase;

final class ServiceHandler extends Handler {
	final RegistrationService service;

	public ServiceHandler(RegistrationService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		String msgCodeStr;
		Intent intent;
		PendingIntent pendingIntent;
		Bundle data;

		// Senders across the package pick these codes, so renumbering a case means renumbering its
		// senders too.
		switch (msg.what) {

		case 0:
			// Sent by clearRegistration()
			service.sendInitialStatus();

			break;

		case 1:
			// Sent by checkRegistration()
			service.sendRegCheckStatus();

			break;

		case 2:
			// Sent by startRegistration() with the client's arguments
			service.handlePurchaseResult((Bundle) msg.obj);

			break;

		case 3:
			// msg.obj must be a Bundle holding a GCMMessage string; values other than cancelOrder
			// and regCheck, in any case, are ignored.
			msgCodeStr = ((Bundle) msg.obj).getString("GCMMessage");
			if (msgCodeStr.equalsIgnoreCase("cancelOrder")) {
				service.logger.log("Msg from server - cancel");
				service.resetTrialStatus();

			} else if (msgCodeStr.equalsIgnoreCase("regCheck")) {
				// Ask server to do a status check
				service.regStore.getUserInfo().setPunahSameekshaSamayam(
						System.currentTimeMillis());
				service.checkRegistration();
			}
			break;
		case 4:
			// Check server for registration status
			
			service.checkRegistration();
			
			break;

		case 5:
			Log.w("RegistrationSvc", "Trial expiry.");
			// Re-evaluate the registration state
			service.runStateMachine(new Bundle());
			break;

		case 6:
			// Sets if trial or commercial is allowed on this device
			service.refreshRegistration(msg.arg1 == 0);

			// Also update non-custom action items
			service.runStateMachine(new Bundle());
			break;

		case 7:
			// Make sure we have the saruku available
			BillingConfig billingConfig = service.regStore
					.getBillingConfig();
			data = new Bundle();

			// With no stored config, purchase info is requested once and stored, and the config is
			// then read again.
			if (billingConfig == null) {
				AnuvartanamModel purchaseInfo = service.requestPurchaseInfo(data);
				if (purchaseInfo != null) {
					service.regStore.setLicenseStatus(purchaseInfo);
					billingConfig = service.regStore
							.getBillingConfig();
				}
			}

			if (billingConfig != null) {
				// Anything requestPurchaseInfo put in data is dropped; listeners get only
				// productId and pubKey. With no config, these keys are absent.
				data.clear();
				data.putString("productId", billingConfig.getSaruku());
				data.putString("pubKey", billingConfig.getBahyaSanketam());
			}

			// Send the finished message
			service.broadcastStatus(6, data);

			break;

		case 8:
			// Billing setup has finished
			service.registerPurchaseListener();
			break;

		case 9:
			// Dispatch the purchase to server
			service.dispatchResponse((Purchase) msg.obj);
			break;

		case 10:
			// Purchase processing finished
			if (msg.arg1 == 0) {
				service.refreshRegistration(true);

				// Clear previously started billing flag.
				service.billingStarted = false;

				service.runStateMachine(new Bundle());
				break;
			}

			break;

		case 11:
			// Purchase failed
			service.billingStarted = false;

			if (msg.arg1 != 0) {
				// Show error details
				intent = new Intent(service.serviceContext, PurchaseActivity.class);
				intent.putExtra("trialDetails",
						service.getString(StringIds.purchase_verification_failed));	
				// FLAG_UPDATE_CURRENT updates the extras of an existing pending intent with
				// request code 1, so the latest text shows. msg.obj must be a String.
				pendingIntent = PendingIntent.getActivity(service.serviceContext, 1,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);

				service.showNotificationWithAction(service.getString(StringIds.error),
						(String) msg.obj, 0, android.R.drawable.stat_notify_error,
						4, pendingIntent);

			}
			break;

		case 12:
			// End the running authorization session
			
			service.resetTrialStatus();

			break;

		case 13:
			// Register device with GCM key
			service.registerWithGcm();

			break;

		case 14:
			// connectivity receiver is no longer needed as the service will
			// take care of it
			service.connectivityReceiver = null;

			// Do a registration check on all pending payloads
			service.checkRegistration();

			break;

		default:
			break;
		}
	}
}
