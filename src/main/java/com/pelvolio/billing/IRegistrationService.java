package com.pelvolio.billing;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Service interface to a Registration service. Defines methods that can be
 * called to determine or update registration related details.
 * 
 */
public interface IRegistrationService extends IInterface {
	/**
	 * Starts a request for registration
	 * 
	 * @throws RemoteException
	 *             on a communication error
	 */
	public int startRegistration(Bundle config) throws RemoteException;

	/**
	 * Registers a callback to receive Registration status notifications
	 * 
	 * @param cb
	 * @throws RemoteException
	 */
	public void registerCallback(IRegistrationListener cb)
			throws RemoteException;

	/**
	 * Updates the current trial mode
	 * 
	 * @param isTrial
	 * @throws RemoteException
	 */
	public void setRegistrationState(boolean isTrial) throws RemoteException;

	/**
	 * Retrieves the current status of trial or subscription
	 * 
	 * @return
	 * @throws RemoteException
	 */
	public boolean isRegistered() throws RemoteException;

	/**
	 * Clears all registration info
	 * 
	 * @throws RemoteException
	 */
	public void clearRegistration() throws RemoteException;

	/**
	 * Stops the notifications
	 * 
	 * @throws RemoteException
	 */
	public void unregisterCallback(IRegistrationListener cb)
			throws RemoteException;

	/**
	 * Force check if the registration is valid
	 * 
	 * @throws RemoteException
	 */
	public void checkRegistration() throws RemoteException;

	/**
	 * Retrieves the unique device key to allow server to identify the device
	 * 
	 * @throws RemoteException
	 */
	public String getDeviceKey() throws RemoteException;

	/**
	 * Asks billing to retry fetching product details
	 * 
	 * @throws RemoteException
	 */
	public void requestProductDetails() throws RemoteException;

}
