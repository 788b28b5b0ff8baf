/*
 * Parcelable creator for ParcelItem: the untyped createFromParcel and newArray delegate to typed
 * versions that build an item from a Parcel or allocate an empty array of the given size.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelItemCreator implements Parcelable.Creator {
    ParcelItemCreator()
    {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createFromParcelItem(source);
    }

    public ParcelItem createFromParcelItem(Parcel in) {
        return new ParcelItem(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newItemArray(size);
    }

    public ParcelItem[] newItemArray(int size) {
        return new ParcelItem[size];
    }
}
