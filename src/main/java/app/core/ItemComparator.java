/*
 * Orders RankedItem objects by ascending rank.
 */
package app.core;

import java.util.Comparator;

final class ItemComparator implements Comparator {

   public int compare(Object object1, Object object2) {
      return this.compareItems((RankedItem)object1, (RankedItem)object2);
   }

   public int compareItems(RankedItem object1, RankedItem object2) {
      // A lower first rank gives a negative result; for example, ranks 2 and 5 give -3, so rank 2
      // sorts first.
      return object1.rank - object2.rank;
   }
}
