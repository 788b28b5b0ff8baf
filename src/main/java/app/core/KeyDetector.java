/*
 * Maps touch coordinates to the keyboard key under them. setKeyboard must be called first to store
 * the keyboard and a pixel offset. findKeyAt then shifts the point by that offset, asks the
 * keyboard for nearby candidates, and picks the key that contains the point and lies closest to
 * its edge. Touch slop values are stored squared.
 */
package app.core;

public class KeyDetector {

   private Keyboard keyboard;
   private int offsetX;
   private int offsetY;
   private final int touchSlopX;
   private final int touchSlopY;


   public KeyDetector(float slop) {
      this(slop, slop);
   }

   public KeyDetector(float slopX, float slopY) {
      // The slop is squared and then truncated: a slop of 2.5 gives (int)6.25 = 6.
      this.touchSlopX = (int)(slopX * slopX);
      this.touchSlopY = (int)(slopY * slopY);
   }

   public void setKeyboard(Keyboard keyboard, float offsetX, float offsetY) {
      if(keyboard == null) {
         throw new NullPointerException();
      } else {
         this.offsetX = (int)offsetX;
         this.offsetY = (int)offsetY;
         this.keyboard = keyboard;
      }
   }

   public int getTouchSlop(boolean vertical) {
      return vertical?this.touchSlopY:this.touchSlopX;
   }

   public int applyOffsetX(int x) {
      return this.offsetX + x;
   }

   public int applyOffsetY(int y) {
      return this.offsetY + y;
   }

   public Keyboard getKeyboard() {
      if(this.keyboard == null) {
         throw new IllegalStateException("keyboard isn\'t set");
      } else {
         return this.keyboard;
      }
   }

   public boolean isGestureEnabled() {
      return false;
   }

   /**
    * Reads the keyboard field directly, so a call before setKeyboard throws NullPointerException
    * rather than getKeyboard's IllegalStateException.
    */
   public Candidate findKeyAt(int x, int y) {
      x = this.applyOffsetX(x);
      y = this.applyOffsetY(y);
      int minDistance = Integer.MAX_VALUE;
      Candidate nearest = null;
      Candidate[] keys = this.keyboard.getNearestKeys(x, y);
      int count = keys.length;

      for(int i = 0; i < count; ++i) {
         Candidate key = keys[i];
         // Only keys that contain the point compete, so null comes back when none of the
         // candidates contains it.
         if(key.isInside(x, y)) {
            int distance = key.squaredDistanceFromEdge(x, y);
            // on equal distance the key with the higher primary code wins
            if(distance <= minDistance && (nearest == null || distance < minDistance || key.codes[0] > nearest.codes[0])) {
               nearest = key;
               minDistance = distance;
            }
         }
      }

      return nearest;
   }

   /**
    * A negative offset clamps to zero, and a positive one is stored negated: setOffsetX(10) makes
    * applyOffsetX(15) return 5.
    */
   public void setOffsetX(int offset) {
      if(offset < 0) {
         this.offsetX = 0;
      } else {
         this.offsetX = -offset;
      }

   }
}
