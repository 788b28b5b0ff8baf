/*
 * Parcelable wrapper around a Bundle. The constructor reads the bundle from a Parcel with this
 * class's loader, and writeToParcel writes it back; CREATOR is the side that rebuilds items.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of named values that travels in a Parcel.
 */
class ParcelItem implements Parcelable {

    public static final Parcelable.Creator CREATOR = new ParcelItemCreator();

    final Bundle values;

    ParcelItem(Parcel in) {
        this.values = in.readBundle(ParcelItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // A value of 0 declares no special contents, such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(values);
    }
}
