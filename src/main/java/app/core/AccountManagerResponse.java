/*
 * Binder interface for passing an account-manager result or error between processes under the
 * android.accounts.IAccountManagerResponse descriptor. Stub.asInterface turns a binder into an
 * instance: a remote binder is wrapped in a Proxy, which writes each call into a Parcel and
 * transacts it. On the receiving side, Stub.onTransact reads the same fields back in the same
 * order and calls the subclass's onResult or onError. Both calls are one-way, so no reply is read.
 */
package app.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AccountManagerResponse extends IInterface {
	abstract class Stub extends Binder implements AccountManagerResponse {
		private static final String DESCRIPTOR = "android.accounts.IAccountManagerResponse";

		static class Proxy implements AccountManagerResponse {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void onResult(Bundle bundle) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					// An int marker goes before the bundle so the receiver can tell a null bundle
					// from a present one; onTransact reads 0 as null.
					if (bundle != null) {
						_data.writeInt(1);
						bundle.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// Code 1 must match the onResult case in onTransact. Flag 1 is
					// IBinder.FLAG_ONEWAY, and no reply parcel is passed.
					this.remote.transact(1, _data, null, 1);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeInt(errorCode);
					_data.writeString(errorMessage);
					this.remote.transact(2, _data, null, 1);
				} finally {
					_data.recycle();
				}
			}
		}

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static AccountManagerResponse asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// In the same process the local Stub is returned directly, so nothing is parceled.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin == null || !(iin instanceof AccountManagerResponse)) {
				return new Proxy(obj);
			}
			return (AccountManagerResponse) iin;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case 1:
					data.enforceInterface(DESCRIPTOR);
					onResult(0 != data.readInt() ? Bundle.CREATOR.createFromParcel(data) : null);
					return true;
				case 2:
					data.enforceInterface(DESCRIPTOR);
					onError(data.readInt(), data.readString());
					return true;
				// This value is IBinder.INTERFACE_TRANSACTION; it answers descriptor queries
				// without calling either method.
				case 1598968902:
					reply.writeString(DESCRIPTOR);
					return true;
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}
	}

	void onError(int i, String str) throws RemoteException;

	void onResult(Bundle bundle) throws RemoteException;
}
