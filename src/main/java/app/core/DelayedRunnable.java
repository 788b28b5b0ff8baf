package app.core;

/**
 * Runnable that calls refresh on a {@link Refreshable} target.
 *
 */
class DelayedRunnable implements Runnable {

  /**
   * Is the Refreshable target.
   */
  final Refreshable target;

  DelayedRunnable(final Refreshable target) {
    this.target = target;
  }

  /**
   * Calls refresh on the target.
   */
  @Override
  public void run() {
    // Refresh runs on whichever thread runs this. No delay is applied here.
    target.refresh();
  }
}
