/*
 * Builds a HashSet of the varargs, merging duplicates, sized n*4/3+1 so that n items fit under the
 * 0.75 load factor.
 */
package app.core;

import java.util.Collections;
import java.util.HashSet;

public class SetUtils {

    public static <E> HashSet<E> newSetOf(E... newItems)
    {
        HashSet<E> set = new HashSet<E>((newItems.length * 4) / 3 + 1);
        Collections.addAll(set, newItems);
        return set;
    }
}
