/*
 * Runnable that, when run, hands its stored GraphResponse to the owner's callback.
 */
package app.core;

final class ResultDispatchTask implements Runnable {
    final ResultDispatcher owner;
    final GraphResponse result;

    ResultDispatchTask(ResultDispatcher owner, GraphResponse result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.callback.onCompleted(this.result);
    }
}
