package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Parcelable wrapper around a remote response binder
 */
public class ParcelableServiceProxy implements Parcelable{

	// Creator for parcelable object
	public static final Parcelable.Creator<ParcelableServiceProxy> CREATOR = new ServiceProxyCreator();
	
	/**
	 * Internal service we are proxying around
	 */
	private AccountManagerResponse service;
	
	/**
	 * Construct from parcel
	 * @param in
	 */
	public ParcelableServiceProxy(Parcel in) {
		// The remote side is rebuilt from the strong binder written by writeToParcel, so both must
		// stay in the same order.
		this.service = AccountManagerResponse.Stub.asInterface(in.readStrongBinder());
	}
	
	public void sendBundle(Bundle bundle){
		// Remote failures are swallowed, so a dead caller gets no result and no error.
		try{
			this.service.onResult(bundle);
		} catch (RemoteException re){
			// Do nothing
		}
	}
	
	public void sendEvent(int responseCode, String message){
		try{
			this.service.onError(responseCode, message);
		}catch (RemoteException re){
			// Do nothing
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Only the binder is written; any other state would be lost across the parcel.
		parcel.writeStrongBinder(this.service.asBinder());
	}

}
