/*
 * Receiving side of the registration callback Binder interface: it decodes each incoming
 * transaction and calls the matching callback method, which a subclass such as LicenseCallback2
 * implements. Transaction codes 1 to 7 map in order to onStateChanged, onError, onProductDetails,
 * onPurchaseStarted, onTrialExpired, onRestore and onInventory, and each one carries a single
 * optional Bundle. asInterface gives callers an IRegistrationListener whether the binder lives in
 * this process or in another one.
 */
package com.pelvolio.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RegistrationServiceCallbackStub
    extends Binder
    implements IRegistrationListener
{

    public RegistrationServiceCallbackStub()
    {
        // Attaching this object under the descriptor lets queryLocalInterface return it directly
        // to callers in the same process, so asInterface skips the proxy. The same descriptor
        // string appears in every enforceInterface call and in the INTERFACE_TRANSACTION reply, so
        // all copies must change together.
        attachInterface(this, "com.pelvolio.billing.IRegistrationServiceCallback");
    }

    public static IRegistrationListener asInterface(IBinder ibinder)
    {
        // A null binder gives a null listener rather than a proxy.
        if(ibinder == null)
            return null;
        IInterface iinterface = ibinder.queryLocalInterface("com.pelvolio.billing.IRegistrationServiceCallback");
        // A local object that implements IRegistrationListener is returned as is; a remote binder,
        // for which queryLocalInterface returns null, is wrapped in a
        // RegistrationServiceCallbackProxy.
        if(iinterface != null && (iinterface instanceof IRegistrationListener))
            return (IRegistrationListener)iinterface;
        else
            return new RegistrationServiceCallbackProxy(ibinder);
    }

    public IBinder asBinder()
    {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        // Every callback case reads the same layout: the interface token, then an int flag, then
        // the Bundle only if the flag is non-zero. For example, code 2 with flag 1 and a bundle
        // calls onError(bundle), while code 2 with flag 0 calls onError(null).
        switch(code)
        {
        case 1:
        {
            // enforceInterface compares the caller's interface token with this descriptor and
            // throws SecurityException on a mismatch, so a parcel written for another interface is
            // rejected before it is read.
            data.enforceInterface("com.pelvolio.billing.IRegistrationServiceCallback");
            Bundle bundle;
            if(data.readInt() != 0)
            {
                bundle = Bundle.CREATOR.createFromParcel(data);
            } else
            {
                bundle = null;
            }
            onStateChanged(bundle);
            // writeNoException writes the header that tells the caller the call succeeded; the
            // callbacks return nothing, so no other reply data follows.
            reply.writeNoException();
            return true;
        }
        case 2:
        {
            data.enforceInterface("com.pelvolio.billing.IRegistrationServiceCallback");
            Bundle bundle;
            if(data.readInt() != 0)
            {
                bundle = Bundle.CREATOR.createFromParcel(data);
            } else
            {
                bundle = null;
            }
            onError(bundle);
            reply.writeNoException();
            return true;
        }
        case 3:
        {
            data.enforceInterface("com.pelvolio.billing.IRegistrationServiceCallback");
            Bundle bundle;
            if(data.readInt() != 0)
            {
                bundle = Bundle.CREATOR.createFromParcel(data);
            } else
            {
                bundle = null;
            }
            onProductDetails(bundle);
            reply.writeNoException();
            return true;
        }
        case 4:
        {
            data.enforceInterface("com.pelvolio.billing.IRegistrationServiceCallback");
            Bundle bundle;
            if(data.readInt() != 0)
            {
                bundle = Bundle.CREATOR.createFromParcel(data);
            } else
            {
                bundle = null;
            }
            onPurchaseStarted(bundle);
            reply.writeNoException();
            return true;
        }
        case 5:
        {
            data.enforceInterface("com.pelvolio.billing.IRegistrationServiceCallback");
            Bundle bundle;
            if(data.readInt() != 0)
            {
                bundle = Bundle.CREATOR.createFromParcel(data);
            } else
            {
                bundle = null;
            }
            onTrialExpired(bundle);
            reply.writeNoException();
            return true;
        }
        case 6:
        {
            data.enforceInterface("com.pelvolio.billing.IRegistrationServiceCallback");
            Bundle bundle;
            if(data.readInt() != 0)
            {
                bundle = Bundle.CREATOR.createFromParcel(data);
            } else
            {
                bundle = null;
            }
            onRestore(bundle);
            reply.writeNoException();
            return true;
        }
        case 7:
        {
            data.enforceInterface("com.pelvolio.billing.IRegistrationServiceCallback");
            Bundle bundle;
            if(data.readInt() != 0)
            {
                bundle = Bundle.CREATOR.createFromParcel(data);
            } else
            {
                bundle = null;
            }
            onInventory(bundle);
            reply.writeNoException();
            return true;
        }
        // The reply is the descriptor only, with no exception header.
        case INTERFACE_TRANSACTION:
            reply.writeString("com.pelvolio.billing.IRegistrationServiceCallback");
            return true;
        default:
            // Unknown codes go to Binder, which handles its own system transactions and returns
            // false for the rest.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
