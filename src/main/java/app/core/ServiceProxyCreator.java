package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator used from parcelable object, just to 
 * provide abstracted creation methods for the object
 * itself.
 * 
 *
 */
final class ServiceProxyCreator implements Parcelable.Creator {

	/**
	 * The untyped methods delegate to the typed helpers so the typed versions can be called
	 * directly.
	 */
	@Override
	public Object createFromParcel(Parcel source) {
		return this.createProxy(source);
	}

	@Override
	public Object[] newArray(int size) {
		return this.newProxyArray(size);
	}

	/**
	 * Create proxy
	 * @param data Data for the proxy object, from parcel
	 * @return The new proxy
	 */
	public ParcelableServiceProxy createProxy(Parcel data){
		return new ParcelableServiceProxy(data);
	}

	/**
	 * Create array for parcel to use when deserializing
	 * 
	 * @param size Size of the array
	 * @return Array of the requisite size
	 */
	public ParcelableServiceProxy[] newProxyArray(int size){
		return new ParcelableServiceProxy[size];
	}
 
}
