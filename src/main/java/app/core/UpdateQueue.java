package app.core;

import java.util.ArrayList;

// Queue of tickable jobs; an expired job blocks the jobs behind it
public final class UpdateQueue {
  /**
   * Only the first count entries are live; slots from count on hold stale references that add
   * reuses.
   */
  private final ArrayList<Tickable> items = CollectionFactory.newArrayList(10);
  private int count = 0;

  
  public static interface Tickable {
    // Advances the job by the given time
    void tick(long delta);

    boolean isExpired();
  }


  synchronized public int size() {
    return count;
  }


  synchronized public void add(Tickable item) {
    // Reuses a stale slot when one exists instead of growing the list.
    if (count < items.size()) {
      items.set(count, item);
    }
    else {
      items.add(item);
    }

    ++count;
  }


  // Removes all occurrences of item
  synchronized public void remove(Tickable item) {
    int loser = 0;

    // Compacts in place: kept jobs slide down to index loser in their original order; matching is
    // by identity.
    for (int ii = 0; ii < count; ) {
      final Tickable i = items.get(ii);

      if (i != item) {
        if (loser != ii) {
          items.set(loser, i);
        }

        ++loser;
      }

      ++ii;
    }

    count = loser;
  }


  synchronized public Tickable first() {
    return ((count == 0)? null: items.get(0));
  }


  // Ticks and drops the unexpired jobs ahead of 'discoveryUntil';
  // expired jobs and everything from 'discoveryUntil' on stay queued
  synchronized public void advanceUntil(Tickable discoveryUntil, long t) {
    int loser = 0;
    int ii = 0;

    for ( ; ii < count; ) {
      final Tickable i = items.get(ii);

      // Matched by identity; if discoveryUntil is not queued, the whole queue is processed.
      if (i == discoveryUntil) {
        break;
      }

      // Item not (yet) expired
      if (i.isExpired() == false) {

        // A ticked job is dropped; tick runs while the queue's lock is held.
        i.tick(t);
      }
      else {
        // Keep an expired job
          if (loser != ii) {
            items.set(loser, i);
          }
          
        ++loser;
      }

      ++ii;
    }

    // Keep the remaining items
    for ( ; ii < count; ) {

      final Tickable i = items.get(ii);
      
          if (loser != ii) {
            items.set(loser, items.get(ii));
      }
      
      ++loser;
      ++ii;
    }

    count = loser;
  }


  /**
   * null matches no job unless null was added, so this normally ticks and drops everything.
   */
  public void advance(long t) {
    advanceExcept(null, t);
  }


  // Ticks and drops every job except 'item'
  synchronized public void advanceExcept(Tickable item, final long t) {
    int loser = 0;

    for (int ii = 0; ii < count; ) {
      final Tickable i = items.get(ii);

      // Jobs are ticked and dropped whatever their expiry, unlike advanceUntil.
      if (i != item) {

        i.tick(t);
      }
      else {
          if (loser != ii) {
            items.set(loser, i);
          }
          
        ++loser;
      }

      ++ii;
    }

    count = loser;
  }


  /**
   * True when an expired job sits ahead of pointer; false if pointer comes first or is not queued.
   */
  synchronized public boolean isBlocked(Tickable pointer) {
    for (int ii = 0; ii < count; ++ii) {
      final Tickable item = items.get(ii);

      if (item == pointer) {
        return false;
      }
      if (item.isExpired()) {
        return true;
      }
    }

    return false;
  }


  @Override
  synchronized
  public String toString() {
    final StringBuilder queueText = new StringBuilder();

    for (int ii = 0; ii < count; ++ii)
    {
      Tickable job = items.get(ii);

      if (queueText.length() > 0)
        queueText.append(" ");
      queueText.append(job.toString());
    }

    return "[" + queueText.toString() + "]";
  }
}
