package com.pelvolio.billing;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback interface for remote implementation of the registration service. The
 * scope includes trial and registration related details
 * 
 */
public interface IRegistrationListener extends IInterface {
	/**
	 * Called when state is changed. The method takes bundle of named params to
	 * maintain version compatibility.
	 */
	public void onStateChanged(Bundle args) throws RemoteException;

	/**
	 * Called when trial expires.
	 */
	public void onTrialExpired(Bundle args) throws RemoteException;

	/**
	 * Called when initiating the payment.
	 */
	public void onPurchaseStarted(Bundle args) throws RemoteException;

	/**
	 * Called when a purchase is cancelled or an error occurred during purchase.
	 */
	public void onError(Bundle args) throws RemoteException;

	/**
	 * Called when requested restore of subscription completes
	 */
	public void onRestore(Bundle args) throws RemoteException;

	/**
	 * Called when product details have been obtained and sent a response
	 * 
	 * @throws RemoteException
	 */
	public void onProductDetails(Bundle args) throws RemoteException;

	/**
	 * Called when inventory is queried
	 * 
	 * @throws RemoteException
	 */
	public void onInventory(Bundle args) throws RemoteException;
}
