package app.core;

import android.os.Parcel;

/**
 * Creates instances of a class from a Parcel, using the given
 * class loader, and arrays of the desired size.
 *
 * @param <T> class of the created instances.
 */
public interface ParcelCreator2<T> {
    /** Creates a new instance of the desired class. */
    T fromParcel(Parcel source, ClassLoader loader);

    /** Creates a new array of the desired class. */
    T[] newArray(int size);
}
