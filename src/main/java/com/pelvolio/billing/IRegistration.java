package com.pelvolio.billing;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Service interface of a registration activity. Use this interface to get
 * session status, register for session status notifications, stop a session,
 * etc.
 * 
 */
public interface IRegistration extends IInterface {
	/**
	 * Unregisters a callback function
	 * 
	 * @param cb
	 * @throws RemoteException
	 */
	public void removeCallback(IRegistrationCallback cb) throws RemoteException;

	/**
	 * Returns true if the registration is active
	 * 
	 * @return
	 * @throws RemoteException
	 */
	public boolean isActive() throws RemoteException;

	/**
	 * Method to register for notifications as they happen
	 * 
	 * @param cb
	 * @throws RemoteException
	 */
	public void addCallback(IRegistrationCallback cb) throws RemoteException;

	/**
	 * A request to stop the relevant activity.
	 * 
	 * @throws RemoteException
	 *             on a communication error
	 */
	public void stop() throws RemoteException;
}
