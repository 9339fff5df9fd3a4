package com.pelvolio.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of the callback binder: decodes each incoming transaction and forwards its Bundle to
 * the matching IRegistrationListener method.
 */
public abstract class RegistrationServiceCallbackStub
    extends Binder
    implements IRegistrationListener
{

    public RegistrationServiceCallbackStub()
    {
        // Registers this object under the descriptor so that queryLocalInterface in asInterface
        // finds it within the same process.
        attachInterface(this, "com.pelvolio.billing.IRegistrationServiceCallback");
    }

    public static IRegistrationListener asInterface(IBinder ibinder)
    {
        if(ibinder == null)
            return null;
        // A local object is returned directly; any other binder is wrapped in a proxy that
        // marshals calls across processes.
        IInterface iinterface = ibinder.queryLocalInterface("com.pelvolio.billing.IRegistrationServiceCallback");
        if(iinterface != null && (iinterface instanceof IRegistrationListener))
            return (IRegistrationListener)iinterface;
        else
            return new RegistrationServiceCallbackProxy(ibinder);
    }

    public IBinder asBinder()
    {
        return this;
    }

    public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
        throws RemoteException
    {
        switch(i)
        {
        case 1:
        {
            // Rejects parcels written for a different descriptor before anything is read from
            // them.
            parcel.enforceInterface("com.pelvolio.billing.IRegistrationServiceCallback");
            Bundle bundle;
            // The sender writes a non-zero int before a present Bundle and 0 for null, so the
            // listener may receive null.
            if(parcel.readInt() != 0)
            {
                bundle = Bundle.CREATOR.createFromParcel(parcel);
            } else
            {
                bundle = null;
            }
            onStateChanged(bundle);
            // Writes a success header into the reply even though these methods return no value.
            parcel1.writeNoException();
            return true;
        }
        case 2:
        {
            parcel.enforceInterface("com.pelvolio.billing.IRegistrationServiceCallback");
            Bundle bundle;
            if(parcel.readInt() != 0)
            {
                bundle = Bundle.CREATOR.createFromParcel(parcel);
            } else
            {
                bundle = null;
            }
            onError(bundle);
            parcel1.writeNoException();
            return true;
        }
        case 3:
        {
            parcel.enforceInterface("com.pelvolio.billing.IRegistrationServiceCallback");
            Bundle bundle;
            if(parcel.readInt() != 0)
            {
                bundle = Bundle.CREATOR.createFromParcel(parcel);
            } else
            {
                bundle = null;
            }
            onProductDetails(bundle);
            parcel1.writeNoException();
            return true;
        }
        case 4:
        {
            parcel.enforceInterface("com.pelvolio.billing.IRegistrationServiceCallback");
            Bundle bundle;
            if(parcel.readInt() != 0)
            {
                bundle = Bundle.CREATOR.createFromParcel(parcel);
            } else
            {
                bundle = null;
            }
            onPurchaseStarted(bundle);
            parcel1.writeNoException();
            return true;
        }
        case 5:
        {
            parcel.enforceInterface("com.pelvolio.billing.IRegistrationServiceCallback");
            Bundle bundle;
            if(parcel.readInt() != 0)
            {
                bundle = Bundle.CREATOR.createFromParcel(parcel);
            } else
            {
                bundle = null;
            }
            onTrialExpired(bundle);
            parcel1.writeNoException();
            return true;
        }
        case 6:
        {
            parcel.enforceInterface("com.pelvolio.billing.IRegistrationServiceCallback");
            Bundle bundle;
            if(parcel.readInt() != 0)
            {
                bundle = Bundle.CREATOR.createFromParcel(parcel);
            } else
            {
                bundle = null;
            }
            onRestore(bundle);
            parcel1.writeNoException();
            return true;
        }
        case 7:
        {
            parcel.enforceInterface("com.pelvolio.billing.IRegistrationServiceCallback");
            Bundle bundle;
            if(parcel.readInt() != 0)
            {
                bundle = Bundle.CREATOR.createFromParcel(parcel);
            } else
            {
                bundle = null;
            }
            onInventory(bundle);
            parcel1.writeNoException();
            return true;
        }
        // The transaction code is the platform's INTERFACE_TRANSACTION; the reply is the
        // descriptor only, with no exception header.
        case 1598968902:
            // INTERFACE_TRANSACTION: report the descriptor
            parcel1.writeString("com.pelvolio.billing.IRegistrationServiceCallback");
            return true;
        default:
            // Unknown codes go to Binder, which handles platform transactions and returns false
            // for the rest.
            return super.onTransact(i, parcel, parcel1, j);
        }
    }
}
