/*
 * Runs a background Android service that tracks whether this app is registered, in trial, expired
 * or purchased, by checking remote endpoints, and reports the result to bound clients. onCreate
 * starts a HandlerThread and posts message 0 to handler. Alarm and start-command actions post
 * messages 3, 4 and 5, and handlers inside the state logic post 4, 11 and 13. runStateMachine
 * calls one handler per value in the atomic state field, and each handler reads the TrialState
 * held by regStore and may call the server through callServer. broadcastStatus sends results to
 * both callback lists, then stores and broadcasts any change of the registered flag. Registration
 * data is saved to an encrypted file, using an AES key wrapped by an AndroidKeyStore RSA pair or,
 * failing that, a password-derived key.
 */
package com.pelvolio.billing;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.security.KeyPairGeneratorSpec;
import android.util.Log;

import com.pelvolio.billing.anumati.AnumatiClient;
import com.pelvolio.billing.anumati.AnumatiClientBuilder;
import com.pelvolio.billing.anumati.model.AnuvartanamPayload;
import com.pelvolio.billing.anuvartanam.AnuvartanamClient;
import com.pelvolio.billing.anuvartanam.AnuvartanamResource;
import com.pelvolio.billing.anuvartanam.model.AnuvartanamModel;
import com.pelvolio.billing.purchase.IabHelper;
import com.pelvolio.billing.purchase.InventoryHelper;
import com.pelvolio.billing.purchase.InventoryListener;
import com.pelvolio.billing.purchase.Purchase;
import com.pelvolio.billing.lavadevi.LavadeviClient;
import com.pelvolio.billing.lavadevi.LavadeviResource;
import com.pelvolio.billing.lavadevi.model.LavadeviModel;
import com.pelvolio.billing.meghasandeshika.MeghasandeshikaClient;
import com.pelvolio.billing.meghasandeshika.MeghasandeshikaResource;
import com.pelvolio.billing.meghasandeshika.model.MeghasandeshikaModel;
import com.pelvolio.billing.namodu.NamoduClient;
import com.pelvolio.billing.namodu.NamoduResource;
import com.pelvolio.billing.namodu.model.NamoduModel;
import com.pelvolio.logging.FileLogger;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.json.GenericJson;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.security.auth.x500.X500Principal;

public class RegistrationService extends Service {

	/**
	 * Names for the values held in state. runStateMachine, getStatusMessage and isRegistered
	 * compare against the bare indexes, so this order must match those numbers: for example, 8 is
	 * BLOCKED_FOR_REGCHECK and 9 is NOT_SUPPORTED.
	 */
	private static final String[] STATE_NAMES = {
		"INIT",
		"INIT_DONE",
		"BLOCKED",
		"REGISTERED",
		"IN_TRIAL",
		"TRIAL_EXPIRED",
		"PURCHASE_REGISTERED",		
		"PURCHASE_COMPLETED",
		"BLOCKED_FOR_REGCHECK",
		"NOT_SUPPORTED"
	};
	
	/**
	 * Alias of the AndroidKeyStore RSA entry used by saveRegistrationKey and loadRegistrationData.
	 * onCreate sets it to the package name, and it is also the subject text of the generated
	 * certificate.
	 */
	private String     keyAlias;
	/**
	 * Created lazily by handleInit. Most other methods dereference it without a null check, so
	 * they assume handleInit has already run on this instance.
	 */
	RegistrationManager regStore;
	private ConnectivityManager connectivityManager;
	private AlarmManager alarmManager;
	ServiceHandler handler;
	Context serviceContext;
	FileLogger logger;
	/**
	 * Registered by checkRegistration only while offline. The null check there keeps a second
	 * receiver from being registered for the same action.
	 */
	ServiceReceiverBase connectivityReceiver;
	IabHelper billingHelper;
	/**
	 * Set by handlePurchaseRegistered so that initBilling runs at most once per service instance.
	 */
	boolean billingStarted;
  private NotificationManager notificationManager;
  /**
   * Cache for getVersionCode. Integer.MIN_VALUE means the version has not been read yet.
   */
  private int appVersionCode;
	private Looper looper;
	/**
	 * Last published registered flag: 1 or -1, or 0 when nothing was stored in preferences.
	 * broadcastStatus compares against it so that it writes and broadcasts only on a change.
	 */
	private int regStatus;
	/**
	 * Created lazily and reused, so AlarmManager.cancel gets the same PendingIntent that
	 * scheduleNextRegCheck set.
	 */
	private PendingIntent nextRegCheckIntent;
	private PendingIntent trialExpiredIntent;
	private String packageName;
	private GoogleAccountCredential regUtil;
	/**
	 * Current index into STATE_NAMES. It is written only in runStateMachine and read by
	 * isRegistered and getStatusMessage.
	 */
	private AtomicInteger state;
	/**
	 * RemoteCallbackList drops callbacks whose process has died. It must be walked between
	 * beginBroadcast and finishBroadcast, as broadcastStatus does.
	 */
	final RemoteCallbackList<IRegistrationListener> clientCallbacks = new RemoteCallbackList<IRegistrationListener>();
	
	/**
	 * Legacy listeners get only onResult(registered, statusMessage), never the detailed bundles.
	 */
	final RemoteCallbackList<IRegistrationCallback> legacyCallbacks = new RemoteCallbackList<IRegistrationCallback>();
	
	/**
	 * Returned by onBind for any action other than the internal bind action.
	 */
	private final RegistrationStub defaultBinder = new RegistrationServiceCallback(this);
	
	private final RegistrationServiceStub intBinder = new RegistrationServiceImpl(this);
	
	/**
	 * Receives the results of billingHelper.queryInventoryAsync started by
	 * registerPurchaseListener.
	 */
	InventoryListener purchaseListener = new InventoryQueryListener(this);
	
	/**
	 * Receives the results of the consumeAsync calls made by dispatchResponse.
	 */
	InventoryHelper billingCallback = new ConsumeListener(this);
	private String getAccountLabel() {
		return regStore.getDeviceSummary();
	}
	
	/**
	 * Builds "Trial End: <date>, <account label>" from the TrialState end time, using the default
	 * locale's date-time format. getUserInfo must not be null here.
	 */
	private String getTrialEndText() {
		Calendar cDateTime = Calendar.getInstance();
		
		TrialState trialStatus = regStore.getUserInfo();
		cDateTime.setTimeInMillis(trialStatus.getNamoduSamayam());

		String sTrialStart = DateFormat.getDateTimeInstance().format(cDateTime.getTime());
		cDateTime.setTimeInMillis(trialStatus.getUchitaViniyogaAvadhi());
		String sTrialEnd = DateFormat.getDateTimeInstance().format(cDateTime.getTime());
		String sText = "";
		sText +="Trial End: " + sTrialEnd;
		sText += ", " + getAccountLabel();
		return sText;
	}
	
	/**
	 * Joins the account label, a thanks line and, when a TrialState exists, the order id and
	 * purchase time, each on its own line. Without a TrialState only the first two lines appear.
	 */
	private String getPurchaseSummary() {
	  String summary = getAccountLabel();
	  summary += "\n" + getString(StringIds.thanks_for_purchase);
	  
	  TrialState trialStatus = regStore.getUserInfo();
	  if (trialStatus != null) {
	    summary += "\nOrder: " + trialStatus.getRaseeduSanjnya();
	    Calendar cDateTime = Calendar.getInstance();
      cDateTime.setTimeInMillis(trialStatus.getKonnaSamayam());
      String sTime = DateFormat.getDateTimeInstance().format(cDateTime.getTime());
      summary += "\nPurchase Time: " + sTime;
	  }
    
    return summary;
  }
	
	/**
	 * Builds IabHelper with the key from buildServerKey, which is null when regStore has no
	 * billing config. handlePurchaseRegistered calls this only after a billing config is present,
	 * and setup completion goes to SetupFinishedListener.
	 */
	private void initBilling() {
		billingHelper = new IabHelper(this, buildServerKey());
		billingHelper.enableDebugLogging(false);
		billingHelper.startSetup(new SetupFinishedListener(this));
	}
	
	/**
	 * Starts an asynchronous inventory query. Its result arrives in purchaseListener, not in the
	 * return value.
	 */
	final void registerPurchaseListener() {
		billingHelper.queryInventoryAsync(purchaseListener);
	}
	
