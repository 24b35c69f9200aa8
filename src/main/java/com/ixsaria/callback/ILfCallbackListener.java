/*
 * Defines a Binder interface through which one process can hand a single string to a listener in
 * another process by calling onReceive. The receiving side subclasses Stub and implements
 * onReceive; the calling side wraps the remote IBinder with asInterface, which gives back a Proxy
 * that packs the string into a Parcel and sends transaction code 1. Both sides must use the same
 * descriptor string, because the Stub checks it before it reads the argument.
 */
package com.ixsaria.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILfCallbackListener extends IInterface {
     abstract class Stub extends Binder implements ILfCallbackListener {
          private static final String DESCRIPTOR = "com.ixsaria.callback.ILfCallbackListener";
          static final int TRANSACTION_onReceive = 1;

          public Stub() {
               attachInterface(this, DESCRIPTOR);
          }

          /**
           * Returns null for a null binder. When the binder lives in this process, it returns the
           * local object itself, so calls skip marshalling. Otherwise it returns a Proxy that
           * forwards calls over the binder.
           */
          public static ILfCallbackListener asInterface(IBinder obj) {
               if (obj == null) {
                    return null;
               }
               IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
               if (iin != null && iin instanceof ILfCallbackListener) {
                    return (ILfCallbackListener) iin;
               }
               return new Proxy(obj);
          }

          @Override
          public IBinder asBinder() {
               return this;
          }

          @Override
          public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
               switch (code) {
                    case TRANSACTION_onReceive:
                    {
                         // Throws a SecurityException if the caller wrote a different interface
                         // token, so the string is read only from a matching Proxy.
                         data.enforceInterface(DESCRIPTOR);
                         String _arg0;
                         _arg0 = data.readString();
                         onReceive(_arg0);
                         // Writing the no-exception marker lets the Proxy's readException return
                         // normally.
                         reply.writeNoException();
                         return true;
                    }
                    case INTERFACE_TRANSACTION: {
                         reply.writeString(DESCRIPTOR);
                         return true;
                    }
               }
               return super.onTransact(code, data, reply, flags);
          }

          private static class Proxy implements ILfCallbackListener {
               private IBinder mRemote;

               Proxy(IBinder remote) {
                    mRemote = remote;
               }

               @Override
               public IBinder asBinder() {
                    return mRemote;
               }

               public String getInterfaceDescriptor() {
                    return DESCRIPTOR;
               }

               @Override
               public void onReceive(String deJson) throws RemoteException {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                         // The token must come before the argument, because onTransact checks it
                         // before it reads the string.
                         _data.writeInterfaceToken(DESCRIPTOR);
                         _data.writeString(deJson);
                         mRemote.transact(Stub.TRANSACTION_onReceive, _data, _reply, 0);
                         // Rethrows on this side any exception that the receiver reported in the
                         // reply. Flag 0 makes transact block until the receiver returns.
                         _reply.readException();
                    }
                    finally {
                         _reply.recycle();
                         _data.recycle();
                    }
               }
          }
     }
     void onReceive(String deJson) throws RemoteException;
}
