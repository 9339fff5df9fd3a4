package com.pelvolio.billing.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's side of Google Play's billing service: binds it, reads what the account owns, opens the
 * purchase screen and consumes purchases. A purchase counts only when its signature checks out against
 * the app's base64 public key. The async calls work on another thread and report on the caller's
 * thread, unless the helper was disposed meanwhile.
 */
public class IabHelper {
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String BIND_PACKAGE = "com.android.vending";

    // 0 is the billing service's "ok"; the helper's own failures all use FAILED.
    static final int OK = 0;
    static final int FAILED = -1;
    private static final int API_VERSION = 3;

    final Context context;
    final String publicKey;
    boolean debugLog;
    /**
     * These flags and the service are read by the worker threads of the async calls, hence
     * volatile.
     */
    volatile boolean setupDone;
    volatile boolean disposed;
    volatile boolean asyncInProgress;
    volatile IInAppBillingService service;
    IabServiceConnection connection;
    int requestCode;
    PurchaseListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // The application context lets the service binding outlive any single activity.
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        this.debugLog = enable;
    }

    /**
     * Binds the billing service; the listener then hears whether billing can be used.
     */
    public void startSetup(OnPurchaseFinishedListener listener) {
        checkNotDisposed();
        this.connection = new IabServiceConnection(this, listener);
        Intent bind = new Intent(BIND_ACTION).setPackage(BIND_PACKAGE);
        // When the bind is refused, the listener still hears one result, through the same path as
        // a successful connection.
        if(!this.context.bindService(bind, this.connection, Context.BIND_AUTO_CREATE)) {
            // This is cleared so dispose() doesn't unbind a connection that was never bound.
            this.connection = null;
            onServiceBound(null, listener);
        }
    }

    /**
     * Called by the connection once the billing service is bound (or when it can't be).
     */
    void onServiceBound(IInAppBillingService billing, OnPurchaseFinishedListener listener) {
        // A connection that arrives after dispose() stores nothing and calls no listener.
        if(this.disposed) {
            return;
        }
        this.service = billing;
        IabResult result;
        try {
            // A null service becomes FAILED without any remote call.
            int response = billing == null ? FAILED : billing.isBillingSupported(API_VERSION, this.context.getPackageName(), ITEM_TYPE_INAPP);
            // Setup counts as done only on the service's OK answer. Any other code leaves the
            // helper unusable.
            this.setupDone = response == OK;
            result = new IabResult(response, this.setupDone ? "Billing is ready." : "Google Play billing can't be used here.");
        } catch (RemoteException e) {
            result = new IabResult(FAILED, "The billing service could not be reached.");
        }
        debug("Setup: " + result);
        if(listener != null) {
            listener.onPurchaseFinished(result);
        }
    }

    /**
     * Unbinds the billing service; results of calls still running are not delivered.
     */
    public void dispose() {
        // disposed is set first so that a bound callback or a worker result arriving meanwhile is
        // ignored.
        this.disposed = true;
        this.setupDone = false;
        if(this.connection != null) {
            // Unbinding happens only when the bind succeeded, since connection is cleared
            // otherwise.
            this.context.unbindService(this.connection);
            this.connection = null;
        }
        this.service = null;
        this.purchaseListener = null;
    }

    /**
     * Opens Google Play's purchase screen for the sku; its result comes to the activity's
     * onActivityResult, which hands it to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseListener listener, String extraData) {
        checkSetupDone();
        // This throws if another call is running. On success the flag stays set until
        // handleActivityResult clears it.
        flagStartAsync();
        IabResult failure;
        try {
            Bundle answer = this.service.getBuyIntent(API_VERSION, this.context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = answer.getInt("RESPONSE_CODE");
            if(response == OK) {
                PendingIntent screen = answer.getParcelable("BUY_INTENT");
                // The request code and listener are kept only once a purchase screen will really
                // open.
                this.requestCode = requestCode;
                this.purchaseListener = listener;
                act.startIntentSenderForResult(screen.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            failure = new IabResult(response, "Google Play would not sell " + sku + ".");
        } catch (RemoteException | IntentSender.SendIntentException e) {
            failure = new IabResult(FAILED, "The purchase screen could not be opened.");
        }
        // The flag is cleared before the listener runs, so the listener may start another call.
        flagEndAsync();
        if(listener != null) {
            listener.onPurchase(failure, null);
        }
    }

    /**
     * Takes the purchase screen's result: false when the request code is not the purchase flow's,
     * else true once the purchase listener has heard the outcome.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code leaves the flag and the listener untouched.
        if(requestCode != this.requestCode) {
            return false;
        }
        // This throws if the helper was disposed while the purchase screen was open.
        checkSetupDone();
        flagEndAsync();
        IabResult result;
        Purchase purchase = null;
        String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
        if(resultCode != Activity.RESULT_OK || data == null) {
            result = new IabResult(FAILED, "The purchase screen closed without a purchase.");
        } else if(data.getIntExtra("RESPONSE_CODE", OK) != OK) {
            result = new IabResult(data.getIntExtra("RESPONSE_CODE", OK), "The purchase did not go through.");
        } else if(!verify(json, signature)) {
            result = new IabResult(FAILED, "The purchase failed its signature check.");
        } else {
            try {
                purchase = new Purchase(ITEM_TYPE_INAPP, json);
                result = new IabResult(OK, "Purchased.");
            } catch (JSONException e) {
                result = new IabResult(FAILED, "The purchase data could not be read.");
            }
        }
        debug("Purchase: " + result);
        if(this.purchaseListener != null) {
            this.purchaseListener.onPurchase(result, purchase);
        }
        return true;
    }

    /**
     * Reads the account's purchases and, when asked, the details of the owned products and of
     * moreSkus. Blocks on the billing service; any purchase with a bad signature fails the query.
     */
    public Inventory queryInventory(boolean querySkuDetails, List moreSkus) throws IabException {
        IInAppBillingService billing = boundService();
        Inventory inventory = new Inventory();
        String packageName = this.context.getPackageName();
        try {
            // A null token asks for the first page only; no continuation token is followed.
            Bundle owned = billing.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, null);
            List<String> jsons = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if(owned.getInt("RESPONSE_CODE") != OK || jsons == null || signatures == null) {
                throw new IabException(owned.getInt("RESPONSE_CODE", FAILED), "The owned purchases could not be read.", null);
            }
            for(int i = 0; i < jsons.size(); i++) {
                // One bad signature fails the whole query, so the caller never gets a partial
                // inventory.
                if(!verify(jsons.get(i), signatures.get(i))) {
                    throw new IabException(FAILED, "An owned purchase failed its signature check.", null);
                }
                inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, jsons.get(i)));
            }
            // The list holds owned products first, then moreSkus; duplicates are kept.
            ArrayList<String> skus = new ArrayList<String>(inventory.getAllOwnedSkus(ITEM_TYPE_INAPP));
            if(moreSkus != null) {
                skus.addAll(moreSkus);
            }
            // The details call is skipped when there is nothing to ask for.
            if(querySkuDetails && !skus.isEmpty()) {
                Bundle ask = new Bundle();
                ask.putStringArrayList("ITEM_ID_LIST", skus);
                List<String> details = billing.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, ask).getStringArrayList("DETAILS_LIST");
                if(details == null) {
                    throw new IabException(FAILED, "The product details could not be read.", null);
                }
                for(String json : details) {
                    inventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
                }
            }
        } catch (RemoteException | JSONException e) {
            throw new IabException(FAILED, "The billing service's answer could not be had.", e);
        }
        return inventory;
    }

    /**
     * queryInventory with product details, on another thread; the listener hears it on this thread.
     */
    public void queryInventoryAsync(InventoryListener listener) {
        checkSetupDone();
        flagStartAsync();
        // new Handler() binds to the calling thread's Looper. A thread without one throws here,
        // after the flag was set.
        new Thread(new InventoryTask(this, listener, new Handler())).start();
    }

    /**
     * Uses up the purchase so that it can be bought again. Blocks on the billing service.
     */
    public void consume(Purchase purchase) throws IabException {
        IInAppBillingService billing = boundService();
        try {
            // This needs the purchase token; a non-OK answer keeps the service's code in the
            // exception.
            int response = billing.consumePurchase(API_VERSION, this.context.getPackageName(), purchase.getPurchaseToken());
            if(response != OK) {
                throw new IabException(response, "Google Play did not consume " + purchase.getSku() + ".", null);
            }
        } catch (RemoteException e) {
            throw new IabException(FAILED, "The billing service could not be reached.", e);
        }
    }

    /**
     * consume on another thread; the listener hears it on this thread.
     */
    public void consumeAsync(Purchase purchase, InventoryHelper listener) {
        checkSetupDone();
        flagStartAsync();
        // The same task type that handles a list is used, given a single purchase.
        new Thread(new ConsumeTask(this, Collections.singletonList(purchase), listener, new Handler(), null)).start();
    }

    /**
     * Whether the base64 signature is the SHA1withRSA signature of the data under the app's key; a
     * missing key, data or signature fails too.
     */
    boolean verify(String signedData, String signature) {
        try {
            Signature check = Signature.getInstance("SHA1withRSA");
            // The key is parsed on every check. A bad key makes this throw, and the check then
            // returns false.
            check.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(this.publicKey, Base64.DEFAULT))));
            // UTF-8 gives the same bytes the service signed.
            check.update(signedData.getBytes("UTF-8"));
            return check.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w("IabHelper", "Signature check failed: " + e);
            return false;
        }
    }

    private IInAppBillingService boundService() throws IabException {
        // Read once: dispose() may clear it meanwhile on another thread.
        IInAppBillingService billing = this.service;
        if(!this.setupDone || billing == null) {
            throw new IabException(FAILED, "Billing is not set up, or the helper was disposed.", null);
        }
        return billing;
    }

    private void checkNotDisposed() {
        if(this.disposed) {
            throw new IllegalStateException("The billing helper was disposed.");
        }
    }

    private void checkSetupDone() {
        checkNotDisposed();
        if(!this.setupDone) {
            throw new IllegalStateException("Billing is not set up.");
        }
    }

    /**
     * synchronized makes the check and the set one step, so two callers can't both start.
     */
    synchronized void flagStartAsync() {
        if(this.asyncInProgress) {
            throw new IllegalStateException("Another billing call is still running.");
        }
        this.asyncInProgress = true;
    }

    synchronized void flagEndAsync() {
        this.asyncInProgress = false;
    }

    private void debug(String message) {
        if(this.debugLog) {
            Log.d("IabHelper", message);
        }
    }
}