	/**
	 * The explicit receiver class plus setPackage keeps the broadcast inside this app.
	 * FLAG_UPDATE_CURRENT reuses the PendingIntent for the same request code and updates its
	 * extras.
	 */
	private PendingIntent createBroadcastIntent(int requestCode, String action) {
		Intent intent = new Intent(this, StartupIntentReceiver.class).setAction(action);
		intent.setPackage(getPackageName());
		return PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Calls the handler for the current state, stores the state it returns, and repeats until a
	 * handler returns the state it was called for. All passes share oParams, so keys from earlier
	 * handlers stay unless a later one clears them. Example: from 0, handleInit gives 1,
	 * handleInitDone gives 3, and handleRegistered with KonugoluSthiti 0 gives 6. If
	 * handlePurchaseRegistered's conditions fail it gives 7, and handlePurchaseCanceled returning
	 * 7 ends the loop. Two handlers pointing at each other would loop forever.
	 */
	Bundle runStateMachine(Bundle oParams) {
		int newState = state.get();
		do {
			// state values are indexes into STATE_NAMES
			switch (state.get()) {
			case 0:
				newState = handleInit(oParams);
				break;
			case 1:
				newState = handleInitDone(oParams);
				break;
			case 2:
				newState = handleDeviceTimeInPast(oParams);
				break;
			case 3:
				newState = handleRegistered(oParams);
				break;
			case 4:
				newState = handleTrialExpired(oParams);
				break;
			case 5:
				newState = handleExpiredPurchase(oParams);
				break;
			case 6:
				newState = handlePurchaseRegistered(oParams);
				break;
			case 7:
				newState = handlePurchaseCanceled(oParams);
				break;
			case 8:
				newState = handleBlockedRegCheck(oParams);
				break;
			case 9:
				newState = handleError(oParams);
				break;
			default:
				break;
			}
			// After every handler, a regStore that reports not registered forces state 9 and
			// deletes the data files. handleError always returns 9, so the loop then stops.
			if (9 != newState && null != regStore) {
			  if (!regStore.isRegistered()) {
			    regStore.deleteDataFiles();
	        newState = 9;
	      }
	    }
	    
			// Returning the same state is the only way out of the loop.
			if (newState != state.get())
				state.set(newState);
			else
				break;
		} while (true);
			
		return oParams;
	}
	
	private MeghasandeshikaModel requestRegistrationWithToken(Bundle oParams, String sGcmToken) {
		return (MeghasandeshikaModel) callServer(oParams, 4, sGcmToken);
	}
	
	/**
	 * Sends one request chosen by requestCode: 0 reads purchase info, 1 reads registration, 2
	 * inserts a trial, 3 inserts an activation, 4 reads and then inserts or updates the token
	 * record, and 5 inserts a purchase. It returns null on any failure and appends the error text
	 * to oParams' errorMessage. When there is no network it makes no call and records error 17.
	 */
	private GenericJson callServer(Bundle oParams, int requestCode, Object...args) {
		
		GenericJson oResult = null;
		int nError = 0;
		String sError = null;
		
		if (isNetworkConnected()) {
			int nRetry = 0;
			// At most two attempts. Only an IOException leads to a second attempt; success, a JSON
			// error response and an auth error all leave the loop at once.
			while (nRetry < 2) {
				try {
					// This Gson is used only by case 3. Case 4 builds its own.
					Gson gson = new Gson();
					switch (requestCode) {
					case 0 :
						AnuvartanamResource oService = createCheckClient();
						AnuvartanamModel oRespPayload = oService.get(SecurityUtils.encodeXor(packageName, regStore.getEmail())).execute();
						oResult = oRespPayload;
						break;
					case 1:
						AnumatiClient regService = createRegistrationClient();
						AnuvartanamPayload oStatPayload = regService.get(SecurityUtils.encodeXor(regStore.getAppKey(), regStore.getEmail())).execute();
						oResult = oStatPayload;
						break;
					case 2 :
						NamoduModel oReg = regStore.buildRegistrationRequest();
						NamoduResource trialService = createTrialClient();
						NamoduModel oRegResp = trialService.insert(oReg).execute();
						oResult = oRegResp;
						break;
					case 3 : 
						AnumatiClient oRegService = createRegistrationClient();
						AnuvartanamPayload oRegRequest = new AnuvartanamPayload();
						oRegRequest.setSanjnya(regStore.getAppKey());
						TrialState oTrialState = new TrialState();
						oTrialState.setViniyogaSthiti(1);
						oRegRequest.setVivaralu(gson.toJson(oTrialState, TrialState.class));
						oResult = oRegService.insert(oRegRequest).execute();
						break;
					// Looks up the existing token record. If there is none it inserts one with the
					// token and version code. If one exists it updates only when the version or
					// token differs, so an unchanged record costs one read and no write.
					case 4:
						String sToken = (String) args[0];
						int anuvartanaRoopantaram = getVersionCode();
						Gson oHelper = new Gson();
						MeghasandeshikaResource oOrderService = createOrderClient();
						MeghasandeshikaModel oMegh = oOrderService.get(SecurityUtils.encodeXor(regStore.getAppKey(), regStore.getEmail())).execute();
						if (null == oMegh) {
							oMegh = new MeghasandeshikaModel();
							TrialRecord oTrialRecord = new TrialRecord();
							oMegh.setSanjnya(regStore.getAppKey());
							oTrialRecord.setGurtimpu(sToken);
							oTrialRecord.setAnuvartanaRoopantaram(anuvartanaRoopantaram);
							oMegh.setVivaralu(oHelper.toJson(oTrialRecord, TrialRecord.class));
							oMegh = createOrderClient().insert(oMegh).execute();
						} else {
							TrialRecord oTrialRecord = oHelper.fromJson(oMegh.getVivaralu(), TrialRecord.class);
							if (anuvartanaRoopantaram != oTrialRecord.getAnuvartanaRoopantaram() || !sToken.equals(oTrialRecord.getGurtimpu())) {
								oTrialRecord.setAnuvartanaRoopantaram(anuvartanaRoopantaram);
								oTrialRecord.setGurtimpu(sToken);
								oMegh.setVivaralu(oHelper.toJson(oTrialRecord, TrialRecord.class));
								oMegh = createOrderClient().update(oMegh).execute();
							}
						}
						
						oResult = oMegh;
						break;
					case 5:
						LavadeviModel oLicPayload = (LavadeviModel) args[0];
            LavadeviResource oPurchaseService = createPurchaseClient();
            oResult = oPurchaseService.insert(oLicPayload).execute();
					}
					
					// Clears any error left by a failed first attempt, so a retry that succeeds
					// reports no error.
					nError = 0;
					sError = null;
					break;
				} catch (GoogleJsonResponseException e) {
					if (null != e.getDetails())
						sError = e.getDetails().getMessage();
					else
						sError = e.getLocalizedMessage();
					
					if ("Not Supported".equalsIgnoreCase(sError)) {
						regStore.markUnsupported();
						nError = 9;
						break;
					}
					nError = 9;
					break;
				} catch (GoogleAuthIOException gse) {
					if (null != gse.getCause()) {
						sError = gse.getCause().getLocalizedMessage();
						nError = 13;
						break;
					} else {
						sError = gse.getMessage();
						nError = 13;
						break;
					}
				} catch (IOException ioe) {
					Log.e("RegistrationSvc", " "+ioe.getMessage());
					sError = ioe.getMessage();
					if (null != ioe.getCause())
						sError = ioe.getCause().getLocalizedMessage();
					sError = getString(StringIds.network_error) + "\n" + sError;
					nError = 9;
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
					}
				}
				nRetry++;
			}
		} else {
			nError = 17;
			sError = getString(StringIds.no_connection);
		}
		
		// The new error is appended to any earlier message, while errorCode takes the latest
		// value. Example: an earlier "A" followed by error "B" with code 9 gives errorMessage
		// "A\nB" and errorCode 9.
		if (null != sError && null != oParams) {
			oParams.putInt("errorCode", nError);
			String sMsg = oParams.getString("errorMessage", "");
			if (!sMsg.isEmpty())
				sMsg += '\n';
			sMsg += sError;
			oParams.putString("errorMessage", sMsg);
		}
		
		return oResult;
	}
	
	/**
	 * Examples: (null, "x") gives "x"; ("a", null) gives "a"; ("a", "b") gives "a\nb"; and (null,
	 * null) gives null.
	 */
	private String joinMessages(String sOnePart, String sAnotherPart) {
		String sRespText = sOnePart;
		if (null == sOnePart || sOnePart.isEmpty())
			sRespText = sAnotherPart;
		else if (null != sAnotherPart)
			sRespText = sOnePart+'\n'+sAnotherPart;
		
		return sRespText;
	}

