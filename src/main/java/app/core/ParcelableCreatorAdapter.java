/*
 * Adapts a ParcelCreator2 decoder to Parcelable.ClassLoaderCreator, passing each call on to the
 * decoder.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Makes a ParcelCreator compatible with the Parcelable contract.
 */
class ParcelableCreatorAdapter<T> implements Parcelable.ClassLoaderCreator<T> {
  private final ParcelCreator2<T> decoder;

  public ParcelableCreatorAdapter(ParcelCreator2<T> decoder) {
    this.decoder = decoder;
  }

  @Override
  public T createFromParcel(Parcel source) {
    // The single-argument form has no loader of its own, so null is passed on as the class loader.
    return decoder.fromParcel(source, null);
  }

  @Override
  public T createFromParcel(Parcel source, ClassLoader loader) {
    return decoder.fromParcel(source, loader);
  }

  @Override
  public T[] newArray(int size) {
    return decoder.newArray(size);
  }
}
