/*
 * Runnable that calls refresh on the given Refreshable each time it runs.
 */
package app.core;

class TaskRunner implements Runnable {

final Refreshable outer;


TaskRunner(Refreshable Outer) {
 outer = Outer;
      }

      @Override

     public void run() {

    	outer.refresh();                           
     }
}