	/**
	 * Makes a fresh 256-bit AES key from SecureRandom. saveRegistrationKey uses it as the content
	 * key and stores it only wrapped with the RSA public key.
	 */
	public static SecretKey generateAesKey() throws NoSuchAlgorithmException {
		SecureRandom random = new SecureRandom();

		// Create the key generator and init with random source.
		KeyGenerator gen = KeyGenerator.getInstance("AES");
		// prepare the AES key
		gen.init(256, random);
		return gen.generateKey();
	}
	
	/**
	 * Derives the fallback content key by PBKDF from the password sKey plus the account email,
	 * salted with regStore's signature bytes, at 1111 iterations and 256 bits. The same inputs
	 * must be present on load, or decryption fails.
	 */
	private SecretKey derivePasswordKey(String sKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
		String sPass = sKey+regStore.getEmail();
		SecretKeyFactory oFactory;
		SecretKey oKey;
		oFactory = SecretKeyFactory.getInstance("");
		PBEKeySpec oSpec = new PBEKeySpec(sPass.toCharArray(), regStore.getSignatureBytes(), 1111, 256);
		oKey = oFactory.generateSecret(oSpec);
		return oKey;
	}
	
	/**
	 * Maps result codes 1 to 7 onto the client listener methods, in order: state changed, error,
	 * product details, trial expired, purchase started, restore and inventory. Legacy listeners
	 * get onResult for every code except 6. Afterwards it recomputes the registered flag. Example:
	 * state 6 gives 1; if regStatus was -1, it commits 1 to preferences and sends REG_STATUS_CHG
	 * with RegStatus 1 to this package.
	 */
	void broadcastStatus(int result, Bundle oParams) {
		int nCount = clientCallbacks.beginBroadcast();
		
		for (int nIndex = 0; nIndex < nCount; nIndex++) {
			try {
				switch (result) {
				case 1:
					clientCallbacks.getBroadcastItem(nIndex).onStateChanged(oParams);
					break;
				case 2:
					clientCallbacks.getBroadcastItem(nIndex).onError(oParams);
					break;
				case 3:
					clientCallbacks.getBroadcastItem(nIndex).onProductDetails(oParams);
					break;
				case 4:
					clientCallbacks.getBroadcastItem(nIndex).onTrialExpired(oParams);
					break;
				case 5:
					clientCallbacks.getBroadcastItem(nIndex).onPurchaseStarted(oParams);
					break;
				case 6:
					clientCallbacks.getBroadcastItem(nIndex).onRestore(oParams);
					break;
				case 7:
					clientCallbacks.getBroadcastItem(nIndex).onInventory(oParams);
					break;
				}				
			} catch (RemoteException e) {
				Log.e("RegistrationSvc", " "+e.getMessage());
			}
		}
		
		clientCallbacks.finishBroadcast();
		
		nCount = legacyCallbacks.beginBroadcast();
		for (int nIndex = 0; nIndex < nCount; nIndex++) {
			try {
				switch (result) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 7:
					legacyCallbacks.getBroadcastItem(nIndex).onResult(isRegistered(), getStatusMessage());
					break;
				}
			} catch (RemoteException e) {
				Log.e("RegistrationSvc", " "+e.getMessage());
			}
		}
		legacyCallbacks.finishBroadcast();
		
