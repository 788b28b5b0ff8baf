/*
 * Static helpers that create empty, typed ArrayList and SparseArray instances.
 */
package app.core;

import android.util.SparseArray;

import java.util.ArrayList;

public final class CollectionFactory {

public static <E> ArrayList<E> newArrayList() {
   return new ArrayList();
 }

 /**
  * defRing is passed as the initial capacity; a negative value makes the ArrayList constructor
  * throw.
  */
 public static <E> ArrayList<E> newArrayList(int defRing) {
   return new ArrayList(defRing); 
 }
  
 public static <E> SparseArray<E> newSparseArray() {
   return new SparseArray();
 }
 
}
