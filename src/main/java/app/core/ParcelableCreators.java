package app.core;

import android.os.Parcelable;

/**
 * Creates Parcelable.Creator instances from a ParcelCreator2.
 */
class ParcelableCreators {
  /**
   * The result is a ClassLoaderCreator, so a class loader can reach the decoder.
   */
  static <T> Parcelable.Creator<T> create(ParcelCreator2<T> decoder) {
    return new ParcelableCreatorAdapter<T>(decoder);
  }
}