		// The result parameter is reused here to hold the registered flag, 1 or -1.
		result = (isRegistered()) ? 1 : -1;
		if (regStatus != result) {
		  regStatus = result;
		  RegistrationHelper.getPreferences(this).edit().putInt(RegistrationHelper.regStatusKey, result).commit();
		  sendBroadcast(new Intent("com.pelvolio.billing.action.REG_STATUS_CHG").putExtra("RegStatus", result).setPackage(packageName));
		}
	}
	
	/**
	 * Uses elapsed realtime, so wall-clock changes do not move the alarm. Setting an alarm again
	 * with the same PendingIntent replaces the earlier one.
	 */
	private void scheduleTrialExpiry(long lTrialRemTime) {
	  alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+lTrialRemTime, getTrialExpiredIntent());
  }
	
	/**
	 * Hands the message to the handler thread as message 11, with the error type in arg1.
	 */
	private void reportError(String sMsg, int nErrType) {
		logger.log("IAB error "+sMsg+" code "+nErrType);
		Message oMessage = handler.obtainMessage(11, sMsg);
		oMessage.arg1 = nErrType;
		handler.sendMessage(oMessage);
	}
	
	/**
	 * Tapping the notification opens LicenseActivity. The same notification id replaces an earlier
	 * notification instead of adding another.
	 */
	void showNotification(String sTitle, String sMsg, int nAction, int nIcon, int nId) {
	  PendingIntent oIntent = PendingIntent.getActivity(this, 2, new Intent(this, LicenseActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
	  showNotificationWithAction(sTitle, sMsg, nAction, nIcon, nId, oIntent);
	}
	
	/**
	 * The title is the app label plus sTitle. On Android O and later a channel is required, and
	 * creating the "registration" channel again on each call is allowed by the platform. Ids used
	 * here are 1, 2, 3, 5 and 6, and the matching cancel calls use the same numbers.
	 */
	void showNotificationWithAction(String sTitle, String sMsg, int nAction, int nIcon, int nId, PendingIntent oIntent) {
	  int nAppLabel = getApplicationInfo().labelRes;
	  String sFullTitle = getString(nAppLabel)+" "+sTitle;
    android.app.Notification.Builder oBuilder;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notificationManager.createNotificationChannel(new NotificationChannel("registration", getString(nAppLabel), NotificationManager.IMPORTANCE_DEFAULT));
      oBuilder = new android.app.Notification.Builder(this, "registration");
    } else
      oBuilder = new android.app.Notification.Builder(this);
    oBuilder.setSmallIcon(nIcon)
	                            .setContentTitle(sFullTitle)
	                            .setContentText(sMsg).setAutoCancel(true);
	  if (null != oIntent)
	    oBuilder.setContentIntent(oIntent);
	  
	  notificationManager.notify(nId, oBuilder.build());
	}
	
	/**
	 * When asked, sends an activation request (server code 3). It stores and saves the TrialState
	 * only when requestActivation accepts it. Every exception is swallowed, so the caller sees no
	 * failure.
	 */
	void refreshRegistration(boolean bSendToServer) {
		if (bSendToServer) {
			try {
				Bundle oParams = new Bundle();
				TrialState oInfo = requestActivation(oParams);
				if (null != oInfo) {
					regStore.setUserInfo(oInfo);
					saveRegistrationData();
				}
			} catch (Exception e) {}
		}
	}
	
	/**
	 * A missing developer payload compares unequal and returns false.
	 */
	boolean matchesPayload(Purchase oPurchase) {
		String sPayload = oPurchase.getDeveloperPayload();
		
		String sSentPayload = buildDevPayload();
		return sSentPayload.equals(sPayload);
	}
	
	/**
	 * Terminal state: it always returns 9 with error code 1, regStore's status message, and
	 * notification id 3.
	 */
	private int handleError(Bundle oParams) {
	  String sMessage = regStore.getStatusMessage();
	  oParams.putInt("errorCode", 1);
	  oParams.putString("errorMessage", sMessage);
	  oParams.putString("statusMessage", getAccountLabel());
	  showNotification(getString(StringIds.error), sMessage, 0, android.R.drawable.stat_notify_error, 3);
	  return 9;
  }
	
	/**
	 * Sets KonugoluSthiti to 1, so handleRegistered takes the time-based branches, then saves and
	 * reruns the state machine. getUserInfo must not be null.
	 */
	final void resetTrialStatus() {
	  TrialState oState = regStore.getUserInfo();
	  oState.setKonugoluSthiti(1);
	  regStore.setUserInfo(oState);
	  saveRegistrationData();
	  
	  runStateMachine(new Bundle());
  }

  private void scheduleNextRegCheck(long lRemTime) {
	  alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+lRemTime, getNextRegCheckIntent());
  }
	
	/**
	 * Consumption runs asynchronously, and its result goes to billingCallback.
	 */
	void dispatchResponse(Purchase oPurchase) {
		billingHelper.consumeAsync(oPurchase, billingCallback);
	}
	
	void reportFailure(String sMessage) {
        reportError(sMessage, 10);
	}
	
	/**
	 * State 0. It creates regStore if needed and loads saved data. A load failure is reported as
	 * error 3 but still moves to state 1, where handleInitDone can fetch the data again from the
	 * server. An unregistered regStore goes straight to 9.
	 */
	private int handleInit(Bundle oParams) {
		int nNext = 1;
		if (regStore == null) {
			regStore = new RegistrationManager(this);
		}
		if(regStore.isRegistered()) {	
			try {
				loadRegistrationData();
			} catch (Exception e) {
				logger.log("Unable to read reg. file");
				logger.logException(e);
				oParams.putInt("errorCode", 3);
				oParams.putString("errorMessage", e.getMessage());
			}
		} else {
			logger.log("Not supported");
			nNext = 9;
		}
		return nNext;
	}
	
	/**
	 * When offline, it only waits for connectivity through a receiver. When online with a known
	 * account, it refreshes the TrialState. A failed refresh pushes the next check time forward by
	 * a random delay and counts the failure in regStore's version field. A successful one resets
	 * that count. It then reruns the state machine and reports entering or leaving the blocked
	 * state.
	 */
	final void checkRegistration() {
		if (!isNetworkConnected()) {
			if (connectivityReceiver == null) {
				connectivityReceiver = new SetupCompleteReceiver(this);
				registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			}
		} else {
			Bundle oParams = new Bundle();
			regStore.findGoogleAccount();
			if(null == regStore.getEmail()) {
				handleAuthNeeded(oParams);
			} else {
				cancelTrialNotification();
				TrialState oState = requestRegistrationInfo(oParams);
				if (null == oState) {
					long lCurTime = System.currentTimeMillis();
					long lNextRegCheck = regStore.getUserInfo().getPunahSameekshaSamayam();

					BillingConfig oConfig = regStore.getBillingConfig();
					if (lNextRegCheck < lCurTime) {
						// Random delay between the KaPu and GaPu config intervals. Example:
						// 3600000 and 7200000 with nextFloat 0.5 give 5400000 ms after the current
						// time.
						long lVandela = (long) (oConfig.getKaPuVyavadhi() + new Random().nextFloat() * (oConfig.getGaPuVyavadhi() - oConfig.getKaPuVyavadhi()));
						regStore.getUserInfo().setPunahSameekshaSamayam(lVandela + lCurTime);
					}
					
					// Each failed refresh adds one until GaPuSankhya is reached. Once the limit is
					// reached and state is already 8, it only reschedules and returns without
					// running the state machine.
					int nVersion = regStore.getVersion();
					if (nVersion < oConfig.getGaPuSankhya()) {
						Log.e("RegistrationSvc", "Retry # "+(nVersion + 1));
						regStore.setVersion(nVersion + 1);
					} else if (8 == state.get()) {
						Log.w("RegistrationSvc", "Already blocked for reg check");
						scheduleNextRegCheck(lNextRegCheck - lCurTime);
						return;
					}
				} else {
					// A successful refresh replaces the stored TrialState and resets the failure
					// count to 0.
					regStore.setUserInfo(oState);
					regStore.setVersion(0);
				}
				saveRegistrationData();
				
				// Only a change into 8 or into 7 is broadcast: entering 8 uses code 7
				// (onInventory) and entering 7 uses code 3 (onProductDetails).
				int nOldState = state.get();
				oParams.clear();
				Bundle oActionParams = runStateMachine(oParams);
				if (nOldState != state.get()) {
					switch (state.get()) {
					case 8:
						logger.log("Blocked for reg check");
						broadcastStatus(7, oActionParams);
						break;
					case 7:
						logger.log("Unblocked after reg check");
						broadcastStatus(3, oActionParams);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * State 1. It fetches data only when there is no TrialState, an account email is known and the
	 * user has accepted. A missing registration leads to a trial insert, while an existing one
	 * also loads purchase info. Outcomes: data present goes to 3; no email shows the auth
	 * notification; otherwise a "please register" error keeps state 1. A failed save gives error
	 * 16 when KonugoluSthiti is 0, or terminal state 9 otherwise.
	 */
	private int handleInitDone(Bundle oParams) {
		int nNext = 1;
		SharedPreferences oPrefs = RegistrationHelper.getPreferences(this);
		boolean bRegistered = oPrefs.getBoolean(RegistrationUtil.userAcceptance, false);
		regStore.findGoogleAccount();
		String sMail = regStore.getEmail();
		boolean bSaveFailed = false;
		
		if (regStore.getUserInfo() == null && sMail != null && bRegistered) {
			oParams.clear();
			TrialState oState = requestRegistrationInfo(oParams);
			if (null == oState) {
				oParams.clear();
				requestTrialStatus(oParams);
			} else {
				regStore.setUserInfo(oState);
				AnuvartanamModel oPurchase = requestPurchaseInfo(new Bundle());
				regStore.setLicenseStatus(oPurchase);
			}
			
		  if (null != regStore.getUserInfo()) {
		    boolean bSaved = false;
	      // Up to two save attempts before the failure is reported.
	      for (int nTry = 0; nTry < 2; nTry++)
	        if (saveRegistrationData()) {
	          bSaved = true;
	          break;
	        }
	      
	      if (!bSaved)
	        bSaveFailed = true;
		  }
		}
		
		if (bSaveFailed) {
      String sMsg = getString(StringIds.reg_save_err);
      logger.log("Failure to save reg info to file");
      if (regStore.getUserInfo().getKonugoluSthiti() == 0) {
        oParams.putInt("errorCode", 16);
        oParams.putString("errorMessage", sMsg);
        oParams.putString("statusMessage", getAccountLabel());
        showNotification(getString(StringIds.error), sMsg, 0, android.R.drawable.stat_notify_error, 1);
      } else {
        regStore.setStatusMessage(sMsg);
        nNext = 9;
      }
    } else if (regStore.getUserInfo() != null) {
			nNext = 3;
		} else if (sMail == null) {
			handleAuthNeeded(oParams);
		} else {
		  cancelTrialNotification();
			String sMsg = oParams.getString("errorMessage", null);
			sMsg = joinMessages(sMsg, getString(StringIds.please_register));
			oParams.putInt("errorCode", 3);
			oParams.putString("errorMessage", sMsg);
			oParams.putString("statusMessage", getAccountLabel());
			showNotification(getString(StringIds.error), sMsg, 0, android.R.drawable.stat_notify_error, 1);
		}
		return nNext;
	}
	
	/**
	 * Id 5 is the notification posted by handleAuthNeeded.
	 */
	private void cancelTrialNotification() {
	  notificationManager.cancel(5);
  }
	
	/**
	 * Always returns 6. It posts message 13 only when the pending record is missing or has an
	 * older version, and hasMessages keeps it to one queued message.
	 */
	private int handleTrialCheck() {
		int nNext = 6;
		if (needsRegistrationUpdate() && !handler.hasMessages(13)) {
			Message oMessage = handler.obtainMessage(13);
			handler.sendMessage(oMessage);
		}
		return nNext;
	}
	
	
	/**
	 * Puts the auth message before any existing error text and sets error 13. It does not change
	 * the state, so the caller's return value decides it.
	 */
	private void handleAuthNeeded(Bundle oParams) {
		String sMsg;
		sMsg = getString(StringIds.user_auth_needed);
		sMsg = joinMessages(sMsg, oParams.getString("errorMessage", null));
		oParams.putInt("errorCode", 13);
		oParams.putString("errorMessage", sMsg);
		showNotification(getString(StringIds.error), sMsg, 0, android.R.drawable.stat_notify_error, 5);
	}
	
	/**
	 * State 3. KonugoluSthiti 0 leads through handleTrialCheck to 6. Otherwise a reached end time
	 * gives 5, and a start time earlier than two hours after now gives 4. A later start means the
	 * device clock is behind, which gives 2. Example: now 10:00 with start 11:30 gives 4, and
	 * start 12:30 gives 2.
	 */
	private int handleRegistered(Bundle oParams) {
		int nNext = 3;
		TrialState oTrialState = regStore.getUserInfo();
		int nState = oTrialState.getKonugoluSthiti();
		long lCurTime = System.currentTimeMillis();
		if (nState == 0) {
			nNext = handleTrialCheck();
		} else {
			long lTrialTime = oTrialState.getNamoduSamayam();
			long lTrialEnd = oTrialState.getUchitaViniyogaAvadhi();
			if (lTrialEnd <= lCurTime) {
				nNext = 5;
			} else if (lTrialTime < lCurTime+((2*60*60*1000))) {
				nNext = 4;
			} else {
				logger.log("Blocking due to invalid device time");
				nNext = 2;
			}
		}
		return nNext;
	}
	
	/**
	 * True when no pending record exists or its stored version differs from the installed version
	 * code.
	 */
	private boolean needsRegistrationUpdate() {
		boolean bNeedsUpdate = false;
		TrialRecord oCurTrial = regStore.getPendingInfo();
		if (null == oCurTrial || oCurTrial.getAnuvartanaRoopantaram() != getVersionCode()) {
			bNeedsUpdate = true;
		}
		return bNeedsUpdate;
	}
	
	/**
	 * State 2. It repeats the time tests on every run, so correcting the device clock lets it move
	 * to 5 or 4. The end test here is strict, so an end time exactly equal to now falls through to
	 * the start-time test.
	 */
	private int handleDeviceTimeInPast(Bundle oParams) {
		int nNext;
		TrialState oTrialState = regStore.getUserInfo();
		long lCurTime = System.currentTimeMillis();
		if (oTrialState.getUchitaViniyogaAvadhi() < lCurTime) {
			nNext = 5;
		} else if (oTrialState.getNamoduSamayam() < lCurTime+((2*60*60*1000))) {
			nNext = 4;
		} else {
			String sMsg = getString(StringIds.device_time_in_past) + "\n" + getTrialEndText();
			oParams.putInt("errorCode", 2);
			oParams.putString("errorMessage", sMsg);
			showNotification(getString(StringIds.error), sMsg, 0, android.R.drawable.stat_notify_error, 3);
			nNext = 2;
		}
		return nNext;
	}
	
	/**
	 * Runs only when needsRegistrationUpdate is true. It gets a messaging token, uploads it
	 * through server code 4, and saves the returned record. Any exception is ignored, so the next
	 * call tries again as long as the version check still fails.
	 */
	final void registerWithGcm() {
		if (needsRegistrationUpdate()) {
			try {
			  GoogleCloudMessaging oGcm = GoogleCloudMessaging.getInstance(getApplicationContext());
        String sTokenId = oGcm.register(SecurityUtils.decodeXor("", RegistrationService.class.getSimpleName()));
				MeghasandeshikaModel oReq = null;
				if (null != sTokenId)
					oReq = requestRegistrationWithToken(new Bundle(), sTokenId);
				
				if (null != oReq) {
				  regStore.setLicenseStatus(oReq);
				  saveRegistrationData();
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Returns the cached version code when set. Otherwise it reads it from PackageManager, and if
	 * that throws, the cache stays Integer.MIN_VALUE so the next call tries again.
	 */
	private int getVersionCode() {
		int nVersion;
		
		if (appVersionCode != Integer.MIN_VALUE)
			return appVersionCode;
		else {
			try {
				Context oAppContext = getApplicationContext();
				PackageInfo oInfo = oAppContext.getPackageManager().getPackageInfo(oAppContext.getPackageName(), 0);
			    nVersion = oInfo.versionCode;
			    appVersionCode = nVersion;
			} catch (Exception e) {
			}
		}
		
		return appVersionCode;
	}
	
	/**
	 * State 4. KonugoluSthiti 0 goes to 5, where handleExpiredPurchase sends it on to 6. Otherwise
	 * a passed end time gives 5. Before that it stays 4 with status code 2 and sets an alarm for
	 * the remaining time. Example: three days left sets the alarm 259200000 ms ahead.
	 */
	private int handleTrialExpired(Bundle oParams) {
		int nNext = 5;
		TrialState oTrialState = regStore.getUserInfo();
		int nState = oTrialState.getKonugoluSthiti();
		
		if (nState != 0) {
			long lCurTime = System.currentTimeMillis();
			long lTrialEnd = oTrialState.getUchitaViniyogaAvadhi();
			if (lTrialEnd < lCurTime) {
				nNext = 5;
			} else {
				oParams.putInt("statusCode", 2);
				oParams.putString("statusMessage", getTrialEndText());
				scheduleTrialExpiry(lTrialEnd-lCurTime);
				nNext = 4;
			}
		} else
			logger.log("Trial expired");
		
		return nNext;
	}
	
	/**
	 * State 5. With a non-zero KonugoluSthiti it stays 5 and notifies on every run, and the
	 * notification opens PurchaseActivity with the details. Value 3 sends error 4 with broadcast
	 * 4; other non-zero values send error 15 with broadcast 5. With value 0 it cancels the
	 * trial-expiry alarm and goes to 6 through handleTrialCheck.
	 */
	private int handleExpiredPurchase(Bundle oParams) {
		int nNext = 5;
		TrialState oTrialState = regStore.getUserInfo();
		int nState = oTrialState.getKonugoluSthiti();
		
		if (nState != 0) {
			long lCurTime = System.currentTimeMillis();
			long lTrialEnd = oTrialState.getUchitaViniyogaAvadhi();
			String sText = getTrialEndText();
			String sMessage = getString(StringIds.expired);
			String sMessage1;
			if (oTrialState.getKonugoluSthiti() == 3) {
				sMessage = getString(StringIds.expired);
				sMessage1 = sMessage + " " + getString(StringIds.purchase_desc) + '\n' + sText;
				
				Log.e("RegistrationSvc", "Trial expired " + (lTrialEnd - lCurTime));
			} else {
				sMessage = getString(StringIds.purchase_canceled);
				sMessage1 = sMessage + '\n'+sText;
				
				Log.e("RegistrationSvc", "Purchase canceled ");
			}
			Intent oDestIntent = new Intent(this, PurchaseActivity.class);
			oDestIntent.putExtra("trialDetails", sMessage1);
			PendingIntent oIntent = PendingIntent.getActivity(this, 1, oDestIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			showNotificationWithAction(getString(StringIds.error), sMessage, 1, android.R.drawable.stat_notify_error, 2, oIntent);
			if (oTrialState.getKonugoluSthiti() == 3) {
				oParams.putInt("errorCode", 4);
				oParams.putString("errorMessage", sMessage1);
				broadcastStatus(4, oParams);
			} else {
				oParams.putInt("errorCode", 15);
				oParams.putString("errorMessage", sMessage1);
				broadcastStatus(5, oParams);
			}
		} else {
			alarmManager.cancel(getTrialExpiredIntent());
			nNext = handleTrialCheck();
		}
		
		return nNext;
	}
	

  /**
   * Runs the machine from the current state and reports the resulting bundle through broadcast
   * code 1.
   */
  final void sendInitialStatus() {
    Bundle oAction = new Bundle();
    oAction = runStateMachine(oAction);
    broadcastStatus(1, oAction);
  }
	
	/**
	 * State 6. It stays 6 only while KonugoluSthiti and ViniyogaSthiti are both 0 and no orderId
	 * is in oParams. In that case it starts billing once, first fetching the billing config if it
	 * is missing. Otherwise it returns 7; handlePurchaseResult adds orderId to force that step.
	 */
	private int handlePurchaseRegistered(Bundle oParams) {
		int nNext = 7;
		TrialState oTrialState = regStore.getUserInfo();
		boolean bInTrial = (oTrialState.getKonugoluSthiti() == 0);
		if (bInTrial && !oParams.containsKey("orderId") && oTrialState.getViniyogaSthiti() == 0) {
			if (!billingStarted) {
			  if (regStore.getBillingConfig() == null) {
	        AnuvartanamModel oLicense = requestPurchaseInfo(oParams);
	        regStore.setLicenseStatus(oLicense);
					if (null != oLicense)
						saveRegistrationData();
				}
			  if (regStore.getBillingConfig() != null) {
  				billingStarted = true;
  				initBilling();
        }
			}
			
			oParams.remove("errorCode");
			oParams.putInt("statusCode", 3);
			oParams.putString("statusMessage", getPurchaseSummary());
			nNext = 6;
		}
		
		return nNext;
	}
	
	/**
	 * Selects the current regStore email on every call, so each new client built afterwards
	 * authenticates as that account.
	 */
	private GoogleAccountCredential getRegUtil() {
		regUtil.setSelectedAccountName(regStore.getEmail());
		return regUtil;
	}
	
	/**
	 * State 7. A non-zero KonugoluSthiti cancels the check alarm and gives 5. A failure count at
	 * the limit gives 8. A future check time sets an alarm and stays 7. A due check posts message
	 * 4 once, and a check time of 0 or less cancels the alarm. getBillingConfig must not be null
	 * here.
	 */
	private int handlePurchaseCanceled(Bundle oParams) {
		int nNext = 7;
		TrialState oTrialState = regStore.getUserInfo();
		long lCurTime = System.currentTimeMillis();
		long lNextReg = oTrialState.getPunahSameekshaSamayam();
		if (oTrialState.getKonugoluSthiti() != 0) {
			alarmManager.cancel(getNextRegCheckIntent());
			nNext = 5;
			logger.log("Purchase Canceled");
		} else if (regStore.getVersion() >= regStore.getBillingConfig().getGaPuSankhya()) {
			nNext = 8;
		} else if (lNextReg > lCurTime) {
			nNext = 7;
			scheduleNextRegCheck(lNextReg - lCurTime);
		} else if (lNextReg > 0 && !handler.hasMessages(4)) {
			Message oMessage = handler.obtainMessage(4);
			handler.sendMessage(oMessage);
		} else if (lNextReg > 0){
		} else {
			alarmManager.cancel(getNextRegCheckIntent());
		}
		
		// While staying in 7, any earlier error code is removed and the purchase summary is
		// reported instead.
		if (nNext == 7) {
			oParams.remove("errorCode");
			oParams.putInt("statusCode", 3);
			oParams.putString("statusMessage", getPurchaseSummary());
		}
		return nNext;
	}
	
	/**
	 * Returns null for states 3, 4, 6 and 7, which the legacy onResult passes through as is.
	 */
	private String getStatusMessage() {
		String sMessage = null;
		switch (state.get()) {
		case 0:
		case 1:
			sMessage = getString(StringIds.please_register);
			break;
		case 2:
			sMessage = getString(StringIds.device_time_in_past);
			break;
		case 5:
			if (regStore.getUserInfo().getKonugoluSthiti() == 3) {
				sMessage = getString(StringIds.expired);
			} else {
				sMessage = getString(StringIds.purchase_canceled);
			}
			break;
		case 8:
			sMessage = getString(StringIds.blocked_for_regcheck);
			break;
		case 9:
			sMessage = regStore.getStatusMessage();
			break;
		default:
			break;
		}
		
		return sMessage;
	}
	
	/**
	 * State 8. While the failure count is still at the limit, it queues one message 4 to run a
	 * minute later, sets error 18 and shows notification 6. Once the count drops, it returns to 7
	 * and clears that notification.
	 */
	private int handleBlockedRegCheck(Bundle oParams) {
		TrialState oTrialState = regStore.getUserInfo();
		int nNext = 8;
		if (regStore.getVersion() >= regStore.getBillingConfig().getGaPuSankhya()) {
			if (!handler.hasMessages(4)) {
				Message oMessage = handler.obtainMessage(4);
				handler.sendMessageDelayed(oMessage, 1000 * 60);
			}
			
			String sMsg = getString(StringIds.blocked_for_regcheck);
			oParams.putInt("errorCode", 18);
			oParams.putString("errorMessage", sMsg);
			showNotification(getString(StringIds.error), sMsg, 0, android.R.drawable.stat_notify_error, 6);
		} else {
			nNext = 7;
			notificationManager.cancel(6);
		}
		
		return nNext;
	}
	
	/**
	 * Request code 1 keeps this PendingIntent apart from the reg-check one, which uses code 2.
	 */
	private PendingIntent getTrialExpiredIntent() {
	  if (null == trialExpiredIntent) {
	    trialExpiredIntent = createBroadcastIntent(1, "com.pelvolio.billing.ACTION_TRIAL_EXPIRED");
	  }
		return trialExpiredIntent;
	}

	private PendingIntent getNextRegCheckIntent() {
	  if (null == nextRegCheckIntent) {
	    nextRegCheckIntent = createBroadcastIntent(2, "com.pelvolio.billing.ACTION_NEXT_REG_CHECK");
	  }
		return nextRegCheckIntent;
	}
	
	/**
	 * Valid only when the payload equals buildDevPayload and purchaseState is 0. A missing
	 * purchaseState defaults to 1 and so fails.
	 */
	private boolean isValidPurchase(Bundle oPurchase) {
		String sIabHexDigest = oPurchase.getString("devPayload", "");
		int nPurchaseStatus = oPurchase.getInt("purchaseState", 1);
		return buildDevPayload().equals(sIabHexDigest) && nPurchaseStatus == 0;
	}
	
	/**
	 * Every path ends in exactly one broadcast with code 3. An invalid purchase gives error 7, and
	 * a missing account gives the auth error. Otherwise registration is read, the order is sent to
	 * the server (code 5), registration is read again, and the state machine is run with orderId
	 * set. Server errors already placed in oParams pass through unchanged.
	 */
	final void handlePurchaseResult(Bundle oPurchaseDetails) {
		int nResult = 0;
		String sResultMsg = null;
		Bundle oParams = new Bundle();
		if (isValidPurchase(oPurchaseDetails)) {
			regStore.findGoogleAccount();
			if(null == regStore.getEmail()) {
				handleAuthNeeded(oParams);
				broadcastStatus(3, oParams);
			} else {
			  cancelTrialNotification();
				// When this lookup fails, no order is sent and nResult stays 0, so only the errors
				// callServer wrote are broadcast.
				TrialState oState = requestRegistrationInfo(oParams);
				if (null != oState) {
					notificationManager.cancel(2);
					notificationManager.cancel(4);
					String sOrderId = oPurchaseDetails.getString("orderId");
					String sProductId = oPurchaseDetails.getString("productId");
					String sPurchaseToken = oPurchaseDetails.getString("purchaseToken");
					long lOrderTime = oPurchaseDetails.getLong("purchaseTime");
					String sCurrencyCode = oPurchaseDetails.getString("payment");
					String sDevPayload = oPurchaseDetails.getString("devPayload");
					// The order id becomes the record key, and the remaining purchase fields plus
					// app key and package travel as LicenseInfo JSON.
					LavadeviModel oPurchase = new LavadeviModel();
					oPurchase.setSanjnya(sOrderId);
					LicenseInfo oPurchaseDetails2Send = new LicenseInfo();
					oPurchaseDetails2Send.setKonnaSamayam(lOrderTime);
					oPurchaseDetails2Send.setSaruku(sProductId);
					oPurchaseDetails2Send.setLavadeviVivaram(sPurchaseToken);
					oPurchaseDetails2Send.setDhara(sCurrencyCode);
					oPurchaseDetails2Send.setSanketam(sDevPayload);
					oPurchaseDetails2Send.setAnumati(regStore.getAppKey());
					oPurchaseDetails2Send.setAnuvartanam(packageName);
					Gson gson = new Gson();
					oPurchase.setVivaralu(gson.toJson(oPurchaseDetails2Send, LicenseInfo.class));
					
					// A null result with errorCode still 0 means the call returned no body without
					// an exception. That case becomes error 8, purchase verification failed.
					LavadeviModel oResponse = (LavadeviModel) callServer(oParams, 5, oPurchase);
					if (null == oResponse) {
						nResult = oParams.getInt("errorCode");
						if (nResult == 0) {
						  nResult = 8;
							sResultMsg = getString(StringIds.purchase_verification_failed);
							Log.w("RegistrationSvc", "Order not accepted by server?? ");
							logger.log("Purchase verification failed");
						}					
					} else {
						regStore.setLicenseStatus(oResponse);
						// Reloads the TrialState so the state machine sees the server's view after
						// the order, then clears oParams so only orderId drives the run.
						TrialState oEnd = requestRegistrationInfo(oParams);
						if (null != oEnd) {
							oParams.clear();
							regStore.setUserInfo(oEnd);
							oParams.putString("orderId", sOrderId);
							oParams = runStateMachine(oParams);
							logger.log("Purchase successfully registered");
						} else {
							nResult = 12;
							sResultMsg = getString(StringIds.server_not_updated);
							logger.log("Server not updated with order info");
						}
					}
				}
				
				if (nResult != 0) {
					oParams.putInt("errorCode", nResult);
				  oParams.putString("errorMessage", sResultMsg);
				}
				broadcastStatus(3, oParams);
			}
		} else {
			nResult = 7;
			sResultMsg = getString(StringIds.invalid_purchase);
			
			oParams.putInt("errorCode", nResult);
	        oParams.putString("errorMessage", sResultMsg);
			broadcastStatus(3, oParams);
		}
		
		return;
	}
	
	/**
	 * Turns any exception from saveRegistrationKey into false after logging it. Callers such as
	 * handleInitDone retry on false.
	 */
	private boolean saveRegistrationData() {
		boolean bSaved = false;
	  try {
		  bSaved = saveRegistrationKey();
	  } catch (Exception e) {
	  	logger.logException(e);
	  }
	  
	  return bSaved;
	}
	
	final AnuvartanamModel requestPurchaseInfo(Bundle oParams) {
		return (AnuvartanamModel) callServer(oParams, 0);
	}
	
	/**
	 * Clears notification 1, reruns the machine and reports the result through broadcast code 2
	 * (onError).
	 */
	final void sendRegCheckStatus() {
	  notificationManager.cancel(1);
    Bundle oParams = new Bundle();
    regStore.findGoogleAccount();
    oParams = runStateMachine(oParams);
    broadcastStatus(2, oParams);
  }
	
	/**
	 * Inserts a trial through server code 2. On success it reloads registration and purchase info,
	 * and setUserInfo may receive null if the reload fails.
	 */
	private NamoduModel requestTrialStatus(Bundle oParams) {
		if (!regStore.isRegistered())
			return null;
		
		NamoduModel oResponse = (NamoduModel) callServer(oParams, 2);
		if (null != oResponse) {
			regStore.setLicenseStatus(oResponse);
			TrialState oState = requestRegistrationInfo(oParams);
			regStore.setUserInfo(oState);
			AnuvartanamModel oPurchase = requestPurchaseInfo(new Bundle());
			regStore.setLicenseStatus(oPurchase);
		}
		return oResponse;
	}
	
	final boolean isNetworkConnected() {
		NetworkInfo oInfo = connectivityManager.getActiveNetworkInfo();
		return (null != oInfo && oInfo.isConnected());
	}
	
	/**
	 * Returns null when the call fails. Otherwise it parses the payload's JSON detail field into a
	 * TrialState.
	 */
	private TrialState requestRegistrationInfo(Bundle oParams) {
		AnuvartanamPayload oResponse = (AnuvartanamPayload) callServer(oParams, 1);
		Gson gson = new Gson();
		if (null != oResponse)
			return gson.fromJson(oResponse.getVivaralu(), TrialState.class);
		
		return null;
	}
	
  /**
   * Each client is built anew, with a fresh transport and the credential bound to the current
   * email. RequestInitializer is applied before the application name is set.
   */
  private NamoduResource createTrialClient() {
    NamoduClient oServiceBuilder = new NamoduClient(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), getRegUtil());
    oServiceBuilder = RequestInitializer.initRequest(oServiceBuilder);
    oServiceBuilder.setApplicationName(packageName);
    return oServiceBuilder.getNamoduResource();
  }
  
  private AnumatiClient createRegistrationClient() {
    AnumatiClientBuilder oServiceBuilder = new AnumatiClientBuilder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), getRegUtil());
    oServiceBuilder = RequestInitializer.initRequest(oServiceBuilder);
    oServiceBuilder.setApplicationName(packageName);
    return oServiceBuilder.buildClient();
  }
	
	/**
	 * Accepts the server's TrialState only when its ViniyogaSthiti is 1. Otherwise, or on failure,
	 * it returns null.
	 */
	private TrialState requestActivation(Bundle oParams) {
		AnuvartanamPayload oResponse = (AnuvartanamPayload) callServer(oParams, 3);
		Gson gson = new Gson();
		if (null != oResponse) {
			TrialState oTrialState = gson.fromJson(oResponse.getVivaralu(), TrialState.class);
			if (oTrialState.getViniyogaSthiti() == 1)
				return oTrialState;
		}
		
		return null;
	}
	
	private LavadeviResource createPurchaseClient() {
	  LavadeviClient oServiceBuilder = new LavadeviClient(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), getRegUtil());
    oServiceBuilder = RequestInitializer.initRequest(oServiceBuilder);
    oServiceBuilder.setApplicationName(packageName);
    return oServiceBuilder.getLavadeviResource();
  }
	
	private AnuvartanamResource createCheckClient() {
	  AnuvartanamClient oServiceBuilder = new AnuvartanamClient(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), getRegUtil());
    oServiceBuilder = RequestInitializer.initRequest(oServiceBuilder);
    oServiceBuilder.setApplicationName(packageName);
    return oServiceBuilder.getAnuvartanamResource();
	}
	
	private MeghasandeshikaResource createOrderClient() {
	  MeghasandeshikaClient oServiceBuilder = new MeghasandeshikaClient(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), getRegUtil());
    oServiceBuilder = RequestInitializer.initRequest(oServiceBuilder);
    oServiceBuilder.setApplicationName(packageName);
    return oServiceBuilder.getMeghasandeshikaResource();
  }
	
	/**
	 * Returns true at once when there is nothing to save. On API 18 and later, unless an earlier
	 * failure was flagged, it uses a keystore RSA pair to wrap an AES content key and encrypts
	 * regStore's JSON with it. Any error there sets regSaveError, and from then on saves and loads
	 * use the password-derived key. Exceptions on the fallback path reach the caller.
	 */
	@SuppressLint("NewApi")
  private boolean saveRegistrationKey() throws IOException, InvalidKeyException, KeyStoreException, 
	                                             NoSuchAlgorithmException, CertificateException, 
	                                             InvalidKeySpecException, 
	                                             BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    if (regStore.hasNoRegistrationData())
      return true;
    
    String sBase64 = regStore.getEncodedKey();
    File oDir = regStore.getDataDir();
    SharedPreferences oPrefs = RegistrationHelper.getPreferences(this);
    boolean bFailure = oPrefs.getBoolean(RegistrationUtil.regSaveError, false);
    boolean bSaved = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !bFailure) {
    	KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
    	// Get a reference to a KeyStore object backed by the AndroidKeyStore
		ks.load(null);
		
		KeyStore.PrivateKeyEntry pke = null;
	    // An alias whose entry cannot be read is deleted, so a new pair can be generated under the
	    // same name.
	    if (ks.containsAlias(keyAlias)) {
	    	try {
		    	// Get the key pair for this alias
	    		pke = (KeyStore.PrivateKeyEntry)ks.getEntry(keyAlias, null);
	    	} catch (Exception e) {
	    		logger.log("Unable to get entry. Will generate new.");
	    		logger.logException(e);
	    	}
	    	
	    	if (null == pke) {
	    		try {
	    			ks.deleteEntry(keyAlias);
	    		} catch (Exception ex) {}			    		
	    	}
	    }
	    
        try {
    	        boolean bGenerated = false;
    			if (null == pke) {
    			       // The self-signed certificate runs from now to fifty years ahead with
    			       // serial 1.
    			       Calendar oStartCal = Calendar.getInstance();
    			       Date oStart = oStartCal.getTime();
    			       oStartCal.add(Calendar.YEAR, 50);
    			       Date oEnd = oStartCal.getTime();
    			        
    			        //Create a Public-Private key pair
    		        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
    		        kpg.initialize(new KeyPairGeneratorSpec.Builder(getApplicationContext())
    		            .setAlias(keyAlias)
    		            .setStartDate(oStart)
    		            .setEndDate(oEnd)
    		            .setSerialNumber(BigInteger.valueOf(1))
    		            .setSubject(new X500Principal("" + keyAlias))
    		            .build());
    		        kpg.generateKeyPair();
    		        bGenerated = true;
    		        Log.d("RegistrationSvc", "Generated new key pair");
    		        
    		        pke = (KeyStore.PrivateKeyEntry)ks.getEntry(keyAlias, null);
    			}
		        
		        //Get the public key
		        java.security.cert.Certificate cert = pke.getCertificate();
		        PublicKey publicKey = cert.getPublicKey();
		        SecretKey oKey = null;
		        String sFileName = sBase64+"" + "";
		        File oKeyFile = new File(oDir, sFileName);
		        // A newly generated pair cannot unwrap a key wrapped by the old one, so a new
		        // content key is made whenever the pair is new or the wrapped-key file is missing
		        // or empty.
		        if (bGenerated || !oKeyFile.exists() || oKeyFile.length() <= 0) {
		        	oKey = generateAesKey();
		        	//Encrypt the content key with the public key
		        	Cipher oAsyCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		        	oAsyCipher.init(Cipher.WRAP_MODE, publicKey);
		        	byte[] encryptedKey = oAsyCipher.wrap(oKey);
		        	FileOutputStream oKS = new FileOutputStream(oKeyFile);
		        	oKS.write(encryptedKey);
		        	oKS.close();	
		        } else {
		        	FileInputStream oKS = new FileInputStream(oKeyFile);
		        	byte[] bCipherText = new byte[(int)oKeyFile.length()];
		        	oKS.read(bCipherText);
		        	oKS.close();
			        //Decrypt the content key with the private key
			        Cipher oAsyCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			        oAsyCipher.init(Cipher.UNWRAP_MODE, pke.getPrivateKey());
			        oKey = (SecretKey) oAsyCipher.unwrap(bCipherText, "AES", Cipher.SECRET_KEY);	
		        }
		        
		        //Encrypt the sensitive text with the content key
	            Cipher contentCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		        contentCipher.init (Cipher.ENCRYPT_MODE, oKey);
		        byte[] bCipherText2 = contentCipher.doFinal(regStore.toJson().getBytes());
		        String sFileName2 = sBase64+"";
				File oFile2 = new File(oDir, sFileName2);
				FileOutputStream oTextStream = new FileOutputStream(oFile2);
				oTextStream.write(bCipherText2, 0, bCipherText2.length);
				oTextStream.close();
				bSaved = true;  
        } catch (Exception e) {
			logger.logException(e);
			// The flag is never cleared here, so one keystore failure moves every later save and
			// load to the password-key path.
			oPrefs.edit().putBoolean(RegistrationUtil.regSaveError, true).commit();
        }
    }
    
    // Fallback path, used when the keystore step was skipped or failed. It encrypts the same JSON
    // with the password-derived key.
    if (!bSaved) {
	    SecretKey oKey = derivePasswordKey(sBase64);
	    String sFileName2 = sBase64+"";
        Cipher contentCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        contentCipher.init (Cipher.ENCRYPT_MODE, oKey);
        byte[] bCipherText = contentCipher.doFinal(regStore.toJson().getBytes());
		File oFile2 = new File(oDir, sFileName2);
		FileOutputStream oTextStream = new FileOutputStream(oFile2);
		oTextStream.write(bCipherText, 0, bCipherText.length);
		oTextStream.close();
    }
	    
    return true;
	}
	
	/**
	 * Keeps the first matching data file and deletes any others, and deletes a data file that is
	 * empty. It picks the same key path as saveRegistrationKey, using the regSaveError flag and
	 * API level, so a file is decrypted the way it was written. When decryption produces nothing,
	 * regStore keeps its current contents.
	 */
	private void loadRegistrationData() throws IOException, InvalidKeyException, NoSuchAlgorithmException, 
											InvalidKeySpecException, BadPaddingException, 
											IllegalBlockSizeException, NoSuchPaddingException {
		String sAppKey = regStore.getEncodedKey();
		File oDir = regStore.getDataDir();
		String[] aFiles = regStore.listDataFiles(sAppKey, "");
		
		if (aFiles.length > 0) {
			if (aFiles.length > 1) {
				for (int nIndex = 1; nIndex < aFiles.length; nIndex++) {
					File oFile = new File(oDir, aFiles[nIndex]);
					oFile.delete();
				}
			}
			
			String sDataFileName = aFiles[0];
			File oEncryptedFile = new File(oDir, sDataFileName);
			
			if (oEncryptedFile.exists() && oEncryptedFile.length() > 0) {
				FileInputStream oInputStream = new FileInputStream(oEncryptedFile);
	            byte[] buffer = new byte[(int)oEncryptedFile.length()];
	            oInputStream.read(buffer);
	            oInputStream.close();
	            byte[] bPlainText= null;
	            SharedPreferences oPrefs = RegistrationHelper.getPreferences(this);
	            boolean bFailure = oPrefs.getBoolean(RegistrationUtil.regSaveError, false);
	            if (!bFailure && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
	            	try {
			            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
			            
			        	// Get a reference to a KeyStore object backed by the AndroidKeyStore
						ks.load(null);
						
					    //Get the private key
				        PrivateKey privKey = ((KeyStore.PrivateKeyEntry)ks.getEntry(keyAlias, null)).getPrivateKey();
				        String sFileName = sDataFileName+"";
				        File oKeyFile = new File(oDir, sFileName);
				        if (oKeyFile.exists()) {
					        FileInputStream oKS = new FileInputStream(oKeyFile);
				        	byte[] bCipherText = new byte[(int)oKeyFile.length()];
				        	oKS.read(bCipherText);
				        	oKS.close();
					        //Decrypt the content key with the private key
					        Cipher oAsyCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
					        oAsyCipher.init(Cipher.UNWRAP_MODE, privKey);
					        SecretKey oKey = (SecretKey) oAsyCipher.unwrap(bCipherText, "AES", Cipher.SECRET_KEY);
		            		
		            		Cipher contentCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				            contentCipher.init (Cipher.DECRYPT_MODE, oKey);
				            bPlainText = contentCipher.doFinal(buffer);
				        }
	            	} catch (Exception e) {
	            		logger.logException(e);
	            		oPrefs.edit().putBoolean(RegistrationUtil.regSaveError, true).commit();
	            		bPlainText = null;
	            	}
	            } else if (null != sAppKey) {
	            	SecretKey oKey = derivePasswordKey(sAppKey);
					if (null != oKey) {
			            Cipher contentCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			            contentCipher.init (Cipher.DECRYPT_MODE, oKey);
			            bPlainText = contentCipher.doFinal(buffer);
					}
	            }
				
				if (null != bPlainText)
	            	regStore.loadFromJson(new String(bPlainText));
							
			} else if (oEncryptedFile.exists()) {
				oEncryptedFile.delete();
			}
		}
	}
	
	/**
	 * True only in states 4, 6 and 7: in trial, purchase registered and purchase completed.
	 */
	final boolean isRegistered() {
		int nState = state.get();
		return (nState == 4 || 
				nState == 7 || 
				nState == 6);
	}
	
	/**
	 * Returns null when no billing config is loaded. initBilling passes that value straight to
	 * IabHelper.
	 */
	private String buildServerKey() {
		String sKey = null;
		BillingConfig oConfig = regStore.getBillingConfig();
		if (oConfig != null) {
			sKey = SecurityUtils.decodeXor(oConfig.getBahyaSanketam(), oConfig.getSaruku());
		}
		return sKey;
	}
	
	/**
	 * Encodes the app key with the reversed Saruku value; for example, "abc" becomes "cba" before
	 * encoding. The code assumes a billing config is loaded.
	 */
	final String buildDevPayload() {
		String sPayload = null;
		BillingConfig oConfig = regStore.getBillingConfig();
		sPayload = SecurityUtils.encodeXor(regStore.getAppKey(), new StringBuilder(oConfig.getSaruku()).reverse().toString());
		return sPayload;
	}

	@Override
	public IBinder onBind(Intent oIntent) {
		// The internal bind action gets intBinder; every other intent gets defaultBinder.
		if ("com.pelvolio.billing.action.ACTION_BIND_SVC_INT".equals(oIntent.getAction()))
			return intBinder;
		else
			return defaultBinder;
	}

	/**
	 * The handler thread must be started before its looper is read. appVersionCode is set to
	 * MIN_VALUE first so that getVersionCode reads the real value. state starts at 0, and message
	 * 0 is posted to the handler.
	 */
	@Override
	public void onCreate() {
		HandlerThread oBillingThread = new HandlerThread("RegistrationSvc", android.os.Process.THREAD_PRIORITY_BACKGROUND);
		oBillingThread.start();
		serviceContext = this;
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		regUtil = RegistrationUtil.getCredential(this);
		regStatus = RegistrationHelper.getPreferences(this).getInt(RegistrationHelper.regStatusKey, 0);
		looper = oBillingThread.getLooper();
		handler = new ServiceHandler(this, looper);
		appVersionCode = Integer.MIN_VALUE;
		appVersionCode = getVersionCode();
		packageName = getApplicationContext().getPackageName();
		state = new AtomicInteger(0);
		logger = FileLogger.getInstance(this, "registration");
		Message oMessage = handler.obtainMessage(0);
		handler.sendMessage(oMessage);
	    keyAlias = packageName;
	}

	/**
	 * Kills both callback lists, stops the handler thread's looper, and releases the billing
	 * helper if one was created.
	 */
	@Override
	public void onDestroy() {
		legacyCallbacks.kill();
		clientCallbacks.kill();
		handler.getLooper().quit();
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
		
	}

	@Override
	public void onRebind(Intent intent) {
	}

	/**
	 * Maps the reg-check, trial-expired and message actions to handler messages 4, 5 and 3,
	 * passing extras along with 3. START_STICKY restarts the service with a null intent, which the
	 * null check allows.
	 */
	@Override
	public int onStartCommand(Intent oIntent, int flags, int startId) {
		String sAction = null;
		if (oIntent != null)
			sAction = oIntent.getAction();
		if (sAction != null) {
			if (sAction.equals("com.pelvolio.billing.ACTION_NEXT_REG_CHECK")) {
				Message oMessage = handler.obtainMessage(4);
				handler.sendMessage(oMessage);
			} else if (sAction.equals("com.pelvolio.billing.ACTION_TRIAL_EXPIRED")) {
				Message oMessage = handler.obtainMessage(5);
				handler.sendMessage(oMessage);
			} else if (sAction.equals("com.pelvolio.billing.ACTION_GCM_MSG") ) {
				Message oMessage = handler.obtainMessage(3, oIntent.getExtras());
				handler.sendMessage(oMessage);
			}
		}
		return START_STICKY;
	}

	/**
	 * Returning true makes the system call onRebind for later binds instead of onBind.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		return true;
	}

}
