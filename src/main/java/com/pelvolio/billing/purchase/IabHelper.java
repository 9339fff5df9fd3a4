package com.pelvolio.billing.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (version 3): setup, inventory, purchase flow and
 * consumption. Purchases are accepted only when their signature verifies against the app's base64
 * public key. The async calls work off the caller's thread and post their results back on a handler
 * of the caller's thread; results are dropped once the helper is disposed.
 */
public class IabHelper {
    // Billing response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // Helper error codes
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_DISPOSED = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    // Keys of the billing service's bundles
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    public static final String ITEM_TYPE_INAPP = "inapp";

    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String BIND_PACKAGE = "com.android.vending";

    static final int API_VERSION = 3;

    boolean debugLog = false;
    String debugTag = "IabHelper";
    volatile boolean setupDone = false;
    volatile boolean disposed = false;
    volatile boolean asyncInProgress = false;
    String asyncOperation = "";

    Context context;
    volatile IInAppBillingService service;
    IabServiceConnection serviceConn;
    int requestCode;
    String purchasingItemType;
    String signatureBase64;
    PurchaseListener purchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        this.context = ctx.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        this.debugLog = enable;
    }

    /**
     * Binds the billing service; the listener hears whether billing is available.
     */
    public void startSetup(OnPurchaseFinishedListener listener) {
        checkNotDisposed();
        if(this.setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        this.serviceConn = new IabServiceConnection(this, listener);
        Intent serviceIntent = new Intent(BIND_ACTION);
        serviceIntent.setPackage(BIND_PACKAGE);
        if(!this.context.bindService(serviceIntent, this.serviceConn, Context.BIND_AUTO_CREATE)) {
            this.serviceConn = null;
            if(listener != null) {
                listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing service unavailable on device."));
            }
        }
    }

    /**
     * Called by the service connection once the billing service is bound.
     */
    void onServiceBound(IInAppBillingService billingService, OnPurchaseFinishedListener listener) {
        if(this.disposed) {
            return;
        }
        IabResult result;
        this.service = billingService;
        if(billingService == null) {
            result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        } else {
            try {
                int response = billingService.isBillingSupported(API_VERSION, this.context.getPackageName(), ITEM_TYPE_INAPP);
                if(response != BILLING_RESPONSE_RESULT_OK) {
                    result = new IabResult(response, "Error checking for billing v3 support.");
                } else {
                    this.setupDone = true;
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
                }
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
            }
        }
        logDebug("Setup finished: " + result);
        if(listener != null) {
            listener.onPurchaseFinished(result);
        }
    }

    /**
     * Unbinds the billing service. Results of operations still running are not delivered.
     */
    public void dispose() {
        logDebug("Disposing.");
        this.disposed = true;
        this.setupDone = false;
        if(this.serviceConn != null && this.context != null) {
            this.context.unbindService(this.serviceConn);
        }
        this.serviceConn = null;
        this.service = null;
        this.purchaseListener = null;
    }

    /**
     * Starts the billing service's purchase screen for the sku; the result comes back to the
     * activity's onActivityResult, which must hand it to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseListener listener, String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try {
            logDebug("Constructing buy intent for " + sku);
            Bundle buyIntentBundle = this.service.getBuyIntent(API_VERSION, this.context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if(response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                result = new IabResult(response, "Unable to buy item");
                if(listener != null) {
                    listener.onPurchase(result, null);
                }
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            this.purchasingItemType = ITEM_TYPE_INAPP;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            if(listener != null) {
                listener.onPurchase(result, null);
            }
        } catch (RemoteException e) {
            flagEndAsync();
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
            if(listener != null) {
                listener.onPurchase(result, null);
            }
        }
    }

    /**
     * Takes the purchase screen's result. Returns false when the request code is not the purchase
     * flow's, true when the result was handled and passed to the purchase listener.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode != this.requestCode) {
            return false;
        }
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        flagEndAsync();
        PurchaseListener listener = this.purchaseListener;
        IabResult result;
        if(data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
            notifyPurchase(listener, result, null);
            return true;
        }

        int responseCode = getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        if(resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if(purchaseData == null || dataSignature == null) {
                result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
                notifyPurchase(listener, result, null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(this.purchasingItemType, purchaseData, dataSignature);
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                notifyPurchase(listener, result, null);
                return true;
            }
            if(!verifyPurchase(this.signatureBase64, purchaseData, dataSignature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
                notifyPurchase(listener, result, purchase);
                return true;
            }
            notifyPurchase(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if(resultCode == Activity.RESULT_OK) {
            result = new IabResult(responseCode, "Problem purchashing item.");
            notifyPurchase(listener, result, null);
        } else if(resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            notifyPurchase(listener, result, null);
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            notifyPurchase(listener, result, null);
        }
        return true;
    }

    private void notifyPurchase(PurchaseListener listener, IabResult result, Purchase purchase) {
        logDebug("Purchase finished: " + result);
        if(listener != null) {
            listener.onPurchase(result, purchase);
        }
    }

    /**
     * Queries the owned purchases and, when asked, the details of the owned and the given skus.
     * Blocks on the billing service.
     */
    public Inventory queryInventory(boolean querySkuDetails, List moreSkus) throws IabException {
        IInAppBillingService billing = boundService("queryInventory");
        try {
            Inventory inv = new Inventory();
            int response = queryPurchases(billing, inv, ITEM_TYPE_INAPP);
            if(response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            }
            if(querySkuDetails) {
                response = querySkuDetails(billing, ITEM_TYPE_INAPP, inv, moreSkus);
                if(response != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(response, "Error refreshing inventory (querying prices of items).");
                }
            }
            return inv;
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
    }

    /**
     * Queries the inventory with sku details off the caller's thread; the listener is called on
     * the caller's thread.
     */
    public void queryInventoryAsync(InventoryListener listener) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        Handler handler = new Handler();
        new Thread(new InventoryTask(this, listener, handler)).start();
    }

    /**
     * Consumes the purchase so that it can be bought again. Blocks on the billing service.
     */
    public void consume(Purchase itemInfo) throws IabException {
        IInAppBillingService billing = boundService("consume");
        if(!ITEM_TYPE_INAPP.equals(itemInfo.getItemType())) {
            throw new IabException(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + itemInfo.getItemType() + "' can't be consumed.");
        }
        String token = itemInfo.getPurchaseToken();
        String sku = itemInfo.getSku();
        if(token == null || token.equals("")) {
            throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + sku + " " + itemInfo);
        }
        try {
            logDebug("Consuming sku: " + sku);
            int response = billing.consumePurchase(API_VERSION, this.context.getPackageName(), token);
            if(response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error consuming sku " + sku);
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + itemInfo, e);
        }
    }

    /**
     * Consumes the purchase off the caller's thread; the listener is called on the caller's thread.
     */
    public void consumeAsync(Purchase purchase, InventoryHelper listener) {
        checkNotDisposed();
        checkSetupDone("consume");
        ArrayList<Purchase> purchases = new ArrayList<Purchase>();
        purchases.add(purchase);
        flagStartAsync("consume");
        Handler handler = new Handler();
        new Thread(new ConsumeTask(this, purchases, listener, handler, null)).start();
    }

    int queryPurchases(IInAppBillingService billing, Inventory inv, String itemType) throws JSONException, RemoteException {
        boolean verificationFailed = false;
        String continueToken = null;
        do {
            Bundle ownedItems = billing.getPurchases(API_VERSION, this.context.getPackageName(), itemType, continueToken);
            int response = getResponseCodeFromBundle(ownedItems);
            if(response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            if(!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST)
                    || !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
                    || !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
                return IABHELPER_BAD_RESPONSE;
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            for(int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                if(verifyPurchase(this.signatureBase64, purchaseData, signature)) {
                    inv.addPurchase(new Purchase(itemType, purchaseData, signature));
                } else {
                    // A purchase that fails verification is not taken into the inventory.
                    logWarn("Purchase signature verification FAILED: " + purchaseData);
                    verificationFailed = true;
                }
            }
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while(!TextUtils.isEmpty(continueToken));
        return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
    }

    int querySkuDetails(IInAppBillingService billing, String itemType, Inventory inv, List moreSkus) throws RemoteException, JSONException {
        ArrayList<String> skuList = new ArrayList<String>(inv.getAllOwnedSkus(itemType));
        if(moreSkus != null) {
            for(Object sku : moreSkus) {
                if(!skuList.contains(sku)) {
                    skuList.add((String) sku);
                }
            }
        }
        if(skuList.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);
        Bundle skuDetails = billing.getSkuDetails(API_VERSION, this.context.getPackageName(), itemType, querySkus);
        if(!skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
            int response = getResponseCodeFromBundle(skuDetails);
            return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
        }
        for(String json : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
            inv.addSkuDetails(new SkuDetails(itemType, json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Checks the purchase data's SHA1withRSA signature against the base64 X.509 public key.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if(TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("IabHelper", "Signature verification failed: " + e);
            return false;
        }
    }

    static String getResponseDesc(int code) {
        String[] iabMsgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] helperMsgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Helper disposed/-1010:Invalid consumption attempt").split("/");
        if(code <= IABHELPER_ERROR_BASE) {
            int index = IABHELPER_ERROR_BASE - code;
            if(index >= 0 && index < helperMsgs.length) {
                return helperMsgs[index];
            }
            return code + ":Unknown IAB Helper Error";
        } else if(code < 0 || code >= iabMsgs.length) {
            return code + ":Unknown";
        }
        return iabMsgs[code];
    }

    int getResponseCodeFromBundle(Bundle b) {
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if(o == null) {
            // A missing code means OK.
            return BILLING_RESPONSE_RESULT_OK;
        } else if(o instanceof Integer) {
            return ((Integer) o).intValue();
        } else if(o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        logWarn("Unexpected type for bundle response code: " + o.getClass().getName());
        return IABHELPER_BAD_RESPONSE;
    }

    int getResponseCodeFromIntent(Intent i) {
        return getResponseCodeFromBundle(i.getExtras());
    }

    IInAppBillingService boundService(String operation) throws IabException {
        // dispose() marks the helper disposed before it clears the setup and the service, so a
        // call running on another thread meanwhile ends in an IabException, not a crash.
        IInAppBillingService billing = this.service;
        if(!this.setupDone || billing == null) {
            if(this.disposed) {
                throw new IabException(IABHELPER_DISPOSED, "IabHelper was disposed of, so it cannot perform " + operation);
            }
            checkSetupDone(operation);
            throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service disconnected.");
        }
        return billing;
    }

    void checkNotDisposed() {
        if(this.disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    void checkSetupDone(String operation) {
        if(!this.setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    synchronized void flagStartAsync(String operation) {
        if(this.asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + this.asyncOperation + ") is in progress.");
        }
        this.asyncOperation = operation;
        this.asyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + this.asyncOperation);
        this.asyncOperation = "";
        this.asyncInProgress = false;
    }

    void logDebug(String msg) {
        if(this.debugLog) {
            Log.d(this.debugTag, msg);
        }
    }

    void logWarn(String msg) {
        Log.w(this.debugTag, "In-app billing warning: " + msg);
    }
}
