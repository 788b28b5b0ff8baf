package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * Class : ParcelCreator
 * "Parcelable.Creator" for GraphRequest.Payload.
 */
final class ParcelCreator implements Parcelable.Creator {

	/*
	 * (non-Javadoc)
	 *
	 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
	 */
	@Override
	public Object createFromParcel(Parcel source) {
		return createItem(source);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.os.Parcelable.Creator#newArray(int)
	 */
	@Override
	public Object[] newArray(int size) {
		return createItemArray(size);
	}

	/**
	 * Create a new item from the parcel.
	 */
	public GraphRequest.Payload createItem(Parcel source) {
		// Reading is left to the Payload constructor, which must read values in the order they
		// were written to the parcel.
		return new GraphRequest.Payload(source);
	}

	/**
	 * Create a new array of items.
	 */
	public GraphRequest.Payload[] createItemArray(int size) {
		// Elements start as null, as newArray requires.
		return new GraphRequest.Payload[size];
	}
}
