package app.core;

/**
 * Runnable that executes a background task.
 *
 */
class TaskRunnable implements Runnable {

  /**
   * A reference to the background task which this runnable executes.
   */
  final BackgroundTask task;

  TaskRunnable(final BackgroundTask task) {
    this.task = task;
  }

  /**
   * Executes the task.
   */
  @Override
  public void run() {
    // Runs on whatever thread runs this Runnable. Exceptions from execute are not caught here.
    task.execute();
  }
}
