/*
 * Mutable record of one key's position, size, gap, labels, edge flags and row placement. The
 * constructor and setKey fill the same fields, so one instance can be refilled for another key.
 */
package app.core;

public class KeyboardKey2 {

   int x;
   int y;
   int width;
   int height;
   int gap;
   int labelCount;
   char[] labels;
   int edgeFlags;
   int rowNo;
   int keyIndexInRow;


   public KeyboardKey2(int x, int y, int width, int height, int gap, char[] keyLabels, int edgeFlags, int rowNo, int keyIndexInRow) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.gap = gap;
      // A null keyLabels throws NullPointerException here, before any label is copied.
      this.labelCount = keyLabels.length;
      // The labels are copied into a new array, so later changes to the caller's array do not
      // reach this key.
      this.labels = new char[keyLabels.length];

      for(int i = 0; i < keyLabels.length; ++i) {
         this.labels[i] = keyLabels[i];
      }

      this.edgeFlags = edgeFlags;
      this.rowNo = rowNo;
      this.keyIndexInRow = keyIndexInRow;
   }

   public void setKey(int x, int y, int width, int height, int gap, char[] keyLabels, int edgeFlags, int rowNo, int keyIndexInRow) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.gap = gap;
      this.labelCount = keyLabels.length;
      // A fresh array is allocated on every call, even when the length matches the old one.
      this.labels = new char[keyLabels.length];

      for(int i = 0; i < keyLabels.length; ++i) {
         this.labels[i] = keyLabels[i];
      }

      this.edgeFlags = edgeFlags;
      this.rowNo = rowNo;
      this.keyIndexInRow = keyIndexInRow;
   }
}
